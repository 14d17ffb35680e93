package com.common.app.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.app.AppTestCase;
import com.common.app.R;
import com.common.app.activity.MainAct;
import com.common.app.common.RadarApi;
import com.common.app.common.util.PrefsUtil;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.fragment.market.MarketFragment;
import com.common.app.pulltorefresh.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Ways into the Markets tab's screens as the app opens them. */
final class MarketScreens {
    private MarketScreens() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The exchange short names that MainAct's start-up sync keeps (all shown on the tab at first). */
    static RadarWJSShortNameDao syncedExchanges() {
        RadarWJSShortNameDao dao = new RadarWJSShortNameDao(context());
        RadarApi.preloadRadarData(context());
        AppTestCase.waitUntil(() -> !dao.isEmptyByType(2));
        return dao;
    }

    /** MainAct opened on the Markets tab (its TAB_TAG extra) once the exchanges are synced. */
    static ActivityController<MainAct> openMarkets(boolean helpSeen) {
        syncedExchanges();
        MarketFragment.pendingEid = null;
        if (helpSeen) {
            PrefsUtil.putInt(context(), "index_help_market", 1);
        }
        Intent intent = new Intent(context(), MainAct.class).putExtra("TAB_TAG", "TAB_MARKETS");
        return Robolectric.buildActivity(MainAct.class, intent).setup();
    }

    /** The overview list once its three ranking sections (header row + 5 each) are loaded. */
    static ListView overview(Activity a) {
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        AppTestCase.waitUntil(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 18);
        return list;
    }

    static MarketFragment market(MainAct a) {
        return (MarketFragment) a.getSupportFragmentManager().findFragmentByTag("TAB_MARKETS");
    }

    /** The one exchange's page shown in the tab, or null. */
    static Fragment exchangePage(MainAct a) {
        return market(a).getChildFragmentManager().findFragmentByTag("type_fra");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The started activity's intent, checked to be of the given class. */
    static Intent started(Class<?> type) {
        Intent intent = AppTestCase.nextStarted();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return intent;
    }
}
