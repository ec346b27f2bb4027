// Stand-in for Fabric crash reporting: with() accepts its kits and does nothing else.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
