/*
 * Exposes the library's push_small_icon drawable id through a static field for the push UI code.
 */
package com.peltevio.sdk.push.ui;

import com.sylatec.library.R;

public final class PushUiResources {
    public static final class Drawables {
        public static int push_small_icon = R.drawable.push_small_icon;
    }
}
