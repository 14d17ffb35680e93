package com.common.app.product;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.app.AppTestCase;
import com.common.app.R;
import com.common.app.activity.MainAct;
import com.common.app.activity.hq.CPDetailAct;
import com.common.app.common.ProductApi;
import com.common.app.common.UserApi;
import com.common.app.dao.ProductDao;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.UserInfo;
import com.common.app.entity.market.Product;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the watch-list and product-detail tests: the screens as the app opens them. */
abstract class ProductTestCase extends AppTestCase {
    static final String PHONE = "13800138000";
    /** The seeded member's listed collections, put back after each test. */
    static final String SEEDED = "2001,2008,2015";

    final android.app.Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private boolean loggedIn;

    @After
    public void closeScreens() {
        // Destroyed screens leave the app's event bus, as they do in the app.
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        if (loggedIn) {
            UserInfo user = UserApi.loginByPhoneResponse(app, PHONE, "123456").getData();
            UserApi.updateCollectionOrder(app, user, SEEDED);
        }
    }

    <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c;
    }

    /** LoginActivity's login: the member is stored as the current user. */
    UserInfo login() {
        loggedIn = true;
        assertEquals(1, UserApi.loginByPhoneResponse(app, PHONE, "123456").getSuccess());
        return new UserInfoDao(app).findCurrent();
    }

    /** The server's quotes of these products, as the watch list's refresh fetches them. */
    List<Product> quotes(String cids) {
        return ProductApi.refreshProducts(app, "0", cids, null).getData();
    }

    /** A watch list saved on this device in the given order, its figures out of date. */
    List<Product> saveWatchList(String cids) {
        List<Product> ps = quotes(cids);
        for (Product p : ps) {
            p.setPrice("0.01");
        }
        new ProductDao(app).saveAllOrdered(ps);
        return ps;
    }

    ActivityController<MainAct> openWatchList() {
        Intent it = new Intent(app, MainAct.class);
        it.putExtra(MainAct.EXTRA_TAB_TAG, MainAct.TAG_OPTIONAL);
        return open(MainAct.class, it);
    }

    static List<String> names(List<Product> ps) {
        List<String> out = new ArrayList<>();
        for (Product p : ps) {
            out.add(p.getCname());
        }
        return out;
    }

    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((Product) list.getAdapter().getItem(i)).getCname());
        }
        return out;
    }

    /** The text that a list's row shows in the view with this id. */
    static String cell(ListView list, int row, int id) {
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    List<String> stored() {
        return names(new ProductDao(app).findAll());
    }

    static void click(Activity act, int id) {
        act.findViewById(id).performClick();
    }

    static ListView leftList(Activity act) {
        return act.findViewById(R.id.contentListViewLeft);
    }

    /** The detail as a list row opens it. */
    ActivityController<CPDetailAct> openDetail(String cid) {
        Product p = quotes(cid).get(0);
        Intent it = new Intent(app, CPDetailAct.class);
        it.putExtra("cname", p.getCname());
        it.putExtra("sname", p.getSname());
        it.putExtra("code", p.getCode());
        it.putExtra("cid", cid);
        ActivityController<CPDetailAct> c = open(CPDetailAct.class, it);
        waitUntil(() -> c.get().getmCurrentProduct() != null);
        return c;
    }

    static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }
}
