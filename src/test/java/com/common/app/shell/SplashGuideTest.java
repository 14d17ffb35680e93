/*
 * Tests the start flow: WelcomAct shows a start image, then opens MainAct after 2000 ms, or hands
 * off to the NavAct guide pages. The start image is cached in the app cache directory. The URL it
 * came from is kept under "welcom_img" in the "cache_img" preferences. A cached file is reused
 * only while that stored URL matches the current one. The guide shows while SettingStore's
 * nav-page flag is set, on a version's first start, and the flag is cleared when the guide is left
 * through its last-page button.
 */
package com.common.app.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.common.app.AppTestCase;
import com.common.app.R;
import com.common.app.activity.MainAct;
import com.common.app.activity.WelcomAct;
import com.common.app.activity.launch.NavAct;
import com.common.app.settings.SettingStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The start: splash with the server's start image (cached per URL), guide pages once a version. */
public class SplashGuideTest extends AppTestCase {

    /**
     * The start-image URL the splash is expected to fetch and record; the downloaded image is 180
     * pixels wide.
     */
    static final String START_URL = "http://img.quotes-app.example/ads/start.png";

    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences cachePrefs() {
        return app.getSharedPreferences("cache_img", 0);
    }

    private File cachedFile() {
        return new File(app.getCacheDir(), WelcomAct.LOCAL_FILE_NAME);
    }

    /** Launches the splash and waits until it shows a start image; returns its width. */
    private int splashImageWidth() {
        WelcomAct act = launch(WelcomAct.class, null);
        ImageView image = act.findViewById(R.id.img_welcom);
        // The image is loaded asynchronously, so the test waits for a drawable before reading its
        // width.
        waitUntil(() -> image.getDrawable() != null);
        return image.getDrawable().getIntrinsicWidth();
    }

    @Test
    public void splashShowsStartImageThenOpensMain() {
        // Clearing the guide flag makes the splash show instead of forwarding to NavAct.
        SettingStore.getInstance(app).setNavPage(false);
        WelcomAct act = launch(WelcomAct.class, null);
        ImageView image = act.findViewById(R.id.img_welcom);
        waitUntil(() -> image.getDrawable() != null);
        assertEquals(180, image.getDrawable().getIntrinsicWidth());
        assertEquals(START_URL, cachePrefs().getString("welcom_img", null));
        assertTrue(cachedFile().length() > 0);
        // While the image is showing, no screen has been started yet.
        assertNull(nextStarted());
        assertFalse(act.isFinishing());

        advance(2000);
        assertEquals(MainAct.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    @Test
    public void splashImageIsReusedWhileUrlUnchangedAndReplacedWhenItChanges() throws Exception {
        SettingStore.getInstance(app).setNavPage(false);
        // A 7-pixel-wide image is easy to tell apart from the 180-pixel download.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", cachedFile());
        cachePrefs().edit().putString("welcom_img", START_URL).commit();
        // The stored URL matches, so the cached 7-pixel file is shown without downloading.
        assertEquals(7, splashImageWidth());

        // A different stored URL makes the splash download again. The new URL and a 180-wide file
        // then replace the old ones.
        cachePrefs().edit().putString("welcom_img", "http://img.quotes-app.example/ads/old.png").commit();
        assertEquals(180, splashImageWidth());
        assertEquals(START_URL, cachePrefs().getString("welcom_img", null));
        assertEquals(180, ImageIO.read(cachedFile()).getWidth());
    }

    @Test
    public void guideShowsOnFirstStartOfEachVersionAndSkipGoesHome() throws Exception {
        // With the nav flag left as set by the fixture, the first start forwards to the guide and
        // finishes the splash.
        WelcomAct welcome = launch(WelcomAct.class, null);
        Intent guide = nextStarted();
        assertEquals(NavAct.class.getName(), guide.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        NavAct nav = launch(NavAct.class, guide);
        assertEquals(6, ((ViewPager) nav.findViewById(R.id.viewPager)).getAdapter().getCount());
        // The go-home button exists only on the last page.
        assertNull(nav.findViewById(R.id.btn_gohome));
        nav.findViewById(R.id.tv_sckip).performClick();
        assertEquals(MainAct.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(nav.isFinishing());

        // Not again for this version: the splash shows.
        assertFalse(launch(WelcomAct.class, null).isFinishing());
        assertNull(nextStarted());

        // A new version shows the guide again.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        assertTrue(launch(WelcomAct.class, null).isFinishing());
        assertEquals(NavAct.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void lastGuidePageButtonGoesHome() {
        NavAct nav = launch(NavAct.class, null);
        ViewPager pager = nav.findViewById(R.id.viewPager);
        // Index 5 is the last of the six pages.
        pager.setCurrentItem(5, false);
        // The button appears only once the last page is shown.
        waitUntil(() -> nav.findViewById(R.id.btn_gohome) != null);
        nav.findViewById(R.id.btn_gohome).performClick();
        assertEquals(MainAct.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(SettingStore.getInstance(app).isNavPage());
    }
}
