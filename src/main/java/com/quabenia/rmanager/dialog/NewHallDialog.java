/*
 * The form is filled in onCreate and read in onClick. The JSONObject built there is both the
 * request body and, once the final id is in it, the value handed to callBack, so the caller gets
 * the keys Type, id, HC_Name, HC_NameCn, HC_NameEn and HC_Prefix. indicatorView starts before the
 * request and stops in both onSuccess and onFail.
 */
package com.quabenia.rmanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.giusy.component.IndicatorView;
import com.giusy.component.MToast;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.HallInfo;
import com.quabenia.rmanager.impl.IJsonArrayCallBack;
import com.quabenia.rmanager.impl.IJsonObjectCallBack;
import com.quabenia.rmanager.utils.Apis;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog for adding (hall null) or editing a dining room. Unlike the table dialog it saves the
 * hall itself through Apis.saveHallHttp, and only then hands the saved fields, with the hall's
 * "id", to callBack and closes.
 */
public class NewHallDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView lbl_title;
    private EditText et_name, et_nameCn, et_nameEn, et_prefix;
    private IndicatorView indicatorView;

    private HallInfo hall;
    private IJsonObjectCallBack callBack;
    /**
     * Both go into the request, and onSuccess reads type again to choose where the final id comes
     * from.
     */
    private String type, id;

    public NewHallDialog(Context context, String type, String id, HallInfo hall, IJsonObjectCallBack callBack) {
        super(context, R.style.mydialog);
        this.mContext = context;
        this.type = type;
        this.id = id;
        this.hall = hall;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, because Android rejects window
        // features requested after the content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fragment_setting_hall);
        // Because it is not cancelable, back presses and outside touches do not close it; only the
        // cancel button or a successful save dismisses it.
        setCancelable(false);
        indicatorView = new IndicatorView(mContext);

        TextView ok = (TextView) findViewById(R.id.ok);
        TextView cancel = (TextView) findViewById(R.id.cancel);

        lbl_title = (TextView) findViewById(R.id.lbl_title);
        et_name = (EditText) findViewById(R.id.et_name);
        et_nameCn = (EditText) findViewById(R.id.et_nameCn);
        et_nameEn = (EditText) findViewById(R.id.et_nameEn);
        et_prefix = (EditText) findViewById(R.id.et_prefix);

        // A non-null hall means edit, so the fields are prefilled from it and the title changes;
        // with null the fields stay empty for a new hall.
        if (null != hall) {
            et_name.setText(hall.getName());
            et_nameCn.setText(hall.getNameCn());
            et_nameEn.setText(hall.getNameEn());
            et_prefix.setText(hall.getPrefix());
            lbl_title.setText(mContext.getResources().getString(R.string.editHall));
        } else {
            lbl_title.setText(mContext.getResources().getString(R.string.insertHall));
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
                String prefix = et_prefix.getText().toString();
                // Only name is required; an empty name shows the hc_name toast and returns without
                // sending anything, leaving the dialog open.
                if (name.isEmpty()) {
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.hc_name));
                    return;
                }

                // Empty Chinese or English names fall back to name, so all three are non-empty
                // when sent; e.g. name "Sala 1", nameCn "" and nameEn "Hall 1" send HC_NameCn
                // "Sala 1" and HC_NameEn "Hall 1".
                if (nameCn.isEmpty()) nameCn = name;
                if (nameEn.isEmpty()) nameEn = name;

                // It is final so the anonymous callback can put the id into this same object
                // before passing it on.
                final JSONObject object = new JSONObject();
                try {
                    object.put("Type", type);
                    object.put("id", id);
                    object.put("HC_Name", name);
                    object.put("HC_NameCn", nameCn);
                    object.put("HC_NameEn", nameEn);
                    object.put("HC_Prefix", prefix);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                indicatorView.start();
                Apis.saveHallHttp(mContext, object, new IJsonArrayCallBack() {
                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        indicatorView.stop();
                        try {
                            // An add takes the new id from the first row of the reply and stays
                            // open when the reply has none. An edit keeps the id it was given.
                            if (type.equals("add")) {
                                if (jsonArray.length() == 0) return;
                                object.put("id", jsonArray.getJSONObject(0).getString("id"));
                            } else {
                                object.put("id", id);
                            }
                            // callBack runs before dismiss, so the caller sees the saved hall
                            // while the dialog is still showing; on a JSONException neither runs
                            // and the dialog stays open.
                            callBack.onSuccess(object);
                            dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        // On failure only the indicator stops; the dialog and its typed values
                        // stay, so the user can press ok again.
                        indicatorView.stop();
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * type is "add" (id "", hall null) or "edit" (the hall and its id); it is sent as "Type".
     */
    public static void present(Context context, String type, String id, HallInfo hall, IJsonObjectCallBack callBack) {
        new NewHallDialog(context, type, id, hall, callBack).show();
    }
}
