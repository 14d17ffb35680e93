/*
 * Checks two values that SettingStore derives from the package: the guide-page flag and the
 * channel. Each assert calls getInstance(app) again. The package info is edited in place through
 * Robolectric's shadow package manager, so the changing results show that both values follow the
 * version code and meta-data as they are at each call.
 */
package com.common.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.common.app.AppTestCase;
import com.common.app.settings.SettingStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app's settings in the "user_info" preferences. */
public class SettingStoreTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    private PackageInfo packageInfo() {
        // Robolectric returns the package manager's own object here, so edits to it are seen by
        // later lookups.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    }

    @Test
    public void guidePagesShowOncePerAppVersion() {
        // The flag is true on a fresh install.
        assertTrue(SettingStore.getInstance(app).isNavPage());
        SettingStore.getInstance(app).setNavPage(false); // NavAct on its way to MainAct
        assertFalse(SettingStore.getInstance(app).isNavPage());

        packageInfo().versionCode = 2; // an update of the app
        // The flag is true again even though false was saved, so a saved false counts only for the
        // version it was saved under.
        assertTrue(SettingStore.getInstance(app).isNavPage());
    }

    @Test
    public void channelComesFromMetaData() {
        // With no INSDK_CHANNEL in the meta-data, the channel is "other".
        assertEquals("other", SettingStore.getInstance(app).getChannel());
        packageInfo().applicationInfo.metaData.putString("INSDK_CHANNEL", "store_a");
        assertEquals("store_a", SettingStore.getInstance(app).getChannel());
        // A blank value also falls back to "other".
        packageInfo().applicationInfo.metaData.putString("INSDK_CHANNEL", " ");
        assertEquals("other", SettingStore.getInstance(app).getChannel());
    }
}
