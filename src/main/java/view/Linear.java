/*
 * A LinearLayout that sets its background to the shared comman_bg colour whether built from code
 * or XML; the editor preview skips this lookup and keeps the default background.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pro.applocker.R;

public class Linear extends LinearLayout {
	public Linear(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public Linear(Context context) {
		super(context);
		init(context, null, 0);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {

		if (!isInEditMode()) {
			super.setBackgroundColor(getResources().getColor(R.color.comman_bg));
		}
	}
}
