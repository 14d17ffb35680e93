/*
 * Checks PurchaseApi's issue calendar and the member's notice list. getPurchaseListByDate returns
 * issues keyed by a day label, and each key equals DateUtils.getShortDateJustMD of the issue's
 * apply time. getPurchaseList returns groups of issues, which cids() flattens to their cids. The
 * second test links the two lists. An issue with getChoose() 0 is absent from list 2 until
 * UserApi.subscribeCollection adds it, and unsubscribeCollection then undoes the change on the
 * server.
 */
package com.common.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.common.app.AppTestCase;
import com.common.app.common.PurchaseApi;
import com.common.app.common.UserApi;
import com.common.app.common.util.DateUtils;
import com.common.app.entity.UserInfo;
import com.common.app.entity.market.Product;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** New issues through PurchaseApi, against the stub server. */
public class PurchaseApiTest extends AppTestCase {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theCalendarGroupsIssuesByTheirApplyDay() {
        // Called with mid 0 and an empty token, so no logged-in user is given.
        Map<String, ArrayList<Product>> byDay = PurchaseApi.getPurchaseListByDate(context, 1, 0, "");
        // More than one key shows the issues were spread over several days, not put in one bucket.
        assertTrue(byDay.size() > 1);
        for (Map.Entry<String, ArrayList<Product>> day : byDay.entrySet()) {
            for (Product p : day.getValue()) {
                // Every issue must sit under the label formatted from its own apply time.
                assertEquals(day.getKey(), DateUtils.getShortDateJustMD(p.getApply_time()));
            }
        }
    }

    /**
     * Keeps the group order and, within each group, the row order.
     */
    private static List<Long> cids(List<ArrayList<Product>> groups) {
        List<Long> out = new ArrayList<>();
        for (List<Product> g : groups) {
            for (Product p : g) {
                out.add(p.getCid());
            }
        }
        return out;
    }

    @Test
    public void aRemindedIssueIsAmongTheMembersNotices() {
        UserInfo user = UserApiTest.login(context);
        Product issue = null;
        for (ArrayList<Product> day : PurchaseApi.getPurchaseListByDate(context, 1, user.getMid(),
                user.getAccess_token()).values()) {
            for (Product p : day) {
                // The loops keep the last issue with getChoose() 0 across all days, not the first.
                if (p.getChoose() == 0) {
                    issue = p;
                }
            }
        }
        assertNotNull(issue);
        // The issue must be absent before subscribing, so the later contains check proves the
        // subscription added it.
        assertFalse(cids(PurchaseApi.getPurchaseList(context, 2, user.getMid(), user.getAccess_token()))
                .contains(issue.getCid()));

        // ToggleProductTask: the clock icon on a calendar row
        UserApi.subscribeCollection(context, user, "" + issue.getCid());
        assertTrue(cids(PurchaseApi.getPurchaseList(context, 2, user.getMid(), user.getAccess_token()))
                .contains(issue.getCid()));
        // The detail fetched by cid must carry the same name as the calendar row.
        assertEquals(issue.getCname(), PurchaseApi.getPurchaseInfo(context, issue.getCid()).getCname());
        // This undoes the subscription on the server, but it runs only if every assert above
        // passed.
        UserApi.unsubscribeCollection(context, user, "" + issue.getCid());
    }
}
