/*
 * Checks UserApi against the shared server. A good login stores the current user in UserInfoDao,
 * and a wrong password stores none. An expired login makes a call fail with error code 100101 and
 * posts event 10001 on the EventBus. A newly subscribed product is listed last, reordered, and
 * then removed through the member list. The helpers login and memberCids are package-visible;
 * PurchaseApiTest also uses login.
 */
package com.common.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.common.app.AppTestCase;
import com.common.app.common.ProductApi;
import com.common.app.common.UserApi;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.UserInfo;
import com.common.app.entity.market.Product;
import com.common.app.entity.response.YBResponse;
import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Accounts and collections through UserApi and the real transport, against the stub server. */
public class UserApiTest extends AppTestCase {
    static final String PHONE = "13800138000";
    /**
     * A wrong password for the same phone is refused in the test below.
     */
    static final String PASSWORD = "123456";
    private final Context context = RuntimeEnvironment.getApplication();

    /** LoginActivity's LoginTask: logs in and returns the stored current user. */
    static UserInfo login(Context context) {
        // The result must be a success, and the user is then read from the table. The returned
        // user is therefore what the login stored, not the response body.
        YBResponse<UserInfo> response = UserApi.loginByPhoneResponse(context, PHONE, PASSWORD);
        assertEquals(1, response.getSuccess());
        return new UserInfoDao(context).findCurrent();
    }

    static List<Long> memberCids(Context context, UserInfo user) {
        List<Long> out = new ArrayList<>();
        for (Product p : ProductApi.getProductsByMember(context, "" + user.getMid(), user.getAccess_token())
                .getData()) {
            out.add(p.getCid());
        }
        return out;
    }

    @Test
    public void wrongPasswordIsRefusedWithAMessageAndStoresNoUser() {
        YBResponse<UserInfo> response = UserApi.loginByPhoneResponse(context, PHONE, "654321");
        // A refusal is reported as success 0, not as an exception.
        assertEquals(0, response.getSuccess());
        assertFalse(response.getMsg().isEmpty()); // LoginActivity shows it
        assertFalse(new UserInfoDao(context).hasUser());
    }

    public static class Listener {
        /**
         * The list is synchronized because onEvent may run on a thread other than the one polling
         * it in waitUntil.
         */
        final List<Integer> codes = Collections.synchronizedList(new ArrayList<>());

        public void onEvent(BasePostEvent e) {
            codes.add(e.eventCode);
        }
    }

    @Test
    public void anExpiredTokenPostsEvent10001() throws Exception {
        UserInfo user = login(context);
        // The login is expired after it succeeded, so the stored token is the stale one the next
        // call sends.
        server.expireLogin(PHONE);
        Listener listener = new Listener();
        EventBus.getEventBus().register(listener);
        try {
            AtomicReference<YBResponse<Object>> result = new AtomicReference<>();
            // The call runs on its own thread, and the AtomicReference carries its response back
            // once join returns.
            Thread task = new Thread(() -> result.set(UserApi.subscribeCollection(context, user, "2001")));
            task.start(); // as the app's AsyncTasks call it
            task.join();
            assertEquals("100101", result.get().getError_code());
            // The event is polled for rather than asserted at once, since it may arrive after the
            // call returns.
            waitUntil(() -> listener.codes.contains(10001));
        } finally {
            // Unregistering in finally keeps the listener from outliving a failed assert and
            // catching other tests' events.
            EventBus.getEventBus().unregister(listener);
        }
    }

    private static YBResponse<Object> parse(String json) {
        return YBResponse.fromJson(json, Object.class);
    }

    @Test
    public void subscribedProductsAreListedInTheMembersOrder() {
        UserInfo user = login(context);
        Product other = null;
        // The loop keeps the last listed product that the server does not already hold in this
        // user's collections, so subscribing it is a real change.
        for (Product p : ProductApi.getSortedProducts(context, "rate", "DESC", "1").getData()) {
            if (!server.collections(PHONE).contains(p.getCid())) {
                other = p;
            }
        }
        assertNotNull(other);

        assertEquals(1, UserApi.subscribeCollection(context, user, "" + other.getCid()).getSuccess());
        List<Long> cids = memberCids(context, user);
        // A new subscription is appended at the end of the member's list.
        assertEquals(other.getCid(), (long) cids.get(cids.size() - 1));

        Collections.reverse(cids); // EditOptionalActivity saves a new order
        StringBuilder order = new StringBuilder();
        for (Long cid : cids) {
            // Only the first cid gets no leading comma; for example, [3, 2, 1] becomes "3,2,1".
            order.append(order.length() > 0 ? "," : "").append(cid);
        }
        assertEquals(1, UserApi.updateCollectionOrder(context, user, order.toString()).getSuccess());
        // After the order update, the member list must come back in exactly the order sent.
        assertEquals(cids, memberCids(context, user));

        assertEquals(1, UserApi.unsubscribeCollection(context, user, "" + other.getCid()).getSuccess());
        // A long cannot narrow to remove(int), so it is boxed and remove(Object) drops the cid by
        // value, not by index.
        cids.remove(other.getCid());
        assertEquals(cids, memberCids(context, user));
    }
}
