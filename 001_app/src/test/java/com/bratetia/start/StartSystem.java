package com.bratetia.start;

import android.app.Activity;
import android.content.Intent;

/** The system's part of the start command (placeholder). */
final class StartSystem {

    static void setUp() {
    }

    static boolean call(String kind, String arg, Activity top) {
        return false;
    }

    static void received(Activity top, Intent intent) {
    }
}
