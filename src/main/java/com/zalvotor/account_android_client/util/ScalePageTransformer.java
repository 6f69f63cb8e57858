/*
 * Page transformer for a ViewPager: it clamps each page's offset to the range -1..1 and resets the
 * page to full size. On devices older than API 19 it asks the pager for a new layout after each
 * change.
 */
package com.zalvotor.account_android_client.util;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager滚动动画
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {
    public static final float MIN_SCALE = 0.60f;
    public static final float MAX_SCALE = 1.2f;

    @Override
    public void transformPage(View view, float position) {
        // Pages more than one page away are treated as if exactly one page away.
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }
        float scale = MIN_SCALE + (float) (position < 0 ? 1 + position : 1 - position) * (MAX_SCALE - MIN_SCALE);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        if (Build.VERSION.SDK_INT < 19) {
            // Before API 19, scale changes may not trigger a redraw by themselves, so the parent
            // is asked to lay out again.
            view.getParent().requestLayout();
        }
    }
}
