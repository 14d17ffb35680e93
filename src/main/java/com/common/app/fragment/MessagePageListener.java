/*
 * Keeps MessageFragment's tab strip in step with its pager. On each page selection it slides the
 * cursor image to the new tab slot and moves the selected state to the matching tab text. It reads
 * and updates the fragment's currentPage and selectedTab.
 */
package com.common.app.fragment;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 页码变化监听类
 * 
 */
class MessagePageListener implements ViewPager.OnPageChangeListener {

    final MessageFragment fragment;

    MessagePageListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int index) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {

        // The slot width is the screen width divided by the number of pager fragments. For
        // example, 720 / 3 = 240, so page 2 places the cursor at x 480.
        int tabWidth = MessageFragment.getScreenWidth(fragment.getActivity()) / fragment.fragments.size();

        Animation animation = new TranslateAnimation(tabWidth * fragment.currentPage, tabWidth * index,
                0.0f, 0.0f);
        // currentPage is updated only after the animation has taken its start x from the old page.
        fragment.currentPage = index;
        animation.setFillAfter(true);
        animation.setDuration(300);
        fragment.cursorImage.startAnimation(animation);

        if (fragment.selectedTab != null) {
            fragment.selectedTab.setSelected(false);
        }
        // Only indexes 0 to 2 have a tab text. Any other index leaves selectedTab on the previous
        // tab, now deselected.
        if (index == 0) {
            fragment.selectedTab = fragment.tab1Text;

            if (fragment.selectedTab != null) {
                fragment.selectedTab.setSelected(true);
            }
        } else if (index == 1) {

            fragment.selectedTab = fragment.tab2Text;

            if (fragment.selectedTab != null) {

                fragment.selectedTab.setSelected(true);

            }
        } else if (index == 2) {

            fragment.selectedTab = fragment.tab3Text;

            if (fragment.selectedTab != null) {

                fragment.selectedTab.setSelected(true);

            }
        }
    }

}
