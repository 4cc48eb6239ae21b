/*
 * Holds one launchable app's package name, display label and icon; the fields are set only by the
 * constructor and read back through getters.
 */
package com.pro.applocker.model;

import android.graphics.drawable.Drawable;

public class AppModel {
    private String packageName;
    private String label;
    private Drawable icon;

    public AppModel(String packageName, String label, Drawable icon) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
    }

    public String getApplicationPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }
}
