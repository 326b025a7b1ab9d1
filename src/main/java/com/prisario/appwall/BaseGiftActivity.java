package com.prisario.appwall;

import android.app.Activity;

/**
 * Base of the screens the gift wall and its ad pages open.
 */
public abstract class BaseGiftActivity extends Activity {
}
