/*
 * Resolves resource ids at run time from a type and a name through getIdentifier, always looking
 * in the running app's own package.
 */
package com.valnonor.sdk.util;

import android.content.Context;

/**
 * Looks resources up by name, so the SDK's layouts work when merged into the game's package.
 */
public class MResource {
    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(getId(context, name, "color"));
    }

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when nothing matches, so a misspelt name yields id 0; inflating
        // a layout or reading a color with that id throws Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
