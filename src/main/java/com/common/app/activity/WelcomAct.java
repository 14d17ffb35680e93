/*
 * Runs the launch screen. When SettingStore reports isNavPage true, it opens the navigation screen
 * and finishes. Otherwise it shows the splash layout, starts SplashImageTask and queues
 * MSG_GO_MAIN after delayMillis, which WelcomeHandler turns into a switch to the main screen. The
 * splash image URL is kept in the cache_img preferences and its bytes in a cache file.
 * SplashImageTask calls the helpers here.
 */
package com.common.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.common.app.R;
import com.common.app.activity.launch.NavAct;
import com.common.app.common.Logger;
import com.common.app.common.util.StringUtil;
import com.common.app.settings.SettingStore;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 启动屏，用于显示启动logo以及首次进入
 *
 */
public class WelcomAct extends BaseActivity {
    String TAG = "WelcomAct";
    WelcomAct self = this;
    /**
     * 两秒后跳转至主界面
     */
    long delayMillis = 2000L;

    ImageView splashImage;
    /**
     * Must equal 0, the what value WelcomeHandler tests, for the queued message to open the main
     * screen.
     */
    public static final int MSG_GO_MAIN = 0x00;
    /** 一天 */
    public static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;

    /**
     * 保存的文件名
     */
    public static final String LOCAL_FILE_NAME = "WELOCME_LOCAL_FILE_NAME";

    /**
     * Set in onCreate; the save, load and delete helpers all resolve file names under it.
     */
    public File cacheDir = null;

    /**
     * Set by SplashImageTask when its load starts and when it displays; their difference decides
     * whether the image is shown.
     */
    long loadStartTime;
    long loadEndTime;

    /**
     * Created with the activity, so its messages are handled on the main thread.
     */
    Handler handler = new WelcomeHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIsBaseContent(false);
        setIsFitsSysteBar(false);
        // cacheDir is assigned before any splash task can write under it.
        cacheDir = self.getCacheDir();
        super.onCreate(savedInstanceState);
        boolean isNavPage = SettingStore.getInstance(WelcomAct.this).isNavPage();
        if(isNavPage){
            startActivity(new Intent(self, NavAct.class));
            SettingStore.getInstance(WelcomAct.this).setNavPage(true);
            finish();
        } else {
            setContentView(R.layout.act_welcom);
            loadSplashImage();
            // This timer runs whatever the image load does; SplashImageTask can only replace it
            // with a one-second one.
            handler.sendEmptyMessageDelayed(MSG_GO_MAIN, delayMillis);
        }
    }

    @Override
    public void setStatusBarColor(int color) {
    }

    void loadSplashImage() {
        SplashImageTask task = new SplashImageTask(this);
        task.execute(new Void[0]);
    }

    @Override
    public void initViews() {
        splashImage = (ImageView) findViewById(R.id.img_welcom);
    }

    @Override
    public void initListener() {
    }

    /**
     * commit() writes synchronously; SplashImageTask calls this from its background thread.
     */
    void saveImageUrl(String url) {
        SharedPreferences preferences = self.getSharedPreferences("cache_img", Context.MODE_PRIVATE);
        preferences.edit().putString("welcom_img", url).commit();
    }

    String getSavedImageUrl() {
        SharedPreferences preferences = self.getSharedPreferences("cache_img", Context.MODE_PRIVATE);
        return preferences.getString("welcom_img", null);
    }

    /**
     * Returns true for a null or blank name. It returns false when no regular file is there or the
     * delete fails.
     */
    public boolean deleteLocalImage(Context context, String name) {
        try {
            if (name == null)
                return true;
            if (name.trim().length() == 0)
                return true;
            String fileName = StringUtil.toFileName(name);
            File cacheFile = new File(this.cacheDir, fileName);
            boolean flag = false;
            if (cacheFile.isFile()) {
                flag = cacheFile.delete();
            }
            return flag;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the stream into the named cache file in 1024-byte chunks and returns true once both
     * streams are closed. An IOException closes both streams quietly and deletes the partial file.
     * The name is converted only when non-empty. A directory at that path returns false without
     * reading.
     */
    public boolean saveImageToFile(Context context,
                                   InputStream input, String name) {
        boolean saved = false;
        if (input == null)
            return false;
        try {
            if ((name != null) && (name.length() != 0))
                name = StringUtil.toFileName(name);
            File file = new File(this.cacheDir, name);
            if (!file.isDirectory()) {
                FileOutputStream fileOutput = null;
                try {
                    fileOutput = new FileOutputStream(
                            file);
                    BufferedOutputStream bufferedOutput = null;
                    if (input != null) {
                        bufferedOutput = new BufferedOutputStream(
                                fileOutput);
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = input.read(buffer, 0, 1024);
                            if (read == -1)
                                break;
                            bufferedOutput.write(buffer, 0, read);
                        }
                        bufferedOutput.close();
                        input.close();
                        saved = true;
                    } else {
                        return false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    IoUtils.closeSilently(fileOutput);
                    IoUtils.closeSilently(input);
                    file.delete();
                }
            }
            return saved;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            return saved;
        }
    }

    /**
     * Returns null for a null or blank name, a missing file or a directory. On an out-of-memory
     * error while decoding, it runs the garbage collector and decodes once more. An error on that
     * retry reaches the outer OutOfMemoryError catch and yields null.
     */
    public Drawable loadLocalDrawable(Context context, String name) {
        Drawable drawable = null;
        if (name == null)
            return drawable;
        try {
            if (name.trim().length() == 0)
                return drawable;
            String fileName = StringUtil.toFileName(name);
            File file = new File(this.cacheDir, fileName);
            if (!file.exists())
                return drawable;
            if (file.isDirectory())
                return drawable;
            try {
                drawable = Drawable.createFromPath(file.toString());
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                System.gc();
                Logger.debug(this.TAG, "getLocalBG OutOfMemoryError we try it again");
                return Drawable.createFromPath(file.toString());
            }
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
            return drawable;
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        return drawable;
    }

}
