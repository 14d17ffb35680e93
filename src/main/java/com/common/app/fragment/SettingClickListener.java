/*
 * A click starts SettingActivity; here the host activity, not the fragment as in the search
 * listener, calls startActivity, so the fragment must be attached when clicked.
 */
package com.common.app.fragment;

import android.content.Intent;
import android.view.View;

import com.common.app.activity.SettingActivity;

class SettingClickListener implements View.OnClickListener {
    final BaseFragment fragment;

    SettingClickListener(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(
                fragment.getActivity(), SettingActivity.class);
        fragment.getActivity().startActivity(intent);
    }
}
