package com.common.app.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.common.app.AppTestCase;
import com.common.app.activity.MainAct;
import com.common.app.dao.ProductDao;
import com.common.app.entity.market.Product;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ScratchShotTest extends AppTestCase {
    static void shot(View v, String path) throws Exception {
        System.out.println("SIZE " + v.getWidth() + "x" + v.getHeight());
        Bitmap b = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void detail() throws Exception {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), com.common.app.activity.hq.CPDetailAct.class);
        it.putExtra("cid", "2003");
        it.putExtra("cname", "西湖小型张");
        it.putExtra("sname", "华东文交");
        it.putExtra("code", "610003");
        com.common.app.activity.hq.CPDetailAct act = launch(com.common.app.activity.hq.CPDetailAct.class, it);
        waitUntil(() -> act.getmCurrentProduct() != null);
        advance(1000);
        Thread.sleep(2000);
        waitUntil(() -> true);
        advance(1000);
        shot(act.getWindow().getDecorView(), "/tmp/product-scratch/detail.png");
        System.out.println("TEXTS " + visibleTexts(act.getWindow().getDecorView()));
        android.view.View sv = act.findViewById(com.common.app.R.id.obser_scrollview);
        sv.scrollTo(0, 1400);
        advance(100);
        shot(act.getWindow().getDecorView(), "/tmp/product-scratch/detail2.png");
        android.support.v4.view.ViewPager kp = act.findViewById(com.common.app.R.id.viewPager);
        android.support.v4.view.ViewPager bp = act.findViewById(com.common.app.R.id.viewPager1);
        sv.scrollTo(0, 0);
        for (int i = 1; i < 4; i++) {
            kp.setCurrentItem(i);
            bp.setCurrentItem(i);
            advance(100);
            Thread.sleep(1500);
            waitUntil(() -> true);
            advance(500);
            shot(act.getWindow().getDecorView(), "/tmp/product-scratch/detail_k" + i + ".png");
            sv.scrollTo(0, 1400);
            advance(100);
            shot(act.getWindow().getDecorView(), "/tmp/product-scratch/detail_b" + i + ".png");
            sv.scrollTo(0, 0);
            advance(100);
        }
    }

    @Test
    public void watchList() throws Exception {
        ProductDao dao = new ProductDao(RuntimeEnvironment.getApplication());
        List<Product> ps = new ArrayList<>();
        for (long cid : new long[] {2003, 2010, 2020}) {
            Product p = new Product();
            p.setCid(cid);
            p.setCode("C" + cid);
            p.setCname("品种" + cid);
            p.setSname("所");
            ps.add(p);
        }
        dao.saveAllOrdered(ps);
        Intent it = new Intent(RuntimeEnvironment.getApplication(), MainAct.class);
        it.putExtra(MainAct.EXTRA_TAB_TAG, MainAct.TAG_OPTIONAL);
        MainAct act = launch(MainAct.class, it);
        advance(6000);
        waitUntil(() -> server.tick() > 0);
        advance(100);
        shot(act.getWindow().getDecorView(), "/tmp/product-scratch/optional.png");
        System.out.println("TEXTS " + visibleTexts(act.getWindow().getDecorView()));
    }
}
