/*
 * Handles taps on the sortable column headers of MarketOptionalFragment. Tapping the header that
 * is already marked flips the sort direction and its arrow. Tapping a different header clears the
 * old arrow, marks the new header with a down arrow and sorts descending. Either path passes the
 * column key and direction to reloadSorted, which restarts paging from page one.
 */
package com.common.app.fragment.market;

import android.view.View;
import android.widget.TextView;

import com.common.app.R;

class ColumnSortClickListener implements View.OnClickListener {
    final MarketOptionalFragment panel;

    ColumnSortClickListener(MarketOptionalFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View target) {
        TextView textView = (TextView) target;
        String sortField = null;
        boolean desc = true;
        String columnKey = textView.getTag().toString();
        // This is stored before branching so that ProductMessageHandler re-sorts pushed updates by
        // this column on either path.
        panel.sortColumn = columnKey;
        if (panel.selectedHeader != null) {
            String tag = panel.selectedHeader.getTag().toString();
            if (tag.equals(columnKey)) {
                panel.sortReversed = !panel.sortReversed;
                panel.selectedHeader.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        panel.mainAct.getResources().getDrawable(
                                panel.sortReversed ? R.drawable.ic_arrow_up
                                        : R.drawable.ic_arrow_down),
                        null);

                sortField = columnKey;
                // desc is the inverse of sortReversed. The first tap on a column sorts descending
                // with a down arrow; a second tap sorts ascending with an up arrow; a third tap
                // goes back to descending.
                desc = !panel.sortReversed;
                panel.reloadSorted(sortField, desc);
                // The early return is correct because the first tap on this column already
                // switched the left title to its cancel state.
                return;

            } else {
                panel.selectedHeader.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, null, null);
            }
        }
        panel.sortReversed = false;
        panel.selectedHeader = textView;
        panel.selectedHeader
                .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        panel.mainAct.getResources().getDrawable(
                                R.drawable.ic_arrow_down), null);

        sortField = columnKey;
        panel.reloadSorted(sortField, desc);

        // Turns the left title into a cancel-sort button tagged left_click, which
        // LeftTitleClickListener checks before it undoes sorting. The left_title check keeps this
        // switch from running again while a sort is already active.
        if (panel.leftTitle != null) {
            String leftTag = panel.leftTitle.getTag().toString();
            if ("left_title".equals(leftTag)) {
                panel.leftTitle.setText("取消排序");
                panel.leftTitle.setTag("left_click");
                panel.leftTitle.setTextColor(panel.mainAct.getResources().getColor(R.color.white));
                panel.leftTitle.setBackgroundResource(R.color.title_barcolor);
            }
        }
    }
}
