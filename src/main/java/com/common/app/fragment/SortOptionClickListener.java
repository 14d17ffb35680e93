/*
 * Handles clicks on sortable column headers of OptionalFragment, using the header's tag as the
 * sort field. Clicking the current header flips the direction flag and arrow; clicking another
 * clears the old arrow and starts with isActive false and a down arrow. The first sort also turns
 * the left header into a cancel button tagged "left_click", which SortToggleListener uses to undo
 * sorting.
 */
package com.common.app.fragment;

import android.view.View;
import android.widget.TextView;

import com.common.app.R;

class SortOptionClickListener implements View.OnClickListener {
    final OptionalFragment optionalFragment;

    SortOptionClickListener(OptionalFragment fragment) {
        optionalFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        TextView tv = (TextView) view;
        String tag = tv.getTag().toString();
        //用户点击的tag
        optionalFragment.sortField = tag;
        if (optionalFragment.titleView != null) {
            //判断点击的是否是同一个按钮
            if (optionalFragment.titleView.getTag().toString().equals(tag)) {
                // Example: clicking one header three times gives isActive false, true, false, with
                // the down, up, down arrow.
                optionalFragment.isActive = !optionalFragment.isActive;
                optionalFragment.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        optionalFragment.activity.getResources().getDrawable(optionalFragment.isActive ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down), null);
                //再次排序
                optionalFragment.sortAndShow(optionalFragment.leftAdapter, optionalFragment.rightAdapter, optionalFragment.products, tag, optionalFragment.isActive);
                return;
            } else {
                //点击之前选中的选项置空
                optionalFragment.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        optionalFragment.isActive = false;
        //选中选项设置为最新点击的
        optionalFragment.titleView = tv;
        optionalFragment.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                optionalFragment.activity.getResources().getDrawable(R.drawable.ic_arrow_down), null);
        //点击时正序排列排序
        optionalFragment.sortAndShow(optionalFragment.leftAdapter, optionalFragment.rightAdapter, optionalFragment.products, tag, false);

        // Only switches while the left header still carries "left_title", so repeated sorts leave
        // it as is.
        if (optionalFragment.leftTitleView != null && "left_title".equals(optionalFragment.leftTitleView.getTag().toString())) {
            optionalFragment.leftTitleView.setText("取消排序");
            optionalFragment.leftTitleView.setTag("left_click");
            optionalFragment.leftTitleView.setTextColor(optionalFragment.activity.getResources().getColor(R.color.white));
            optionalFragment.leftTitleView.setBackgroundResource(R.color.title_barcolor);
        }
    }
}
