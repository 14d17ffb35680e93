package com.common.app.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

import com.common.app.fragment.BaseFragment;

/**
 * The main tab host. Each tab's fragment is kept under its tab tag; on a tab change the fragment
 * left is told it is hidden and the one shown that it is visible (BaseFragment.onFragmentVisible).
 */
public class AppTabHost extends FragmentTabHost {

    private FragmentManager fragmentManager;
    private String shownTag;

    public AppTabHost(Context context) {
        super(context);
    }

    public AppTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup(context, manager, containerId);
        fragmentManager = manager;
    }

    /** The fragment of the tab with this tag, or null while that tab has not been shown. */
    public Fragment getFragment(String tag) {
        if (fragmentManager == null || tag == null) {
            return null;
        }
        return fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public void onTabChanged(String tabId) {
        if (shownTag != null && !shownTag.equals(tabId)) {
            notifyVisible(shownTag, false);
        }
        super.onTabChanged(tabId);
        // Before the host is attached no fragment is made; onAttachedToWindow shows the tab then.
        if (fragmentManager != null && isAttachedToWindow()) {
            fragmentManager.executePendingTransactions();
            shownTag = tabId;
            notifyVisible(tabId, true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        shownTag = getCurrentTabTag();
        notifyVisible(shownTag, true);
    }

    private void notifyVisible(String tag, boolean visible) {
        Fragment fragment = getFragment(tag);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onFragmentVisible(visible);
        }
    }
}
