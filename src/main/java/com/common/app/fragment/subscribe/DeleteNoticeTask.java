package com.common.app.fragment.subscribe;

import android.os.AsyncTask;

import com.common.app.activity.MainAct;
import com.common.app.common.UserApi;
import com.common.app.entity.market.Product;
import com.common.app.entity.response.YBResponse;

/**
 * Unsubscribes one product on the server, then removes it from the loaded groups.
 */
class DeleteNoticeTask extends AsyncTask<Void, Void, YBResponse> {

    final SubscribeNoticeFragment fragment;
    final Product product;
    final int groupIndex;
    final int childIndex;

    DeleteNoticeTask(SubscribeNoticeFragment fragment, Product product, int groupIndex, int childIndex) {
        this.fragment = fragment;
        this.product = product;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
    }

    @Override
    protected YBResponse doInBackground(Void... voids) {
        return requestDelete(voids);
    }

    protected YBResponse requestDelete(Void... voids) {
        return UserApi.unsubscribeCollection(fragment.context, fragment.user, String.valueOf(product.getCid()));
    }

    @Override
    protected void onPostExecute(YBResponse result) {
        onDeleted(result);
    }

    protected void onDeleted(YBResponse result) {
        super.onPostExecute(result);
        // The result is dropped if the fragment has left its activity.
        if (!fragment.isAdded())
           return;

        if (result != null && result.getSuccess() == 1)
        {
            if (result.getSuccess() == 1) {
                ((MainAct) fragment.getActivity()).showCusToast("删除提醒成功");
                // The local record is deleted only after the server reports success.
                fragment.noticeStore.deleteByCode(product);
                // The shown rows may be a filtered regrouping, so the product is looked up in the
                // loaded groups. Removing a group's last child also removes the group, which keeps
                // get(0) in getGroupView valid.
                for (int g = 0; g < fragment.groups.size(); g++) {
                    if (fragment.groups.get(g).remove(product) && fragment.groups.get(g).size() == 0) {
                        fragment.groups.remove(g);
                    }
                }
                fragment.adapter.setGroups(fragment.groups);
            }
        } else {
            ((MainAct) fragment.getActivity()).showCusToast("删除提醒失败");
        }
    }
}
