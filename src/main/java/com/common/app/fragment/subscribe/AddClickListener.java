package com.common.app.fragment.subscribe;

import android.view.View;

import com.common.app.entity.radar.RadarWJSShortNameData;

class AddClickListener implements View.OnClickListener {

    final SubscribeFragment fragment;

    AddClickListener(SubscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        RadarWJSShortNameData filter = (RadarWJSShortNameData) v.getTag();
        fragment.filterList.add(filter); //选中的过滤器列表中加上
        //将选中的过滤器显示到显示容器中
        fragment.fillGrid(fragment.alreadySelectedGrid, fragment.filterList, false);
        // The index is read before removal because toBeSelectedGrid's children follow
        // unselectedFilters order; removing the view and the entry at the same index keeps the two
        // in step.
        int addedIndex = fragment.unselectedFilters.indexOf(filter);
        fragment.toBeSelectedGrid.removeViewAt(addedIndex); //未选中的过滤器容器去掉
        fragment.unselectedFilters.remove(addedIndex); //未选中的过滤器列表中去掉
        //保存改状态
        filter.setIsSelectInSubscribe(true);
        fragment.filterStore.addOrUpdate(filter);
    }
}
