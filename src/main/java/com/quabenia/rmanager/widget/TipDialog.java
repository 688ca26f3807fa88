/*
 * Notice dialog with a single OK button. It shows the given text under the tipsInfo heading, and
 * back and outside touches do not close it. OK dismisses the dialog and then calls the callback if
 * one was given, so callers may pass null. present creates and shows the dialog, and start and
 * stop wrap show and dismiss.
 */
package com.quabenia.rmanager.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quabenia.rmanager.R;

public class TipDialog extends Dialog {
    private ICallBack callBack;
    private Context mContext;
    private String title;

    public TipDialog(Context context, String title, ICallBack callBack) {
        super(context, R.style.customDialog);
        this.mContext = context;
        this.title = title;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.system_dialog_tips);
        setCancelable(false);
        TextView ok = (TextView) findViewById(R.id.ok);
        ok.setText(mContext.getResources().getString(R.string.okButton));
        ((TextView) findViewById(R.id.title)).setText(mContext.getResources().getString(R.string.tipsInfo));
        ((TextView) findViewById(R.id.content)).setText(title);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The null check lets the dialog act as a plain notice when there is nothing to
                // run after OK.
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    public static void present(Context context, String title, ICallBack callBack) {
        new TipDialog(context, title, callBack).show();
    }

    public void start() {
        this.show();
    }

    public void stop() {
        this.dismiss();
    }
}
