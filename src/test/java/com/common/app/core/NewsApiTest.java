package com.common.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.common.app.AppTestCase;
import com.common.app.common.NewsApi;
import com.common.app.entity.HomeNewsItem;
import com.common.app.entity.market.Exchange;
import com.common.app.net.HttpHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** News, ads and the home page's exchanges through NewsApi, against the stub server. */
public class NewsApiTest extends AppTestCase {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void newsPagesFollowOneAnother() {
        List<HomeNewsItem> page1 = NewsApi.fetchLatestNews(context, "1").getData();
        List<HomeNewsItem> page2 = NewsApi.fetchLatestNews(context, "2").getData();
        assertEquals(10, page1.size());
        assertFalse(page2.isEmpty());
        Set<Integer> aids = new HashSet<>();
        for (HomeNewsItem n : page1) {
            aids.add(n.getAid());
        }
        for (HomeNewsItem n : page2) {
            assertTrue(aids.add(n.getAid()));
        }
        assertTrue(page1.get(9).getPubdate() >= page2.get(0).getPubdate());
    }

    @Test
    public void startImageAndBannersAreServed() throws Exception {
        String start = NewsApi.fetchStartImage(context);
        try (InputStream in = HttpHelper.openStream(context, start)) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }
        List<HomeNewsItem> banner = NewsApi.fetchAds(context).getData();
        assertFalse(banner.isEmpty());
        assertNotNull(banner.get(0).getLitpic());
    }

    @Test
    public void topExchangesAreTheFiveWithTheMostMoney() {
        List<Exchange> top = NewsApi.fetchTopExchanges(context).getData();
        assertEquals(5, top.size());
        for (int i = 1; i < top.size(); i++) {
            assertTrue(Double.parseDouble(top.get(i - 1).getMoney()) >= Double.parseDouble(top.get(i).getMoney()));
        }
    }
}
