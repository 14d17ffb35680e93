/*
 * Opens the product detail screen for a tapped row of the radar pop-up list. It reads the Product
 * at the tapped position from the service's adapter and passes its cname, sname, code and cid as
 * intent extras.
 */
package com.common.app.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.common.app.activity.hq.CPDetailAct;
import com.common.app.entity.market.Product;

// 点击item，到达品种详情
class RadarItemClickListener implements AdapterView.OnItemClickListener {

	final RadarPopWindowService service;
	final Context context;

	RadarItemClickListener(RadarPopWindowService service, Context c) {
		super();
		this.service = service;
		this.context = c;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Product p = service.adapter.getItem(position);
		Intent intent = new Intent(context, CPDetailAct.class);
		Logger.log("tag", p.getCname() + "=====" + p.getSname());
		intent.putExtra("cname", p.getCname());
		intent.putExtra("sname", p.getSname());
		intent.putExtra("code", p.getCode());
		intent.putExtra("cid", p.getCid() + "");
		// Starting an activity from a non-Activity context such as the service needs NEW_TASK.
		// CLEAR_TOP clears any activities above an existing detail screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
}
