/*
 * Opens CPDetailAct for the tapped product row. The row's cname, sname, code and cid are passed as
 * intent extras, with cid turned into a string.
 */
package com.common.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.common.app.activity.hq.CPDetailAct;
import com.common.app.common.Logger;
import com.common.app.entity.market.Product;

class RadarItemClickListener implements AdapterView.OnItemClickListener {
    final RadarFragment fragment;

    RadarItemClickListener(RadarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is used directly as the adapter index.
        Product pro = fragment.adapter.getItem(position);
        Intent intent = new Intent(fragment.getActivity(), CPDetailAct.class);
        Logger.log("tag", pro.getCname() + "=====" + pro.getSname());
        intent.putExtra("cname", pro.getCname());
        intent.putExtra("sname", pro.getSname());
        intent.putExtra("code", pro.getCode());
        intent.putExtra("cid", (pro).getCid() + "");
        fragment.getActivity().startActivity(intent);
    }
}
