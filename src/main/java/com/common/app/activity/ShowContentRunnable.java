/*
 * Deferred step posted by the notice settings load task; running it shows the activity's content.
 */
package com.common.app.activity;

class ShowContentRunnable implements Runnable{

    final NoticeSettingLoadTask task;

    ShowContentRunnable(NoticeSettingLoadTask _task){
        task = _task;
    }

    public void run() {
        task.activity.showContent();
    }
}
