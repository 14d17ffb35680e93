/*
 * Runs, on its own thread, the push agent's tag manager reset call and logs the returned status,
 * printing any exception instead of throwing it.
 */
package com.common.app.common.util;

import com.common.app.common.Logger;
import com.umeng.message.PushAgent;
import com.umeng.message.tag.TagManager;

final class ResetTagsThread extends Thread {
    final PushAgent mPushAgent;

    ResetTagsThread(PushAgent mPushAgent) {
        this.mPushAgent = mPushAgent;
    }

    @Override
    public void run() {
        try {
            TagManager.Result tagResult = mPushAgent.getTagManager().reset();
            if (tagResult != null) {
                Logger.info("OpenActivityUtil", "resetTag " + tagResult.status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
