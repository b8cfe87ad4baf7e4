/*
 * A GridView that, while expanded (the default), measures itself at its full content height so it
 * can sit inside a scrolling parent. setExpanded(false) restores normal measuring. Measuring
 * exceptions are logged to Crashlytics with the class tag rather than thrown.
 */
package com.peltelio.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ScrollableGridView extends GridView {
    public static final String TAG = ScrollableGridView.class.getSimpleName();

    public boolean expanded = true;

    public ScrollableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        try {

            if (isExpanded()) {

                // measure with the largest possible height so every row is laid out
                int mExpandSpec = MeasureSpec.makeMeasureSpec(
                        Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

                super.onMeasure(widthMeasureSpec, mExpandSpec);
                // Writing the measured height into the layout params fixes the grid at that height
                // when the parent lays it out.
                getLayoutParams().height = getMeasuredHeight();
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
