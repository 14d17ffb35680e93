package com.common.app.shell;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric, whose default TabHost shadow keeps the tabs in a
 * list, puts the indicators into the host itself and wires no indicator clicks. Every test uses
 * it (src/test/resources/robolectric.properties), so all share one Robolectric set-up.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
