package com.common.app.activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

class ShareBoardClickListener implements ShareBoardlistener {

    final SettingActivity activity;
    ShareBoardClickListener(SettingActivity _activity){
        activity = _activity;
    }

    @Override
    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
        // Each tap starts a new ShareAction with fixed text. The results go to
        // activity.umShareListener, which must already be set.
        new ShareAction(activity).setPlatform(share_media).setCallback(activity.umShareListener).withText("多平台分享").share();
    }
}
