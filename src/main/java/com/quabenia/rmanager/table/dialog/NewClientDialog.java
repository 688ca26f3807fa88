/*
 * Shows a form to create a client or edit an existing one, sends it to the server as one JSON
 * object, and returns the saved client to the caller. The constructor picks the mode: a null
 * client means add, with an empty id and company type 1, and any other client means edit, keeping
 * that client's id. onCreate fills the fields from that client. The company type is chosen from a
 * popup built on a code-to-label map, and the chosen code is kept in str_model. Saving requires
 * every field to be filled; on success it builds a ClientInfo from the values sent, plus the id
 * the server returns for an add.
 */
package com.quabenia.rmanager.table.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.giusy.component.IndicatorView;
import com.giusy.component.MToast;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.ClientInfo;
import com.quabenia.rmanager.dialog.adapter.MenuPopAdapter;
import com.quabenia.rmanager.impl.IClientCallBack;
import com.quabenia.rmanager.impl.IJsonArrayCallBack;
import com.quabenia.rmanager.utils.Apis;
import com.quabenia.rmanager.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewClientDialog extends Dialog implements View.OnClickListener{
    private TextView lbl_title,sp_model;
    /**
     * Maps company-type codes 0 to 3 to their labels in insertion order; the popup lists the
     * labels and turns a pick back into its code.
     */
    private HashMap<String, String> map;
    private PopupWindow popupwindow;
    private Context mContext;
    private IndicatorView indicatorView;
    private ClientInfo client;
    private IClientCallBack callBack;
    /**
     * type is "add" or "edit" and is sent as is, id is empty for add, and str_model holds the
     * current company-type code.
     */
    private String type,str_model,id,title;
    private EditText et_last,et_name,et_comName,et_comCountry,et_comProvince,et_comCity,et_comSmallCity,et_comZip,et_comAddress,et_comTel,et_comEmail,et_comPiva,et_comCF,et_SDI;

    public NewClientDialog(Context context, ClientInfo client,IClientCallBack callBack) {
        super(context, R.style.mydialog);
        this.mContext = context;
        this.callBack = callBack;

        // A null client means a new record; a blank ClientInfo stands in so that the form-filling
        // code works the same way in both modes.
        if (client == null) {
            type = "add";
            this.client = new ClientInfo();
            // setClientInfo later reads comType back into str_model, so the comType set on the
            // next line is the value that takes effect.
            str_model = "1";
            this.client.setComType("1");
            id = "";
            title = context.getResources().getString(R.string.newClient);
        } else {
            this.client = client;
            type = "edit";
            id = client.getHidno();
            title = context.getResources().getString(R.string.editClient);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_table_dialog_new_client);
        // With this, the back key and outside taps do not close the form; only Cancel or a
        // successful save does.
        setCancelable(false);

        indicatorView = new IndicatorView(mContext);
        lbl_title = findViewById(R.id.lbl_title);
        lbl_title.setText(title);
        et_last = findViewById(R.id.et_last);
        et_name = findViewById(R.id.et_name);
        et_comName = findViewById(R.id.et_comName);
        et_comCountry = findViewById(R.id.et_comCountry);
        et_comProvince = findViewById(R.id.et_comProvince);
        et_comCity = findViewById(R.id.et_comCity);
        et_comSmallCity = findViewById(R.id.et_comSmallCity);
        et_comZip = findViewById(R.id.et_comZip);
        et_comAddress = findViewById(R.id.et_comAddress);
        et_comTel = findViewById(R.id.et_comTel);
        et_comEmail = findViewById(R.id.et_comEmail);
        et_comPiva = findViewById(R.id.et_comPiva);
        et_comCF = findViewById(R.id.et_comCF);
        et_SDI = findViewById(R.id.et_SDI);
        sp_model = findViewById(R.id.sp_model);
        sp_model.setOnClickListener(this);

        TextView ok = findViewById(R.id.ok);
        TextView cancel = findViewById(R.id.cancel);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // The map has to be filled before setClientInfo, which looks up the label by code; a code
        // not in the map leaves the chooser's text empty.
        map = new LinkedHashMap<>();
        map.put("0",mContext.getResources().getString(R.string.h_private));
        map.put("1",mContext.getResources().getString(R.string.h_company));
        map.put("2",mContext.getResources().getString(R.string.h_association));
        map.put("3",mContext.getResources().getString(R.string.h_government));

        setClientInfo(client);
    }

    private void setClientInfo(ClientInfo client) {
        et_last.setText(client.getLast());
        et_name.setText(client.getName());
        et_comName.setText(client.getComName());
        et_comCountry.setText(client.getComCountry());
        et_comProvince.setText(client.getComProvince());
        et_comCity.setText(client.getComCity());
        et_comSmallCity.setText(client.getComSmallCity());
        et_comZip.setText(client.getComZip());
        et_comAddress.setText(client.getComAddress());
        et_comTel.setText(client.getComTel());
        et_comEmail.setText(client.getComEmail());
        et_comPiva.setText(client.getComPiva());
        et_comCF.setText(client.getComCF());
        et_SDI.setText(client.getSDI());

        System.out.println("client.getComType()):"+client.getComType());
        // Editing keeps the client's stored code, so saving without touching the chooser sends the
        // same type back.
        str_model = client.getComType();
        sp_model.setText(map.get(str_model));
    }

    public static void present(Context context, ClientInfo client,IClientCallBack callBack) {
        new NewClientDialog(context, client,callBack).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sp_model:
                // A tap while the popup is open only closes it; otherwise a fresh popup is built
                // on every open.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    return;
                } else {
                    initmPopupWindowView();
                    popupwindow.showAsDropDown(v, 0, 0);
                }
                break;
            case R.id.cancel:
                dismiss();
                break;
            case R.id.ok:
                saveClient();
                break;
        }
    }

    private void saveClient() {
        // The values sent go through Utils.changeData, while the required-field check below looks
        // at the raw text.
        String last = Utils.changeData(et_last);
        String name = Utils.changeData(et_name);
        String comName = Utils.changeData(et_comName);
        String comCountry = Utils.changeData(et_comCountry);
        String comProvince = Utils.changeData(et_comProvince);
        String comCity = Utils.changeData(et_comCity);
        String comSmallCity = Utils.changeData(et_comSmallCity);
        String comZip = Utils.changeData(et_comZip);
        String comAddress = Utils.changeData(et_comAddress);
        String comTel = Utils.changeData(et_comTel);
        String comEmail = Utils.changeData(et_comEmail);
        String comPiva = Utils.changeData(et_comPiva);
        String comCF = Utils.changeData(et_comCF);
        String SDI = Utils.changeData(et_SDI);

        EditText[] arr = {
                et_last,et_name,et_comName,et_comCountry,et_comProvince,et_comCity,et_comSmallCity,et_comZip,et_comAddress,et_comTel,et_comEmail,et_comPiva,et_comCF,et_SDI
        };
        // Stops at the first empty field in array order and shows that field's hint as the
        // message; nothing is sent until all fourteen fields have text.
        for(EditText editText:arr){
            if(editText.getText().toString().isEmpty()){
                MToast.makeText(mContext,editText.getHint().toString());
                return;
            }
        }

        System.out.println(" et_last.getHint():" + et_last.getHint());
        // The personal fields other than surname and name go out as fixed blanks or defaults; only
        // the name and company data come from the form.
        JSONObject object=new JSONObject();
        try {
            object.put("Type", type);//操作类型
            object.put("H_Id_no", id);//账户编号
            object.put("H_AcceptedMas", 0);
            object.put("H_Last", last);
            object.put("H_Name", name);
            object.put("H_Sex", "1");
            object.put("H_Birthday", "");
            object.put("H_Age", "");
            object.put("H_DocType", "");
            object.put("H_DocNumber", "");
            object.put("H_Email", "");
            object.put("H_Country", "");
            object.put("H_Province", "");
            object.put("H_City", "");
            object.put("H_SmallCity", "");
            object.put("H_Zip", "");
            object.put("H_Address", "");
            object.put("H_Tel", "");

            object.put("H_ComType", str_model);
            object.put("H_ComName", comName);
            object.put("H_ComCountry", comCountry);
            object.put("H_ComProvince", comProvince);
            object.put("H_ComCity", comCity);
            object.put("H_ComSmallCity", comSmallCity);
            object.put("H_ComZip", comZip);
            object.put("H_ComAddress", comAddress);
            object.put("H_ComTel", comTel);
            object.put("H_ComEmail", comEmail);
            object.put("H_ComPiva", comPiva);
            object.put("H_ComCF", comCF);
            object.put("H_SDI", SDI);
            object.put("H_Note", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("object:" + object);
        // Both outcomes of the request stop the indicator.
        indicatorView.start();
        Apis.saveClientInfoHttp(mContext, object, new IJsonArrayCallBack() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                indicatorView.stop();
                System.out.println("fileList.size():" + object);
                try {
                    ClientInfo c = new ClientInfo();
                    // On an add, the new id is read from the "id" field of the first array
                    // element; on an edit, the existing id is kept. All other values come from the
                    // request object, not the response. An empty array still reaches the callback,
                    // with an empty ClientInfo, and the dialog closes.
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        if(type.equals("add")){
                            c.setHidno(jsonObject.getString("id"));
                        }else{
                            c.setHidno(id);
                        }
                        c.setLast(object.getString("H_Last"));
                        c.setName(object.getString("H_Name"));
                        c.setComType(object.getString("H_ComType"));
                        c.setComName(object.getString("H_ComName"));
                        c.setComCountry(object.getString("H_ComCountry"));
                        c.setComProvince(object.getString("H_ComProvince"));
                        c.setComCity(object.getString("H_ComCity"));
                        c.setComSmallCity(object.getString("H_ComSmallCity"));
                        c.setComCountry(object.getString("H_ComCountry"));
                        c.setComZip(object.getString("H_ComZip"));
                        c.setComAddress(object.getString("H_ComAddress"));
                        c.setComTel(object.getString("H_ComTel"));
                        c.setComEmail(object.getString("H_ComEmail"));
                        c.setComPiva(object.getString("H_ComPiva"));
                        c.setComCF(object.getString("H_ComCF"));
                        c.setSDI(object.getString("H_SDI"));
                    }
                    callBack.callback(c);
                    dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    /**
     * The popup matches the chooser's width and gets a height of 60 sp-converted pixels per entry.
     * Outside touch and focus are enabled together with a background, so a tap elsewhere closes
     * it.
     */
    public void initmPopupWindowView() {
        View customView = getLayoutInflater().inflate(R.layout.dialog_fragment_setting_menu_pop, null, false);
        popupwindow = new PopupWindow(customView, sp_model.getWidth(), map.size() * Utils.sp2px(mContext, 60));
        popupwindow.setOutsideTouchable(true);
        popupwindow.setFocusable(true);
        popupwindow.setBackgroundDrawable(new BitmapDrawable());

        ListView listView = customView.findViewById(R.id.listView);
        // A touch on the popup's own view closes it and clears the reference, so the next chooser
        // tap builds a new one.
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
                return false;
            }
        });
        // The labels are listed in map order, so the list positions follow the codes 0 to 3.
        MenuPopAdapter menuPopAdapter = new MenuPopAdapter(mContext, new ArrayList<>(map.values()));
        listView.setAdapter(menuPopAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("map:" + parent.getItemAtPosition(position));
                sp_model.setText((String) parent.getItemAtPosition(position));

                // Reverse lookup from the picked label to its code: when two labels are equal the
                // first code wins, and when nothing matches the code becomes empty.
                String key = "";
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if (entry.getValue().equals(parent.getItemAtPosition(position))) {
                        key = entry.getKey();
                        break;
                    }
                }

                str_model = key;
                System.out.println("str_type:" + str_model);

                popupwindow.dismiss();
            }
        });
    }
}
