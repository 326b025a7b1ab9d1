/*
 * Static helpers that take an ActivityResultHandler together with the request code and data of an
 * activity result or a permission result.
 */
package app.fragment;

import android.content.Intent;

public abstract class FragmentUtils {

    public static void dispatchActivityResult(
            ActivityResultHandler handler, int requestCode, int resultCode, Intent data) { }

    public static void dispatchPermissionsResult(
            ActivityResultHandler handler, int requestCode, String[] permissions, int[] grantResults) { }
}
