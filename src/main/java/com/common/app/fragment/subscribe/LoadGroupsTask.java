/*
 * Fetches the signed-in user's product groups off the main thread and hands them to the fragment.
 * The loading layout is shown only before the first successful load. On completion the result
 * replaces the fragment's groups and the adapter's data, and every group is expanded.
 */
package com.common.app.fragment.subscribe;

import android.os.AsyncTask;

import com.common.app.common.PurchaseApi;
import com.common.app.entity.market.Product;

import java.util.ArrayList;

class LoadGroupsTask extends AsyncTask<Void, Void, ArrayList<ArrayList<Product>>> {

    final SubscribeNoticeFragment fragment;

    LoadGroupsTask(SubscribeNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // loaded turns true only after a non-null result, so failed loads keep showing the loading
        // layout on the next attempt.
        if (!fragment.loaded)
            fragment.showLoading();
    }

    @Override
    protected ArrayList<ArrayList<Product>> doInBackground(Void... voids) {
        return loadGroups(voids);
    }

    protected ArrayList<ArrayList<Product>> loadGroups(Void... voids) {
        // Without a user, the request uses mid 0 and an empty token instead of failing on null.
        return PurchaseApi.getPurchaseList(fragment.context, 2, fragment.user == null ? 0 : fragment.user.getMid(), fragment.user == null ? "" : fragment.user.getAccess_token());
    }

    protected void onProgressUpdate(Void... voids) {
        updateProgress(voids);
    }

    protected void updateProgress(Void... voids) {
        super.onProgressUpdate(voids);
    }

    @Override
    protected void onPostExecute(ArrayList<ArrayList<Product>> result) {
        showGroups(result);
    }

    /**
     * The fragment may have left its activity while the request ran, so views are touched only if
     * it is still added and not detached.
     */
    protected void showGroups(ArrayList<ArrayList<Product>> result) {
        // Any exception here is only printed.
        try {
            super.onPostExecute(result);
            if (!fragment.isAdded() || fragment.isDetached()) {
                return;
            }
            fragment.hideLoading();
            // A null result hides the loading layout but keeps the previous groups and leaves
            // loaded unchanged.
            if (result == null) {
                return;
            }
            fragment.loaded = true;
            fragment.groups = result;
            fragment.adapter.setGroups(result);

            for (int i = 0; i < result.size(); i++) {
                fragment.listView.expandGroup(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
