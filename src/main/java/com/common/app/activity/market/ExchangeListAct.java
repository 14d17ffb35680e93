/*
 * Loads the exchange list in a background task, then hands later updates to ExchangeRefresher,
 * whose handler replaces the adapter's rows. Two flags gate the refresher: it starts only once the
 * first load has finished and the activity is in the foreground, in whichever of onResume and
 * onPostExecute runs second. onPause always stops it.
 */
package com.common.app.activity.market;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.common.app.R;
import com.common.app.activity.BaseActivity;
import com.common.app.adapter.ExchangeAdapter;
import com.common.app.common.ExchangeRefresher;
import com.common.app.common.ProductApi;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.entity.market.Exchange;
import com.common.app.entity.radar.RadarWJSShortNameData;
import com.common.app.entity.response.YBResponse4List;
import com.common.app.image.AsyncLoadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * All exchanges known to the app (the locally kept exchange names), each with its index figures
 * from updateExchangeList.php, refreshed by ExchangeRefresher while the screen shows. A row opens
 * the exchange's market page or its announcements (see ExchangeAdapter).
 */
public class ExchangeListAct extends BaseActivity {

	ListView listView;
	ExchangeAdapter adapter;
	ExchangeRefresher refresher;
	boolean loaded = false;
	boolean resumed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithLoading(R.layout.act_exchangelist, true);
		// doInBackground calls refresher, which initViews creates, so initViews must have run
		// before this task executes.
		new ExchangeLoadTask().execute();
	}

	@Override
	public void initViews() {
		setAppCommonTitle("交易所");
		listView = (ListView) findViewById(R.id.listview);
		adapter = new ExchangeAdapter(this, R.layout.item_exchange_list, new ArrayList<Exchange>());
		listView.setAdapter(adapter);
		refresher = new ExchangeRefresher(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A message with a null payload leaves the current rows in place.
				if (msg.obj != null) {
					adapter.setExchanges((List<Exchange>) msg.obj);
				}
			}
		});
		refresher.setRefreshType(ExchangeRefresher.TYPE_LIST_PRODUCT);
	}

	@Override
	public void initListener() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		if (loaded) {
			refresher.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared so that a load finishing while paused does not start the refresher.
		resumed = false;
		refresher.stop();
	}

	/**
	 * The exchanges in local order, named but without figures yet.
	 */
	List<Exchange> localExchanges() {
		List<Exchange> exchanges = new ArrayList<Exchange>();
		List<RadarWJSShortNameData> names = new RadarWJSShortNameDao(this).findByType(RadarWJSShortNameData.TYPE_OTHER);
		if (names != null) {
			for (RadarWJSShortNameData name : names) {
				try {
					Exchange exchange = new Exchange();
					// parseInt throws NumberFormatException for a null or non-numeric eid, so such
					// entries are skipped by the catch below.
					exchange.setEid(Integer.parseInt(name.getEid()));
					exchange.setEname(name.getSname());
					exchanges.add(exchange);
				} catch (NumberFormatException e) {
					// An entry without a numeric eid cannot be asked for.
				}
			}
		}
		return exchanges;
	}

	class ExchangeLoadTask extends AsyncLoadTask<Void, Void, List<Exchange>> {
		@Override
		protected List<Exchange> doInBackground(Void... params) {
			List<Exchange> exchanges = localExchanges();
			refresher.setExchanges(exchanges);
			// Joins the eids with commas; for example, exchanges 3 and 7 give "3,7", and an empty
			// local list sends an empty string.
			StringBuilder eids = new StringBuilder();
			for (Exchange exchange : exchanges) {
				if (eids.length() > 0) {
					eids.append(",");
				}
				eids.append(exchange.getEid());
			}
			YBResponse4List<Exchange> response = ProductApi.getExchanges(ExchangeListAct.this, eids.toString());
			// Only a response with success 1 and non-null data replaces the local list, and it
			// passes through refresher.reorderByEid first.
			if (response != null && response.getSuccess() == 1 && response.getData() != null) {
				return refresher.reorderByEid(response.getData());
			}
			// Without figures the names are still listed.
			return exchanges;
		}

		@Override
		protected void onPostExecute(List<Exchange> exchanges) {
			// A load finishing while the activity is closing changes nothing.
			if (isFinishing()) {
				return;
			}
			showContent();
			adapter.setExchanges(exchanges);
			loaded = true;
			if (resumed) {
				refresher.start();
			}
		}
	}
}
