/*
 * Shows one product's fund flow. newInstance stores the cid in the arguments, onCreateView
 * inflates the chart and calls requestData, and requestData reads the cid, fetches and parses the
 * flow list off the main thread, then hands the list to the chart and redraws it.
 */
package com.common.app.fragment.hq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.app.R;
import com.common.app.entity.hq.CpFundFlow;
import com.common.app.entity.response.YBResponse4List;
import com.common.app.fragment.BaseFragment;
import com.common.app.image.AsyncLoadTask;
import com.common.app.net.HttpHelper;
import com.common.app.view.chart.CFlowChart;

/**
 * 资金动向: the product's fund flow by order size over the day, drawn by the flow_chart view.
 */
public class ZJDXFrag extends BaseFragment {
	CFlowChart flowChart;
	String cid = "";

	/**
	 * The cid travels in the arguments, which the framework keeps when it recreates the fragment.
	 */
	public static ZJDXFrag newInstance(String cid) {
		ZJDXFrag newFragment = new ZJDXFrag();
		Bundle bundle = new Bundle();
		bundle.putString("cid", cid);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_zjdx, null);
		flowChart = (CFlowChart) view.findViewById(R.id.flow_chart);
		requestData();
		return view;
	}

	void requestData() {
		// Without arguments there is no cid, so nothing is requested and the chart stays as
		// inflated.
		if (getArguments() == null) {
			return;
		}
		cid = getArguments().getString("cid");
		new AsyncLoadTask<Void, Void, YBResponse4List<CpFundFlow>>() {
			@Override
			protected YBResponse4List<CpFundFlow> doInBackground(Void... params) {
				// Runs on a background thread; fromJson gives null for an empty or unparseable
				// body.
				String str = HttpHelper.get(getActivity(), "http://api.quotes.example/getCollectionFlow.php?cid=" + cid);
				return YBResponse4List.fromJson(str, CpFundFlow.class);
			}

			@Override
			protected void onPostExecute(YBResponse4List<CpFundFlow> result) {
				super.onPostExecute(result);
				// Nothing changes unless the fragment is still shown and the server answered with
				// success.
				if (!isAdded() || result == null || result.getSuccess() <= 0) {
					return;
				}
				// The chart is given the list and then redrawn with invalidate.
				flowChart.setFlows(result.getData());
				flowChart.invalidate();
			}
		}.execute();
	}
}
