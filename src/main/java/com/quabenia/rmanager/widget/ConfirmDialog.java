/*
 * Modal yes/no dialog that shows a message under a fixed tips heading, with OK and cancel labels
 * taken from string resources. Back and outside touches do not close it. OK dismisses the dialog
 * and then calls the callback. Cancel only dismisses it. present builds and shows the dialog in
 * one call, and start and stop wrap show and dismiss.
 */
package com.quabenia.rmanager.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quabenia.rmanager.R;

public class ConfirmDialog extends Dialog {
    private ICallBack callBack;
    private Context mContext;
    /**
     * Despite its name, this text goes into the content view. The heading view always shows the
     * tipsInfo string.
     */
    private String title;

    public ConfirmDialog(Context context, String title, ICallBack callBack) {
        super(context, R.style.customDialog);
        this.mContext = context;
        this.title = title;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.system_dialog);
        setCancelable(false);
        TextView ok = (TextView) findViewById(R.id.ok);
        ok.setText(mContext.getResources().getString(R.string.okButton));
        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setText(mContext.getResources().getString(R.string.noButton));
        ((TextView) findViewById(R.id.title)).setText(mContext.getResources().getString(R.string.tipsInfo));
        ((TextView) findViewById(R.id.content)).setText(title);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so anything the callback opens
                // appears without this dialog behind it.
                dismiss();
                callBack.onSuccess();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static void present(Context context, String title, ICallBack callBack) {
        new ConfirmDialog(context, title, callBack).show();
    }

    public void start() {
        this.show();
    }

    public void stop() {
        this.dismiss();
    }
}
