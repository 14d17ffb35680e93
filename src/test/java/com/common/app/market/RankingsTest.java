/*
 * Tests for the three full ranking screens, each built directly with Robolectric, which check that
 * the rows follow the active column's figure. `ordered` is both the wait condition and the check.
 * It needs an exact row count, so it also confirms a page size of 10, or 20 after a second page.
 * `tapAndWait` ties a header tap to a new server request, so a list that is already ordered cannot
 * pass early. The rate and flow screens show one row across a left and a right ListView.
 */
package com.common.app.market;

import static com.common.app.market.MarketScreens.started;
import static com.common.app.market.MarketScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.common.app.AppTestCase;
import com.common.app.R;
import com.common.app.activity.hq.CPDetailAct;
import com.common.app.activity.hq.ProductFlowRankActivity;
import com.common.app.activity.hq.ProductRate5mListAct;
import com.common.app.activity.hq.ProductRateRankActivity;
import com.common.app.common.ProductRefresher;
import com.common.app.common.util.StringUtil;
import com.common.app.entity.market.Product;
import com.common.app.pulltorefresh.PullToRefreshListView;
import com.common.app.view.MainScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.function.ToDoubleFunction;

/** The three full rankings opened from the overview's sections. */
public class RankingsTest extends AppTestCase {

    static Product item(ListView list, int i) {
        return (Product) list.getAdapter().getItem(i);
    }

    /** Whether the list's rows are in order of the figure (descending or ascending). */
    static boolean ordered(ListView list, int rows, ToDoubleFunction<Product> figure, boolean desc) {
        // A wrong row count counts as unordered, so waits also hold until a page has fully loaded
        // or been appended.
        if (list.getAdapter().getCount() != rows) {
            return false;
        }
        for (int i = 0; i + 1 < rows; i++) {
            // d is the figure of row i minus that of row i+1. Descending fails when d < 0 and
            // ascending when d > 0, so equal neighbours pass either way. For example, 5.0 followed
            // by 6.0 gives d = -1, which fails a descending check.
            double d = figure.applyAsDouble(item(list, i)) - figure.applyAsDouble(item(list, i + 1));
            if (desc ? d < 0 : d > 0) {
                return false;
            }
        }
        return true;
    }

    static void tapAndWait(View header, ListView list, int rows, ToDoubleFunction<Product> figure, boolean desc) {
        // Needing a tick past this one means a new request must be made after the tap. Without it,
        // a list already in the wanted order would pass at once.
        int tick = server.tick();
        header.performClick();
        waitUntil(() -> server.tick() > tick && ordered(list, rows, figure, desc));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the start command's screen
    public void theRateRankingSortsByATappedColumnBothWaysPagesAndRefreshes() {
        ProductRateRankActivity a = Robolectric.buildActivity(ProductRateRankActivity.class).setup().get();
        ListView left = a.findViewById(R.id.contentListViewLeft);
        ListView right = a.findViewById(R.id.contentListViewRight);
        // The rate ranking opens sorted by rate, highest first, with one page of 10 rows.
        waitUntil(() -> ordered(left, 10, p -> Double.parseDouble(p.getRate()), true));
        assertEquals("涨幅排行", text(a.getWindow().getDecorView(), R.id.appCommonTitle_tv));

        // The 成交量 header sorts by count, and that column shows the count (then 额, 换手率).
        tapAndWait(a.findViewById(R.id.tv_item5), right, 10, Product::getCount, true);
        // Row 0 of each list must be the same product, because the two lists hold the halves of
        // one row.
        Product p = item(right, 0);
        View row = right.getAdapter().getView(0, null, right);
        // The count and money columns use StringUtil's formatting, and money is cut to a whole
        // number first.
        assertEquals(StringUtil.formatCount("" + p.getCount()), text(row, R.id.tv_item5));
        assertEquals(StringUtil.formatNumber("" + (long) p.getMoney()), text(row, R.id.tv_item6));
        assertTrue(text(row, R.id.tv_item7).endsWith("%"));
        assertEquals(p.getCid(), item(left, 0).getCid());
        // A second tap on the same header turns the sort to ascending.
        tapAndWait(a.findViewById(R.id.tv_item5), right, 10, Product::getCount, false);

        // The next page comes at the bottom of the scroll; on this screen page 1 doesn't fill the
        // view, and a drag up there reaches the bottom.
        MainScrollView scroll = a.findViewById(R.id.contentScrollView);
        // The content is shorter than the view, and the next page loads only when a drag reaches
        // the bottom.
        assertTrue(scroll.getChildAt(0).getHeight() < scroll.getHeight());
        long t = SystemClock.uptimeMillis();
        // The drag moves upward from y 400 through 250 to 100.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 250, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
        // The second page is added under the first, and all 20 rows keep the ascending count
        // order.
        waitUntil(() -> ordered(left, 20, Product::getCount, false));
        HashSet<Long> cids = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            cids.add(item(left, i).getCid());
        }
        // 20 different cids show that the second page repeats no product from the first.
        assertEquals(20, cids.size());

        // A refresh builds new Product objects, so the reference changing shows it ran. It must
        // keep the same first product and all 20 rows.
        Product first = item(right, 0);
        advance(ProductRefresher.getListRefreshMillis(a));
        waitUntil(() -> item(right, 0) != first);
        assertEquals(first.getCid(), item(right, 0).getCid());
        assertEquals(20, left.getAdapter().getCount());
    }

    @Test
    public void theFiveMinuteRankingSortsPagesUpAndReloadsDown() {
        ProductRate5mListAct a = Robolectric.buildActivity(ProductRate5mListAct.class).setup().get();
        PullToRefreshListView pull = a.findViewById(R.id.pull_refresh_list);
        ListView list = pull.getRefreshableView();
        // The five-minute ranking opens sorted by five-minute rate, highest first, and `tv_item1`
        // sorts by price descending, then ascending.
        waitUntil(() -> ordered(list, 10, p -> Double.parseDouble(p.getRate5m()), true));
        tapAndWait(a.findViewById(R.id.tv_item1), list, 10, p -> Double.parseDouble(p.getPrice()), true);
        tapAndWait(a.findViewById(R.id.tv_item1), list, 10, p -> Double.parseDouble(p.getPrice()), false);

        // The pull listeners are called directly. Pulling up adds a page, for 20 rows still in
        // ascending price order, and pulling down reloads page one, for 10 rows.
        a.onPullUpToRefresh(pull);
        waitUntil(() -> ordered(list, 20, p -> Double.parseDouble(p.getPrice()), false));
        a.onPullDownToRefresh(pull);
        waitUntil(() -> ordered(list, 10, p -> Double.parseDouble(p.getPrice()), false));
    }

    @Test
    public void theFundFlowRankingReversesItsActiveColumnAndOpensARow() {
        ProductFlowRankActivity a = Robolectric.buildActivity(ProductFlowRankActivity.class).setup().get();
        ListView left = a.findViewById(R.id.contentListViewLeft);
        // The flow ranking opens sorted by flow, highest first. Tapping that active column
        // reverses it, and a newly chosen column, `tv_item5`, starts descending by money.
        waitUntil(() -> ordered(left, 10, p -> Double.parseDouble(p.getFlow()), true));
        tapAndWait(a.findViewById(R.id.tv_item1), left, 10, p -> Double.parseDouble(p.getFlow()), false);
        tapAndWait(a.findViewById(R.id.tv_item5), left, 10, Product::getMoney, true);

        Product p = item(left, 4);
        ((ListView) a.findViewById(R.id.contentListViewRight)).performItemClick(null, 4, 0);
        assertEquals("" + p.getCid(), started(CPDetailAct.class).getStringExtra("cid"));
    }
}
