/*
 * A RelativeLayout that sets its background to the shared comman_bg colour from both constructors,
 * skipping the resource lookup in the editor preview so the layout still renders there.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pro.applocker.R;

public class Relative extends RelativeLayout {

	public Relative(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public Relative(Context context) {
		super(context);
		init(context, null, 0);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {

		if (!isInEditMode()) {
			super.setBackgroundColor(getResources().getColor(R.color.comman_bg));
		}
	}
}
