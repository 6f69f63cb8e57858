/*
 * Keeps a row of indicator dots in step with a ViewPager's selected page: each selection gives one
 * dot the red background and the rest white. The page position wraps onto the dot count, so a
 * pager with more pages than dots cycles through them. When built with the activity and an index
 * of 1, it also writes the selected position into the activity's currentItem field.
 */
package com.zalvotor.account_android_client.reciever;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.ui.activity.shop.HomeActivity;

public class LoopPageChangeListener implements ViewPager.OnPageChangeListener {

    private HomeActivity activity;

    private ImageView[] dots;

    /**
     * Only the value 1 makes onPageSelected write back to the activity; the two-argument
     * constructor leaves activity null, so no write happens.
     */
    private int index;

    public LoopPageChangeListener(HomeActivity activity, int index, ImageView[] dots) {
        this.activity = activity;
        this.dots = dots;
        this.index = index;
    }

    public LoopPageChangeListener(int index, ImageView[] dots) {
        this.dots = dots;
        this.index = index;
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (dots != null) {
            if (dots.length > 1) {
                if (activity != null) {
                    if (index == 1) {
                        activity.currentItem = position;
                    }
                }
                // The modulo maps any page position onto a dot; with 3 dots, position 7 selects
                // dot 1.
                setImageBackground(position % dots.length, dots);
            } else if (dots.length == 1) {
                // A single dot is hidden rather than highlighted; with a null or empty array
                // nothing changes.
                dots[0].setVisibility(View.GONE);
            }
        }

    }

    /**
     * 
     * 设置选中的dot
     * @param selectItems
     */
    private void setImageBackground(int selectItems, ImageView[] dots) {
        for (int i = 0; i < dots.length; i++) {
            if (i == selectItems) {
                dots[i].setBackgroundResource(R.drawable.red);
            } else {
                dots[i].setBackgroundResource(R.drawable.white);
            }
        }
    }
}
