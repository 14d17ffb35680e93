/*
 * Click listener for the left header of OptionalFragment that cancels sorting when tagged
 * "left_click": it clears the direction, arrow and active header, restores the "left_title" label,
 * redraws products unsorted and sets sortField to null so later updates stay unsorted.
 */
package com.common.app.fragment;

import android.view.View;
import android.widget.TextView;

import com.common.app.R;

class SortToggleListener implements View.OnClickListener {
    final OptionalFragment optionalFragment;

    SortToggleListener(OptionalFragment fragment) {
        optionalFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        TextView tv = (TextView) view;
        String s = tv.getTag().toString();

        if ("left_click".equals(s)) {
            //点击后,参数初始化
            optionalFragment.isActive = false;
            // SortOptionClickListener assigns titleView before it sets the "left_click" tag, so
            // titleView is set when this branch runs.
            optionalFragment.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            optionalFragment.titleView = null;
            tv.setText("藏品名称");
            tv.setTag("left_title");
            tv.setTextColor(optionalFragment.activity.getResources().getColor(R.color.strategy_list_select));
            tv.setBackgroundResource(R.color.white);
            if (optionalFragment.products != null) {
                optionalFragment.refreshAdapters(optionalFragment.products);
            }

            optionalFragment.sortField = null;

        }
    }
}
