package com.common.app.shell;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric, whose default TabHost shadow keeps the tabs in a
 * list, puts the indicators into the host itself and wires no indicator clicks. Use it with
 * {@code @Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})} on tests that open the
 * main screen.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
