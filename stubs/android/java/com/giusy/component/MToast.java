// Stand-in for MToast of the outside Android library com.giusy.component, which no registry
// serves. Written here from the app's own calls to it; compiled into the app as a second source
// root.
package com.giusy.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short message at the bottom of the screen; may be called from any thread.
 */
public class MToast {
    public static void makeText(final Context context, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
