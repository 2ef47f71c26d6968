/*
 * Sets the static instance field of KeepsakeVideoFragment and MoreFragment back to null by
 * reflection, so a test does not pick up panels that an earlier test left behind.
 */
package com.PelbeRa.GTV.home;

import com.PelbeRa.GTV.fragments.homefragments.KeepsakeVideoFragment;
import com.PelbeRa.GTV.fragments.homefragments.MoreFragment;

/**
 * The tabbed home's panels are process-wide fragments; a test starts, as a fresh process does,
 * without them.
 */
final class Panels {

    private Panels() {
    }

    /**
     * Fails with NoSuchFieldException if either class has no field named instance.
     */
    static void forget() throws Exception {
        for (Class<?> panel : new Class<?>[]{KeepsakeVideoFragment.class, MoreFragment.class}) {
            java.lang.reflect.Field instance = panel.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
