/*
 * Creates or edits one menu in a full-height, non-cancelable dialog with three tab panels: base
 * fields, a swipeable list of cost rows (ServiceInfo) and a swipeable list of dish rows
 * (DishInfo). The cost and dish rows are loaded for the menu id by Apis.getMenuInfoHttp. Edits do
 * not remove rows; they tag each row's Type as "add", "edit" or "del". OK builds one JSON object
 * holding Menu, Service and Dishes and posts it through Apis.saveMenuHttp. On a non-empty reply
 * the dialog closes and hands the Menu part, with its id, to the caller's callback.
 */
package com.quabenia.rmanager.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.quabenia.rmanager.widget.ICallBack;
import com.giusy.component.IndicatorView;
import com.giusy.component.MToast;
import com.giusy.component.swipemenulistview.SwipeMenu;
import com.giusy.component.swipemenulistview.SwipeMenuCreator;
import com.giusy.component.swipemenulistview.SwipeMenuItem;
import com.giusy.component.swipemenulistview.SwipeMenuListView;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.CategoryInfo;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.bean.MenuInfo;
import com.quabenia.rmanager.bean.ServiceInfo;
import com.quabenia.rmanager.dialog.adapter.MenuCostAdapter;
import com.quabenia.rmanager.dialog.adapter.MenuDishAdapter;
import com.quabenia.rmanager.dialog.adapter.MenuPopAdapter;
import com.quabenia.rmanager.impl.IArrayListCallBack;
import com.quabenia.rmanager.impl.IJsonArrayCallBack;
import com.quabenia.rmanager.impl.IJsonObjectCallBack;
import com.quabenia.rmanager.impl.IListCallBack;
import com.quabenia.rmanager.impl.IMenuInfoCallBack;
import com.quabenia.rmanager.impl.IStringCallBack;
import com.quabenia.rmanager.utils.Apis;
import com.quabenia.rmanager.utils.Utils;
import com.quabenia.rmanager.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as click listener for every button and field, as tab listener, as swipe-menu
 * creator for both lists, and as item-click handler for the cost list; the dish list has its own
 * handler class.
 */
public class NewMenuDialog extends Dialog implements View.OnClickListener,TabLayout.BaseOnTabSelectedListener,SwipeMenuCreator, SwipeMenuListView.OnMenuItemClickListener{
    private Context mContext;
    private IndicatorView indicatorView;
    private TextView sp_model;
    private Switch sw_isEnable,sw_isLimit;
    private TabLayout tabLayout;
    private EditText et_name,et_nameCn,et_nameEn;
    private EditText et_time,et_week;
    private LinearLayout v1,v2,v3;
    private MenuCostAdapter adapter;
    private TextView lbl_title;
    private String str_week,str_time;
    private Button btn_new_cost,btn_select_dish,btn_clear;
    private SwipeMenuListView listView,lv_dish;
    private MenuDishAdapter mAdapter;
    private PopupWindow popupwindow;
    /**
     * Keys "1" and "2" map to the in-store and out-store labels. The LinkedHashMap keeps that
     * order, so popup row position p corresponds to key p+1.
     */
    private HashMap<String,String> map_status;
    /**
     * Cost rows; replaced wholesale by the server list on a successful load. Rows stay in the list
     * when deleted and are only tagged "del".
     */
    ArrayList<ServiceInfo> cList = new ArrayList<>();
    /**
     * Dish rows, handled like cost rows: a deleted dish is tagged "del" rather than removed.
     */
    ArrayList<DishInfo> dList = new ArrayList<>();
    /**
     * One checkbox state per weekday, where index i stands for day i+1. The same array is handed
     * to the multi-choice picker, so the picker opens with these states and writes into them.
     */
    boolean[] flags;
    /**
     * Scratch value rebuilt on each picker click; it ends true only when all seven days are
     * checked.
     */
    boolean flag=true;
    /**
     * type is sent as the menu's "Type" and compared with "add" when the save reply arrives; id is
     * empty for a new menu; MenuType holds "1" or "2".
     */
    private String type,id,MenuType;
    private MenuInfo menu;
    private IJsonObjectCallBack callBack;
    /**
     * Convenience entry point that builds the dialog and shows it in one call.
     */
    public static void present(Context mContext, String type, MenuInfo menu, IJsonObjectCallBack callBack) {
        new NewMenuDialog(mContext, type, menu, callBack).show();
    }

    /**
     * Field initializers run before this body, so the map of week labels already exists when it is
     * filled with keys "1" to "7" here. It must be filled before the week picker reads it.
     */
    public NewMenuDialog(Context mContext, String type, MenuInfo menu, IJsonObjectCallBack callBack) {
        super(mContext, R.style.mydialog);
        this.mContext = mContext;
        this.type = type;
        this.menu = menu;
        this.callBack = callBack;
        map.put("1",mContext.getResources().getString(R.string.week1));
        map.put("2",mContext.getResources().getString(R.string.week2));
        map.put("3",mContext.getResources().getString(R.string.week3));
        map.put("4",mContext.getResources().getString(R.string.week4));
        map.put("5",mContext.getResources().getString(R.string.week5));
        map.put("6",mContext.getResources().getString(R.string.week6));
        map.put("7",mContext.getResources().getString(R.string.week7));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fragment_setting_menu);
        // Back and outside touches do not close the dialog; only the cancel button or a successful
        // save dismisses it.
        this.setCancelable(false);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);


        // Progress indicator that is started before each server request and stopped in both the
        // success and the failure branch.
        indicatorView = new IndicatorView(mContext);

        TextView btn_ok = (android.widget.TextView) findViewById(R.id.ok);
        TextView btn_cancel = (TextView) findViewById(R.id.cancel);
        lbl_title = (TextView) findViewById(R.id.lbl_title);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Tabs are added in the order 0, 1, 2, matching v1, v2, v3 in showInfo, so tab position
        // selects the panel directly.
        tabLayout.addTab(tabLayout.newTab().setText(mContext.getResources().getString(R.string.baseData)));
        tabLayout.addTab(tabLayout.newTab().setText(mContext.getResources().getString(R.string.fixedCosts)));
        tabLayout.addTab(tabLayout.newTab().setText(mContext.getResources().getString(R.string.dishInfo)));
        tabLayout.addOnTabSelectedListener(this);
        map_status = new LinkedHashMap<>();
        map_status.put("1",mContext.getResources().getString(R.string.inStore));
        map_status.put("2",mContext.getResources().getString(R.string.outStore));
        // initV1 must run before initData because it sets id, which initData sends to the server.
        initV1();
        initV2();
        initV3();
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        initData();
    }
    /**
     * Finds the base-data fields and fills them: defaults for a new menu, or the saved values when
     * a MenuInfo was passed in.
     */
    private void initV1(){
        v1 = (LinearLayout)findViewById(R.id.v1);
        et_name = (EditText)findViewById(R.id.et_name);
        et_nameCn = (EditText)findViewById(R.id.et_nameCn);
        et_nameEn = (EditText)findViewById(R.id.et_nameEn);
        et_week = (EditText)findViewById(R.id.et_week);
        et_week.setOnClickListener(this);
        et_time = (EditText)findViewById(R.id.et_time);
        et_time.setOnClickListener(this);
        sp_model = (TextView) findViewById(R.id.sp_model);
        sp_model.setOnClickListener(this);
        sw_isEnable = (Switch)findViewById(R.id.sw_isEnable);
        sw_isLimit = (Switch)findViewById(R.id.sw_isLimit);

        // No menu means insert mode: every day, all hours, empty id and the in-store type.
        if(menu==null){
            flags = new boolean[]{true,true,true,true,true,true,true};
            lbl_title.setText(mContext.getResources().getString(R.string.insertMenu));
            et_week.setText(mContext.getResources().getString(R.string.everyday));
            // Week is kept as ascending day numbers joined by commas; all seven days together mean
            // every day.
            str_week = "1,2,3,4,5,6,7";
            et_time.setText(mContext.getResources().getString(R.string.allTime));
            // This exact string is the all-hours value; it is shown with the all-time label
            // instead of as raw text.
            str_time = "00:00-24:00";
            id = "";
            sp_model.setText(mContext.getResources().getString(R.string.inStore));
            MenuType = "1";
        }else{
            lbl_title.setText(mContext.getResources().getString(R.string.editMenu));
            et_name.setText(menu.getName());
            et_nameCn.setText(menu.getNameCn());
            et_nameEn.setText(menu.getNameEn());
            id = menu.getId();
            str_time = menu.getTime();
            str_week = menu.getWeek();
            // Only the exact string "1,2,3,4,5,6,7" shows the every-day label; for example "1,3,5"
            // is displayed as written.
            if(menu.getWeek().equals("1,2,3,4,5,6,7")){
                flags = new boolean[]{true,true,true,true,true,true,true};
                et_week.setText(mContext.getResources().getString(R.string.everyday));
            }else{
                et_week.setText(menu.getWeek());
                flags = new boolean[]{false,false,false,false,false,false,false};
                // Each entry must be a day number from 1 to 7; it marks flags[s-1] so the picker
                // opens with those days checked. An empty week (saved with no day checked) marks
                // none. A non-number or an out-of-range number throws here.
                String[] arr = menu.getWeek().split(",");
                for(String str : arr){
                    if(str.isEmpty()) continue;
                    int s = Integer.parseInt(str);
                    flags[s-1] = true;
                }
            }

            if(menu.getTime().equals("00:00-24:00")){
                et_time.setText(mContext.getResources().getString(R.string.allTime));
            }else{
                et_time.setText(menu.getTime());
            }
            // An enable value of 1 checks the switch and any other value leaves it off. On save
            // the checked state is sent back as "Prohibit".
            if(menu.getIsEnable()==1){
                sw_isEnable.setChecked(true);
            }else{
                sw_isEnable.setChecked(false);
            }
            if(menu.getIsLimit()==1){
                sw_isLimit.setChecked(true);
            }else{
                sw_isLimit.setChecked(false);
            }
            System.out.println("menu.getMenuType():"+menu.getMenuType());
            MenuType = menu.getMenuType();
            // Any type other than "1" is shown with the out-store label.
            if(MenuType.equals("1")){
                sp_model.setText(mContext.getResources().getString(R.string.inStore));
            }else{
                sp_model.setText(mContext.getResources().getString(R.string.outStore));
            }
        }
    }
    /**
     * Cost panel; this dialog both creates the swipe menu and handles its clicks for these rows.
     */
    private void initV2(){
        v2 = (LinearLayout)findViewById(R.id.v2);
        listView = (SwipeMenuListView)findViewById(R.id.listView);
        adapter = new MenuCostAdapter(mContext);
        listView.setAdapter(adapter);
        listView.setMenuCreator(this);
        listView.setOnMenuItemClickListener(this);
        btn_new_cost = (android.widget.Button) findViewById(R.id.btn_new_cost);
        btn_new_cost.setOnClickListener(this);

    }
    /**
     * The dish list shares the same swipe-menu layout but sends clicks to DishMenuItemClick,
     * because dish rows are edited differently.
     */
    private void initV3(){
        v3 = (LinearLayout)findViewById(R.id.v3);
        lv_dish = (SwipeMenuListView)findViewById(R.id.lv_dish);
        lv_dish.setMenuCreator(this);
        lv_dish.setOnMenuItemClickListener(new DishMenuItemClick());
        mAdapter = new MenuDishAdapter(mContext,"menu");
        lv_dish.setAdapter(mAdapter);
        btn_select_dish = (android.widget.Button) findViewById(R.id.btn_select_dish);
        btn_select_dish.setOnClickListener(this);

        btn_clear = (android.widget.Button) findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(this);
    }
    /**
     * Fetches dishes and costs for the current id. On success both fields are replaced by the
     * returned lists and both adapters are pointed at them. On failure only the indicator stops,
     * so the lists stay as they were, empty at first.
     */
    private void initData(){
        indicatorView.start();
        Apis.getMenuInfoHttp(mContext, id, new IMenuInfoCallBack() {
            @Override
            public void onSuccess(ArrayList<DishInfo> dList_, ArrayList<ServiceInfo> cList_) {
                indicatorView.stop();
                cList = cList_;
                dList = dList_;
                adapter.setDatas(cList);
                adapter.notifyDataSetChanged();
                mAdapter.setDatas(dList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }
    /**
     * Swipe actions for dish rows. Index follows the order items were added in create: 0 is the
     * update item, 1 is the delete item.
     */
    private class DishMenuItemClick implements SwipeMenuListView.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            final DishInfo dish = (DishInfo)lv_dish.getItemAtPosition(position);
            switch (index) {
                case 0:
                    // Opens the price editor with the dish's tPrice and sPrice; only the returned
                    // price is written back, into tPrice.
                    UpdateDishPriceDialog.present(mContext, dish.gettPrice(), dish.getsPrice(), "single", new IStringCallBack() {
                        @Override
                        public void onCallBack(String price) {
                            // Float.valueOf throws NumberFormatException if the returned text is
                            // not a number.
                            dish.settPrice(Float.valueOf(price));
                            // Only an untouched row, with an empty Type, becomes "edit". A row
                            // tagged "add" stays "add" so it is still submitted as new, and a
                            // "del" row stays deleted.
                            if(dish.getType().equals("")){
                                dish.setType("edit");
                            }
                            mAdapter.reload(dList);
                        }
                    });
                    break;
                case 1:
                    // The row is marked "del" only once the user confirms; a cancel leaves it as
                    // it was.
                    ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isDelete), new ICallBack() {
                        @Override
                        public void onSuccess() {
                            dish.setType("del");
                            mAdapter.reload(dList);
                        }
                    });

                    break;
            }
            return false;
        }
    }
    /**
     * Shows only the panel at the tab position and hides the other two. It also closes the soft
     * keyboard so it does not stay open for a field on a hidden panel.
     */
    private void showInfo(int position){
        LinearLayout[] views = new LinearLayout[]{v1,v2,v3};
        for(int i=0;i<views.length;i++) {
            if (i!=position){
                views[i].setVisibility(View.GONE);
            }else{
                views[i].setVisibility(View.VISIBLE);
            }
        }
        InputMethodManager imm =(InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
    }
    @Override
    public void onClick(View v) {
        JSONObject object;
        JSONArray service_array;
        JSONArray dish_array;
        switch (v.getId()) {
            // Save: the name is required; the other two names fall back to it; the switches become
            // "1" or "0" strings.
            case R.id.ok:
                final String str_name = et_name.getText().toString();
                String str_cn = et_nameCn.getText().toString();
                String str_en = et_nameEn.getText().toString();
                String isEnable,isLimit;
                if(sw_isEnable.isChecked()){
                    isEnable = "1";
                }else{
                    isEnable = "0";
                }
                if(sw_isLimit.isChecked()){
                    isLimit = "1";
                }else{
                    isLimit = "0";
                }
                // An empty name shows a toast and returns before any request is made.
                if(str_name.isEmpty()){
                    MToast.makeText(mContext,mContext.getResources().getString(R.string.hc_name));
                    return;
                }
                if(str_cn.isEmpty()){
                    str_cn = str_name;
                }
                if(str_en.isEmpty()){
                    str_en = str_name;
                }
                object = new JSONObject();
                // This local JSONObject hides the MenuInfo field of the same name for the rest of
                // this case, including inside the save callback.
                JSONObject menu = new JSONObject();
                service_array = new JSONArray();
                dish_array = new JSONArray();
                try {

                    menu.put("Type", type);
                    menu.put("ME_id", id);
                    menu.put("MenuType",MenuType);
                    menu.put("Name", str_name);
                    menu.put("NameCn", str_cn);
                    menu.put("NameEn", str_en);
                    menu.put("Week", str_week);
                    menu.put("Time", str_time);
                    menu.put("Prohibit", isEnable);
                    menu.put("IsMaxLimit", isLimit);
                    // Every cost row is sent with its Type tag, untouched rows included, except
                    // rows skipped by the check below.
                    for (ServiceInfo info : cList) {
                        JSONObject m_obj = new JSONObject();
                        m_obj.put("Type", info.getType());
                        m_obj.put("MS_id", info.getId());
                        m_obj.put("MS_Name", info.getName());
                        m_obj.put("MS_NameCn", info.getNameCn());
                        m_obj.put("MS_NameEn", info.getNameEn());
                        m_obj.put("MS_Price", info.getPrice());
                        m_obj.put("MS_Discount", info.getDiscount());
                        m_obj.put("MS_SortId", info.getSortid());
                        m_obj.put("MS_Adult", info.getaQuantity());
                        m_obj.put("MS_Child", info.getcQuantity());
                        m_obj.put("MS_Iva", info.getIva());
                        // A row with no server id that is tagged "del" is one that was added and
                        // then deleted in this dialog.
                        if(info.getId().isEmpty()&&info.getType().equals("del")){
                            //新增后又删除的数据无需提交
                        }else{
                            service_array.put(m_obj);
                        }
                    }
                    for (DishInfo info : dList) {
                        // Dish rows with an empty Type, unchanged since loading, are left out
                        // entirely, unlike cost rows.
                        if (!info.getType().isEmpty()) {
                            JSONObject m_obj = new JSONObject();
                            m_obj.put("Type", info.getType());
                            m_obj.put("CP_id_no", info.getIdno());
                            m_obj.put("MD_id", info.getId());
                            m_obj.put("MD_Price", info.gettPrice());
                            m_obj.put("MD_Discount", info.getDiscount());
                            if(info.getId().isEmpty()&&info.getType().equals("del")){
                                //新增后又删除的数据无需提交
                            }else{
                                dish_array.put(m_obj);
                            }
                        }
                    }
                    object.put("Menu", menu);
                    object.put("Service", service_array);
                    object.put("Dishes", dish_array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("object:"+object);
                indicatorView.start();
                Apis.saveMenuHttp(mContext, object, new IJsonArrayCallBack() {
                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        indicatorView.stop();
                        System.out.println("jsonArray："+jsonArray);
                        try {
                            // An empty reply array leaves the dialog open and the caller is not
                            // notified.
                            if(jsonArray.length()>0) {
                                JSONObject obj = jsonArray.getJSONObject(0);
                                // For an add, the new id is read from the first reply element;
                                // otherwise the existing id is reused. For example, type "add"
                                // with reply [{"id":X}] gives the Menu object "id" X.
                                if (type.equals("add")) {
                                    menu.put("id", obj.get("id"));
                                } else {
                                    menu.put("id", id);
                                }
                                // The dialog closes before the callback runs; the caller receives
                                // only the Menu part, not the cost or dish arrays.
                                dismiss();
                                callBack.onSuccess(menu);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
            case R.id.btn_new_cost:
                // Passing null opens the service editor for a new row. The result becomes a
                // ServiceInfo tagged "add" with an empty id, linked to this menu's id, and is
                // appended to the list.
                NewServiceDialog.present(mContext, null,new IJsonObjectCallBack() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        ServiceInfo info = new ServiceInfo();
                        try {
                            info.setMenuid(id);
                            info.setType("add");
                            info.setId("");
                            info.setName(obj.getString("MS_Name"));
                            info.setNameCn(obj.getString("MS_NameCn"));
                            info.setNameEn(obj.getString("MS_NameEn"));
                            info.setPrice((float) obj.getDouble("MS_Price"));
                            info.setSortid(obj.getInt("MS_SortId"));
                            info.setDiscount((float) obj.getDouble("MS_Discount"));
                            info.setaQuantity(obj.getInt("MS_Adult"));
                            info.setcQuantity(obj.getInt("MS_Child"));
                            info.setIva((float) obj.getDouble("MS_Iva"));
                            cList.add(info);
                            adapter.reload(cList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
                break;
            case R.id.et_time:
                // The time picker opens with the current range. Its result replaces str_time, and
                // the display uses the all-time label for "00:00-24:00".
                MenuSelectDialog.present(mContext, str_time, new IStringCallBack() {
                    @Override
                    public void onCallBack(String time) {
                        if(time.equals("00:00-24:00")){
                            et_time.setText(mContext.getResources().getString(R.string.allTime));
                        }else {
                            et_time.setText(time);
                        }
                        str_time = time;
                    }
                });
                break;
            case R.id.et_week:
                // Labels come from the week map in insertion order, so picker index which is day
                // which+1 and lines up with flags[which].
                String dayLabels[] = new String[map.size()];
                map.values().toArray(dayLabels);
                System.out.println("keyArray:"+dayLabels);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMultiChoiceItems(dayLabels, flags, new DialogInterface.OnMultiChoiceClickListener() {
                            public void onClick(DialogInterface dialog, int which,boolean isChecked) {
                                flags[which] = isChecked;
                                flag = true;
                                // Rebuilds the week string from all seven flags on every click.
                                // For example, checking days 1, 3 and 5 gives "1,3,5," and then
                                // "1,3,5" after the trailing comma is cut. All seven checked shows
                                // the every-day label.
                                str_week = "";
                                for(int i=0;i<map.size();i++){
                                    if(flags[i]){
                                        str_week += ((i+1)+",");
                                    }else{
                                        flag = false;
                                    }
                                }
                                // With nothing checked the string stays empty; the guard keeps
                                // substring from being called on it.
                                if(!str_week.isEmpty()){
                                    str_week = str_week.substring(0,str_week.length()-1);
                                }
                                if(flag){
                                    et_week.setText(mContext.getResources().getString(R.string.everyday));
                                }else{
                                    et_week.setText(str_week);
                                }
                            }
                        });

                // Each checkbox click has already updated flags and str_week, so the button only
                // closes the picker and there is nothing to undo.
                builder.setPositiveButton(mContext.getResources().getString(R.string.okButton), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();                break;
            case R.id.sp_model:
                // A second tap on the type field closes an open popup; otherwise the popup is
                // rebuilt and shown under the field.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    return;
                } else {
                    initmPopupWindowView();
                    popupwindow.showAsDropDown(v, 0, 0);
                }

                break;
            case R.id.btn_clear:
                // After confirmation every dish row is tagged "del", including rows added in this
                // session. Those rows have no id and are then skipped on save.
                ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isClear), new ICallBack() {
                    @Override
                    public void onSuccess() {
                        for(DishInfo info : dList){
                            info.setType("del");
                        }
                        mAdapter.reload(dList);
                    }
                });
                break;
            case R.id.btn_select_dish:
                // Only prints each row's sPrice to standard output; it changes nothing.
                for(int i=0;i<dList.size();i++){
                    DishInfo info = dList.get(i);
                    System.out.println("dprint:"+info.getsPrice());
                }

                indicatorView.start();
                // Fetches the full dish list, called with two empty strings, and then offers only
                // the dishes not already on the menu.
                Apis.getDishListHttp(mContext, "", "", new IArrayListCallBack() {
                    @Override
                    public void onSuccess(final ArrayList mlist) {
                        indicatorView.stop();
                        // Collects the idno of every dish not tagged "del". A dish deleted in this
                        // session can therefore be picked again, while live ones are filtered out.
                        ArrayList<String> exist_idno = new ArrayList();
                        for(DishInfo info : dList){
                            if(!info.getType().equals("del")) {
                                exist_idno.add(info.getIdno());
                            }
                        }
                        final ArrayList<DishInfo> list = new ArrayList();
                        for(int i=0;i<mlist.size();i++){
                            DishInfo dish = (DishInfo)mlist.get(i);
                            int index = exist_idno.indexOf(dish.getIdno());
                            if(index<0){
                                list.add(dish);
                            }
                        }
                        // Groups the remaining dishes by Flcode into CategoryInfo objects. This
                        // local map hides the week-label field, and as a HashMap it does not keep
                        // category order.
                        final HashMap<String,CategoryInfo> map = new HashMap();
                        for(DishInfo d : list){
                            if(map.get(d.getFlcode())==null){
                                CategoryInfo c = new CategoryInfo();
                                c.setId(d.getFlcode());
                                c.setName(d.getFlName());
                                c.setNameCn(d.getFlNameCn());
                                c.setNameEn(d.getFlNameEn());
                                c.setdList(new ArrayList<DishInfo>());
                                map.put(d.getFlcode(), c);
                            }
                            map.get(d.getFlcode()).getdList().add(d);
                        }
                        // This local list of categories hides the cost-row field inside this
                        // callback; the field itself is untouched.
                        final ArrayList cList = new ArrayList();
                        Iterator iter = map.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            Object val = entry.getValue();
                            CategoryInfo c = (CategoryInfo)val;
                            if(c.getdList().size()>0) {
                                cList.add(val);
                            }
                        }
                        // Each chosen dish is tagged "add" and appended. Re-picking a dish that is
                        // still tagged "del" leaves both rows, one "del" and one "add", with the
                        // same idno.
                        SelectDishDialog.present(NewMenuDialog.this.getContext(),cList, "menu", new IListCallBack() {
                            @Override
                            public void onSuccess(ArrayList mdList) {
                                System.out.println("list.size():"+mdList.size());
                                for(int i=0;i<mdList.size();i++){
                                    DishInfo info = (DishInfo)mdList.get(i);
                                    info.setType("add");
                                    dList.add(info);
                                }
                                mAdapter.reload(dList);
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        indicatorView.stop();
                    }
                });
                break;
        }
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
    /**
     * Builds the swipe menu for both lists. The update item is added first, so click index 0 means
     * update and 1 means delete. The ids set below are the other way round, but the handlers
     * switch on index, not id.
     */
    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(
                mContext);
        deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E53935")));
        deleteItem.setTitle(mContext.getResources().getString(R.string.delete));
        deleteItem.setTitleSize(16);
        deleteItem.setTitleColor(Color.WHITE);
        deleteItem.setId(0);
        deleteItem.setWidth(180);

        SwipeMenuItem editItem = new SwipeMenuItem(
                mContext);
        editItem.setBackground(new ColorDrawable(Color.parseColor("#388E3C")));
        editItem.setTitle(mContext.getResources().getString(R.string.update));
        editItem.setTitleSize(16);
        editItem.setTitleColor(Color.WHITE);
        editItem.setWidth(180);
        editItem.setId(1);
        menu.addMenuItem(editItem);
        menu.addMenuItem(deleteItem);
    }

    /**
     * Swipe actions for cost rows, using the same index order as the dish handler.
     */
    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

        final ServiceInfo cost = (ServiceInfo) listView.getItemAtPosition(position);
        switch (index) {
            case 0:
                // Opens the service editor prefilled with this row and copies the returned fields
                // back onto the same object.
                NewServiceDialog.present(mContext, cost,new IJsonObjectCallBack() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        try {
                            cost.setName(obj.getString("MS_Name"));
                            cost.setNameCn(obj.getString("MS_NameCn"));
                            cost.setNameEn(obj.getString("MS_NameEn"));
                            cost.setPrice((float) obj.getDouble("MS_Price"));
                            cost.setDiscount((float) obj.getDouble("MS_Discount"));
                            cost.setaQuantity(obj.getInt("MS_Adult"));
                            cost.setcQuantity(obj.getInt("MS_Child"));
                            cost.setIva((float) obj.getDouble("MS_Iva"));
                            // A row added in this dialog stays "add" so it is still inserted. Any
                            // other row, including one tagged "del", becomes "edit".
                            if(!cost.getType().equals("add")){
                                cost.setType("edit");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The list is reloaded even if parsing threw part way, so fields set
                        // before the failure are shown.
                        adapter.reload(cList);
                    }

                    @Override
                    public void onFail() {

                    }
                });
                break;
            case 1:
                ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isDelete), new ICallBack() {
                    @Override
                    public void onSuccess() {
                        // Confirmed deletion only tags the row; it stays in the list and is
                        // handled on save.
                        cost.setType("del");
                        adapter.reload(cList);
                    }
                });
                break;
        }
        return false;
    }

    /**
     * Weekday labels keyed "1" to "7". The LinkedHashMap keeps insertion order, which the week
     * picker relies on to map index to day.
     */
    private HashMap<String,String> map = new LinkedHashMap<>();
    /**
     * Builds a new popup each time it is shown, listing the menu types from map_status.
     */
    public void initmPopupWindowView() {
        View customView = getLayoutInflater().inflate(R.layout.dialog_fragment_setting_menu_pop, null, false);
        // Width matches the type field. Height is 10 pixels plus 45sp converted to pixels per
        // type; with two types that is 10 + 2 × sp2px(45).
        popupwindow = new PopupWindow(customView, sp_model.getWidth(), 10+map_status.size()*Utils.sp2px(mContext,45));
        popupwindow.setOutsideTouchable(true);
        popupwindow.setFocusable(true);
        // A background drawable is set together with outside-touchable and focusable, so touches
        // outside the popup close it.
        popupwindow.setBackgroundDrawable(new BitmapDrawable());
        ListView listView = (ListView)customView.findViewById(R.id.listView);
        // Any touch on the popup's own view closes it and clears the field, so the next tap on the
        // type field builds a fresh one.
        customView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow=null;
                }
                return false;
            }
        });
        MenuPopAdapter adapter = new MenuPopAdapter(mContext,new ArrayList(map_status.values()));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("map:"+parent.getItemAtPosition(position));
                // Position maps to the map_status key: position 0 gives "1", in store, and
                // position 1 gives "2", out store.
                MenuType = String.valueOf(position+1);
                sp_model.setText((String)parent.getItemAtPosition(position));
                popupwindow.dismiss();

            }
        });

    }
}
