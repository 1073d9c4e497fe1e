// Stand-in for the bundled Wallpaper SDK: Init does nothing.
package com.runstronger.build;

import android.content.Context;

public final class Wallpaper {

    private Wallpaper() {
    }

    public static void Init(Context context) {
    }
}
