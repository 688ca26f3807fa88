/*
 * Asks for a discount value, parses it as a float when Confirm is pressed, hands it to the
 * caller's IFloatCallBack and closes. Empty or unparsable input shows a prompt and keeps the
 * dialog open.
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
import com.quabenia.rmanager.impl.IFloatCallBack;

public class EnterDiscountDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Button btn_confirm;
    private IFloatCallBack callBack;
    private EditText et_sc;

    public EnterDiscountDialog(Context context, IFloatCallBack callBack) {
        super(context, R.style.mydialog);
        this.mContext = context;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because the platform refuses window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_table_dialog_enter_sc);

        et_sc = findViewById(R.id.et_sc);
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The empty check uses the raw text, so input made only of spaces passes it and
                // then fails to parse.
                if (et_sc.getText().toString().isEmpty()) {
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.enterDiscount));
                } else {
                    // Text that is not a number, such as a lone "." or "-", gets the same prompt.
                    float sc;
                    try {
                        sc = Float.parseFloat(et_sc.getText().toString());
                    } catch (NumberFormatException e) {
                        MToast.makeText(mContext, mContext.getResources().getString(R.string.enterDiscount));
                        return;
                    }

                    // The parsed value is passed on as typed; this dialog applies no range limits,
                    // and it closes only after the callback returns.
                    callBack.onCallBack(sc);
                    dismiss();
                }
                break;
        }
    }

    /**
     * Creates the dialog and shows it; the views are bound in onCreate on that first show.
     */
    public static void present(Context context, IFloatCallBack callBack) {
        new EnterDiscountDialog(context, callBack).show();
    }
}
