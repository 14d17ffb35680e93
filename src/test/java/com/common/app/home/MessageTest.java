package com.common.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.activity.MessageAct;
import com.common.app.activity.SubscribeDetailAct;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.MessageItem;
import com.common.app.entity.market.Product;
import com.common.app.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** My messages: three tabs of the member's messages, paged, opened and deleted. */
public class MessageTest extends HomeCase {

    private MessageAct messages;

    private void openMessages() {
        messages = open(startMain(), R.id.rel_home_push, MessageAct.class);
    }

    /** The list of the message tab at this pager position. */
    private PullToRefreshListView tab(int position) {
        Fragment page = messages.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
        return page.getView().findViewById(R.id.pull_refresh_list);
    }

    @Test
    public void threeTabsOfMessagesThatPageOpenAndDelete() throws Exception {
        login();
        openMessages();
        assertEquals("消息", ((TextView) messages.findViewById(R.id.appCommonTitle_tv)).getText().toString());

        // 打新: the member's new issues; a tap opens the issue's detail.
        ListView issues = tab(0).getRefreshableView();
        waitUntil(() -> rows(issues) > 0);
        MessageItem issue = (MessageItem) issues.getItemAtPosition(0);
        clickRow(issues, 0);
        Intent detail = nextStarted();
        assertEquals(SubscribeDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(issue.getInfo(), ((Product) detail.getSerializableExtra("product")).getCid());

        // 公告: announcements with their type tag, ten a page; a tap opens the announcement.
        messages.findViewById(R.id.gonggao).performClick();
        assertEquals(1, ((ViewPager) messages.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(messages.findViewById(R.id.tab2tv).isSelected());
        PullToRefreshListView notices = tab(1);
        ListView list = notices.getRefreshableView();
        waitUntil(() -> rows(list) == 10);
        pullUp(notices);
        assertEquals(20, rows(list));
        list.setSelection(0);
        advance(100);
        TextView type = list.getChildAt(0).findViewById(R.id.type);
        assertEquals(View.VISIBLE, type.getVisibility());
        assertTrue(Arrays.asList("申购", "中签", "停牌", "其他").contains(type.getText().toString()));
        MessageItem notice = (MessageItem) list.getItemAtPosition(0);
        clickRow(list, 0);
        assertWebPage("公告详情", "http://www.portal.example//plus/view.php?aid=" + notice.getInfo());

        // Deleted: gone from the list at once and from the server's next page 1.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        waitUntil(() -> rows(list) == 19 && ShadowToast.showedToast("删除成功"));
        notices.doPullRefreshing(false, 0);
        advance(100);
        waitUntil(() -> rows(list) == 10);
        assertNotEquals(notice.getMessage_id(), ((MessageItem) list.getItemAtPosition(0)).getMessage_id());
        // One that can't reach the server is told as failed.
        offline(() -> {
            list.getChildAt(0).findViewById(R.id.delete).performClick();
            waitUntil(() -> ShadowToast.showedToast("删除失败"));
        });

        // 系统: the welcome message; a tap opens nothing.
        messages.findViewById(R.id.xitong).performClick();
        advance(300);
        ListView system = tab(2).getRefreshableView();
        waitUntil(() -> rows(system) == 1);
        assertEquals("欢迎加入", ((MessageItem) system.getItemAtPosition(0)).getTitle());
        clickRow(system, 0);
        assertNull(nextStarted());
    }

    @Test
    public void expiredLoginClearsTheMemberAndLaterTabsFailQuietly() {
        login();
        server.expireLogin(PHONE);
        openMessages();
        waitUntil(() -> new UserInfoDao(messages).findCurrent() == null);
        // Both tabs loaded at the start report their failure.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);

        // A tab first shown after that has no member to ask for: its load ends without a list.
        ShadowToast.reset();
        messages.findViewById(R.id.xitong).performClick();
        advance(300);
        waitUntil(() -> ShadowToast.showedToast("获取数据失败，请稍候再试"));
        assertEquals(0, rows(tab(2).getRefreshableView()));
        assertFalse(messages.isFinishing());
    }

    @Test
    public void aRecreatedScreenKeepsEachTabsMessages() {
        login();
        ActivityController<MessageAct> screen = Robolectric.buildActivity(MessageAct.class).setup();
        messages = screen.get();
        advance(300);
        ListView notices = tab(1).getRefreshableView();
        waitUntil(() -> rows(notices) == 10);
        MessageItem first = (MessageItem) notices.getItemAtPosition(0);

        // As after a rotation: the restored 公告 tab loads the announcements again.
        messages = screen.recreate().get();
        advance(300);
        ListView restored = tab(1).getRefreshableView();
        waitUntil(() -> rows(restored) == 10);
        assertEquals(first.getMessage_id(), ((MessageItem) restored.getItemAtPosition(0)).getMessage_id());
    }
}
