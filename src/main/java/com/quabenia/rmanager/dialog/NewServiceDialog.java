/*
 * Shows a form for adding or editing a menu service: names in three languages, price, IVA, and
 * adult and child counts. A given ServiceInfo prefills every field and sets the edit title. OK
 * checks the fields in a fixed order, and the first failure shows a message and keeps the dialog
 * open. When every check passes, the values go as one JSON object to the IJsonObjectCallBack and
 * the dialog closes; there is no network call here. present() constructs and shows the dialog.
 */
package com.quabenia.rmanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.giusy.component.MToast;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.ServiceInfo;
import com.quabenia.rmanager.impl.IJsonObjectCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class NewServiceDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private EditText et_name, et_nameCn, et_nameEn,et_price,
            et_iva, et_childNum, et_adultNum;
    private TextView lbl_title;


    private IJsonObjectCallBack callBack;
    /**
     * Used only to prefill the form and choose the title; a null value means add mode.
     */
    private ServiceInfo service;
    private String id;
    private String type;

    public NewServiceDialog(Context context, ServiceInfo service, IJsonObjectCallBack callBack){
        super(context, R.style.mydialog);
        this.mContext = context;
        this.callBack = callBack;

        this.service = service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fragment_setting_menu_cost);

        TextView ok = (TextView)findViewById(R.id.ok);
        TextView cancel = (TextView)findViewById(R.id.cancel);


        lbl_title = (TextView)findViewById(R.id.lbl_title);
        et_name = (EditText)findViewById(R.id.et_name);
        et_nameCn = (EditText)findViewById(R.id.et_nameCn);
        et_nameEn = (EditText)findViewById(R.id.et_nameEn);
        et_price = (EditText)findViewById(R.id.et_price);
        et_iva = (EditText)findViewById(R.id.et_iva);
        et_adultNum = (EditText)findViewById(R.id.et_adultNum);
        et_childNum = (EditText)findViewById(R.id.et_childNum);

        if(null != service){
            et_name.setText(service.getName());
            et_nameCn.setText(service.getNameCn());
            et_nameEn.setText(service.getNameEn());
            // Numbers are shown by string concatenation, so a price of 12.5 appears as "12.5" and
            // a count of 2 as "2".
            et_price.setText(service.getPrice() + "");
            et_iva.setText(service.getIva() + "");
            et_adultNum.setText(service.getaQuantity() + "");
            et_childNum.setText(service.getcQuantity() + "");
            lbl_title.setText(mContext.getResources().getString(R.string.editCosts));
        }else{
            lbl_title.setText(mContext.getResources().getString(R.string.insertCosts));
        }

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
                String name = et_name.getText().toString();
                String nameCn = et_nameCn.getText().toString();
                String nameEn = et_nameEn.getText().toString();
                String iva = et_iva.getText().toString();

                // Price is required and is checked before the name. Text that does not parse as a
                // float (such as a lone ".") is asked for again, like an empty price.
                float price=0;
                if(et_price.getText().toString().isEmpty()){
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.enterPrice));
                    return;
                }else{
                    try {
                        price = Float.parseFloat(et_price.getText().toString());
                    } catch (NumberFormatException e) {
                        MToast.makeText(mContext, mContext.getResources().getString(R.string.enterPrice));
                        return;
                    }

                }
                if(name.isEmpty()) {
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.hc_name));
                    return;
                }

                // Missing Chinese or English names copy the required main name.
                if(nameCn.isEmpty()) nameCn = name;
                if(nameEn.isEmpty()) nameEn = name;
                // An empty IVA defaults to the string "0". A non-empty value is passed on
                // unchanged, as text, once it reads as a number (the caller reads it as one).
                if(iva.isEmpty()) iva = "0";
                try {
                    Float.parseFloat(iva);
                } catch (NumberFormatException e) {
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.enterNum));
                    return;
                }

                // Empty adult or child fields count as 0; otherwise the text is read as an int.
                int adultNum = 0;
                if(!et_adultNum.getText().toString().isEmpty()){
                    adultNum = Integer.parseInt(et_adultNum.getText().toString());
                }
                int childNum = 0;
                if(!et_childNum.getText().toString().isEmpty()){
                    childNum = Integer.parseInt(et_childNum.getText().toString());
                }


                System.out.println("nameCn:" + nameCn);

                JSONObject object = new JSONObject();
                try {
                    object.put("Type", type);
                    object.put("id", id);
                    object.put("MS_Name", name);
                    object.put("MS_NameCn", nameCn);
                    object.put("MS_NameEn", nameEn);
                    // The price goes in as a float, so "12.50" becomes 12.5. Discount and sort
                    // order are always sent as "0".
                    object.put("MS_Price", price);
                    object.put("MS_Price", price);
                    object.put("MS_Discount", "0");
                    object.put("MS_SortId", "0");
                    object.put("MS_Adult", adultNum);
                    object.put("MS_Child", childNum);
                    object.put("MS_Iva", iva);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The callback gets the object first, and the dialog is dismissed afterwards in
                // every case.
                callBack.onSuccess(object);
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Creates and shows the dialog in one call; pass null as service to add a new entry.
     */
    public static void present(Context context, ServiceInfo service, IJsonObjectCallBack callBack) {
        new NewServiceDialog(context, service, callBack).show();
    }
}
