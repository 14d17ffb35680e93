package com.common.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.common.app.activity.MainAct;
import com.common.app.activity.WelcomAct;
import com.common.app.activity.launch.NavAct;
import com.common.app.shell.RealTabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Properties;

/**
 * The start command (not a test of the normal run): starts the app as a user would, against the
 * stub server. The manifest's launcher activity (WelcomAct) opens through the real App; the looper
 * runs on through the splash, the guide pages are skipped by tapping skip, and the main screen's
 * five tabs are opened by tapping their indicators. Each screen reached is written as a PNG under
 * the build folder's screens/ and its visible texts are printed. A second start then shows the
 * splash with the server's start image (the first start of a version shows the guide instead).
 * Run: mvn -B -o -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart extends AppTestCase {

    private File screens;

    @Test
    public void start() throws Exception {
        Properties config = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        screens = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "screens");
        screens.mkdirs();
        System.out.println("stub server on 127.0.0.1:" + server.port() + "; screens in " + screens);
        for (String run : new String[] {"first start", "second start"}) {
            System.out.println("== " + run);
            Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            while (next != null) {
                Activity act = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                if (!(act instanceof WelcomAct)) {
                    settle(1500); // the splash is left on its own clock until its image shows
                }
                String name = act.getClass().getSimpleName();
                if (act instanceof WelcomAct) {
                    if (act.isFinishing()) {
                        System.out.println(name + ": first start of this version, no splash");
                    } else {
                        ImageView image = act.findViewById(R.id.img_welcom);
                        waitUntil(() -> image.getDrawable() != null);
                        shoot(act, name);
                        advance(2000);
                    }
                } else if (act instanceof NavAct) {
                    shoot(act, name);
                    act.findViewById(R.id.tv_sckip).performClick();
                } else if (act instanceof MainAct && run.startsWith("first")) {
                    TabHost tabs = act.findViewById(android.R.id.tabhost);
                    for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
                        tabs.getTabWidget().getChildTabViewAt(i).performClick();
                        settle(2500);
                        String tab = name + "-" + i + "-" + tabs.getCurrentTabTag();
                        // A tab's first-time help overlay is tapped away, as a user would.
                        View help = act.findViewById(R.id.navhelp);
                        for (int k = 1; help != null && help.getVisibility() == View.VISIBLE && k < 4; k++) {
                            shoot(act, tab + "-help" + k);
                            help.performClick();
                            settle(300);
                        }
                        shoot(act, tab);
                    }
                } else {
                    shoot(act, name);
                }
                next = nextStarted();
            }
        }
    }

    /** Runs the looper on (clock and background tasks) for about the given time. */
    private static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** Writes the screen at 1080x1920 as screens/NAME.png and prints its visible texts. */
    private void shoot(Activity act, String name) throws Exception {
        View root = act.getWindow().getDecorView();
        // Content that fits the system windows starts below the status bar on a device; the host
        // hands out no insets, so that padding is set here.
        View content = act.findViewById(android.R.id.content);
        if (content.getFitsSystemWindows() && content.getPaddingTop() == 0) {
            content.setPadding(0, act.getResources().getDimensionPixelSize(act.getResources()
                    .getIdentifier("status_bar_height", "dimen", "android")), 0, 0);
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(name + " -> " + file + "\n  texts: " + visibleTexts(root));
    }
}
