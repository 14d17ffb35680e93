package com.common.app.product;

import static org.junit.Assert.assertEquals;

import com.common.app.common.UserApi;
import com.common.app.common.util.PrefsUtil;
import com.common.app.dao.ProductDao;
import com.common.app.entity.market.Product;
import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The watch-list sync after a login or from the profile's sync choice (UserApi.syncCollections):
 * the server's list wins, the device's list wins, or the two are merged.
 */
public class WatchListSyncTest extends ProductTestCase {

    private Set<Long> local() {
        Set<Long> out = new TreeSet<>();
        for (Product p : new ProductDao(app).findAll()) {
            out.add(p.getCid());
        }
        return out;
    }

    /** The member's listed products on the server (new-issue reminders left out). */
    private Set<Long> remote() {
        Set<Long> out = new TreeSet<>();
        for (Long cid : server.collections(PHONE)) {
            if (cid < 2800) {
                out.add(cid);
            }
        }
        return out;
    }

    private static Set<Long> set(Long... cids) {
        return new TreeSet<>(Arrays.asList(cids));
    }

    /** A logged-in member with the seeded list on the server and 2003, 2001 on this device. */
    private void sync(int priority) {
        login();
        saveWatchList("2003,2001");
        PrefsUtil.putInt(app, PrefsUtil.LOAD_MINE_COLLECTS, 1);
        PrefsUtil.putInt(app, PrefsUtil.SYNC_PRIORITY, priority);
        UserApi.syncCollections(app);
    }

    @Test
    public void serverWinsReplacesTheDeviceList() {
        sync(PrefsUtil.SYNC_PRIORITY_SERVER);
        waitUntil(() -> local().equals(set(2001L, 2008L, 2015L)));
        assertEquals(set(2001L, 2008L, 2015L), remote());
        List<Product> stored = new ProductDao(app).findAll();
        assertEquals(3, stored.size());
    }

    /** A server that refuses the list (here, as the login has expired) leaves the device's list. */
    @Test
    public void serverWinsKeepsTheDeviceListWhenTheServerRefuses() {
        List<BasePostEvent> events = new ArrayList<>();
        EventBus.getEventBus().register(new Object() {
            public void onEvent(BasePostEvent event) {
                events.add(event);
            }
        });
        login();
        saveWatchList("2003,2001");
        server.expireLogin(PHONE);
        PrefsUtil.putInt(app, PrefsUtil.LOAD_MINE_COLLECTS, 1);
        PrefsUtil.putInt(app, PrefsUtil.SYNC_PRIORITY, PrefsUtil.SYNC_PRIORITY_SERVER);
        UserApi.syncCollections(app);
        waitUntil(() -> !events.isEmpty());
        assertEquals(set(2001L, 2003L), local());
    }

    @Test
    public void clientWinsSendsTheDeviceListInItsOrder() {
        sync(PrefsUtil.SYNC_PRIORITY_CLIENT);
        waitUntil(() -> remote().equals(set(2001L, 2003L)));
        assertEquals(Arrays.asList(2003L, 2001L), server.collections(PHONE).subList(0, 2));
        assertEquals(set(2001L, 2003L), local());
    }

    @Test
    public void mergeKeepsBothListsOnBothSides() {
        sync(PrefsUtil.SYNC_PRIORITY_MERGE);
        Set<Long> all = set(2001L, 2003L, 2008L, 2015L);
        waitUntil(() -> remote().equals(all));
        assertEquals(all, local());
        assertEquals(4, new ProductDao(app).findAll().size());
    }
}
