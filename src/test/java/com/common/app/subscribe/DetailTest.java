/*
 * Drives the new-issue detail screen three ways: from a calendar row's detail link, from a deep
 * link that carries only a cid, and with a cid the server does not know. Each path launches
 * SubscribeDetailAct with the intent it was given and treats the scroll view turning visible as
 * the loaded state. From a loaded issue the announcement link is followed to WebAct. The text
 * helper reads any TextView on an activity by id.
 */
package com.common.app.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.common.app.R;
import com.common.app.activity.MainAct;
import com.common.app.activity.SubscribeDetailAct;
import com.common.app.activity.WebAct;
import com.common.app.common.util.DeepLinkUtil;
import com.common.app.entity.market.Product;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** The new-issue detail with its announcement page. */
public class DetailTest extends SubscribeTestSupport {

    @Test
    public void calendarRowOpensDetailAndAnnouncement() {
        MainAct a = openCalendar();
        // Drains the intents started while the calendar opened, so that the nextStarted below
        // returns the one from this row's click.
        CalendarTest.nextStartedAll();
        rowView(a, 2805).findViewById(R.id.text_subscibecalendar_detail).performClick();
        Intent intent = nextStarted();
        assertEquals(SubscribeDetailAct.class.getName(), intent.getComponent().getClassName());
        Product issue = (Product) intent.getSerializableExtra("product");
        assertEquals(2805, issue.getCid());

        // Launches with the very intent the row started, so the detail reads its Product from the
        // "product" extra rather than fetching it.
        SubscribeDetailAct d = launch(SubscribeDetailAct.class, intent);
        waitUntil(() -> d.findViewById(R.id.scrollview_subscribedetail).getVisibility() == View.VISIBLE);
        assertEquals(issue.getCname(), text(d, R.id.appCommonTitle_tv));
        assertEquals(issue.getCode(), text(d, R.id.text_subscribedetai_code));
        assertEquals("北方文化产权交易所", text(d, R.id.text_subscribedetai_sname));
        // Issue 2805 is seeded for today, so its apply time must render as today's date in ISO
        // yyyy-MM-dd form.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE), text(d, R.id.text_subscribedetai_applytime));
        assertTrue(text(d, R.id.text_subscribedetai_origlprice).endsWith("元"));

        d.findViewById(R.id.text_subscribedetai_gonggao).performClick();
        Intent web = nextStarted();
        assertEquals(WebAct.class.getName(), web.getComponent().getClassName());
        // The announcement address is the portal's article view page with the issue's aid appended
        // as the aid parameter.
        assertEquals("http://www.portal.example//plus/view.php?aid=" + issue.getAid(), web.getStringExtra("url"));
    }

    @Test
    public void deepLinkOpensDetailByCid() {
        // The deep link gives the detail only a cid, so the screen has to load the issue itself;
        // cid 2808 must come back with code 760044.
        Intent link = DeepLinkUtil.parseUrlIntent(app, DeepLinkUtil.SCHEME + "dx_module?cid=2808");
        SubscribeDetailAct d = launch(SubscribeDetailAct.class, link);
        waitUntil(() -> d.findViewById(R.id.scrollview_subscribedetail).getVisibility() == View.VISIBLE);
        assertEquals("760044", text(d, R.id.text_subscribedetai_code));
    }

    @Test
    public void unknownIssueStaysLoading() {
        Intent link = DeepLinkUtil.parseUrlIntent(app, DeepLinkUtil.SCHEME + "dx_module?cid=2999");
        SubscribeDetailAct d = launch(SubscribeDetailAct.class, link);
        // There is no condition to wait on for an unknown cid, so the test settles twice to let
        // any load finish before it checks that the content stays hidden behind the loading line.
        settle();
        settle();
        assertEquals(View.GONE, d.findViewById(R.id.scrollview_subscribedetail).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.line_apploading).getVisibility());
    }

    /**
     * Casts without a check: the id must name a TextView in the activity, or the cast fails.
     */
    static String text(android.app.Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }
}
