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
        RadarWJSShortNameData data1 = (RadarWJSShortNameData) v.getTag();
        fragment.filterList.add(data1); //选中的过滤器列表中加上
        //将选中的过滤器显示到显示容器中
        fragment.fillGrid(fragment.alreadySelectedGrid, fragment.filterList, false);
        // The index is read before removal because toBeSelectedGrid's children follow
        // selectedFilters order; removing the view and the entry at the same index keeps the two
        // in step.
        int addedIndex = fragment.selectedFilters.indexOf(data1);
        fragment.toBeSelectedGrid.removeViewAt(addedIndex); //未选中的过滤器容器去掉
        fragment.selectedFilters.remove(addedIndex); //未选中的过滤器列表中去掉
        //保存改状态
        data1.setIsSelectInSubscribe(true);
        fragment.filterStore.addOrUpdate(data1);
    }
}
