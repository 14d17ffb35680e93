/*
 * Undoes column sorting when the left title is in its cancel state, which ColumnSortClickListener
 * marks with the left_click tag. It clears the header arrow, restores the title's text, tag and
 * colours, shows the current products unsorted, and reloads them with no sort field.
 */
package com.common.app.fragment.market;

import android.view.View;
import android.widget.TextView;

import com.common.app.R;

class LeftTitleClickListener implements View.OnClickListener {
    final MarketOptionalFragment panel;

    LeftTitleClickListener(MarketOptionalFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View target) {
        TextView textView = (TextView)target;
        String sortField = null;
        boolean desc = true;
        String tag = textView.getTag().toString();
        // A tap while the tag is left_title does nothing, because no column sort is active then.
        if ("left_click".equals(tag)) {
            panel.sortReversed = false;
            // selectedHeader is non-null here: left_click is set only right after a header becomes
            // selected, and this branch resets the tag and the header together.
            panel.selectedHeader
                    .setCompoundDrawablesWithIntrinsicBounds(null,
                            null, null, null);
            panel.selectedHeader = null;
            textView.setText("藏品名称");
            textView.setTag("left_title");
            textView.setTextColor(panel.mainAct.getResources().getColor(R.color.strategy_list_select));
            textView.setBackgroundResource(R.color.white);

            if (panel.products != null) {
                panel.leftAdapter.setItems(panel.products);
                panel.rightAdapter.setItems(panel.products);
            }

            // With sortColumn cleared, ProductMessageHandler shows pushed lists as they arrive.
            panel.sortColumn = null;
            panel.reloadSorted(sortField, desc);
        }
    }
}
