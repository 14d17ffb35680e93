/*
 * Moves a tapped filter from the selected grid back to the unselected list, rebuilds the read-only
 * grid and saves it as not selected.
 */
package com.common.app.fragment.subscribe;

import android.view.View;

import com.common.app.entity.radar.RadarWJSShortNameData;

class RemoveClickListener implements View.OnClickListener {

    final SubscribeFragment fragment;

    RemoveClickListener(SubscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        RadarWJSShortNameData data = (RadarWJSShortNameData) v.getTag();
        // The index is read before the entry is removed, because the grid's children follow
        // filterList order.
        int removedIndex = fragment.filterList.indexOf(data);
        fragment.alreadySelectedGrid.removeViewAt(removedIndex); //当前选中的过滤器容器去掉
        fragment.filterList.remove(data); //选中的过滤器列表去掉
        fragment.unselectedFilters.add(data); //未选中的过滤器列表中加上
        //将未选中的过滤器显示到显示容器中
        fragment.fillReadonlyGrid(fragment.toBeSelectedGrid, fragment.unselectedFilters);
        //保存改状态
        data.setIsSelectInSubscribe(false);
        fragment.filterStore.addOrUpdate(data);
    }
}
