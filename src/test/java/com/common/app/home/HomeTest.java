/*
 * Exercises the Home tab of the main screen: the news feed and its paging, the ad banner with its
 * dots, the five-second refresh of the top exchange slots and their jump to Markets, the shortcut
 * buttons, the member's title bar and the help overlay. Each test starts its own main screen with
 * startMain and finds views by id. nextStarted hands back the next launched Intent, and a null
 * result means nothing was launched. assertWebPage checks an opened page's title and address.
 * login, server and offline from HomeCase set the member, the server's answers and the network
 * state.
 */
package com.common.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.activity.AnnouncementAct;
import com.common.app.activity.HomePriceAct;
import com.common.app.activity.InformationAct;
import com.common.app.activity.MainAct;
import com.common.app.activity.MessageAct;
import com.common.app.activity.ReadActivity;
import com.common.app.activity.SearchProductActivity;
import com.common.app.activity.SettingActivity;
import com.common.app.activity.hq.ProductFlowRankActivity;
import com.common.app.activity.hq.ProductRateRankActivity;
import com.common.app.activity.market.ExchangeListAct;
import com.common.app.common.MessageApi;
import com.common.app.common.util.PrefsUtil;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.HomeNewsItem;
import com.common.app.entity.UserInfo;
import com.common.app.entity.market.Exchange;
import com.common.app.entity.radar.RadarWJSShortNameData;
import com.common.app.pulltorefresh.PullToRefreshListView;
import com.common.app.view.AppTabHost;
import com.common.app.view.AutoScrollViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The Home tab: news feed, banner, top exchanges, shortcuts, title bar and help overlay. */
public class HomeTest extends HomeCase {

    @Test
    public void newsFeedPagesOnPullUpAndOpensArticle() {
        MainAct main = startMain();
        ListView news = list(main, R.id.pull_refresh_list);
        // The first page of news holds 10 rows. Header views come before it, so item positions add
        // getHeaderViewsCount.
        assertEquals(10, rows(news));
        HomeNewsItem first = (HomeNewsItem) news.getItemAtPosition(news.getHeaderViewsCount());
        news.setSelection(news.getHeaderViewsCount());
        advance(100);
        // Scrolling to the first item and advancing 100 ms lays it out, so its title can be found
        // among the visible texts.
        assertTrue(visibleTexts(news).contains(first.getTitle()));

        pullUp((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list));
        // A pull-up appends one page of 10, giving 20.
        assertEquals(20, rows(news));
        HomeNewsItem eleventh = (HomeNewsItem) news.getItemAtPosition(news.getHeaderViewsCount() + 10);
        // The eleventh item, the first of page 2, must differ from the first, so the new page is
        // not a repeat.
        assertNotEquals(first.getAid(), eleventh.getAid());

        // clickRow counts rows without the headers, so index 10 is the same item that header count
        // + 10 read above.
        clickRow(news, 10);
        assertWebPage("资讯详情", "http://www.appnews.example//plus/view.php?aid=" + eleventh.getAid());
    }

    @Test
    public void bannerScrollsThreeAdsWithDotsAndOpensOne() {
        MainAct main = startMain();
        AutoScrollViewPager banner = main.findViewById(R.id.autoViewPager);
        // The banner has no adapter until the ads have arrived.
        waitUntil(() -> banner.getAdapter() != null);
        ViewGroup dots = main.findViewById(R.id.dotlayout);
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());

        // After 5000 ms the banner scrolls on by one page, and the selected dot moves with it from
        // 0 to 1.
        advance(5000);
        assertEquals(1, banner.getCurrentItem());
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());

        // A tap on a dot jumps straight to that dot's page.
        dots.getChildAt(2).performClick();
        assertEquals(2, banner.getCurrentItem());
        // Every page view of the banner is tapped. Each launch must carry a url in the portal's
        // article form and a non-empty title.
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            Intent ad = nextStarted();
            assertTrue(ad.getStringExtra("url").startsWith("http://www.portal.example//plus/view.php?aid="));
            assertFalse(ad.getStringExtra("title").isEmpty());
        }
    }

    @Test
    public void topExchangesRefreshEveryFiveSecondsAndJumpToMarkets() {
        MainAct main = startMain();
        View slot = main.findViewById(R.id.lin_home_option1);
        // The slot's tag holds the Exchange it shows, and it stays null until the first fetch has
        // been drawn.
        waitUntil(() -> slot.getTag() != null);
        Exchange top = (Exchange) slot.getTag();
        TextView name = main.findViewById(R.id.txt_home_title_option1);
        TextView rate = main.findViewById(R.id.txt_home_rate_option1);
        assertEquals(top.getEname(), name.getText().toString());
        assertTrue(rate.getText().toString().endsWith("%"));
        assertTrue(((TextView) main.findViewById(R.id.txt_home_price_option1)).getText().toString().startsWith("额 : "));

        // While the tab shows, the slots are fetched and drawn again every 5 s.
        for (int poll = 0; poll < 2; poll++) {
            // The check compares references, so a newly drawn Exchange object counts as a refresh
            // even if its figures are unchanged. Two rounds show that the polling repeats.
            Object before = slot.getTag();
            advance(5000);
            waitUntil(() -> slot.getTag() != before);
        }

        // Followed exchanges (all, after the start) open in Markets without a word.
        String notice = main.getString(R.string.str_not_notice_exchange);
        slot.performClick();
        AppTabHost tabs = main.findViewById(android.R.id.tabhost);
        // The tap switches the tab host to Markets instead of starting a new screen.
        assertEquals(MainAct.TAG_MARKETS, tabs.getCurrentTabTag());
        assertFalse(ShadowToast.showedToast(notice));

        // Exchanges the member no longer follows in Markets open too, with the notice.
        RadarWJSShortNameDao dao = new RadarWJSShortNameDao(main);
        // Clearing isSelectInHangqing on every type-2 row is what makes the slot's exchange
        // unfollowed for the second click.
        for (RadarWJSShortNameData row : dao.findByType(2)) {
            dao.updateSelection(row, "isSelectInHangqing", false);
        }
        // Coming back to Home and advancing 300 ms redraws the slots. The view is looked up again,
        // and the click waits for its tag to be set.
        tabs.setCurrentTabByTag(MainAct.TAG_HOME);
        advance(300);
        View again = main.findViewById(R.id.lin_home_option1);
        waitUntil(() -> again.getTag() != null);
        again.performClick();
        assertEquals(MainAct.TAG_MARKETS, tabs.getCurrentTabTag());
        assertTrue(ShadowToast.showedToast(notice));
    }

    @Test
    public void shortcutsOpenTheirScreensAndMessagesNeedALogin() {
        MainAct main = startMain();
        int[] ids = {R.id.rel_home_news, R.id.txt_more, R.id.rel_home_notice, R.id.rel_home_reader,
                R.id.rel_home_price, R.id.rel_home_rank, R.id.rel_home_zijin, R.id.lin_home_option6};
        Class<?>[] screens = {InformationAct.class, InformationAct.class, AnnouncementAct.class,
                ReadActivity.class, HomePriceAct.class, ProductRateRankActivity.class,
                ProductFlowRankActivity.class, ExchangeListAct.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }

        // Without a login, the messages shortcut only shows the login toast and starts nothing.
        main.findViewById(R.id.rel_home_push).performClick();
        assertTrue(ShadowToast.showedToast("请先登录"));
        assertNull(nextStarted());
        // After login, the same shortcut opens the messages screen.
        login();
        main.findViewById(R.id.rel_home_push).performClick();
        assertEquals(MessageAct.class.getName(), nextStarted().getComponent().getClassName());

        main.findViewById(R.id.rel_home_jijin).performClick();
        assertWebPage("基金", "http://www.appnews.example/templets/app/jijin.html");
    }

    @Test
    public void titleBarShowsTheMemberUntilTheLoginExpires() {
        login();
        MainAct main = startMain();
        TextView user = main.findViewById(R.id.tv_me_user);
        // login ran before startMain, so the title bar shows the member's name as soon as the
        // screen starts.
        assertEquals("集邮达人", user.getText().toString());
        main.findViewById(R.id.img_me).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.btn_search).performClick();
        assertEquals(SearchProductActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A request with the old token meets the expired login (the net layer posts event 10001).
        UserInfo member = new UserInfoDao(main).findCurrent();
        // expireLogin makes the server reject this phone's token, so the fetch below meets the
        // expired-login answer.
        server.expireLogin(PHONE);
        // The fetch runs on a separate thread, and its effect reaches the screen only through the
        // posted event. waitUntil therefore waits for the name to clear, and then the stored
        // member is gone too.
        new Thread(() -> MessageApi.fetchMessages(main, "3", "" + member.getMid(),
                member.getAccess_token(), "1")).start();
        waitUntil(() -> user.getText().length() == 0);
        assertNull(new UserInfoDao(main).findCurrent());
    }

    @Test
    public void helpOverlayShowsOnceUntilTapped() {
        MainAct main = startMain();
        View help = main.findViewById(R.id.navhelp);
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        assertEquals(View.GONE, help.getVisibility());
        // Tapping the overlay stores 1 under index_help_home. Reading back the default of -1 would
        // mean the key was never written.
        assertEquals(1, PrefsUtil.getInt(main, "index_help_home", -1));

        // A second main screen reads that stored flag and keeps the overlay hidden.
        MainAct again = startMain();
        assertEquals(View.GONE, again.findViewById(R.id.navhelp).getVisibility());
    }

    @Test
    public void failedRefreshKeepsTheFeedAndSaysSo() throws Exception {
        MainAct main = startMain();
        ListView news = list(main, R.id.pull_refresh_list);
        PullToRefreshListView refresh = main.findViewById(R.id.pull_refresh_list);
        offline(() -> {
            // Forces a pull-down refresh without animation while offline.
            refresh.doPullRefreshing(false, 0);
            waitUntil(() -> ShadowToast.showedToast("获取数据失败，请稍候再试"));
        });
        // The failed refresh leaves the earlier 10 rows in place instead of clearing them.
        assertEquals(10, rows(news));
    }
}
