/*
 * Starts ExampleGameActivity with the test server's URL in its "api" extra, then checks that the
 * user centre it built shows the seeded nickname and the uid.
 */
package com.valnonor.sdk.example;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.valnonor.sdk.SdkTest;
import com.valnonor.sdk.util.UConstants;
import com.valnonor.sdk.window.MainWindow;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's example: the game opens the user centre against the stand-in server.
 */
public class ExampleTest extends SdkTest {
    @Test
    public void gameOpensTheUserCentre() {
        // setup() runs onCreate, which builds the MainWindow; the test then waits for its labels
        // to fill from the server.
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class,
                new Intent().putExtra("api", server.baseUrl())).setup().get();
        MainWindow userCentre = game.userCentre;
        await(() -> text(userCentre.findView("tv_id")).length() > 0);
        System.out.println("user centre: " + text(userCentre.findView("tv_name")) + " / " + text(userCentre.findView("tv_id")));
        assertEquals("玩家一号", text(userCentre.findView("tv_name")));
        assertEquals("UID: " + UConstants.UID, text(userCentre.findView("tv_id")));
    }
}
