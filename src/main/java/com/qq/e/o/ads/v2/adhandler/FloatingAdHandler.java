/*
 * A floating ad has no container, so BaseH5Ad lays its view over the activity's content using the
 * params from overlayParams. The override shrinks the full-size default to a fixed square anchored
 * at the bottom end.
 */
package com.qq.e.o.ads.v2.adhandler;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.qq.e.core.ads.v2.ads.floating.FloatingADListener;
import com.qq.e.o.ads.v2.base.BaseH5Ad;
import com.qq.e.core.data.model.AdInfo;

/**
 * H5 floating ad (ad type 6): a 120dp square over the activity's bottom right corner.
 */
public class FloatingAdHandler extends BaseH5Ad {
    public FloatingAdHandler(Activity activity, AdInfo adConfig, FloatingADListener listener) {
        super(adConfig, activity, null, listener, 6);
    }

    @Override
    protected FrameLayout.LayoutParams overlayParams() {
        // Converts 120dp to pixels at the screen density. At density 3.0 this gives 360 px, and
        // the square is size by size.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, activity.getResources().getDisplayMetrics());
        return new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.END);
    }
}
