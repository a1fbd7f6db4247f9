/*
 * Each getter turns a resource name of one type into its id through Resources.getIdentifier in the
 * context's own package. An unknown name gives 0, which callers must not use as a real id.
 */
package com.telrotia.hssdk.util;

import android.content.Context;

/**
 * Looks resources up by name in the app's package (the SDK has no R class).
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    /**
     * The lookup uses the host app's package, so the SDK's resources must be merged into that app
     * under exactly these names.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
