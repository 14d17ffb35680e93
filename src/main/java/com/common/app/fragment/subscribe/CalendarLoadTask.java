/*
 * Loads the purchase list grouped by day key off the main thread, then redraws the owning calendar
 * fragment's product list and notice for its selected day. The background step reads the
 * fragment's context and user. The result step writes the fragment's productsByMonth and clears
 * its product adapter. For a day with products it refills the list through updateProducts and then
 * calls showNotice; showNotice's enabled flag restyles the button that updateProducts just set.
 */
package com.common.app.fragment.subscribe;

import android.os.AsyncTask;

import com.common.app.common.PurchaseApi;
import com.common.app.entity.market.Product;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

class CalendarLoadTask extends AsyncTask<Void, Void, HashMap<String, ArrayList<Product>>>
{
	/**
	 * Held for the task's whole run; every read and write below goes through it.
	 */
	final SubscribeCalendarFragment fragment;
	
	CalendarLoadTask(SubscribeCalendarFragment context){
		fragment = context;
	}

	@Override
	protected HashMap<String, ArrayList<Product>> doInBackground(Void... params)
	{

		return loadProducts(params);
	}
	
	protected HashMap<String, ArrayList<Product>> loadProducts(Void... params)
	{
		// A null user sends member id 0 and an empty token instead of failing.
		return PurchaseApi
				.getPurchaseListByDate(fragment.context, 1,
						fragment.user == null ? 0 : fragment.user.getMid(), fragment.user == null ? ""
								: fragment.user.getAccess_token());
	}
	

	@Override
	protected void onProgressUpdate(Void... values)
	{

		updateProgress(values);
	}

	protected void updateProgress(Void... values)
	{

		super.onProgressUpdate(values);
	}
	
	@Override
	protected void onPreExecute()
	{

		super.onPreExecute();

	}

	protected void applyProducts(HashMap<String, ArrayList<Product>> result)
	{
		super.onPostExecute(result);
		try
		{

			// The result is dropped unless the fragment is still attached and already holds a
			// non-null product map.
			if (fragment.isAdded() && !fragment.isDetached() && fragment.productsByMonth != null)
			{
				fragment.productsByMonth = result;
				boolean isAfterToday = false;
				Date date = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
				String datesString = dateFormat.format(date);
				// The selected key and today are both zero-padded "yyyy年MM月dd日", so their text
				// order is the date order. isAfterToday is false for today and earlier days.
				if (fragment.selectedMonth.compareTo(datesString) <= 0)
				{
					isAfterToday = false;
				}else{
					isAfterToday = true;
				}
				if (fragment.calendarAdapter.getNoticeDates().contains(fragment.selectedMonth))
				{
					fragment.productAdapter.clear();
					fragment.updateProducts(result.get(fragment.selectedMonth), isAfterToday);
					// The title is the key after 年 plus a suffix; the button is enabled only for a
					// future day that still has a subscribed product whose getChoose() is 0.
					fragment.showNotice(
							fragment.selectedMonth.substring(
									fragment.selectedMonth.indexOf("年") + 1, fragment.selectedMonth.length())
									+ "申购信息",
							isAfterToday?!fragment.isAllSelected(result.get(fragment.selectedMonth)):false);
				}
				else
				{
					fragment.productAdapter.clear();
					fragment.showNotice(
							fragment.selectedMonth.substring(fragment.selectedMonth.indexOf("年") + 1,
									fragment.selectedMonth.length()) + "暂无申购信息", false);
				}
			}
		}
		catch (Exception e)
		{

			// Any exception here is printed and swallowed, leaving the views as they were.
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(HashMap<String, ArrayList<Product>> result)
	{

		applyProducts(result);
	}
	
}
