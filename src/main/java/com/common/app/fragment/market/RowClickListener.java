/*
 * Handles a tap on one exchange row in MarketFragment's list. It moves the selected highlight to
 * the tapped view, records the row position and eid on the fragment, scrolls the list to that row
 * and shows the type fragment for the item.
 */
package com.common.app.fragment.market;

import android.view.View;

import com.common.app.entity.radar.RadarWJSShortNameData;

class RowClickListener implements View.OnClickListener {
    final MarketFragment.ExchangeTitleAdapter holder;
    final int position;
    final RadarWJSShortNameData item;

    RowClickListener(MarketFragment.ExchangeTitleAdapter holder, int position,
                     RadarWJSShortNameData item) {
        this.holder = holder;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // 重置以前的状态
        if (holder.fragment.selectedView != null) {
            // The previously selected view is cleared first, so the highlight moves to the new row
            // instead of building up on several rows.
            holder.fragment.selectedView.setSelected(false);
        }

        holder.fragment.selectedView = v;
        holder.fragment.selectedIndex = position;
        holder.fragment.selectedEid = item.getEid();

        if (holder.fragment.selectedView != null) {
            holder.fragment.selectedView.setSelected(true);
        }

        // scrollToPosition uses the same position that was recorded as selectedIndex.
        holder.fragment.recycleView.scrollToPosition(position);

        holder.fragment.showTypeFragment(item);
    }
}
