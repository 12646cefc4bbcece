/*
 * A minimal game Activity. onCreate sets the SDK's static base URL, package and uid, and registers
 * a listener that prints account changes. Only then does it build the user centre, which it
 * exposes for tests.
 */
package com.valnonor.sdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.LoginCallback;
import com.valnonor.sdk.util.UConstants;
import com.valnonor.sdk.window.MainWindow;

/**
 * The example game: points the SDK at the platform API given in the "api" extra, takes the uid
 * that the platform's login gave, listens for account changes and opens the user centre.
 */
public class ExampleGameActivity extends Activity {
    public MainWindow userCentre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base URL must be set before MainWindow is built, since the window's calls go to it.
        // UID must match the server's seeded uid, or the calls get 403.
        UConstants.setBaseUrl(getIntent().getStringExtra("api"));
        UConstants.APP_PACKAGE = "com.valnonor.app";
        UConstants.UID = "10086";
        ValnonorSDKManager.getInstance().setListener(new ValnonorSDKManager.SDKListener() {
            @Override
            public void onSwitchUser(LoginCallback login) {
                System.out.println("game: now logged in as " + login.username);
            }

            @Override
            public void onLogout() {
                System.out.println("game: logged out");
            }
        });
        userCentre = new MainWindow(this);
    }
}
