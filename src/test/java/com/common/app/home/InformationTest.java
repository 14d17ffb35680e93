package com.common.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.activity.InformationAct;
import com.common.app.entity.HomeNewsItem;
import com.common.app.view.AutoScrollViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** News by category: the top news page with its banner, and the category pages. */
public class InformationTest extends HomeCase {

    @Test
    public void categoriesShowTopNewsWithBannerAndListsThatOpenArticles() {
        InformationAct news = open(startMain(), R.id.rel_home_news, InformationAct.class);
        assertEquals("资讯", ((TextView) news.findViewById(R.id.appCommonTitle_tv)).getText().toString());

        // Page 1 of the top news: its first three items are the banner, the list starts at the 4th.
        ListView top = list(news, R.id.topinformation_item_list);
        AutoScrollViewPager banner = news.findViewById(R.id.autoViewPager);
        waitUntil(() -> rows(top) > 0 && banner.getAdapter() != null);
        assertEquals(7, rows(top));
        assertEquals(3, banner.getAdapter().getCount());
        // The first ad's title shows under it (each dot holds its ad's title).
        TextView caption = news.findViewById(R.id.top_infor_title);
        TextView dot = (TextView) ((ViewGroup) news.findViewById(R.id.dotlayout)).getChildAt(0);
        assertFalse(caption.getText().toString().isEmpty());
        assertEquals(dot.getText().toString(), caption.getText().toString());
        HomeNewsItem row = (HomeNewsItem) top.getItemAtPosition(top.getHeaderViewsCount());
        clickRow(top, 0);
        assertWebPage("资讯详情", "http://www.portal.example//plus/view.php?aid=" + row.getAid());

        // The fifth tab: its page, its tab marked, the sector news (newest first) with dates.
        news.findViewById(R.id.realpeople).performClick();
        ViewPager pager = news.findViewById(R.id.viewPager);
        assertEquals(4, pager.getCurrentItem());
        assertTrue(news.findViewById(R.id.tab5tv).isSelected());
        assertFalse(news.findViewById(R.id.tab1tv).isSelected());
        advance(300);
        ListView sector = sectorList(news);
        HomeNewsItem first = (HomeNewsItem) sector.getItemAtPosition(0);
        assertTrue(first.isShowDate());
        assertTrue(first.getPubdate() > ((HomeNewsItem) sector.getItemAtPosition(1)).getPubdate());
        clickRow(sector, 0);
        assertWebPage("资讯详情", "http://www.news-host.example//plus/view.php?aid=" + first.getAid());
    }

    /** The fifth tab's list, once its first page of sector news has come. */
    private static ListView sectorList(InformationAct news) {
        Fragment page = news.getSupportFragmentManager().findFragmentById(R.id.information_frag)
                .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":4");
        ListView sector = list(page.getView(), R.id.pull_refresh_list);
        waitUntil(() -> rows(sector) == 10);
        assertTrue(((HomeNewsItem) sector.getItemAtPosition(0)).getTitle().contains("板块"));
        return sector;
    }

    @Test
    public void aRecreatedCategoryPageKeepsItsFeed() {
        ActivityController<InformationAct> screen = Robolectric.buildActivity(InformationAct.class).setup();
        screen.get().findViewById(R.id.realpeople).performClick();
        advance(300);
        sectorList(screen.get());

        // As after a rotation: the restored fifth tab loads the sector news again.
        InformationAct news = screen.recreate().get();
        advance(300);
        sectorList(news);
    }
}
