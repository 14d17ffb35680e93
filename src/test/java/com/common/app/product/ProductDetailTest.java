/*
 * Opens the product detail for real products and checks it against the quote the activity holds.
 * It covers the price frame's labels and timed refresh, the watch-list toggle's effect on the
 * server and the local store, and the share popup's intent. A refresh is detected by the identity
 * of the held Product object, which it replaces, and pausing the activity must stop that
 * replacement.
 */
package com.common.app.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.common.app.R;
import com.common.app.activity.hq.CPDetailAct;
import com.common.app.dao.ProductDao;
import com.common.app.entity.market.Product;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The product detail (CPDetailAct): its price frame, the watch-list button and sharing. */
public class ProductDetailTest extends ProductTestCase {

    @Test
    public void priceFrameShowsTheQuoteAndRefreshesWhileShown() {
        ActivityController<CPDetailAct> c = openDetail("2003");
        CPDetailAct act = c.get();
        Product p = act.getmCurrentProduct();
        assertEquals(p.getCname(), text(act, R.id.tv_name));
        assertEquals(p.getPrice(), text(act, R.id.tv_price));
        // The rate label may carry a leading plus sign, which is stripped before comparing it with
        // the raw rate.
        assertEquals(p.getRate() + "%", text(act, R.id.tv_diff_percent).replace("+", ""));
        // The previous close is shown with two decimals, e.g. 9.5 as 9.50.
        assertEquals(String.format("%.2f", p.getLast()), text(act, R.id.tv_zs));
        assertEquals(p.getTurnover() + "%", text(act, R.id.tv_hsl));
        int days = p.getContinues();
        // Zero or more days reads as a rising streak. A negative count reads as a falling one with
        // its absolute value, e.g. -3 gives 连续下跌3天.
        assertEquals((days >= 0 ? "连续上涨" : "连续下跌") + Math.abs(days) + "天", text(act, R.id.tv_continue));

        // After 5 s of test clock a refresh replaces the held Product, so identity, not equality,
        // detects it.
        advance(5000);
        waitUntil(() -> act.getmCurrentProduct() != p);
        assertEquals(act.getmCurrentProduct().getPrice(), text(act, R.id.tv_price));

        c.pause();
        Product shown = act.getmCurrentProduct();
        // While the activity is paused, 20 s of test clock must leave the same Product object in
        // place.
        advance(20000);
        waitUntil(() -> true);
        assertTrue(shown == act.getmCurrentProduct());
    }

    @Test
    public void addsAndRemovesTheProductLocallyAndOnTheServer() {
        // The toggle needs a logged-in member. Its label flips between the add and remove forms,
        // and the local store gains and loses the product by code.
        login();
        CPDetailAct act = openDetail("2020").get();
        String code = act.getmCurrentProduct().getCode();
        assertEquals("+ 自选", text(act, R.id.tv_optional));

        click(act, R.id.tv_optional);
        // The add is asynchronous, so the server list is polled; the toast and label are checked
        // once the change lands.
        waitUntil(() -> server.collections(PHONE).contains(2020L));
        assertEquals("添加自选成功", lastToast());
        assertEquals("- 自选", text(act, R.id.tv_optional));
        assertNotNull(new ProductDao(app).findByCode(code));

        click(act, R.id.tv_optional);
        waitUntil(() -> !server.collections(PHONE).contains(2020L));
        assertEquals("删除自选成功", lastToast());
        assertEquals("+ 自选", text(act, R.id.tv_optional));
        assertNull(new ProductDao(app).findByCode(code));
    }

    @Test
    public void sharesTheProductThroughThePopup() {
        // Adding that package before the detail opens makes the share target appear installed.
        shadowOf(app.getPackageManager()).addPackage("com.tencent.mobileqq");
        CPDetailAct act = openDetail("2010").get();
        Product p = act.getmCurrentProduct();
        click(act, R.id.tv_share);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        popup.getContentView().findViewById(R.id.btn_qq_share).performClick();
        assertFalse(popup.isShowing());
        // The share starts a chooser. The actual send intent is its EXTRA_INTENT, whose text joins
        // the name, code, price and rate with a link carrying the cid.
        Intent chooser = nextStarted();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(p.getCname() + "(" + p.getCode() + ") 最新价 " + p.getPrice() + "，涨跌幅 " + p.getRate()
                + " http://www.sharehome.example/templets/app/index.html?cid=2010",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // The second share reuses the popup reference taken earlier.
        click(act, R.id.tv_share);
        popup.getContentView().findViewById(R.id.btn_sina_share).performClick();
        // The other share button reports success by a toast after a short delay.
        advance(100);
        assertEquals(" 分享成功", lastToast());
    }
}
