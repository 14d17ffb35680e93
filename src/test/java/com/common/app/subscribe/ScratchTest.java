package com.common.app.subscribe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;

import com.common.app.AppTestCase;
import com.common.app.R;
import com.common.app.activity.MainAct;
import com.common.app.common.util.PrefsUtil;
import com.common.app.dao.RadarWJSShortNameDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchTest extends AppTestCase {

    static void shot(View v, String path) throws Exception {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        Bitmap b = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    @Test
    public void look() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        for (String k : new String[] {"index_help_sub", "index_help_radar", "index_help_home"}) PrefsUtil.putInt(app, k, 1);
        
        Intent i = new Intent(app, MainAct.class);
        MainAct a = launch(MainAct.class, i);
        RadarWJSShortNameDao dao = new RadarWJSShortNameDao(app);
        waitUntil(() -> !dao.isEmptyByType(2) && !dao.isEmptyByType(1));
        TabHost th = (TabHost) a.findViewById(android.R.id.tabhost);
        a.selectTab(MainAct.TAG_SUBSCRIBE);
        waitUntil(() -> a.findViewById(R.id.list_subscribe_calendar) != null
                && a.findViewById(R.id.list_subscribe_calendar).getVisibility() == View.VISIBLE);
        advance(500);
        System.out.println("TEXTS " + visibleTexts(a.getWindow().getDecorView()));
        shot(a.getWindow().getDecorView(), "/tmp/sub1.png");
        android.widget.ViewFlipper fl = (android.widget.ViewFlipper) a.findViewById(R.id.flipper);
        View g = fl.getChildAt(0);
        System.out.println("GRID " + fl.getChildCount() + " " + g + " " + g.getWidth() + "x" + g.getHeight() + " kids=" + ((android.view.ViewGroup) g).getChildCount() + " adapter=" + ((android.widget.GridView) g).getAdapter().getCount() + " fl=" + fl.getWidth() + "x" + fl.getHeight() + " vis=" + g.getVisibility());
        a.findViewById(R.id.btn_event).performClick();
        advance(500);
        waitUntil(() -> true);
        shot(a.getWindow().getDecorView(), "/tmp/sub2.png");
        a.selectTab(MainAct.TAG_RADAR);
        waitUntil(() -> a.findViewById(R.id.list_radar) != null);
        advance(1000);
        Thread.sleep(1000);
        waitUntil(() -> true);
        System.out.println("TEXTS " + visibleTexts(a.getWindow().getDecorView()));
        shot(a.getWindow().getDecorView(), "/tmp/radar1.png");
    }
}
