/*
 * Asks for a password and runs the callback only when the typed text equals Account.pass exactly,
 * then closes. On a mismatch it shows the passError toast and stays open with the text still in
 * the field, so the user can try again.
 */
package com.quabenia.rmanager.table.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.giusy.component.MToast;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.Account;
import com.quabenia.rmanager.impl.ICallBack;

public class ClosePassDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ICallBack callBack;
    private EditText et_pass;
    private Button btn_confirm;

    public ClosePassDialog(Context context, ICallBack back) {
        super(context, R.style.mydialog);
        this.mContext = context;
        this.callBack = back;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.fragment_table_dialog_close_pass);

        et_pass = (EditText) findViewById(R.id.et_pass);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The comparison is exact and case-sensitive; no trimming is done, so a trailing
                // space counts as a mismatch.
                if (et_pass.getText().toString().equals(Account.pass)) {
                    callBack.callback();
                    dismiss();
                } else {
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.passError));
                }

                break;
        }
    }

    /**
     * Builds and shows the dialog; the callback runs at most once, and only after a correct
     * password.
     */
    public static void present(Context context, ICallBack back) {
        ClosePassDialog dialog = new ClosePassDialog(context, back);
        dialog.show();
    }
}
