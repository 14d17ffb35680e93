/*
 * A click starts SearchProductActivity through the fragment, with the intent built from the
 * fragment's host activity as its context.
 */
package com.common.app.fragment;

import android.content.Intent;
import android.view.View;

import com.common.app.activity.SearchProductActivity;

class SearchClickListener implements View.OnClickListener {
    final BaseFragment fragment;

    SearchClickListener(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent(
                fragment.getActivity(), SearchProductActivity.class);
        fragment.startActivity(it);
    }
}
