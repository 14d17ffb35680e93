/*
 * Background task that reconciles the current user's locally stored collected products with the
 * server. doInBackground hands off to syncProducts. That method loads the current user, then reads
 * a preference flag that must be 1 and a sync priority that defaults to merge. Server priority
 * replaces the local table with the server list, and client priority sends the local cid order
 * through updateCollectionOrder. Merge adds or updates server items locally, then subscribes the
 * full local cid list. The Boolean result is true only when the last server call of the chosen
 * branch reports success 1.
 */
package com.common.app.common;

import android.content.Context;
import android.text.TextUtils;

import com.common.app.common.util.PrefsUtil;
import com.common.app.dao.ProductDao;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.UserInfo;
import com.common.app.entity.market.Product;
import com.common.app.entity.response.YBResponse;
import com.common.app.entity.response.YBResponse4List;
import com.common.app.image.AsyncLoadTask;

import java.util.List;

/**
 * 同步收藏列表
 */
final class ProductSyncTask extends AsyncLoadTask<Void, Void, Boolean> {

    /**
     * Supplies the DAOs and, through its application context, the preference reads.
     */
    final Context context;

    ProductSyncTask(Context context){
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return syncProducts(params);
    }

    /**
     * sync the products with server.
     */
    protected Boolean syncProducts(Void... params){
        ProductDao pdao = new ProductDao(context);
        UserInfoDao userInfoDao = new UserInfoDao(context);
        UserInfo user = userInfoDao.findCurrent();

        // Without a current user there is no mid or access token to send, so nothing is synced.
        if(user == null){
            return false;
        }

        // 判断用户偏好是否设置
        int needSync = PrefsUtil.getInt(context.getApplicationContext(),
                PrefsUtil.LOAD_MINE_COLLECTS,
                1);
        // Any stored value other than 1 turns syncing off; the default passed to getInt is 1.
        if(needSync != 1){
            return false;
        }

        int syncPrio = PrefsUtil.getInt(context.getApplicationContext(),
                PrefsUtil.SYNC_PRIORITY,
                PrefsUtil.SYNC_PRIORITY_MERGE);

        if(syncPrio == PrefsUtil.SYNC_PRIORITY_SERVER){
            // 以服务器为准
            YBResponse4List<Product> productResponse4List = ProductApi.getProductsByMember(context,
                    "" + user.getMid(), user.getAccess_token());
            if(productResponse4List != null && productResponse4List.getSuccess() == 1){
                // Runs only after a successful fetch, so a failed request leaves local data
                // intact; an empty server list empties the table and still returns true.
                pdao.deleteAll(pdao.findAll());
                List<Product> products = productResponse4List.getData();
                if (products != null && products.size() > 0) {
                    for (Product p : products) {
                        pdao.addOrUpdate(p);
                    }
                }
                return true;
            }
        } else if(syncPrio == PrefsUtil.SYNC_PRIORITY_CLIENT){
            // 以客户端为准
            List<Product> currentProducts = pdao.findAll();
            // Joins cids in stored order, e.g. products 2809, 2810, 2815 become "2809,2810,2815";
            // the last index skips the separator so there is no trailing comma.
            StringBuffer idString = new StringBuffer();
            if(currentProducts != null){
                int count = currentProducts.size();
                for(int i = 0; i < count; i++){
                    Product p  = currentProducts.get(i);
                    idString.append(p.getCid());
                    if(i != count - 1){
                        idString.append(",");
                    }
                }
            }

            String cids = idString.toString();
            // No local products gives an empty string, and false is returned without contacting
            // the server.
            if(TextUtils.isEmpty(cids)){
                return false;
            }

            YBResponse<Object> response = UserApi.updateCollectionOrder(context, user, idString.toString());
            if(response != null && response.getSuccess() == 1){
                return true;
            }
        } else if(syncPrio == PrefsUtil.SYNC_PRIORITY_MERGE){
            // 先将服务器的列表更新到本地，再将本地列表同步到服务器
            YBResponse4List<Product> responses = ProductApi.getProductsByMember(context, ""+ user.getMid(),
                    user.getAccess_token());
            // A failed fetch is not fatal in merge mode; whatever is stored locally is still
            // pushed below.
            if(responses != null && responses.getSuccess() == 1){
                List<Product> products = responses.getData();
                if (products != null && products.size() > 0) {
                    for (Product p : products) {
                        // Nothing is deleted here, so local-only items stay and are included in
                        // the list pushed below.
                        pdao.addOrUpdate(p);
                    }
                }
            }

            // 获取本地最新的列表
            List<Product> currentProducts = pdao.findAll();
            StringBuffer idString = new StringBuffer();
            if(currentProducts != null){
                int count = currentProducts.size();
                for(int i = 0; i < count; i++){
                    Product p  = currentProducts.get(i);
                    idString.append(p.getCid());
                    if(i != count - 1){
                        idString.append(",");
                    }
                }
            }

            String cids = idString.toString();
            Logger.log("devuser", "updateUserOptionItems========" + cids);
            if(TextUtils.isEmpty(cids)){
                return false;
            }

            // Sends the whole comma-joined list as subscribeCollection's cid parameter.
            YBResponse<Object> response = UserApi.subscribeCollection(context, user, idString.toString());
            if(response != null && response.getSuccess() == 1){
                return true;
            }
        }

        // Reached when the chosen server call fails or returns a non-1 success, or when the
        // priority matches none of the three values.
        return false;
    }
}
