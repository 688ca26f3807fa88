/*
 * Creates or edits one dish record inside a fixed-size dialog whose three tabs switch between a
 * base-data form, a tree of selected properties and an image picker. The arguments bundle fills
 * the form, and a fetch of every property marks and groups the ones named in the dish's property
 * string. Pressing ok validates the fields, builds a JSON object and saves it through Apis. When
 * an image was picked, it is then uploaded under the id the server returned, and only after that
 * do the object and the caller's position reach OnDishCallBack. The limit and mFile fields carry
 * state between the text watcher, the activity-result handler and the save path.
 */
package com.quabenia.rmanager.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import com.google.android.material.tabs.TabLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.giusy.component.IndicatorView;
import com.giusy.component.MToast;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.CategoryInfo;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.bean.PropertyInfo;
import com.quabenia.rmanager.dialog.adapter.DishPropertyAdapter;
import com.quabenia.rmanager.impl.IArrayListCallBack;
import com.quabenia.rmanager.impl.IJsonArrayCallBack;
import com.quabenia.rmanager.utils.Apis;
import com.quabenia.rmanager.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself is the tab, click, property-price and text-change listener, so every view
 * registered in initView routes back into the methods of this one object.
 */
public class NewDishDialog extends DialogFragment implements
        TabLayout.BaseOnTabSelectedListener, View.OnClickListener, DishPropertyAdapter.OnChangeClickListener, TextWatcher {
    private TextView lbl_title, sp_flcode;
    private EditText et_code, et_name, et_nameCn, et_nameEn, et_pPrice, et_iva, et_sPrice,
            et_desname, et_desNameCn, et_desNameEn, et_limit, et_pz;//基本信息
    private Switch sw_isEnable, sw_isDisplay, sw_isPriority;//启用状态 售卖状态
    private LinearLayout v1, v2, v3;
    private TabLayout tabLayout;
    private ExpandableListView pListView;//已选屬性
    private DishPropertyAdapter pAdapter;//屬性適配器
    private OnDishCallBack onBack;
    private Context mContext;
    private ListView listview;
    private IndicatorView indicatorView;
    private Button btn_property;
    private DishInfo dish;
    /**
     * pList holds one head PropertyInfo per group, with that group's children in getList(); it
     * keeps every group and is what the property picker is given.
     */
    private ArrayList<PropertyInfo> pList = new ArrayList<>();//屬性詳情列表
    /**
     * dataList holds only the groups whose head isCheck() is true; it is what the adapter shows,
     * what changePrice indexes into, and what ok serializes.
     */
    private ArrayList<PropertyInfo> dataList = new ArrayList<>();//屬性列表
    private ArrayList<CategoryInfo> flList = new ArrayList<>();//菜品類別
    /**
     * deleteid starts as "" so that the isEmpty check in saveImage is valid; idno is overwritten
     * with the server's id after each successful save.
     */
    private String idno, flcode, type, flName, deleteid = "";
    /**
     * limit 0 stands for an empty limit field, both when it is loaded from the dish and when it is
     * read back by afterTextChanged.
     */
    private int position, limit;//菜品限量

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        System.out.println("s1:" + s.toString());

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Keeps limit in step with et_limit after every edit: empty text gives 0, and "12" gives 12.
     */
    @Override
    public void afterTextChanged(Editable s) {
        System.out.println("s:" + s.toString());
        if (s.toString().isEmpty()) {
            limit = 0;
        } else {
            limit = Integer.parseInt(s.toString());
        }

    }

    /**
     * Receives the JSON object that was saved, with id_no and Image filled in, together with the
     * position passed in the arguments, so the caller can update the matching row.
     */
    public interface OnDishCallBack {
        void onDishCallBack(JSONObject jo, int position);
    }

    public void setOnBack(OnDishCallBack onBack) {
        this.onBack = onBack;
    }

    /**
     * super.onActivityCreated installs the fragment as the dialog's dismiss and cancel listener;
     * clearing both afterwards means closing the window no longer routes back to this fragment's
     * onDismiss or onCancel.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            try {
                getDialog().setOnDismissListener(null);
                getDialog().setOnCancelListener(null);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The window is always 500 by 700 units, converted through Utils.sp2px for this
            // context, whatever the screen size.
            getDialog().getWindow().setLayout(Utils.sp2px(mContext, 500), Utils.sp2px(mContext, 700));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_fragment_setting_dish, container, false);
        indicatorView = new IndicatorView(getContext());
        // The arguments must be read before initView, because initView fills the form from dish
        // and flName.
        Bundle data = getArguments();
        if (data != null) {
            idno = data.getString("id");
            flcode = data.getString("flcode");
            type = data.getString("type");
            flName = data.getString("flName");
            position = data.getInt("position");
            dish = (DishInfo) data.getSerializable("dish");
            flList = (ArrayList<CategoryInfo>) data.getSerializable("flList");
        }

        // initView runs before initData because the property callback uses pAdapter and pListView,
        // which initView creates.
        initView(v);
        initData();
        return v;
    }

    private void initData() {
        indicatorView.start();
        System.out.println("idno:" + idno);
        getPropertyList();

    }

    /**
     * Fetches every property, then rebuilds pList and dataList from scratch; the indicator is
     * stopped on both success and failure.
     */
    private void getPropertyList() {
        indicatorView.start();
        Apis.getPropertyListHttp(mContext, "all", new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList arrayList) {
                indicatorView.stop();
                pList = new ArrayList<>();
                PropertyInfo pp = new PropertyInfo();
                dataList = new ArrayList<>();
                Map<String, Float> map = new HashMap<>();
                // dish.getProperty() is a "|"-separated list of "code,price" pairs;
                // "A01,1.5|A02,0" gives the map {A01→1.5, A02→0.0}, and empty segments such as one
                // after a trailing "|" are skipped.
                if (dish != null) {
                    String str_property = dish.getProperty();
                    String[] property_array = str_property.split("\\|");
                    for (String str : property_array) {
                        System.out.println("str:" + str);
                        if (!str.isEmpty()) {
                            String[] p = str.split(",");
                            map.put(p[0], Float.valueOf(p[1]));
                        }
                    }
                }
                // id holds the flcode of the current group head. Items are grouped only while they
                // are consecutive, so each head must come right before its children in the
                // server's order.
                String id = "";
                for (int i = 0; i < arrayList.size(); i++) {
                    PropertyInfo p = (PropertyInfo) arrayList.get(i);
                    // A property found in the dish's map takes the stored price and is checked;
                    // every other property is unchecked, so earlier check states are reset on each
                    // fetch.
                    if (map.get(p.getFlcode()) != null) {
                        p.setPrice(map.get(p.getFlcode()));
                        p.setCheck(true);
                    } else {
                        p.setCheck(false);
                    }

                    // An item starts a new group when its two-character prefix differs from the
                    // head's full code, so children attach only to a head whose code is exactly
                    // that prefix: "AB" followed by "AB01" and "AB02" gives one group with two
                    // children.
                    String code = p.getFlcode().substring(0, 2);
                    if (code.equals("") || !id.equals(code)) {
                        id = p.getFlcode();
                        p.setList(new ArrayList<PropertyInfo>());
                        pList.add(p);
                        pp = p;
                    } else {
                        System.out.println("map.get(p.getFlcode()):" + map.get(p.getFlcode()));
                        // A head becomes checked when any of its children is in the dish's map,
                        // which is what lets the group into dataList below.
                        if (map.get(p.getFlcode()) != null) {
                            pp.setCheck(true);
                        }
                        pp.getList().add((p));
                    }
                }
                // Only checked groups reach the adapter; unchecked groups stay in pList so they
                // can still be chosen in the property picker.
                for (PropertyInfo p : pList) {
                    if (p.isCheck()) {
                        dataList.add(p);
                    }
                }

                pAdapter.setDatas(dataList);
                pAdapter.notifyDataSetChanged();
                // Every group is expanded so that its children and prices are visible without a
                // tap.
                for (int i = 0; i < pAdapter.getGroupCount(); i++) {
                    pListView.expandGroup(i);
                }
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });

    }

    protected void initView(View v) {
        // mContext is set here, and every later step uses it, including the network callbacks and
        // the sub-dialogs.
        mContext = getContext();
        lbl_title = (TextView) v.findViewById(R.id.lbl_title);
        tabLayout = (TabLayout) v.findViewById(R.id.tab_layout);
        // The tab order 0, 1, 2 matches the panels v1, v2, v3 that showInfo toggles by index.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.baseData)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.property)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.photoList)));
        tabLayout.addOnTabSelectedListener(this);

        v1 = (LinearLayout) v.findViewById(R.id.v1);
        et_code = (EditText) v.findViewById(R.id.et_code);
        et_name = (EditText) v.findViewById(R.id.et_name);
        et_nameCn = (EditText) v.findViewById(R.id.et_nameCn);
        et_nameEn = (EditText) v.findViewById(R.id.et_nameEn);

        et_pPrice = (EditText) v.findViewById(R.id.et_pPrice);
        sp_flcode = (TextView) v.findViewById(R.id.sp_flcode);
        sp_flcode.setOnClickListener(this);

        et_iva = (EditText) v.findViewById(R.id.et_iva);
        et_sPrice = (EditText) v.findViewById(R.id.et_sPrice);
        et_limit = v.findViewById(R.id.et_limit);
        // This watcher is registered before the dish values are loaded, so the et_limit.setText
        // call further down also passes through afterTextChanged.
        et_limit.addTextChangedListener(this);

        et_pz = v.findViewById(R.id.et_pz);
        et_desname = (EditText) v.findViewById(R.id.et_desname);
        et_desNameCn = (EditText) v.findViewById(R.id.et_desNameCn);
        et_desNameEn = (EditText) v.findViewById(R.id.et_desNameEn);
        sw_isEnable = (Switch) v.findViewById(R.id.sw_isEnable);
        sw_isDisplay = (Switch) v.findViewById(R.id.sw_isDisplay);
        sw_isPriority = (Switch) v.findViewById(R.id.sw_isPriority);

        v2 = (LinearLayout) v.findViewById(R.id.v2);
        pListView = (ExpandableListView) v.findViewById(R.id.pListView);
        pAdapter = new DishPropertyAdapter(mContext);
        pAdapter.setOnChangeClickListener(this);
        pListView.setAdapter(pAdapter);//屬性列表適配器
        // Passing null removes the default expand arrow from the groups.
        pListView.setGroupIndicator(null);
        btn_property = (Button) v.findViewById(R.id.btn_property);
        btn_property.setOnClickListener(this);

        v3 = (LinearLayout) v.findViewById(R.id.v3);
        btn_image = (ImageView) v.findViewById(R.id.btn_image);
        btn_image.setOnClickListener(this);

        TextView ok = (TextView) v.findViewById(R.id.ok);
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // A dish in the arguments means edit mode; without one the fields keep their layout
        // defaults, and only the category label is set.
        if (dish != null) {
            et_code.setText(dish.getCode());
            et_name.setText(dish.getName());
            et_nameCn.setText(dish.getNameCn());
            et_nameEn.setText(dish.getNameEn());
            et_pPrice.setText(dish.getpPrice() + "");
            et_iva.setText(dish.getIva() + "");
            et_sPrice.setText(dish.getsPrice() + "");
            et_desname.setText(dish.getNoteName());
            et_desNameCn.setText(dish.getNoteNameCn());
            et_desNameEn.setText(dish.getNoteNameEn());
            // Any non-zero flag turns the switch on; only 0 turns it off.
            if (dish.getIsEnable() == 0) {
                sw_isEnable.setChecked(false);
            } else {
                sw_isEnable.setChecked(true);
            }
            if (dish.getIsDisplay() == 0) {
                sw_isDisplay.setChecked(false);
            } else {
                sw_isDisplay.setChecked(true);
            }
            if (dish.getPriority() == 0) {
                sw_isPriority.setChecked(false);
            } else {
                sw_isPriority.setChecked(true);
            }
            // limit is set before et_limit's text, and the watcher then derives the same value
            // again: 0 shows as an empty field and parses back to 0.
            limit = dish.getLimit();
            lbl_title.setText(mContext.getResources().getString(R.string.editDish));
            sp_flcode.setText(flName);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_photo).
                            error(R.drawable.ic_photo).
                            fitCenter().
                            dontAnimate();
            Glide.with(mContext)
                    .load(dish.getImagePath())
                    .apply(options)
                    .into(btn_image);
            if (limit == 0) {
                et_limit.setText("");
            } else {
                et_limit.setText(limit + "");
            }
            // A zero value is shown as 5, the same default the ok handler uses when et_pz is left
            // empty.
            if (dish.getMaxPz() == 0) {
                et_pz.setText("5");
            } else {
                et_pz.setText(dish.getMaxPz() + "");
            }
        }
        sp_flcode.setText(flName);

    }

    /**
     * Called only after a successful save, when mFile is set; it uploads the file and then
     * completes the callback.
     */
    private void saveImage(JSONObject object) {
        indicatorView.start();
        // A non-empty deleteid loses its final character before it is sent.
        if (!deleteid.isEmpty()) {
            deleteid = deleteid.substring(0, deleteid.length() - 1);
        }
        System.out.println("mFile:" + mFile);
        // When a new file replaces the image of an existing dish, deleteid becomes that dish's
        // current image path, so the upload carries the old image along with the new one.
        if (mFile != null && dish != null) {
            deleteid = dish.getImagePath();
        }

        System.out.println("deleteid:" + deleteid);
        // idno here is already the id returned by saveDishHttp, so the image is attached to the
        // record that was just saved.
        Apis.uploadDishImageHttp(mContext, mFile, idno, deleteid, new IJsonArrayCallBack() {
            @Override
            public void onSuccess(JSONArray arr) {
                indicatorView.stop();
                System.out.println("jsonArray:" + arr);
                JSONObject jo;
                try {
                    // With no returned row an edited dish keeps its existing image path; a new
                    // dish keeps the empty "Image" it was saved with.
                    if (arr.length() > 0) {
                        jo = arr.getJSONObject(0);
                        object.put("Image", jo.getString("Image"));
                    } else if (dish != null) {
                        object.put("Image", dish.getImagePath());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // In this path the callback runs before dismiss; in the save path without an
                // image, dismiss runs first.
                onBack.onDishCallBack(object, position);
                dismiss();
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    /**
     * Shows the panel at index positon and hides the other two; an index outside 0 to 2 hides all
     * three.
     */
    private void showInfo(int positon) {
        LinearLayout[] v = {v1, v2, v3};
        for (int i = 0; i < 3; i++) {
            if (i != positon) {
                v[i].setVisibility(View.GONE);
            } else {
                v[i].setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * The dialog has no title and a white background, and it cannot be cancelled by the back key
     * or an outside touch, so only ok, cancel or a completed save closes it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.mydialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.white);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        showInfo(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_property:
                // The picker receives the full pList. The list it returns is reduced to its
                // checked groups, which replace dataList and are shown expanded.
                PropertyListDialog.present(mContext, pList, new IArrayListCallBack() {
                    @Override
                    public void onSuccess(ArrayList arrayList) {
                        dataList = new ArrayList<>();
                        for (int i = 0; i < arrayList.size(); i++) {
                            PropertyInfo in = (PropertyInfo) arrayList.get(i);
                            if (in.isCheck()) {
                                dataList.add(in);
                            }
                        }
                        pAdapter.setDatas(dataList);
                        pAdapter.notifyDataSetChanged();
                        for (int i = 0; i < pAdapter.getGroupCount(); i++) {
                            pListView.expandGroup(i);
                        }

                    }

                    @Override
                    public void onFail() {
                    }
                });
                break;
            case R.id.sp_flcode:
                // The category list shows each entry's getHHName(); picking one sets flcode from
                // getId() and updates the label, and the positive button only closes the list.
                String[] flitems = new String[flList.size()];
                for (int i = 0; i < flList.size(); i++) {
                    flitems[i] = flList.get(i).getHHName();
                }
                AlertDialog.Builder categoryBuilder = new AlertDialog.Builder(mContext);
                categoryBuilder.setItems(flitems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CategoryInfo info = flList.get(which);
                        System.out.println("categroy:" + info.getHHName() + "======:" + info.getId());
                        flcode = info.getId();
                        sp_flcode.setText(info.getHHName());
                        dialog.dismiss();

                    }
                });
                categoryBuilder.setPositiveButton(mContext.getResources().getString(R.string.okButton), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                categoryBuilder.create().show();
                break;
            case R.id.ok:
                String _code = et_code.getText().toString();
                String _name = et_name.getText().toString();
                String _nameCn = et_nameCn.getText().toString();
                String _nameEn = et_nameEn.getText().toString();
                String _pPrice = et_pPrice.getText().toString();
                // Code, name and sale price are required, and each missing one shows a toast and
                // stops the save; an empty purchase price or iva is sent as "0".
                if (_code.isEmpty()) {
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.enterCode));
                    return;
                }
                if (_name.isEmpty()) {
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.enterDishName));
                    return;
                }
                if (_pPrice.isEmpty()) {
                    _pPrice = "0";
                }

                String _iva = et_iva.getText().toString();
                if (_iva.isEmpty()) {
                    _iva = "0";
                }
                String _s_price = et_sPrice.getText().toString();
                if (_s_price.isEmpty()) {
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.entersPrice));
                    return;
                }
                String _desname = et_desname.getText().toString();
                String _desNameCn = et_desNameCn.getText().toString();
                String _desNameEn = et_desNameEn.getText().toString();
                String isEnable = "1";
                String isDisplay = "1";
                // Each switch becomes "1" when checked and "0" otherwise; the enable switch's
                // value is sent under IsProhibited as it is.
                if (sw_isEnable.isChecked()) {
                    isEnable = "1";
                } else {
                    isEnable = "0";
                }
                if (sw_isDisplay.isChecked()) {
                    isDisplay = "1";
                } else {
                    isDisplay = "0";
                }
                String _isPriority = "1";
                if (sw_isPriority.isChecked()) {
                    _isPriority = "1";
                } else {
                    _isPriority = "0";
                }

                // Empty translated names fall back to the base name, and empty translated notes
                // fall back to the base note name.
                if(_nameCn.isEmpty()){
                    _nameCn = _name;
                }

                if(_nameEn.isEmpty()){
                    _nameEn = _name;
                }

                if(_desNameCn.isEmpty()){
                    _desNameCn = _desname;
                }

                if(_desNameEn.isEmpty()){
                    _desNameEn = _desname;
                }

                // Rebuilds the property string in the format getPropertyList parses. Only checked
                // children of the groups in dataList are written, so children A01 at 1.5 and A02
                // at 0 give "A01,1.5|A02,0.0" once the trailing "|" is removed.
                String str_property = "";
                for (PropertyInfo pp : dataList) {
                    for (PropertyInfo p : pp.getList()) {
                        if (p.isCheck()) {
                            str_property += p.getFlcode() + "," + p.getPrice() + "|";
                        }
                    }
                }
                if (!str_property.isEmpty()) {
                    str_property = str_property.substring(0, str_property.length() - 1);
                }
                System.out.println("str_isEnable:" + str_property);
                // An empty et_pz falls back to 5; otherwise its text is parsed as an int.
                int _kithenGroup = 5;//打印小票的区域
                if (!et_pz.getText().toString().isEmpty()) {
                    _kithenGroup = Integer.parseInt(et_pz.getText().toString());
                }
                JSONObject object = new JSONObject();
                try {
                    object.put("Type", type);
                    object.put("CpflCode", flcode);
                    object.put("id_no", idno);
                    object.put("Code", _code);
                    object.put("Name", _name);

                    object.put("NameCn", _nameCn);
                    object.put("NameEn", _nameEn);
                    object.put("NoteName", _desname);
                    object.put("NoteNameCn", _desNameCn);
                    object.put("NoteNameEn", _desNameEn);

                    object.put("P_Price", _pPrice);
                    object.put("Iva", _iva);
                    object.put("S_Price", _s_price);
                    object.put("IsProhibited", isEnable);
                    object.put("DisplayAll", isDisplay);
                    object.put("Inventory", "0");//庫存
                    object.put("Property", str_property);//屬性
                    // MaxLimit takes the watcher-maintained limit field rather than re-reading
                    // et_limit.
                    object.put("MaxLimit", limit);
                    object.put("KitchenGroup", String.valueOf(_kithenGroup));
                    object.put("Priority", _isPriority);
                    // Image starts empty and is filled after the save, either with the upload's
                    // returned path or with the existing dish's path.
                    object.put("Image", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("object:" + object);
                indicatorView.start();
                Apis.saveDishHttp(mContext, object, new IJsonArrayCallBack() {
                    @Override
                    public void onSuccess(JSONArray arr) {
                        indicatorView.stop();
                        // An empty reply array stops the indicator but leaves the dialog open
                        // without calling back.
                        if (arr.length() > 0) {
                            JSONObject jo = null;
                            try {
                                jo = arr.getJSONObject(0);
                                // The returned id replaces both idno and the object's id_no, so
                                // any image upload and the callback both refer to the saved
                                // record.
                                idno = jo.getString("id");
                                object.put("id_no", idno);
                                System.out.println("fileList.size():" + object.getInt("Priority"));
                                // A picked file sends control on to saveImage, which finishes the
                                // callback; otherwise an edited dish keeps its old image path and
                                // the dialog closes right away.
                                if (mFile != null) {
                                    saveImage(object);
                                } else {
                                    if (dish != null) {
                                        object.put("Image", dish.getImagePath());
                                    }
                                    dismiss();
                                    onBack.onDishCallBack(object, position);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        indicatorView.stop();
                    }
                });
                break;
            case R.id.cancel:
                dismiss();
                break;
            case R.id.btn_image:
                imagePosition = -1;
                String[] items;
                // The camera entry is offered only when Utils.hasCamera is true, so which == 1 can
                // arrive only when a camera exists.
                if (Utils.hasCamera(mContext)) {
                    items = new String[]{mContext.getResources().getString(R.string.photo), mContext.getResources().getString(R.string.camera)};
                } else {
                    items = new String[]{mContext.getResources().getString(R.string.photo)};
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            // The camera checks only the camera permission, then asks for the
                            // whole permission array with request code 3. The action is not
                            // retried here after permission is granted.
                            if (verifyPermissions(getActivity(), PERMISSIONS_STORAGE[2]) == 0) {
                                System.out.println("提示是否要授权");
                                // 没有相机权限，去申请权限，会弹出对话框
                                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_STORAGE, 3);
                            } else {
                                toCamera();
                            }

                        } else if (which == 0) {
                            // The gallery needs no permission: the picked Uri comes with its own
                            // read grant, and the copy is written to the app's temp folder.
                            toPicture();

                        }

                    }
                });
                alertDialog1 = builder.create();
                alertDialog1.show();
                break;
        }

    }

    /**
     * Request code 100 is what onActivityResult treats as a gallery pick.
     */
    private void toPicture() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(photoPickerIntent, 100);
    }

    private String fileName = "";

    /**
     * Launches the camera with request code 101, writing to a random five-character .jpg in the
     * external storage root; fileName is kept in a field so onActivityResult can reopen the same
     * file.
     */
    private void toCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        //跳轉至相機，并附帶返回的路徑
        fileName = Utils.genRandomNum(5);
        fileName += ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                .getExternalStorageDirectory(), fileName)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        startActivityForResult(intent, 101);
    }

    // 权限数组
    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    /**
     * Returns 1 when the activity already holds the permission and 0 otherwise; nothing is
     * requested here.
     */
    public int verifyPermissions(Activity activity, String permission) {
        // 检测是否有该权限
        int permissionCheck = ActivityCompat.checkSelfPermission(activity, permission);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            // 有该权限
            System.out.println("已经同意权限");
            return 1;
        } else {
            System.out.println("没有同意权限");
            // 没有该权限
            return 0;
        }
    }

    /**
     * btn_image shows the current or newly picked image and opens the source chooser when tapped.
     */
    private ImageView btn_image;
    private int imagePosition;
    /**
     * mFile holds the copy written by Utils.saveMyBitmap; when it is non-null, the ok handler
     * uploads an image after saving.
     */
    private File mFile = null;
    private File tempFile = null;

    /**
     * resultCode is not checked. A cancelled gallery pick arrives with null data and is ignored,
     * while a cancelled photo leaves no file to open, so bitmap stays null and nothing changes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100://相册
                System.out.println("相册");
                if (data != null) {
                    Uri originalUri = data.getData();        //获得图片的uri
                    try {
                        // The picked image is decoded in full, copied to a file through
                        // Utils.saveMyBitmap, and the decoded bitmap is shown as the preview.
                        Bitmap bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(originalUri));
                        mFile = Utils.saveMyBitmap(bitmap);
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.drawable.ic_photo).
                                        error(R.drawable.ic_photo).
                                        fitCenter().
                                        dontAnimate();
                        Glide.with(mContext)
                                .load(bitmap)
                                .apply(options)
                                .into(btn_image);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                break;
            case 101://相机
                System.out.println("相机");
                // Reopens the file named in toCamera through a file Uri, since the camera wrote
                // there instead of returning data.
                tempFile = new File(Environment
                        .getExternalStorageDirectory(), fileName);
                Uri uri = Uri.fromFile(tempFile);
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                System.out.println("uri02:" + bitmap);
                if (bitmap != null) {
                    mFile = Utils.saveMyBitmap(bitmap);
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.ic_photo).
                                    error(R.drawable.ic_photo).
                                    fitCenter().
                                    dontAnimate();
                    Glide.with(mContext)
                            .load(bitmap)
                            .apply(options)
                            .into(btn_image);
                }
                break;
        }

    }

    /**
     * Holds the photo-or-camera chooser built in onClick.
     */
    private AlertDialog alertDialog1;

    /**
     * The group and child positions index into dataList, the same list the adapter shows, so the
     * new price lands on the object that ok serializes.
     */
    @Override
    public void changePrice(int groupPosition, int childPosition) {
        final EditText et = new EditText(mContext);
        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        new AlertDialog.Builder(mContext).setTitle(mContext.getResources().getString(R.string.tipsInfo))
                .setMessage(mContext.getResources().getString(R.string.enterPrice))
                .setView(et)
                .setPositiveButton(mContext.getResources().getString(R.string.okButton), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Blank input sets the price to 0; the keyboard allows digits with a
                        // decimal point.
                        float p = 0f;
                        if (!et.getText().toString().isEmpty()) {
                            p = Float.parseFloat(et.getText().toString());
                        }
                        dataList.get(groupPosition).getList().get(childPosition).setPrice(p);
                        pAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(mContext.getResources().getString(R.string.cancelButton), null).show();
    }
}
