/*
 * Loads the splash image for the welcome screen and shows it if it arrives in time. In the
 * background it asks the news API for the current image URL and reuses the cached file when the
 * saved URL matches and the file loads. Otherwise it downloads, saves and reloads the file. On the
 * UI thread it displays the result and can push back the pending MSG_GO_MAIN message.
 */
package com.common.app.activity;

import android.graphics.drawable.Drawable;

import com.common.app.common.Logger;
import com.common.app.common.NewsApi;
import com.common.app.image.AsyncLoadTask;
import com.common.app.net.HttpHelper;

import java.io.InputStream;

class SplashImageTask extends AsyncLoadTask{

    final WelcomAct activity;
    SplashImageTask(WelcomAct _activity){
        activity = _activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadSplashDrawable((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showSplashDrawable((Drawable)result);
    }

    protected Drawable loadSplashDrawable(Void... params) {
        Drawable result = null;

        try {
            // loadStartTime is shared with the UI step, which measures the total cost from it.
            activity.loadStartTime = System.currentTimeMillis();
            String newImageUrl = NewsApi.fetchStartImage(activity.self);
            String cacheUrl = activity.getSavedImageUrl();
            Drawable loadedDrawable;
            InputStream mInputStream;
            Logger.debug(activity.TAG, "cacheUrl=" + cacheUrl);
            // A null saved URL always takes the download branch.
            if ((cacheUrl != null) && (cacheUrl.equals(newImageUrl))) {
                Drawable drawable = activity.loadLocalDrawable(activity.self, WelcomAct.LOCAL_FILE_NAME);
                if (drawable == null) {
                    Logger.debug(activity.TAG, "getLocalBG == null");
                    mInputStream = HttpHelper.openStream(activity.self, newImageUrl);
                    if (mInputStream != null) {
                        activity.saveImageUrl(newImageUrl);
                        activity.saveImageToFile(activity.self, mInputStream, WelcomAct.LOCAL_FILE_NAME);
                        drawable = activity.loadLocalDrawable(activity.self, WelcomAct.LOCAL_FILE_NAME);
                    }
                }
                loadedDrawable = drawable;
            } else {
                mInputStream = HttpHelper.openStream(activity.self, newImageUrl);
                if (mInputStream != null) {
                    activity.saveImageUrl(newImageUrl);
                    activity.saveImageToFile(activity.self, mInputStream, WelcomAct.LOCAL_FILE_NAME);
                    loadedDrawable = activity.loadLocalDrawable(activity.self, WelcomAct.LOCAL_FILE_NAME);
                } else {
                    loadedDrawable = null;
                }
            }
            // 加载过快时稍作等待
            if (System.currentTimeMillis() -  activity.loadStartTime < 500) {
                Thread.sleep(200);
            }

            result = loadedDrawable;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        return result;
    }

    protected void showSplashDrawable(Drawable drawable) {
        super.onPostExecute(drawable);
        try {
            activity.loadEndTime = System.currentTimeMillis();
            if ((drawable != null) && (!activity.isFinishing())) {
                // 200 is added to cover the possible sleep. Example: with delayMillis 2000, a 1500
                // ms load gives cost 1700, leaving 300 ms. That is under 1000, so a queued
                // MSG_GO_MAIN is replaced by one due in 1000 ms. A cost above 2000 skips showing
                // the image.
                long costTime = activity.loadEndTime - activity.loadStartTime + 200;
                if (costTime <= activity.delayMillis) {// 在指定响应时间范围内
                    // 当时间小于指定时间时，重新排队
                    if ((activity.delayMillis - costTime) < 1000) {
                        if (activity.handler.hasMessages(WelcomAct.MSG_GO_MAIN)) {
                            // 队列中有消息，取消之前队列
                            activity.handler.removeMessages(WelcomAct.MSG_GO_MAIN);
                            // 1秒后之后切换到主页面
                            activity.handler.sendEmptyMessageDelayed(WelcomAct.MSG_GO_MAIN, 1000);
                        }
                    }
                    activity.splashImage.setImageDrawable(drawable);
                    return;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
