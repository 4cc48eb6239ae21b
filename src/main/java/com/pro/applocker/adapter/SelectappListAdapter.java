/*
 * Lists apps that can be given a daily lock window and walks the user through picking one. Tapping
 * a row's add icon opens a start-time picker, and when that closes after a time was set an
 * end-time picker follows. onTimeSet receives both picks and tells them apart through
 * isstart_timepicker, storing them in the start and end fields. It sets isendtime_set only when
 * the end is later than the start. When the end dialog closes with a valid end, the package is
 * saved to both preference values, dropped from data, and the fragment back stack is popped.
 */
package com.pro.applocker.adapter;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.pro.applocker.BaseFragment;
import com.pro.applocker.ListFragment;
import com.pro.applocker.Preferences;
import com.pro.applocker.R;
import com.pro.applocker.model.AppModel;

import java.util.ArrayList;
import java.util.Calendar;

public class SelectappListAdapter extends BaseAdapter implements
        TimePickerDialog.OnTimeSetListener {

    /**
     * Backing list held from the caller; a row is removed from it once its window is saved.
     */
    private ArrayList<AppModel> data;
    private final LayoutInflater mInflater;
    /**
     * Used for dialogs, strings and toasts, and cast to FragmentActivity after saving, so it must
     * be a FragmentActivity.
     */
    private Context context;
    /**
     * True while the start picker awaits a time; onTimeSet clears it when the start is taken.
     */
    private boolean isstart_timepicker = false;
    private int starthourOfDay = 0;
    private int startminute = 0;
    private int endhourOfDay = 0;
    private int endminute = 0;
    /**
     * Set only by a valid end time; the end dialog's dismiss handler saves nothing unless it is
     * true.
     */
    private boolean isendtime_set = false;

    public SelectappListAdapter(Context context,
                                ArrayList<AppModel> arrayList) {
        this.context = context;
        this.data = arrayList;

        mInflater = LayoutInflater.from(context);
    }

    /**
     * Populate new items in the list.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;
        if (v == null) {
            v = mInflater.inflate(R.layout.add_app_list, parent, false);
        }

        final AppModel item = data.get(position);

        ImageView imgIcon = (ImageView) v
                .findViewById(R.id.app_list_inflator_iv_appIcon);
        TextView txtTitle = (TextView) v
                .findViewById(R.id.app_list_inflator_tv_title);
        TextView txtDescription = (TextView) v
                .findViewById(R.id.app_list_inflator_tv_description);
        ImageView app_list_inflator_iv_add_app = (ImageView) v
                .findViewById(R.id.app_list_inflator_iv_add_app);
        try {
            imgIcon.setImageDrawable(item.getIcon());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        txtTitle.setText(item.getLabel());
        txtDescription.setVisibility(View.GONE);

        app_list_inflator_iv_add_app.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Apps already present in either time-lock value, matched with a trailing ";",
                // open no picker, so a package cannot get a second window here.
                if (!Preferences.prefs().getTimeLockApp()
                        .contains(item.getApplicationPackageName() + ";")
                        && !Preferences.prefs().getAddTimeLockApp()
                        .contains(item.getApplicationPackageName() + ";")) {
                    setTime(item);
                }
            }

        });
        return v;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values; getView reads data directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private void setTime(final AppModel item) {

        // Both pickers open at the current time of day.
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        TimePickerDialog timepiker = new TimePickerDialog(context, this, hour,
                minute, DateFormat.is24HourFormat(context));
        timepiker.setTitle(context.getString(R.string.start_app_lock_time));

        // Set before show so that the first onTimeSet call is taken as the start time.
        isstart_timepicker = true;
        timepiker.show();
        // once a start time is set and its dialog closes, ask for the end time
        timepiker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Still true means the start dialog closed without a time being set, so the flow
                // stops here.
                if (isstart_timepicker)
                    return;
                Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                dialog.dismiss();
                // Cleared so that an earlier valid flag cannot trigger a save without a new end
                // pick.
                isendtime_set = false;
                TimePickerDialog timepiker = new TimePickerDialog(context,
                        SelectappListAdapter.this, hour, minute,
                        DateFormat.is24HourFormat(context));
                timepiker.setTitle(context.getResources().getString(
                        R.string.endapplocktime));
                timepiker.show();
                isstart_timepicker = false;
                timepiker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialog.dismiss();
                        if (isendtime_set) {
                            // Appends the package with a ";" terminator, the same form the click
                            // check looks for.
                            Preferences.prefs().setTimeLockApp(
                                    Preferences.prefs().getTimeLockApp()
                                            + item.getApplicationPackageName()
                                            + ";");
                            data.remove(item);
                            // Passes the current getAddTimeLockApp value with the package name
                            // after it, along with the chosen start and end hours and minutes.
                            Preferences.prefs().setAddTimeLockApp(
                                    Preferences.prefs().getAddTimeLockApp()
                                            + item.getApplicationPackageName(),
                                    starthourOfDay, startminute, endhourOfDay,
                                    endminute);

                            BaseFragment.Log.d(Preferences.prefs()
                                    .getAddTimeLockApp());
                            // The row is gone from data, so the list is refreshed before the
                            // screen is left.
                            SelectappListAdapter.this.notifyDataSetChanged();
                            SelectappListAdapter.this.notifyDataSetInvalidated();
                            ListFragment.Log.d(Preferences.prefs()
                                    .getTimeLockApp());
                            ((FragmentActivity) context).getFragmentManager()
                                    .popBackStack();

                        }

                    }
                });

            }
        });

    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Cleared on every call, so only the latest end pick counts.
        isendtime_set = false;
        if (isstart_timepicker) {
            starthourOfDay = hourOfDay;
            startminute = minute;
            isstart_timepicker = false;
        } else {
            // The end must be later than the start on the same day: with a start of 09:30, 10:05
            // passes by hour and 09:45 by minute, while 09:15 or 08:50 shows the toast and leaves
            // isendtime_set false.
            if (starthourOfDay < hourOfDay) {
                endhourOfDay = hourOfDay;
                endminute = minute;
                isendtime_set = true;
            } else if (starthourOfDay == hourOfDay && startminute < minute) {
                endminute = minute;
                endhourOfDay = hourOfDay;
                isendtime_set = true;
            } else {
                Toast.makeText(context,
                        context.getResources().getString(R.string.not_time_set_msg),
                        Toast.LENGTH_SHORT).show();
                isendtime_set = false;
            }

        }
    }

}
