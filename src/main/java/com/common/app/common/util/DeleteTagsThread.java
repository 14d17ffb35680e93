/*
 * Runs, on its own thread, the push agent's tag manager delete call for the given tags and logs
 * the returned status. A null tag array makes run do nothing, and any exception is printed instead
 * of thrown.
 */
package com.common.app.common.util;

import com.common.app.common.Logger;
import com.umeng.message.PushAgent;
import com.umeng.message.tag.TagManager;

final class DeleteTagsThread extends Thread {
    final String[] args;
    final PushAgent mPushAgent;

    DeleteTagsThread(String[] args, PushAgent mPushAgent) {
        this.args = args;
        this.mPushAgent = mPushAgent;
    }

    @Override
    public void run() {
        try {
            if (args != null) {
                TagManager.Result tagResult = mPushAgent.getTagManager().delete(args);

                if (tagResult != null) {
                    Logger.info("OpenActivityUtil", "deleteTag " + tagResult.status);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
