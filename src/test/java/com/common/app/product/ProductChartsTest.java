/*
 * Opens the product detail for real products and checks its charts and tabs, driving them with
 * synthetic touches and reading the chart views' own data back. touch() dispatches single
 * MotionEvents. draw() renders a view onto an off-screen bitmap so its layout-dependent positions
 * (start and end x, top y) are computed. tab() clicks a tab in a strip whose first child holds the
 * tabs. Each test waits for asynchronous loads with waitUntil, then compares the text views
 * against values taken from the chart or the API, so no fixed quotes are assumed.
 */
package com.common.app.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.activity.hq.CPDetailAct;
import com.common.app.common.ProductApi;
import com.common.app.entity.UserInfo;
import com.common.app.entity.hq.CpFundFlow;
import com.common.app.entity.market.CommentItem;
import com.common.app.pulltorefresh.PullToRefreshListView;
import com.common.app.view.chart.CFlowChart;
import com.common.app.view.chart.CMinute;
import com.common.app.view.chart.CStickChart;
import com.common.app.view.chart.CTimeChart;
import com.common.app.view.chart.StickData;
import com.common.app.view.cp.CPWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/** The detail's charts and tabs: time share, K-line, order sizes, fund flow, brief, comments. */
public class ProductChartsTest extends ProductTestCase {

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both t. The event is recycled after dispatch, returning it
        // to MotionEvent's pool.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Draws a view once, as the screen does, so it lays out its figures. */
    private static void draw(View v) {
        // The bitmap takes the view's laid-out size, so the view must already be measured; a zero
        // width or height makes createBitmap throw.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Shows a page of one of the detail's two pagers through its tab strip. */
    private static void tab(CPDetailAct act, int strip, int page) {
        ((ViewGroup) ((ViewGroup) act.findViewById(strip)).getChildAt(0)).getChildAt(page).performClick();
    }

    @Test
    public void timeShareChartCrosshairOrderBookAndTicks() {
        CPDetailAct act = openDetail("2003").get();
        CTimeChart chart = act.findViewById(R.id.time_chart);
        ViewGroup ticks = act.findViewById(R.id.ll_mx_container);
        // Waiting for exactly ten trade rows, not just a non-empty container, ensures the tick
        // list is filled before its first row's time is checked.
        waitUntil(() -> !chart.getFsDatas().isEmpty() && ticks.getChildCount() == 10);
        double sell1 = Double.parseDouble(text(act, R.id.tv_sell1));
        double buy1 = Double.parseDouble(text(act, R.id.tv_buy1));
        // A valid order book has its best ask above its best bid.
        assertTrue(sell1 > buy1);
        assertTrue(((TextView) ticks.getChildAt(0).findViewById(R.id.tv_mx_time)).getText().toString()
                .matches("\\d\\d:\\d\\d:\\d\\d"));

        // A tap shows the crosshair; pressing it shows that minute above the chart.
        View cross = act.findViewById(R.id.cross_line_chart);
        // Drawing first makes getKLineStartX and getTopKlineStartY return laid-out positions; the
        // touch point is 20 px inside the top frame's corner.
        draw(chart);
        float x = chart.getKLineStartX() + 20;
        float y = chart.getTopKlineStartY() + 20;
        // A down-up tap turns the crosshair on, and the second down holds it so the info line
        // shows the minute under x.
        touch(cross, MotionEvent.ACTION_DOWN, x, y);
        touch(cross, MotionEvent.ACTION_UP, x, y);
        touch(cross, MotionEvent.ACTION_DOWN, x, y);
        // getIntersectionEntity maps the same x to a minute, so the text is checked against the
        // chart's own data rather than a fixed value.
        CMinute minute = chart.getIntersectionEntity(x);
        String info = text(act, R.id.tv_cur_price_info);
        assertTrue(info, info.contains(minute.getTimeStr()) && info.contains("价格" + minute.getPrice()));
        // Lifting the finger without moving clears the info line.
        touch(cross, MotionEvent.ACTION_UP, x, y);
        assertEquals("", text(act, R.id.tv_cur_price_info));
    }

    @Test
    public void dayKLineWithMovingAveragesCrosshairAndPan() {
        CPDetailAct act = openDetail("2003").get();
        tab(act, R.id.sliding_tab_strip, 1);
        ViewPager pager = act.findViewById(R.id.viewPager);
        // tab() selects page 1 of the main strip, and the pager's second child holds that page.
        View page = pager.getChildAt(1);
        CStickChart chart = page.findViewById(R.id.stick_chart);
        waitUntil(() -> chart.getStickDatas() != null && !chart.getStickDatas().isEmpty());
        List<StickData> days = chart.getStickDatas();
        // Three lines are drawn over the sticks; the third is checked as the five-day average.
        assertEquals(3, chart.getLines().size());
        // SMA5 of the newest day: the mean of the last five closes.
        double sum = 0;
        // Example: closes of 10, 11, 12, 13 and 14 give 60 / 5 = 12, which must match the SMA5
        // line's last point within 0.001. With fewer than five days the start index is negative
        // and get throws.
        for (int i = days.size() - 5; i < days.size(); i++) {
            sum += days.get(i).getClose();
        }
        List<StickData> sma5 = chart.getLines().get(2).getLineData();
        assertEquals(sum / 5, sma5.get(sma5.size() - 1).getMaValue(), 0.001);

        draw(chart);
        View cross = page.findViewById(R.id.cross_line_chart);
        TextView info = page.findViewById(R.id.tv_cur_price_info);
        // 30 px left of the stick area's right end falls on one of the newest days. Its stick is
        // fetched before any touch changes the view.
        float x = chart.getKLineEndX() - 30;
        float y = chart.getTopKlineStartY() + 30;
        StickData under = chart.getIntersectionEntity(x);
        touch(cross, MotionEvent.ACTION_DOWN, x, y);
        // The test clock moves past the tap and long-press timeouts plus 100 ms, so the held press
        // counts as a long press and shows the crosshair without a tap first.
        advance(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
        assertTrue(info.getText().toString().startsWith(under.getTime() + " 开" + under.getOpen()));
        // The crosshair follows the finger, and stays when it is lifted after moving.
        StickData other = chart.getIntersectionEntity(x - 100);
        // Moving 100 px left while pressed moves the crosshair to the stick under the new x,
        // fetched beforehand for comparison.
        touch(cross, MotionEvent.ACTION_MOVE, x - 100, y);
        assertTrue(info.getText().toString().startsWith(other.getTime() + " 开" + other.getOpen()));
        touch(cross, MotionEvent.ACTION_UP, x - 100, y);
        assertEquals("", info.getText().toString());

        // A tap hides the crosshair; then dragging to the right brings older days to the same place.
        touch(cross, MotionEvent.ACTION_DOWN, x, y);
        // This down-up pair is a tap, which hides the crosshair, so the next gesture pans the
        // chart instead of moving the crosshair.
        touch(cross, MotionEvent.ACTION_UP, x, y);
        // The drag starts 20 px inside the left edge; three moves of 80 px, then an up at +260,
        // drag the chart 260 px right in total.
        touch(cross, MotionEvent.ACTION_DOWN, chart.getKLineStartX() + 20, y);
        for (int i = 1; i <= 3; i++) {
            touch(cross, MotionEvent.ACTION_MOVE, chart.getKLineStartX() + 20 + i * 80, y);
        }
        touch(cross, MotionEvent.ACTION_UP, chart.getKLineStartX() + 260, y);
        // Redrawing recomputes which day sits at each x. compareTo checks that the time string now
        // under x is earlier than the one there before.
        draw(chart);
        assertTrue(chart.getIntersectionEntity(x).getTime().compareTo(under.getTime()) < 0);
    }

    @Test
    public void orderSizesFundFlowAndBrief() throws Exception {
        CPDetailAct act = openDetail("2003").get();
        waitUntil(() -> text(act, R.id.tv_super_in).startsWith("超大单流入:"));
        // Once the super-inflow label is filled, the small-outflow label is checked without
        // waiting again, so both are expected from the same update.
        assertTrue(text(act, R.id.tv_small_out).startsWith("小单流出:"));

        CFlowChart flow = act.findViewById(R.id.flow_chart);
        // CFlowChart's flow list is private, so it is read by reflection; setAccessible must come
        // before any get.
        Field flows = CFlowChart.class.getDeclaredField("flows");
        flows.setAccessible(true);
        // IllegalAccessException is checked and cannot leave the lambda, so it is rethrown as an
        // AssertionError that fails the test.
        waitUntil(() -> {
            try {
                return !((List<?>) flows.get(flow)).isEmpty();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        CpFundFlow first = (CpFundFlow) ((List<?>) flows.get(flow)).get(0);
        // A positive time shows the first flow point was parsed with its timestamp.
        assertTrue(first.getTime() > 0);

        tab(act, R.id.top_sliding_tab_strip1, 3);
        CPWebView web = act.findViewById(R.id.web_view);
        // The shadow records the last loadDataWithBaseURL call. Its data is the built HTML page,
        // checked for the product's name followed by its code after a full-width bracket.
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains(act.getmCurrentProduct().getCname() + "（" + act.getmCurrentProduct().getCode()));
        assertTrue(page.startsWith("<!DOCTYPE html>"));
    }

    @Test
    public void commentsPageNeedLoginToPostAndReply() {
        UserInfo user = login();
        // Eleven comments are posted on product 2034, one more than a page of ten, so a second
        // page exists.
        for (int i = 1; i <= 11; i++) {
            assertEquals(1, ProductApi.sendComment(app, "2034", user, null, "第" + i + "条").getSuccess());
        }
        // Deleting the current user from the device makes the detail open logged out.
        new com.common.app.dao.UserInfoDao(app).deleteCurrent();
        CPDetailAct act = openDetail("2034").get();
        tab(act, R.id.top_sliding_tab_strip1, 2);
        PullToRefreshListView refresh = act.findViewById(R.id.pull_refresh_list);
        ListView list = refresh.getRefreshableView();
        advance(300);
        // The first page holds ten comments, newest first, so the eleventh one posted is row 0.
        waitUntil(() -> list.getAdapter().getCount() == 10);
        assertEquals("第11条", ((CommentItem) list.getAdapter().getItem(0)).getComment());
        // Pulled up at its last row, the list loads the next page.
        list.setSelection(9);
        advance(100);
        // The pull starts 10 px above the list's bottom edge and rises 60 px per move over ten
        // moves, 600 px in all.
        float bottom = refresh.getHeight() - 10;
        touch(refresh, MotionEvent.ACTION_DOWN, 100, bottom);
        for (int i = 1; i <= 10; i++) {
            touch(refresh, MotionEvent.ACTION_MOVE, 100, bottom - i * 60);
        }
        touch(refresh, MotionEvent.ACTION_UP, 100, bottom - 600);
        // The second page appends the one remaining comment, the first one posted, at the end.
        waitUntil(() -> list.getAdapter().getCount() == 11);
        assertEquals("第1条", ((CommentItem) list.getAdapter().getItem(10)).getComment());

        // Logged out, the comment button only shows a toast and opens no dialog.
        click(act, R.id.txt_comment);
        assertEquals("请先登录再提问", lastToast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        // After logging in again, the same button opens the comment dialog.
        login();
        click(act, R.id.txt_comment);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_comment)).setText("好品种");
        dialog.findViewById(R.id.txt_comment_send).performClick();
        // Posting is asynchronous, so the toast is polled; the new comment is then the list's
        // first item.
        waitUntil(() -> "评论成功！".equals(lastToast()));
        CommentItem mine = (CommentItem) list.getAdapter().getItem(0);
        assertEquals("好品种", mine.getComment());
        // today uses the device's default time zone and the yyyy-MM-dd pattern the row's date is
        // compared with.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue(cell(list, 0, R.id.txt_talk_time).startsWith(today));
        // the time reads on a 24-hour clock
        mine.setTime(java.time.LocalDate.now().atTime(22, 27).atZone(java.time.ZoneId.systemDefault()).toEpochSecond());
        // cell() builds the row again with getView, so it shows the new time. A 12-hour clock
        // would show 10:27 instead of 22:27.
        assertEquals(today + " 22:27", cell(list, 0, R.id.txt_talk_time));
        // Reading page 1 directly from the API confirms the comment reached the server, not just
        // the list.
        List<CommentItem> onServer = ProductApi.getComments(app, "2034", "1", "10", "5").getData();
        assertEquals("好品种", onServer.get(0).getComment());

        // A reply to a comment from the server goes under it.
        View row = list.getAdapter().getView(1, null, list);
        // The reply is typed into the dialog reference obtained earlier, so the test expects the
        // reply to use that same dialog.
        row.findViewById(R.id.img_talk).performClick();
        ((EditText) dialog.findViewById(R.id.edit_comment)).setText("同意");
        dialog.findViewById(R.id.txt_comment_send).performClick();
        // The reply appears as a child of the row-1 comment rather than as a new row, and the
        // server's copy of that comment carries it too.
        waitUntil(() -> !((CommentItem) list.getAdapter().getItem(1)).getChild_comment().isEmpty());
        assertEquals("同意", ((CommentItem) list.getAdapter().getItem(1)).getChild_comment().get(0).getComment());
        CommentItem parent = ProductApi.getComments(app, "2034", "1", "10", "5").getData().get(1);
        assertEquals("同意", parent.getChild_comment().get(0).getComment());
    }
}
