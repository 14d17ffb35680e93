/*
 * Keeps InformationsFragment's tab strip in step with its pager. On each page selection it slides
 * the cursor image from the old tab slot to the new one. It then moves the selected state to the
 * matching tab text. It both reads and updates the fragment's currentPage and selectedTab, so
 * these fields must hold the page and tab shown last.
 */
package com.common.app.fragment;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 资讯页码变化监听类
 * 
 */
class InformationsPageListener implements ViewPager.OnPageChangeListener {

    final InformationsFragment fragment;

    InformationsPageListener(InformationsFragment fragment) {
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

        // The screen width is shared evenly among the tabs. With a 1080-pixel screen and 4 tabs
        // each slot is 270, so moving from page 1 to page 3 slides the cursor from x 270 to x 810.
        int tabWidth = InformationsFragment.getScreenWidth(fragment.getActivity()) / fragment.tabs.size();

        Animation animation = new TranslateAnimation(tabWidth * fragment.currentPage, tabWidth * index,
                0.0f, 0.0f);
        // The animation's start x was taken from currentPage before this line, so currentPage
        // still held the old page at that point.
        fragment.currentPage = index;
        // fillAfter keeps the cursor at its end position once the animation is over.
        animation.setFillAfter(true);
        animation.setDuration(300);
        fragment.cursorImage.startAnimation(animation);

        // The previous tab is cleared first.
        if (fragment.selectedTab != null) {
            fragment.selectedTab.setSelected(false);
        }
        // An index outside 0 to 4 leaves selectedTab pointing at the previous tab, which has just
        // been deselected.
        if (index == 0) {
            fragment.selectedTab = fragment.tab1Text;

            if (fragment.selectedTab != null) {
                fragment.selectedTab.setSelected(true);
            }
        }
        else if (index == 1) {
            fragment.selectedTab = fragment.tab2Text;

            if (fragment.selectedTab != null) {
                fragment.selectedTab.setSelected(true);
            }
        }
        else if (index == 2) {
            fragment.selectedTab = fragment.tab3Text;

            if (fragment.selectedTab != null) {
                fragment.selectedTab.setSelected(true);
            }
        }
        else if (index == 3) {
            fragment.selectedTab = fragment.tab4Text;

            if (fragment.selectedTab != null) {
                fragment.selectedTab.setSelected(true);
            }
        }
        else if (index == 4) {
            fragment.selectedTab = fragment.tab5Text;
            fragment.selectedTab.setSelected(true);
        }

    }

}
