/*
 * Shows a form for adding or editing a property or a group, with a name in three languages and,
 * for groups, an on/off choice. It makes no network call: OK validates the input, builds a JSON
 * object and hands it to the IJsonObjectCallBack, then closes. present() builds and shows the
 * dialog in one step. The constructor only stores its arguments, and onCreate uses them to choose
 * the title, show or hide the switch, and prefill the fields.
 */
package com.quabenia.rmanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.giusy.component.MToast;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.PropertyInfo;
import com.quabenia.rmanager.impl.IJsonObjectCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPropertyDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private LinearLayout layout_select;
    private EditText et_name, et_nameCn, et_nameEn;
    private TextView lbl_title;
    private Switch sw_isSelect;
    /**
     * operate must be non-null, since onCreate calls equals on it. flcode is sent as TA_FL_Code.
     */
    private String flcode, operate;


    /**
     * Used only to prefill the form; no identifier of the edited property goes into the result, so
     * the caller has to track which one was edited.
     */
    private PropertyInfo property;
    private IJsonObjectCallBack callBack;
    private String type;

    public NewPropertyDialog(Context context, String type, String operate, String flcode, PropertyInfo property, IJsonObjectCallBack callBack) {
        super(context, R.style.mydialog);
        this.mContext = context;
        this.callBack = callBack;
        this.type = type;
        this.operate = operate;
        this.flcode = flcode;
        this.property = property;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fragment_setting_property);
        // The back key does not close the dialog; only the cancel and OK buttons do.
        setCancelable(false);

        TextView ok = (TextView)findViewById(R.id.ok);
        TextView cancel = (TextView)findViewById(R.id.cancel);


        lbl_title = (TextView)findViewById(R.id.lbl_title);
        et_name = (EditText)findViewById(R.id.et_name);
        et_nameCn = (EditText)findViewById(R.id.et_nameCn);
        et_nameEn = (EditText)findViewById(R.id.et_nameEn);
        layout_select = (LinearLayout)findViewById(R.id.layout_select);
        sw_isSelect = (Switch)findViewById(R.id.sw_isSelect);

        // Only the exact value "group" shows the switch row. The titles, in contrast, test for
        // "property", so any other operate value gets the group titles.
        if(operate.equals("group")){
            layout_select.setVisibility(View.VISIBLE);
        }else{
            layout_select.setVisibility(View.GONE);
        }


        Boolean isSelect = false;
        if(null != property){
            // Only an isSelect of exactly 1 checks the switch. The switch is set even when hidden,
            // so a hidden switch still carries the stored value into the result.
            if(property.getIsSelect() == 1) isSelect = true;
            et_name.setText(property.getName());
            et_nameCn.setText(property.getNameCn());
            et_nameEn.setText(property.getNameEn());
            sw_isSelect.setChecked(isSelect);

            if(operate.equals("property")){
                lbl_title.setText(mContext.getResources().getString(R.string.editProperty));
            }else{
                lbl_title.setText(mContext.getResources().getString(R.string.editGroup));
            }

        }else{

            if(operate.equals("property")){
                lbl_title.setText(mContext.getResources().getString(R.string.insertProperty));
            }else{
                lbl_title.setText(mContext.getResources().getString(R.string.insertGroup));
            }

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
                if(name.isEmpty()){
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.hc_name));
                    return;
                }

                // An empty Chinese or English name falls back to the main name, which is the only
                // required field.
                if(nameCn.isEmpty()) nameCn = name;
                if(nameEn.isEmpty()) nameEn = name;

                String isSelect = "0";
                // The switch is sent as the string "1" or "0", whether or not its row is visible.
                if(sw_isSelect.isChecked() == true) isSelect = "1";

                JSONObject object = new JSONObject();
                try {
                    object.put("Type", type);
                    object.put("TA_FL_Code", flcode);
                    object.put("TA_Name", name);
                    object.put("TA_NameCn", nameCn);
                    object.put("TA_NameEn", nameEn);
                    object.put("TA_IsSelectS", isSelect);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The caller receives the object before the dialog closes, and the dialog closes
                // whatever the callback does.
                callBack.onSuccess(object);
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Creates and shows the dialog; operate decides between the property and group forms, and a
     * null property means add mode.
     */
    public static void present(Context context, String type, String operate, String flcode, PropertyInfo property, IJsonObjectCallBack callBack) {
        new NewPropertyDialog(context,type, operate, flcode, property,callBack).show();
    }
}
