// Stand-in for IndicatorView of the outside Android library com.giusy.component, which no registry
// serves. Written here from the app's own calls to it; compiled into the app as a second source
// root.
package com.giusy.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Busy spinner shown over the screen while a request runs; the user cannot dismiss it.
 * start() and stop() may be called from any thread.
 */
public class IndicatorView extends Dialog {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context owner;

    public IndicatorView(Context context) {
        super(context);
        owner = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the spinner (unless its activity is finishing).
     */
    public void start() {
        onMain(new Runnable() {
            @Override
            public void run() {
                boolean gone = owner instanceof Activity && ((Activity) owner).isFinishing();
                if (!isShowing() && !gone) {
                    show();
                }
            }
        });
    }

    /**
     * Hides the spinner if it is showing.
     */
    public void stop() {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }
}
