/*
 * Asks which kind of receipt to print and returns the choice as a string through IStringCallBack.
 * onCreate wires the three buttons and, when type is "2", greys out and disables the fiscal
 * button. Any button click maps its id to "fiscale", "nofiscale" or "pos", passes that to the
 * callback and dismisses the dialog.
 */
package com.quabenia.rmanager.table.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.quabenia.rmanager.R;
import com.quabenia.rmanager.impl.IStringCallBack;

public class SelectPrintDialog extends Dialog implements OnClickListener {
    private Context mContext;
    private Button btn_fiscale, btn_non_fiscale, btn_post;

    private IStringCallBack callBack;
    /**
     * Passed to setCancelable: when false, back or an outside tap cannot close the dialog, so a
     * button must be chosen.
     */
    private boolean flag;
    /**
     * Must not be null, since onCreate calls type.equals; the value "2" disables the fiscal
     * option.
     */
    private String type;

    public SelectPrintDialog(Context context, String type, boolean flag, IStringCallBack stringCallBack) {
        super(context, R.style.mydialog);
        this.mContext = context;
        this.callBack = stringCallBack;
        this.flag = flag;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_table_dialog_check_out_select_print);
        setCancelable(flag);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        btn_fiscale = (Button) findViewById(R.id.btn_fiscale);
        btn_fiscale.setOnClickListener(this);
        btn_non_fiscale = (Button) findViewById(R.id.btn_non_fiscale);
        btn_non_fiscale.setOnClickListener(this);
        btn_post = (Button) findViewById(R.id.btn_post);
        btn_post.setOnClickListener(this);
        // Any value other than "2" leaves the fiscal button enabled with the normal style.
        if (type.equals("2")) {
            disableButton(btn_fiscale);
        } else {
            enableButton(btn_fiscale);
        }
    }


    private void enableButton(Button button) {
        button.setTextColor(Color.WHITE);
        button.setBackgroundResource(R.drawable.fragment_setting_table_btn);
        button.setEnabled(true);
    }

    /**
     * 某些按钮不能使用
     **/
    private void disableButton(Button button) {
        button.setTextColor(Color.parseColor("#bbbbbb"));
        button.setBackgroundResource(R.drawable.fragment_setting_table_btn_enable);
        button.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        // Only the three buttons register this listener, so the empty default reaches the callback
        // only if another view is given it.
        String callType = "";
        switch (view.getId()) {
            case R.id.btn_fiscale:
                callType = "fiscale";
                break;
            case R.id.btn_non_fiscale:
                callType = "nofiscale";
                break;
            case R.id.btn_post:
                callType = "pos";
                break;
        }
        // The callback runs before dismiss, so the caller gets the choice while the dialog is
        // still showing.
        callBack.onCallBack(callType);
        SelectPrintDialog.this.dismiss();

    }

    /**
     * Builds and shows the dialog in one call.
     */
    public static void present(Context context, String type, boolean flag, IStringCallBack stringCallBack) {
        SelectPrintDialog dialog = new SelectPrintDialog(context, type, flag, stringCallBack);
        dialog.show();
    }
}
