/*
 * Asks for a new dish quantity, pre-filled with the current value, and hands the typed text to the
 * string callback on OK; cancel just closes. The dialog cannot be cancelled with back or an
 * outside touch, so only OK or cancel closes it.
 */
package com.quabenia.rmanager.table.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.quabenia.rmanager.R;
import com.quabenia.rmanager.impl.IStringCallBack;

public class UpdateDishQuantityDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private IStringCallBack callBack;
    private EditText et_quantity;
    private int quantity;

    public UpdateDishQuantityDialog(Context context, int quantity, IStringCallBack callBack) {
        super(context, R.style.mydialog);
        this.mContext = context;
        this.callBack = callBack;
        this.quantity = quantity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.fragment_table_dialog_update_dish_quantity);
        this.setCancelable(false);
        initView();
    }


    private void initView() {
        et_quantity = (EditText) findViewById(R.id.et_quantity);
        // Concatenating with "" turns the int into its decimal text, e.g. 2 becomes "2".
        et_quantity.setText(quantity+"");
        TextView ok = (TextView) findViewById(R.id.ok);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.ok:
                String quantity = "0";
                // An empty field is reported as "0", e.g. clearing "3" and pressing OK sends "0";
                // any other text is passed on unchecked, so the caller has to parse it.
                if(!et_quantity.getText().toString().isEmpty())
                    quantity = et_quantity.getText().toString();
                callBack.onCallBack(quantity);
                dismiss();
                break;
        }
    }


    /**
     * Builds and shows the dialog in one call; the callback runs at most once, and only on OK.
     */
    public static void present(Context context,int quantity, IStringCallBack callBack) {
        UpdateDishQuantityDialog dialog = new UpdateDishQuantityDialog(context, quantity, callBack);
        dialog.show();
    }

}
