/*
 * Holds one listener for the whole process and passes user-centre events on to it. switchUser
 * hands the new login straight to the listener. logout closes windows through
 * UConstants.removeAllWindows before it calls the listener. While no listener is set, both events
 * reach nobody, so a game that sets it late misses them.
 */
package com.valnonor.sdk;

import com.valnonor.sdk.domain.LoginCallback;
import com.valnonor.sdk.util.UConstants;

/**
 * The game's entry to the SDK: it sets a listener here and hears of account switches and
 * logouts made in the user centre.
 */
public class ValnonorSDKManager {
    private static final ValnonorSDKManager INSTANCE = new ValnonorSDKManager();
    /**
     * Only one listener is kept: a second setListener replaces the first, and null stops the
     * callbacks.
     */
    private SDKListener listener;

    public static ValnonorSDKManager getInstance() {
        return INSTANCE;
    }

    public void setListener(SDKListener listener) {
        this.listener = listener;
    }

    /**
     * The user is now logged in as another (sub-)account.
     */
    public void switchUser(LoginCallback loginCallback) {
        if (listener != null) {
            listener.onSwitchUser(loginCallback);
        }
    }

    /**
     * Closes every open window and tells the game that the user logged out.
     */
    public void logout() {
        // Windows are closed first, and they are closed even when no listener is set.
        UConstants.removeAllWindows();
        if (listener != null) {
            listener.onLogout();
        }
    }

    public interface SDKListener {
        void onSwitchUser(LoginCallback loginCallback);

        void onLogout();
    }
}
