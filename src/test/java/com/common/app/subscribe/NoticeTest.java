/*
 * Covers the 我的提醒 list of a member's reminders. A guest who taps it gets a login toast and is sent
 * to LoginActivity while the calendar stays marked. A member sees groups by issue day, can open an
 * issue's detail from a child row, and can delete a reminder with its bell, which the server must
 * reflect. Deleting while a filter is applied works on the issue that was tapped. An expired login
 * drops the user and empties the list. Deleted seeded reminders are restored in finally, and
 * adapter, groupTexts and child read the expandable list through its current adapter.
 */
package com.common.app.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;

import com.common.app.R;
import com.common.app.activity.LoginActivity;
import com.common.app.activity.MainAct;
import com.common.app.activity.SubscribeDetailAct;
import com.common.app.entity.market.Product;
import com.common.app.common.UserApi;
import com.common.app.view.expandlistview.MyEXPandListview;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;

/** 我的提醒: the member's new-issue reminders, grouped by issue day (seeded: 2804 two days ago, 2805 today). */
public class NoticeTest extends SubscribeTestSupport {

    @Test
    public void noticesNeedLogin() {
        MainAct a = openCalendar();
        // Drains earlier intents so that nextStarted returns the login screen started by this tap.
        nextStartedAll();
        a.findViewById(R.id.text_subscribe_selectnotice).performClick();
        assertEquals("您没有登录，请先登录", lastToast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The calendar flag stays visible, so the tab did not switch to the notices.
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_selectcaleadarflag).getVisibility());
    }

    @Test
    public void noticesAreGroupedByDayAndOneIsDeleted() {
        login();
        MainAct a = openNotices();
        // Days run oldest first: the group from two days ago, then today.
        assertEquals(Arrays.asList(dayTitle(LocalDate.now().minusDays(2)), dayTitle(LocalDate.now())),
                groupTexts(a, R.id.text_subscibecnotice_timedetail));
        assertEquals(Arrays.asList("西部收藏", "北方文产"), groupTexts(a, R.id.text_subscibecnotice_sname));
        // The first group's info line ends with its issue count, here one.
        assertTrue(groupTexts(a, R.id.text_subscibecnotice_info).get(0).endsWith("等1件藏品申购提示"));
        nextStartedAll();
        // Child 0 of group 0 is issue 2804, the only reminder from two days ago.
        child(a, 0, 0).findViewById(R.id.text_subscibecalendar_detail).performClick();
        android.content.Intent detail = nextStarted();
        assertEquals(SubscribeDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(2804, ((Product) detail.getSerializableExtra("product")).getCid());
        try {
            // Child 0 of group 1 is 2805, today's issue; its bell deletes that reminder.
            child(a, 1, 0).findViewById(R.id.img_subscibecalendar_notice).performClick();
            waitUntil(() -> !server.collections(PHONE).contains(2805L) && "删除提醒成功".equals(lastToast()));
            assertEquals(Arrays.asList("西部收藏"), groupTexts(a, R.id.text_subscibecnotice_sname));
        } finally {
            // 2805 is seeded as reminded, so it is subscribed again for the tests that count on
            // it.
            UserApi.subscribeCollection(app, user(), "2805");
        }
    }

    @Test
    public void deletingUnderAFilterRemovesThatIssue() {
        login();
        // A second reminder for 西部收藏 makes one exchange group hold two children.
        UserApi.subscribeCollection(app, user(), "2810");
        try {
            MainAct a = openNotices();
            filterOut(a);
            // regrouped by exchange: 北方文产 [2805], 西部收藏 [2804, 2810]
            assertEquals(Arrays.asList("北方文产", "西部收藏"), groupTexts(a, R.id.text_subscibecnotice_sname));
            // Child 1 of group 1 is 2810, the reminder added above.
            child(a, 1, 1).findViewById(R.id.img_subscibecalendar_notice).performClick();
            waitUntil(() -> !server.collections(PHONE).contains(2810L) && "删除提醒成功".equals(lastToast()));
            // After the delete the groups are expected back in day order, with one issue in the
            // first group.
            assertEquals(Arrays.asList("西部收藏", "北方文产"), groupTexts(a, R.id.text_subscibecnotice_sname));
            assertEquals(1, adapter(a).getChildrenCount(0));
        } finally {
            UserApi.unsubscribeCollection(app, user(), "2810");
        }
    }

    @Test
    public void expiredLoginClearsTheNotices() {
        login();
        server.expireLogin(PHONE);
        MainAct a = openCalendar();
        // Opening the calendar with an expired session is expected to log the user out.
        waitUntil(() -> user() == null);
        assertEquals(0, adapter(a).getGroupCount());
    }

    MainAct openNotices() {
        MainAct a = openCalendar();
        a.findViewById(R.id.text_subscribe_selectnotice).performClick();
        waitUntil(() -> adapter(a).getGroupCount() > 0);
        // the page loads on resume and again when it is shown
        settle();
        return a;
    }

    static ExpandableListAdapter adapter(MainAct a) {
        return ((MyEXPandListview) a.findViewById(R.id.list_subscribenotice)).getExpandableListAdapter();
    }

    static java.util.List<String> groupTexts(MainAct a, int id) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // The adapter is looked up on every pass, so the list's current adapter is always the one
        // read.
        for (int g = 0; g < adapter(a).getGroupCount(); g++) {
            out.add(text(adapter(a).getGroupView(g, true, null, null), id));
        }
        return out;
    }

    static View child(MainAct a, int group, int child) {
        return adapter(a).getChildView(group, child, false, null, null);
    }

    static void nextStartedAll() {
        // The empty body is intended: nextStarted consumes one started intent per call until none
        // are left.
        while (nextStarted() != null) {
        }
    }
}
