package com.common.app.shell;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets ViewAnimator (the calendar's ViewFlipper) run its own code under Robolectric, whose default
 * shadow hides a flipper's only child where Android shows it. Every test uses it
 * (src/test/resources/robolectric.properties).
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
