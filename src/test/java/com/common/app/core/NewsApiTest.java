/*
 * Checks two home-page requests end to end. fetchStartImage returns an address that
 * HttpHelper.openStream opens and BitmapFactory decodes into a bitmap. fetchAds returns a banner
 * list that must be non-empty, and its first item must have a getLitpic value.
 */
package com.common.app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.common.app.AppTestCase;
import com.common.app.common.NewsApi;
import com.common.app.entity.HomeNewsItem;
import com.common.app.net.HttpHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.List;

/** News, ads and the home page's exchanges through NewsApi, against the stub server. */
public class NewsApiTest extends AppTestCase {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void startImageAndBannersAreServed() throws Exception {
        String start = NewsApi.fetchStartImage(context);
        // try-with-resources closes the stream even when decoding or the assert fails.
        try (InputStream in = HttpHelper.openStream(context, start)) {
            // decodeStream returns null for bytes that are not an image, so this checks the
            // content and not only that the address opened.
            assertNotNull(BitmapFactory.decodeStream(in));
        }
        List<HomeNewsItem> banner = NewsApi.fetchAds(context).getData();
        assertFalse(banner.isEmpty());
        // Only the first banner item is checked.
        assertNotNull(banner.get(0).getLitpic());
    }
}
