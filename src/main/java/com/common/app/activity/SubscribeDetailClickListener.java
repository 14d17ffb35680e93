/*
 * Opens the product's announcement page in the in-app web screen, built from the product's aid.
 * Taps do nothing until the detail screen has a product, and any exception is only logged.
 */
package com.common.app.activity;

import android.content.Intent;
import android.view.View;

class SubscribeDetailClickListener  implements android.view.View.OnClickListener{

    final SubscribeDetailAct act;

    SubscribeDetailClickListener(SubscribeDetailAct _act){
        act = _act;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = null;
            if (act.product != null) {
                intent = new Intent(act.activity, WebAct.class);
                intent.putExtra("title", "公告详情");
                intent.putExtra("url", "http://www.portal.example//plus/view.php?aid=" + act.product.getAid());
                act.activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
