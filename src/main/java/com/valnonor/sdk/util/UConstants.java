/*
 * Holds the SDK's mutable global state in public static fields that any class reads and writes
 * directly, with no synchronisation. setBaseUrl must run before the two page URLs are used, since
 * it is what derives them. BaseWindow keeps WINDOWS current: it adds each window when shown and
 * removes it on every dismissal.
 */
package com.valnonor.sdk.util;

import com.valnonor.sdk.window.BaseWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's settings and session values. The game sets the API base URL and the platform app's
 * package; login fills UID and AUTH.
 */
public class UConstants {
    public static String BASE_URL = "";
    public static String URL_POLICY = "";
    public static String URL_AGREEMENT = "";
    public static String APP_PACKAGE = "";
    public static String UID = "";
    public static String AUTH = "0";
    public static boolean AUTO_LOGIN = true;
    public static boolean SHOW_WINDOW = true;
    public static String SUB_NAME = "";
    public static String SUB_USERNAME = "";

    /**
     * Windows that are showing, so that a switch of account can close them all.
     */
    public static final List<BaseWindow> WINDOWS = new ArrayList<>();

    public static void setBaseUrl(String url) {
        // Normalises to exactly one trailing slash so paths append cleanly: "x" and "x/" both
        // become "x/", giving "x/page/policy". A null url throws NullPointerException.
        BASE_URL = url.endsWith("/") ? url : url + "/";
        URL_POLICY = BASE_URL + "page/policy";
        URL_AGREEMENT = BASE_URL + "page/agreement";
    }

    public static void removeAllWindows() {
        // Iterates a copy because each close leads the dismiss listener to remove that window from
        // WINDOWS, and that removal must not disturb this loop.
        for (BaseWindow window : new ArrayList<>(WINDOWS)) {
            window.close();
        }
    }
}
