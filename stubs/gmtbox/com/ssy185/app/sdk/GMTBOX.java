/*
 * Each call only appends its panel name to OPENED, which tests read, and logs it.
 */
package com.ssy185.app.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game-tools SDK (speed, auto-click, picture-in-picture, screen recording panels),
 * which no registry serves. It opens no panel: it records and logs which one was asked for.
 */
public class GMTBOX {
    public static final List<String> OPENED = new ArrayList<>();

    private static void open(String panel) {
        OPENED.add(panel);
        Log.i("GMTBOX", "open " + panel);
    }

    public static void openSpeedPanel() {
        open("speed");
    }

    public static void openSimulateClickPanel() {
        open("simulateClick");
    }

    public static void openPipPanel() {
        open("pip");
    }

    public static void openScreenRecordPanel() {
        open("screenRecord");
    }

    public static void openCloudSimulateClickPlansPanel(Activity activity) {
        open("cloudSimulateClickPlans");
    }
}
