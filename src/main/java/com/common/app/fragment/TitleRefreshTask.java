/*
 * Reruns initTitleButton on the home root view; onEvent posts it with runOnUiThread after a login
 * expiry.
 */
package com.common.app.fragment;

class TitleRefreshTask implements Runnable {
    final HomeFragment homeFragment;

    TitleRefreshTask(HomeFragment homefragment) {
        homeFragment = homefragment;
    }

    @Override
    public void run() {
        homeFragment.initTitleButton(homeFragment.rootView);
    }
}
