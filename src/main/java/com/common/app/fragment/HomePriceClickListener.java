/*
 * Reloads HomePriceFragment by calling its refresh method whenever the attached view is clicked.
 */
package com.common.app.fragment;

import android.view.View;

/**
 * 主页项目价格点击监听类
 * 
 */
class HomePriceClickListener implements View.OnClickListener {

    final HomePriceFragment fragment;

    HomePriceClickListener(HomePriceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.refresh();
    }
}
