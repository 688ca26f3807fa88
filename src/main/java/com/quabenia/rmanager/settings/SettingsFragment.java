/*
 * Drives a restaurant settings screen. A list on the left holds eight sections, and choosing one
 * shows the matching panel (v1 to v8) and reloads that panel's data from the server through Apis.
 * Five panels work as master and detail: halls with their tables, property groups with their
 * properties, categories with their dishes, menus with their dishes, and print entries with their
 * dishes. The selected master id (hallid, pCode, categoryid, menuid, printid) is shared state that
 * the add, edit and delete handlers read and update. Swipe menus and dialogs return JSON, which is
 * sent to the server or applied to the local list before the adapter is refreshed. The last panel
 * saves shop parameters, device addresses, a logo, the password and the language. onViewCreated
 * must set the context, indicator and preferences before any handler runs.
 */
package com.quabenia.rmanager.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.giusy.component.Component;
import com.quabenia.rmanager.widget.ICallBack;
import com.giusy.component.IndicatorView;
import com.giusy.component.MToast;
import com.giusy.component.swipemenulistview.SwipeMenu;
import com.giusy.component.swipemenulistview.SwipeMenuCreator;
import com.giusy.component.swipemenulistview.SwipeMenuItem;
import com.giusy.component.swipemenulistview.SwipeMenuListView;
import com.quabenia.rmanager.MainActivity;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.base.BaseFragment;
import com.quabenia.rmanager.bean.Account;
import com.quabenia.rmanager.bean.CategoryInfo;
import com.quabenia.rmanager.bean.ClientInfo;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.bean.HallInfo;
import com.quabenia.rmanager.bean.MenuInfo;
import com.quabenia.rmanager.bean.Parameter;
import com.quabenia.rmanager.bean.PrintInfo;
import com.quabenia.rmanager.bean.PropertyInfo;
import com.quabenia.rmanager.bean.ServiceInfo;
import com.quabenia.rmanager.bean.StaffInfo;
import com.quabenia.rmanager.bean.TableInfo;
import com.quabenia.rmanager.dialog.CategorySortDialog;
import com.quabenia.rmanager.dialog.NewCategroyDialog;
import com.quabenia.rmanager.dialog.NewDishDialog;
import com.quabenia.rmanager.dialog.NewHallDialog;
import com.quabenia.rmanager.dialog.NewMenuDialog;
import com.quabenia.rmanager.dialog.NewPrintDialog;
import com.quabenia.rmanager.dialog.NewPropertyDialog;
import com.quabenia.rmanager.dialog.NewStaffDialog;
import com.quabenia.rmanager.dialog.NewTableDialog;
import com.quabenia.rmanager.dialog.StaffUpdateDialog;
import com.quabenia.rmanager.dialog.adapter.MenuDishAdapter;
import com.quabenia.rmanager.impl.IArrayListCallBack;
import com.quabenia.rmanager.impl.IClientCallBack;
import com.quabenia.rmanager.impl.IJsonArrayCallBack;
import com.quabenia.rmanager.impl.IJsonObjectCallBack;
import com.quabenia.rmanager.impl.IListCallBack;
import com.quabenia.rmanager.impl.IMenuInfoCallBack;
import com.quabenia.rmanager.impl.IParameterCallBack;
import com.quabenia.rmanager.impl.IPrintInfoCallBack;
import com.quabenia.rmanager.impl.IStringCallBack;
import com.quabenia.rmanager.settings.adapter.BaseSettingsAdapter;
import com.quabenia.rmanager.settings.adapter.CategoryListAdapter;
import com.quabenia.rmanager.settings.adapter.DishListAdapter;
import com.quabenia.rmanager.settings.adapter.HallListAdapter;
import com.quabenia.rmanager.settings.adapter.LanguageListAdapter;
import com.quabenia.rmanager.settings.adapter.MenuListAdapter;
import com.quabenia.rmanager.settings.adapter.PrintListAdapter;
import com.quabenia.rmanager.settings.adapter.PropertyListAdapter;
import com.quabenia.rmanager.settings.adapter.STableListAdapter;
import com.quabenia.rmanager.settings.adapter.SettingsListAdapter;
import com.quabenia.rmanager.settings.adapter.StaffListAdpter;
import com.quabenia.rmanager.table.adapter.ClientListAdpter;
import com.quabenia.rmanager.table.dialog.NewClientDialog;
import com.quabenia.rmanager.utils.ActivityManager;
import com.quabenia.rmanager.utils.Apis;
import com.quabenia.rmanager.utils.Pos;
import com.quabenia.rmanager.utils.Utils;
import com.quabenia.rmanager.widget.ConfirmDialog;
import com.quabenia.rmanager.widget.TipDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance is the listener for every list, grid, button and switch on the screen, so
 * onItemClick and onClick tell sources apart by view id. It also receives the table and dish
 * adapters' edit and delete taps, the dish dialog's result and the category dialog's result when a
 * category is added.
 */
public class SettingsFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, STableListAdapter.OnDeleteClickListener, STableListAdapter.OnEditClickListener, NewCategroyDialog.OnDeptCallBack, DishListAdapter.OnDeleteClickListener, DishListAdapter.OnEditClickListener, NewDishDialog.OnDishCallBack, CompoundButton.OnCheckedChangeListener {
    /**
     * The camera branch of the image chooser checks only the entry at index 2 before opening the
     * camera. If that permission is missing, the whole array is requested with request code 3.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Returned by getFragmentName, so it is the name the base class sees for this fragment.
     */
    private String TAG = "SettingsFragment";
    //上下文对象
    private Context mContext;
    //设置项目
    private ListView listView;
    //设置项目适配器
    private SettingsListAdapter adapter;
    //指示器
    private IndicatorView indicatorView;
    //各设置页面
    private LinearLayout v1, v2, v3, v4, v5, v6, v7, v8;
    //菜单1-大厅
    private SwipeMenuListView listView1;
    private GridView grid1;
    private HallListAdapter hall_adapter;
    private STableListAdapter table_adapter;
    /**
     * Replaced wholesale by each hall download. Swipe-menu and click positions index straight into
     * it, so its order must match what hall_adapter shows.
     */
    private ArrayList<HallInfo> hall_list = new ArrayList<>();
    /**
     * Holds the tables of the selected hall only. Delete and edit taps from the grid use their
     * position as an index here.
     */
    private ArrayList<TableInfo> table_list = new ArrayList<>();
    /**
     * Id of the selected hall. New tables are created for it, and after a hall is deleted it
     * decides which row keeps the highlight.
     */
    private String hallid;
    //菜单1-大厅-button
    private Button btn_new_hall, btn_new_table;
    //菜单2-属性
    private SwipeMenuListView listView2, gListview;
    /**
     * pAdapter backs listView2, which shows the property groups in pList. gAdapter backs
     * gListview, which shows the properties of the selected group in gList.
     */
    private PropertyListAdapter pAdapter, gAdapter;
    private ArrayList<PropertyInfo> pList = new ArrayList<>();
    private ArrayList<PropertyInfo> gList = new ArrayList<>();
    //菜单2-属性-button
    private Button btn_new_property, btn_new_group;
    /**
     * Flcode of the selected property group. It selects which properties getPropertyGroupList
     * loads and is the parent passed when a new property is added.
     */
    private String pCode;
    //菜单3-类别
    private SwipeMenuListView listView3;
    private CategoryListAdapter cAdapter;
    /**
     * Id and display name of the selected category, handed to the dish dialog as the default
     * category for new or edited dishes.
     */
    private String categoryid, categoryName = "";
    private ArrayList<CategoryInfo> category_List = new ArrayList<>();
    private GridView grid3;
    private DishListAdapter dAdapter;
    /**
     * Dishes of the selected category only. onDishCallBack drops an edited dish from it when its
     * category changes.
     */
    private ArrayList<DishInfo> dish_list = new ArrayList<>();
    //菜单3-类别-button
    private Button btn_new_category, btn_category_sort, btn_new_dish;
    //菜单4-菜单
    private SwipeMenuListView listView4;
    private MenuListAdapter mAdapter;
    private ListView lv_dish;
    /**
     * The menu panel and the print panel each get their own MenuDishAdapter, built with a
     * different mode string, so the two dish lists stay independent.
     */
    private MenuDishAdapter mDadapter;
    private ArrayList<MenuInfo> mList = new ArrayList<>();
    private Button btn_new_menu;
    /**
     * Id of the selected menu. Dishes shown in lv_dish belong to it.
     */
    private String menuid;
    //菜单5-打印
    private SwipeMenuListView list5;
    private PrintListAdapter printAdapter;
    private ArrayList<PrintInfo> printList = new ArrayList<>();
    private ListView lv_print_dish;
    private Button btn_new_print;
    private MenuDishAdapter pDadapter;
    /**
     * Id of the selected print entry. Dishes shown in lv_print_dish belong to it.
     */
    private String printid;
    //菜单6-常用顾客
    private SwipeMenuListView listView6;
    private Button btn_new_client;
    private ClientListAdpter client_adapter;
    private ArrayList<ClientInfo> client_list = new ArrayList<>();
    //菜单7-员工
    private SwipeMenuListView listView7;
    private Button btn_new_staff;
    private StaffListAdpter staff_adpter;
    private ArrayList<StaffInfo> staff_list = new ArrayList<>();
    //菜单8-常用设置
    private Switch sw_isCover, sw_isDisplay, sw_cash;
    private ListView list8;
    /**
     * Text fields of the general settings panel. Most are filled from the server Parameter, while
     * the cassa, post and cash address fields come from Account.
     */
    private EditText et_shopName, et_waitTime, et_orderNumber, et_integral, et_cassa_ip, et_cassa_port, et_post_ip, et_post_port,et_cash_ip,et_cash_port;
    private EditText et_width, et_t1, et_t2, et_t3, et_t4, et_t5, et_w1, et_w2;
    private EditText et_country, et_codice, et_user, et_pass, et_chiave, et_iv;
    private ImageView imageView;
    private Button btn_save;
    /**
     * layout_cash_ip and layout_cash_port are visible only while sw_cash is checked.
     */
    private LinearLayout v8_layout1, v8_layout2, v8_layout3, v8_layout4, v8_layout5,layout_cash_ip,layout_cash_port;
    private Button v8_btn_print;
    //修改密码
    private EditText et_old_pass, et_new_pass, et_again_pass;
    private Button btn_update_pass;
    //菜单选项适配器
    private BaseSettingsAdapter base_adapter;
    private ListView language_listView;
    //选择图片来源的对话框
    private AlertDialog alertDialog1;
    //sp
    private SharedPreferences sp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every other method uses mContext for adapters, dialogs and Apis calls, so it is set
        // before initView builds anything.
        mContext = getContext();
        // One indicator serves the whole screen. Each server call starts it and both callback
        // branches stop it.
        indicatorView = new IndicatorView(mContext);
        sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        initView(view);
        // Loads hall data for the first section straight away, because no item click has happened
        // yet to trigger showInfo. Panel visibility is left as inflated until then.
        initData(0);
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    private void initView(View view) {
        // The section list. Its positions 0 to 7 line up with v1 to v8 and with the cases of
        // initData.
        listView = view.findViewById(R.id.listView);
        adapter = new SettingsListAdapter(mContext);
        // Item clicks arrive in onItemClick under case R.id.listView.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Each initVn finds one panel's views and wires its adapters and listeners. All run before
        // any data arrives, so the callbacks in initData can assume the adapters exist.
        initV1(view);
        initV2(view);
        initV3(view);
        initV4(view);
        initV5(view);
        initV6(view);
        initV7(view);
        initV8(view);

    }

    //显示相应的信息
    private void showInfo(int position) {
        //隐藏其他页面
        LinearLayout layout[] = new LinearLayout[]{v1, v2, v3, v4, v5, v6, v7, v8};
        // Exactly one panel ends up visible: the one at the clicked index. For example position 2
        // hides v1, v2 and v4 to v8 and shows v3.
        for (int i = 0; i < layout.length; i++) {
            if (i != position) {
                layout[i].setVisibility(View.GONE);
            } else {
                layout[i].setVisibility(View.VISIBLE);
            }
        }
        // Data is fetched again every time a section is chosen, so a panel always reflects the
        // server after switching to it.
        initData(position);
    }

    //菜单1-大厅
    private void initV1(View view) {
        // Hall and table panel: hall list on the left, table grid for the selected hall on the
        // right.
        v1 = view.findViewById(R.id.v1);
        listView1 = view.findViewById(R.id.listView1);
        // Hall rows get the update and delete swipe items. HallMenuItemClick chooses the action by
        // item id, not by position.
        listView1.setMenuCreator(new UpdateDeleteMenuCreator());
        listView1.setOnMenuItemClickListener(new HallMenuItemClick());
        hall_adapter = new HallListAdapter(mContext);
        listView1.setAdapter(hall_adapter);
        // Tapping a hall routes to onItemClick, which changes hallid and reloads the table grid.
        listView1.setOnItemClickListener(this);
        grid1 = view.findViewById(R.id.grid1);
        table_adapter = new STableListAdapter(mContext);
        // The grid's delete and edit buttons report back through deleteClick and editClick with
        // the tapped table's position.
        table_adapter.setOnDeletelickListener(this);
        table_adapter.setOnEditlickListener(this);
        grid1.setAdapter(table_adapter);

        // New hall and new table buttons both go to onClick. The new table button is enabled only
        // while at least one hall exists.
        btn_new_hall = view.findViewById(R.id.btn_new_hall);
        btn_new_hall.setOnClickListener(this);
        btn_new_table = view.findViewById(R.id.btn_new_table);
        btn_new_table.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only sw_cash is registered with this listener, so the flag shows or hides the cash
        // address rows. setChecked in getParamenterList also lands here when it changes the state.
        if (b){
            layout_cash_port.setVisibility(View.VISIBLE);
            layout_cash_ip.setVisibility(View.VISIBLE);
        }else{
            layout_cash_port.setVisibility(View.GONE);
            layout_cash_ip.setVisibility(View.GONE);
        }
    }

    /**
     * 删除桌子
     *
     * @param position
     */
    @Override
    public void deleteClick(final int position) {
        // Asks before deleting. Nothing is sent if the user dismisses the dialog.
        ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isDelete), new ICallBack() {
            @Override
            public void onSuccess() {
                // The table is read inside the confirm callback, so position must still point to
                // the same row when the user confirms.
                TableInfo table = table_list.get(position);
                JSONObject object = new JSONObject();
                try {
                    // A delete request reuses the table save call with Type "del". The hall,
                    // number and people fields are sent empty because only the id matters for
                    // removal.
                    object.put("Type", "del");
                    object.put("id", table.getId());
                    object.put("HD_HallClassId", "");
                    object.put("HD_Number", "");
                    object.put("HD_People", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                indicatorView.start();
                Apis.saveTableInfoHttp(mContext, object, new IJsonArrayCallBack() {
                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        indicatorView.stop();
                        // The row leaves the local list only after the server reports success. A
                        // failed request leaves the grid unchanged.
                        table_list.remove(position);
                        table_adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail() {
                        indicatorView.stop();
                    }
                });
            }
        });

    }

    /**
     * 修改桌子
     *
     * @param position
     */
    @Override
    public void editClick(final int position) {
        // The dialog gets the current hallid and table list together with the table being edited,
        // and it returns the JSON to save.
        final TableInfo table = table_list.get(position);
        NewTableDialog.present(mContext, "edit", hallid, table_list, table, new IJsonObjectCallBack() {
            @Override
            public void onSuccess(final JSONObject object) {
                indicatorView.start();
                // The edited JSON is saved to the server first. The local table is only touched in
                // the success branch.
                Apis.saveTableInfoHttp(mContext, object, new IJsonArrayCallBack() {
                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        indicatorView.stop();
                        try {
                            // Only the people count is copied back into the local TableInfo.
                            // HD_People is read as a string and parsed with parseInt, so it has to
                            // hold plain digits.
                            table.setPeople(Integer.parseInt(object.getString("HD_People")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        table_adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail() {
                        indicatorView.stop();
                    }
                });

            }

            // Cancelling the dialog needs no cleanup here, since nothing was started before it
            // opened.
            @Override
            public void onFail() {

            }
        });
    }

    //菜单2-属性
    private void initV2(View view) {
        // Property panel: groups on the left in listView2, and on the right the properties of the
        // selected group in gListview.
        v2 = view.findViewById(R.id.v2);
        listView2 = view.findViewById(R.id.listView2);
        listView2.setMenuCreator(new UpdateDeleteMenuCreator());
        // Group rows use PropertyGroupMenuItemClick, while the property rows below use
        // PropertyMenuItemClick. Both pick the action by swipe index.
        listView2.setOnMenuItemClickListener(new PropertyGroupMenuItemClick());
        listView2.setOnItemClickListener(this);
        pAdapter = new PropertyListAdapter(mContext);
        listView2.setAdapter(pAdapter);
        btn_new_property = view.findViewById(R.id.btn_new_property);
        btn_new_property.setOnClickListener(this);
        btn_new_group = view.findViewById(R.id.btn_new_group);
        btn_new_group.setOnClickListener(this);
        gListview = view.findViewById(R.id.gList);
        gListview.setMenuCreator(new UpdateDeleteMenuCreator());
        gListview.setOnItemClickListener(this);
        gListview.setOnMenuItemClickListener(new PropertyMenuItemClick());
        // When a swipe starts, that row is marked as selected so the highlight matches the row
        // whose menu opens.
        gListview.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int i) {
                gAdapter.setSelectedPosition(i);
                gAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSwipeEnd(int i) {

            }
        });
        // gAdapter is created after the swipe listener is attached. That listener only uses it
        // once a swipe happens, which is after this method returns.
        gAdapter = new PropertyListAdapter(mContext);
        gListview.setAdapter(gAdapter);
    }

    //菜单3-类别
    private void initV3(View view) {
        // Category panel: categories on the left, the selected category's dishes in grid3.
        v3 = view.findViewById(R.id.v3);
        listView3 = view.findViewById(R.id.listView3);
        listView3.setMenuCreator(new UpdateDeleteMenuCreator());
        // CategoryMenuItemClick handles both swipe actions, and it is also the callback for the
        // category edit dialog.
        listView3.setOnMenuItemClickListener(new CategoryMenuItemClick());
        listView3.setOnItemClickListener(this);
        cAdapter = new CategoryListAdapter(mContext);
        listView3.setAdapter(cAdapter);

        grid3 = view.findViewById(R.id.grid3);
        dAdapter = new DishListAdapter(mContext);
        grid3.setAdapter(dAdapter);
        // The dish grid's delete and edit buttons call deleteDishClick and editDishClick on this
        // fragment.
        dAdapter.setOnDeletelickListener(this);
        dAdapter.setOnEditlickListener(this);

        btn_new_category = view.findViewById(R.id.btn_new_category);
        btn_new_category.setOnClickListener(this);
        // Opens CategorySortDialog on the current category_List.
        btn_category_sort = view.findViewById(R.id.btn_category_sort);
        btn_category_sort.setOnClickListener(this);
        btn_new_dish = view.findViewById(R.id.btn_new_dish);
        btn_new_dish.setOnClickListener(this);
    }

    /**
     * 删除菜品
     *
     * @param position
     */
    @Override
    public void deleteDishClick(final int position) {
        // Same confirm, save, then remove pattern as table deletion, keyed by the dish's id_no.
        ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isDelete), new ICallBack() {
            @Override
            public void onSuccess() {
                final DishInfo dish = dish_list.get(position);
                JSONObject object = new JSONObject();
                try {
                    object.put("Type", "del");
                    object.put("id_no", dish.getIdno());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                indicatorView.start();
                Apis.saveDishHttp(mContext, object, new IJsonArrayCallBack() {
                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        indicatorView.stop();
                        // Removal happens only after the server accepts the delete, with the
                        // position captured when the grid button was tapped.
                        dish_list.remove(position);
                        dAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail() {
                        indicatorView.stop();
                    }
                });

            }
        });
    }

    /**
     * 修改菜品
     *
     * @param position
     */
    @Override
    public void editDishClick(int position) {
        // The dish dialog is a fragment that takes its input from arguments rather than from
        // constructor parameters.
        DishInfo dish = dish_list.get(position);
        NewDishDialog dialog = new NewDishDialog();
        Bundle args = new Bundle();
        args.putString("type", "edit");
        args.putString("id", dish.getIdno());
        // The dish itself, the selected category and the full category list go into the bundle, so
        // the dialog can show the current category and offer the others.
        args.putSerializable("dish", dish);
        args.putString("flcode", categoryid);
        args.putString("flName", categoryName);
        args.putSerializable("flList", category_List);
        // The position comes back unchanged in onDishCallBack, where it locates the dish to
        // update.
        args.putInt("position", position);
        dialog.setArguments(args);
        // The dialog's onActivityResult is called directly with RESULT_OK and the host activity's
        // intent before the dialog is shown.
        dialog.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
        dialog.show(getFragmentManager(), "dish");
        // The result callback is registered right after show is scheduled. The user cannot confirm
        // before it is in place.
        dialog.setOnBack(this);
    }

    //添加修改菜品回调
    @Override
    public void onDishCallBack(JSONObject object, int position) {
        // Handles both add and edit results from NewDishDialog. Type in the JSON chooses whether a
        // fresh DishInfo is built or an existing one is changed in place.
        try {
            System.out.println("Type:" + object.getString("Type"));
            String Type = object.getString("Type");
            DishInfo dish;
            if (Type.equals("add")) {
                dish = new DishInfo();
            } else {
                // For edits, position is the list position that editDishClick put into the dialog
                // arguments.
                dish = dish_list.get(position);
                String flCode = object.getString("CpflCode");
                // dish_list holds one category only, so a dish moved to another category leaves
                // the visible list. For example, a dish at position 3 under category A edited to B
                // is removed, and the grid shrinks by one after notify.
                if (!dish.getFlcode().equals(flCode)) {
                    dish_list.remove(dish);
                }
            }
            // The remaining fields are copied into the DishInfo whether it is new, kept or just
            // removed. Any missing key throws JSONException and stops the copy partway.
            dish.setFlcode(object.getString("CpflCode"));
            dish.setIdno(object.getString("id_no"));
            dish.setCode(object.getString("Code"));
            dish.setName(object.getString("Name"));
            dish.setNameCn(object.getString("NameCn"));
            dish.setNameEn(object.getString("NameEn"));
            dish.setNoteName(object.getString("NoteName"));
            dish.setNoteNameCn(object.getString("NoteNameCn"));
            dish.setNoteNameEn(object.getString("NoteNameEn"));
            // The JSON stores prices as doubles, and DishInfo keeps them as floats, so each price
            // is narrowed here.
            dish.setpPrice((float) object.getDouble("P_Price"));
            dish.setIva((float) object.getDouble("Iva"));
            dish.setsPrice((float) object.getDouble("S_Price"));
            dish.setIsEnable(object.getInt("IsProhibited"));
            dish.setIsDisplay(object.getInt("DisplayAll"));
            dish.setProperty(object.getString("Property"));
            dish.setImagePath(object.getString("Image"));
            dish.setLimit(object.getInt("MaxLimit"));
            dish.setPriority(object.getInt("Priority"));
            dish.setMaxPz(object.getInt("KitchenGroup"));
            System.out.println(" property:" + dish.getProperty());
            // New dishes join the list only after every field has been set, so the adapter never
            // shows a half-filled item.
            if (Type.equals("add")) {
                dish_list.add(dish);
            }
            dAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //菜单4-菜单
    private void initV4(View view) {
        // Menu panel: the menu list on the left, the dishes of the selected menu in lv_dish.
        v4 = view.findViewById(R.id.v4);
        listView4 = view.findViewById(R.id.listView4);
        listView4.setMenuCreator(new UpdateDeleteMenuCreator());
        // MenuListMenuItemClick treats index 0 as edit and index 1 as delete.
        listView4.setOnMenuItemClickListener(new MenuListMenuItemClick());
        listView4.setOnItemClickListener(this);
        mAdapter = new MenuListAdapter(mContext);
        listView4.setAdapter(mAdapter);
        lv_dish = view.findViewById(R.id.lv_dish);
        // This adapter instance serves only the menu panel. The print panel builds its own with a
        // different mode string.
        mDadapter = new MenuDishAdapter(mContext, "dish");
        lv_dish.setAdapter(mDadapter);

        btn_new_menu = view.findViewById(R.id.btn_new_menu);
        btn_new_menu.setOnClickListener(this);
    }

    //菜单5-打印
    private void initV5(View view) {
        // Print panel: print entries in list5, and the dishes attached to the selected entry in
        // lv_print_dish.
        v5 = view.findViewById(R.id.v5);
        btn_new_print = view.findViewById(R.id.btn_new_print);
        btn_new_print.setOnClickListener(this);
        list5 = view.findViewById(R.id.list5);
        list5.setMenuCreator(new UpdateDeleteMenuCreator());
        list5.setOnMenuItemClickListener(new PrintMenuItemClick());
        list5.setOnItemClickListener(this);
        printAdapter = new PrintListAdapter(mContext);
        list5.setAdapter(printAdapter);
        lv_print_dish = view.findViewById(R.id.lv_print_dish);
        // Separate from mDadapter, so dishes of a print entry never mix with menu dishes.
        pDadapter = new MenuDishAdapter(mContext, "print");
        lv_print_dish.setAdapter(pDadapter);
    }
    //菜单6-常用顾客
    private void initV6(View view) {
        // Client panel: a flat list with edit and delete swipe actions and no detail view.
        v6 = view.findViewById(R.id.v6);
        btn_new_client = view.findViewById(R.id.btn_new_client);
        btn_new_client.setOnClickListener(this);
        listView6 = view.findViewById(R.id.listView6);
        listView6.setMenuCreator(new UpdateDeleteMenuCreator());
        listView6.setOnMenuItemClickListener(new ClientMenuItemClick());
        listView6.setOnItemClickListener(this);
        // As in the property list, starting a swipe selects the row whose menu opens.
        listView6.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int i) {
                client_adapter.setSelectedPosition(i);
                client_adapter.notifyDataSetChanged();
            }
            @Override
            public void onSwipeEnd(int i) {
            }

        });
        // The adapter is assigned after the swipe listener that uses it, which is fine because
        // swipes only happen later.
        client_adapter = new ClientListAdpter(mContext);
        listView6.setAdapter(client_adapter);
    }

    //菜单7-员工
    private void initV7(View view) {
        // Staff panel. Its swipe menus come from StaffMenuCreator, so rows can show different item
        // sets.
        v7 = view.findViewById(R.id.v7);
        btn_new_staff = view.findViewById(R.id.btn_new_staff);
        btn_new_staff.setOnClickListener(this);
        listView7 = view.findViewById(R.id.listView7);
        // StaffMenuItemClick reads item ids. That works for either menu layout, since the same
        // index can carry different ids.
        listView7.setMenuCreator(new StaffMenuCreator());
        listView7.setOnMenuItemClickListener(new StaffMenuItemClick());
        listView7.setOnItemClickListener(this);
        // As with clients and properties, a swipe also moves the selection highlight to the swiped
        // row.
        listView7.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int i) {
                staff_adpter.setSelectedPosition(i);
                staff_adpter.notifyDataSetChanged();
            }
            @Override
            public void onSwipeEnd(int i) {
            }
        });
        // Staff data is loaded only when section 6 is opened through initData.
        staff_adpter = new StaffListAdpter(mContext);
        listView7.setAdapter(staff_adpter);
    }

    //菜单8-常用设置
    private void initV8(View view) {
        // General settings panel: a sub-menu in list8 switches between v8_layout1 to v8_layout5,
        // plus logo, parameter fields, password change and language.
        v8 = view.findViewById(R.id.v8);
        list8 = view.findViewById(R.id.list8);
        base_adapter = new BaseSettingsAdapter(mContext);
        list8.setAdapter(base_adapter);
        list8.setOnItemClickListener(this);
        imageView = view.findViewById(R.id.imageView);
        // Tapping the logo opens the gallery or camera chooser in onClick.
        imageView.setOnClickListener(this);
        et_shopName = view.findViewById(R.id.et_shopName);
        et_waitTime = view.findViewById(R.id.et_waitTime);
        et_orderNumber = view.findViewById(R.id.et_orderNumber);
        et_integral = view.findViewById(R.id.et_integral);
        sw_isCover = view.findViewById(R.id.sw_isCover);
        sw_isDisplay = view.findViewById(R.id.sw_isDisplay);
        et_cassa_ip = view.findViewById(R.id.et_cassa_ip);
        et_cassa_port = view.findViewById(R.id.et_cassa_port);
        et_post_ip = view.findViewById(R.id.et_post_ip);
        et_post_port = view.findViewById(R.id.et_post_port);
        et_width = view.findViewById(R.id.et_width);
        et_t1 = view.findViewById(R.id.et_t1);
        et_t2 = view.findViewById(R.id.et_t2);
        et_t3 = view.findViewById(R.id.et_t3);
        et_t4 = view.findViewById(R.id.et_t4);
        et_t5 = view.findViewById(R.id.et_t5);
        et_w1 = view.findViewById(R.id.et_w1);
        et_w2 = view.findViewById(R.id.et_w2);
        sw_cash = view.findViewById(R.id.sw_cash);
        // Registering this listener is what makes toggling sw_cash show and hide the cash address
        // rows.
        sw_cash.setOnCheckedChangeListener(this);
        layout_cash_ip = view.findViewById(R.id.layout_cash_ip);
        et_cash_ip = view.findViewById(R.id.et_cash_ip);
        layout_cash_port = view.findViewById(R.id.layout_cash_port);
        et_cash_port = view.findViewById(R.id.et_cash_port);
        et_country = view.findViewById(R.id.et_country);
        et_codice = view.findViewById(R.id.et_codice);
        et_user = view.findViewById(R.id.et_user);
        et_pass = view.findViewById(R.id.et_pass);
        et_chiave = view.findViewById(R.id.et_chiave);
        et_iv = view.findViewById(R.id.et_iv);
        btn_save = view.findViewById(R.id.btn_save);
        // btn_save sends the parameter fields and any new logo to the server, then stores the
        // device addresses locally.
        btn_save.setOnClickListener(this);

        v8_layout1 = view.findViewById(R.id.v8_layout1);
        v8_layout2 = view.findViewById(R.id.v8_layout2);
        v8_layout3 = view.findViewById(R.id.v8_layout3);
        v8_layout4 = view.findViewById(R.id.v8_layout4);
        v8_layout5 = view.findViewById(R.id.v8_layout5);
        v8_btn_print = view.findViewById(R.id.v8_btn_print);
        // Sends a print job to the cassa device on a background thread through printDayCount.
        v8_btn_print.setOnClickListener(this);

        et_old_pass = view.findViewById(R.id.et_old_pass);
        et_new_pass = view.findViewById(R.id.et_new_pass);
        et_again_pass = view.findViewById(R.id.et_again_pass);
        btn_update_pass = view.findViewById(R.id.btn_update_pass);
        // Password change is checked locally before the server is contacted.
        btn_update_pass.setOnClickListener(this);

        // The order of these labels fixes the positions used in onItemClick: 0 switches to
        // Locale.ITALY, 1 to Locale.CHINA, 2 to Locale.US.
        ArrayList<String> list = new ArrayList<>();
        list.add("Italiano");
        list.add("中文");
        list.add("English");

        TextView version = view.findViewById(R.id.version);
        // Registration name, end date, user and app version shown together, each on its own line.
        version.setText(getResources().getString(R.string.regNameIt) + " : " + Account.regNameIt + " \n" + getResources().getString(R.string.regEndDate) + " : " + Account.regEndDate + "  \n" + getResources().getString(R.string.yUser) + " : " + Account.user + " \n V " + Component.getVersionName(mContext));

        language_listView = view.findViewById(R.id.language_listView);
        LanguageListAdapter adapter = new LanguageListAdapter(mContext, list);
        System.out.println("Account.language:" + Account.language);
        // Maps the stored language code to a row: "zh" selects 1 and "en" selects 2. Any other
        // code, "it" included, selects 0.
        if (Account.language.equals("zh")) {
            adapter.setSelectedPosition(1);
        } else if (Account.language.equals("en")) {
            adapter.setSelectedPosition(2);
        } else {
            adapter.setSelectedPosition(0);
        }
        language_listView.setAdapter(adapter);
        // Uses the language list's own click path in onItemClick rather than a separate listener.
        language_listView.setOnItemClickListener(this);
    }

    //从网络端获取数据
    private void initData(int position) {
        // Debug trace of the section being loaded.
        System.out.println("position:" + position);
        // Each case matches a section position and its panel: 0 halls, 1 property groups, 2
        // categories, 3 menus, 4 print entries, 5 clients, 6 staff, 7 parameters. Unknown
        // positions load nothing.
        switch (position) {
            //大厅桌子信息
            case 0:
                // The hall request is written inline here. The other sections call their own
                // loader methods.
                indicatorView.start();
                Apis.getHallListHttp(mContext, new IArrayListCallBack() {
                    @Override
                    public void onSuccess(ArrayList arrayList) {
                        indicatorView.stop();
                        // The server list replaces the field, and the same list goes to the
                        // adapter, so later adds and removes go through hall_list.
                        hall_list = arrayList;
                        hall_adapter.setDatas(hall_list);
                        // The first row is highlighted even before the size check, which leaves an
                        // empty list with selection 0 and no rows.
                        hall_adapter.setSelectedPosition(0);
                        hall_adapter.notifyDataSetChanged();
                        // With at least one hall, the first hall becomes hallid and its tables
                        // load. With none, adding a table is blocked because there is no hall to
                        // attach it to.
                        if (arrayList.size() > 0) {
                            HallInfo hall = hall_list.get(0);
                            hallid = hall.getId();
                            getTableList(hall.getId());
                            enableButton(btn_new_table);
                        } else {
                            disableButton(btn_new_table);
                        }
                    }

                    @Override
                    public void onFail() {
                        indicatorView.stop();
                    }
                });
                break;
            //属性归类
            case 1:
                getPropertyList();
                break;
            //菜类
            case 2:
                getCategoryList();
                break;
            //菜单
            case 3:
                getMenuList();
                break;
            //打印设置信息
            case 4:
                getPrintList();
                break;
            //顾客信息
            case 5:
                getClientList();
                break;
            //员工信息
            case 6:
                getStaffList();
                break;
            //菜单8-常用设置
            case 7:
                getParamenterList();
                break;
            default:
                break;
        }

    }

    //获取桌子信息
    private void getTableList(String hallid) {
        // Loads the tables of one hall. Called on first load, on hall click, after a new table is
        // saved and after a hall is deleted.
        indicatorView.start();
        Apis.getTableHttp(mContext, hallid, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList arrayList) {
                indicatorView.stop();
                // The whole table list is swapped out, so a reply for a different hall replaces
                // whatever was shown.
                table_list = arrayList;
                table_adapter.setDatas(table_list);
                table_adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    //获取属性
    private void getPropertyList() {
        // An empty code is passed here, and the group's flcode in getPropertyGroupList. This call
        // fills the group list.
        indicatorView.start();
        Apis.getPropertyListHttp(mContext, "", new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList arrayList) {
                indicatorView.stop();
                pList = arrayList;
                pAdapter.setDatas(pList);
                // The first group is highlighted. When one exists, its properties load and the
                // add-property button is enabled.
                pAdapter.setSelectedPosition(0);
                pAdapter.notifyDataSetChanged();
                if (pList.size() > 0) {
                    PropertyInfo property = pList.get(0);
                    // pCode follows the highlighted group, so a new property added next is
                    // attached to that group.
                    pCode = property.getFlcode();
                    getPropertyGroupList(pCode);
                    enableButton(btn_new_group);
                } else {
                    disableButton(btn_new_group);
                }
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    //获取bsp分组
    private void getPropertyGroupList(String pCode) {
        // Same endpoint as the group list, but with a group's flcode. The reply replaces gList
        // entirely.
        indicatorView.start();
        Apis.getPropertyListHttp(mContext, pCode, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList arrayList) {
                indicatorView.stop();
                gList = arrayList;
                gAdapter.setDatas(gList);
                gAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    //获取菜单类别
    private void getCategoryList() {
        // Loads all categories and selects the first, then loads that category's dishes.
        indicatorView.start();
        Apis.getCategoryHttp(mContext, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList arrayList) {
                indicatorView.stop();
                category_List = arrayList;
                cAdapter.setDatas(category_List);
                cAdapter.setSelectedPosition(0);
                cAdapter.notifyDataSetChanged();
                if (category_List.size() > 0) {
                    CategoryInfo category = category_List.get(0);
                    categoryid = category.getId();
                    // categoryName comes from getHHName and is the label passed to the dish
                    // dialog.
                    categoryName = category.getHHName();
                    getDishList(category.getId(), "");
                    enableButton(btn_new_dish);
                } else {
                    // Without categories, new dishes cannot be added, since a dish needs a
                    // category.
                    disableButton(btn_new_dish);
                }
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    //获取菜信息
    private void getDishList(String id, String searchValue) {
        // searchValue is passed straight to the server. Every caller in this class sends an empty
        // string.
        indicatorView.start();
        Apis.getDishListHttp(mContext, id, searchValue, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList arrayList) {
                indicatorView.stop();
                dish_list = arrayList;
                dAdapter.setDatas(dish_list);
                dAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    //菜单信息
    private void getMenuList() {
        // Loads menus and selects the first. Unlike halls and categories, no button is enabled or
        // disabled.
        indicatorView.start();
        Apis.getMenuListHttp(mContext, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList arrayList) {
                indicatorView.stop();
                mList = arrayList;
                mAdapter.setDatas(mList);
                mAdapter.setSelectedPosition(0);
                mAdapter.notifyDataSetChanged();
                if (mList.size() > 0) {
                    MenuInfo menu = mList.get(0);
                    // menuid follows the first menu so the dish list and later deletes refer to
                    // it.
                    menuid = menu.getId();
                    getMenuDishList(menuid);
                }
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    //菜单中的菜
    private void getMenuDishList(String id) {
        indicatorView.start();
        // The reply carries dishes and services, and only the dishes are shown.
        Apis.getMenuInfoHttp(mContext, id, new IMenuInfoCallBack() {
            @Override
            public void onSuccess(ArrayList<DishInfo> dishList, ArrayList<ServiceInfo> serviceList) {
                indicatorView.stop();
                mDadapter.setDatas(dishList);
                mDadapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    //打印信息
    private void getPrintList() {
        // Loads print entries and, when any exist, shows the dishes of the first one.
        indicatorView.start();
        Apis.getPrintListHttp(mContext, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList arrayList) {
                indicatorView.stop();
                printList = arrayList;
                printAdapter.setDatas(printList);
                printAdapter.setSelectedPosition(0);
                printAdapter.notifyDataSetChanged();
                if (printList.size() > 0) {
                    PrintInfo print = printList.get(0);
                    // printid is kept so deleting another entry can keep this one highlighted.
                    printid = print.getId();
                    getPrintDish(print.getId());
                }
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    //打印流水的菜
    private void getPrintDish(String id) {
        indicatorView.start();
        // The reply's second list is not used here, and only the dishes reach pDadapter.
        Apis.getPrintDishListHttp(mContext, id, new IPrintInfoCallBack() {
            @Override
            public void onSuccess(ArrayList<DishInfo> dishList, ArrayList<String> serviceList) {
                indicatorView.stop();
                pDadapter.setDatas(dishList);
                pDadapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    private void getClientList(){
        indicatorView.start();
        // Empty filter argument. The result replaces client_list.
        Apis.getClientListHttp(mContext, "", new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList arrayList) {
                indicatorView.stop();
                client_list = arrayList;
                client_adapter.setDatas(client_list);
                client_adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });

    }

    private void getStaffList(){
        indicatorView.start();
        // Staff list loaded on every visit to section 6.
        Apis.getStaffListHttp(mContext, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList arrayList) {
                indicatorView.stop();
                staff_list = arrayList;
                staff_adpter.setDatas(staff_list);
                staff_adpter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    //参数信息
    private void getParamenterList() {
        // Fills the general settings panel. Server values fill the shop fields, while the device
        // addresses come from Account statics kept on the device.
        indicatorView.start();
        Apis.getParameterListHttp(mContext, new IParameterCallBack() {
            @Override
            public void onSuccess(Parameter parameter) {
                indicatorView.stop();
                // The logo loads from the parameter's logo value, and the same placeholder is
                // shown while loading and on error.
                Glide.with(mContext)
                        .load(parameter.getLogo())
                        .apply(RequestOptions.placeholderOf(R.drawable.ic_noimage))
                        .apply(RequestOptions.errorOf(R.drawable.ic_noimage))
                        .apply(RequestOptions.fitCenterTransform())
                        .apply(RequestOptions.noAnimation())//设置不要过度动画
                        .into(imageView);

                et_shopName.setText(parameter.getShopName());
                et_waitTime.setText(parameter.getWaitTime());
                et_orderNumber.setText(parameter.getOrderNumber());
                et_integral.setText(parameter.getIntegral());

                et_width.setText(parameter.getPaperWidth());

                // The server sends "0" for off. Any other string turns the switch on.
                if (parameter.getIsCover().equals("0")) {
                    sw_isCover.setChecked(false);
                } else {
                    sw_isCover.setChecked(true);
                }

                if (parameter.getIsDisplay().equals("0")) {
                    sw_isDisplay.setChecked(false);
                } else {
                    sw_isDisplay.setChecked(true);
                }
                et_t1.setText(parameter.getT1());
                et_t2.setText(parameter.getT2());
                et_t3.setText(parameter.getT3());
                et_t4.setText(parameter.getT4());
                et_t5.setText(parameter.getT5());
                et_w1.setText(parameter.getW1());
                et_w2.setText(parameter.getW2());

                et_country.setText(parameter.getDtPaese());
                et_codice.setText(parameter.getDtCodice());
                et_user.setText(parameter.getDtUser());
                et_pass.setText(parameter.getDtPass());
                et_chiave.setText(parameter.getDtChiave());
                et_iv.setText(parameter.getDtIv());

                // Port fields take Account ints, so appending "" turns them into text.
                et_cassa_ip.setText(Account.cassaIp);
                et_cassa_port.setText(Account.cassaPost + "");
                et_post_ip.setText(Account.printip);
                et_post_port.setText(Account.printpost + "");
                et_cash_ip.setText(Account.cashIp);
                et_cash_port.setText(Account.cashPort + "");

                // setChecked fires onCheckedChanged only when the state changes, so visibility is
                // set directly as well, which covers the case where it is unchanged.
                sw_cash.setChecked(Account.isOpenCash);
                if (Account.isOpenCash){
                    layout_cash_ip.setVisibility(View.VISIBLE);
                    layout_cash_port.setVisibility(View.VISIBLE);
                }else{
                    layout_cash_ip.setVisibility(View.GONE);
                    layout_cash_port.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // All lists share this method and are told apart by their view id.
        switch (adapterView.getId()) {
            case R.id.listView:
                // Highlights the chosen section and shows its panel, which also reloads its data.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                showInfo(position);
                break;
            case R.id.listView1:
                // hallid is updated before the tables load, so a table added next goes to this
                // hall.
                HallInfo hall = (HallInfo) adapterView.getItemAtPosition(position);
                hallid = hall.getId();
                hall_adapter.setSelectedPosition(position);
                hall_adapter.notifyDataSetChanged();
                getTableList(hall.getId());
                break;
            case R.id.listView2:
                PropertyInfo property = (PropertyInfo) adapterView.getItemAtPosition(position);
                // The chosen group becomes pCode, and its properties replace gList.
                pCode = property.getFlcode();
                pAdapter.setSelectedPosition(position);
                pAdapter.notifyDataSetChanged();
                getPropertyGroupList(pCode);
                break;
            case R.id.listView3:
                CategoryInfo category = (CategoryInfo) adapterView.getItemAtPosition(position);
                // The chosen category becomes the default for new dishes, and its dishes are
                // reloaded.
                categoryid = category.getId();
                categoryName = category.getHHName();
                cAdapter.setSelectedPosition(position);
                cAdapter.notifyDataSetChanged();
                getDishList(category.getId(), "");
                break;
            // Property rows have no detail view, so a tap only moves the highlight.
            case R.id.gList:
                //gList
                gAdapter.setSelectedPosition(position);
                gAdapter.notifyDataSetChanged();
                break;
            case R.id.listView4:
                // Choosing a menu updates menuid and loads that menu's dishes.
                MenuInfo menu = (MenuInfo) adapterView.getItemAtPosition(position);
                menuid = menu.getId();
                mAdapter.setSelectedPosition(position);
                mAdapter.notifyDataSetChanged();
                getMenuDishList(menu.getId());
                break;
            case R.id.list5:
                // Choosing a print entry updates printid and loads its dishes.
                PrintInfo print = (PrintInfo) adapterView.getItemAtPosition(position);
                printid = print.getId();
                printAdapter.setSelectedPosition(position);
                printAdapter.notifyDataSetChanged();
                getPrintDish(print.getId());
                break;
            // Client and staff rows only change highlight on tap. Editing goes through the swipe
            // menu.
            case R.id.listView6:
                client_adapter.setSelectedPosition(position);
                client_adapter.notifyDataSetChanged();
                break;
            case R.id.listView7:
                staff_adpter.setSelectedPosition(position);
                staff_adpter.notifyDataSetChanged();
                break;
            case R.id.list8:
                base_adapter.setSelectedPosition(position);
                base_adapter.notifyDataSetChanged();
                // Sub-menu row 5 is logout rather than a panel. It asks first and only then calls
                // the server.
                if (position == 5) {
                    ConfirmDialog.present(mContext, getResources().getString(R.string.isLogout), new ICallBack() {
                        @Override
                        public void onSuccess() {
                            indicatorView.start();
                            Apis.logoutHttp(mContext, new IJsonObjectCallBack() {
                                @Override
                                public void onSuccess(JSONObject object) {
                                    indicatorView.stop();
                                    // Once the server confirms logout, the stored user and pass
                                    // entries are deleted, and commit writes synchronously before
                                    // the restart.
                                    SharedPreferences sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    final SharedPreferences.Editor editor = sp.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    // Activities tracked by ActivityManager are closed, then
                                    // MainActivity starts with CLEAR_TOP and the host activity
                                    // finishes.
                                    ActivityManager.getInstance().exit();
                                    //重新进入登录界面
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    ((Activity) mContext).finish();
                                }

                                @Override
                                public void onFail() {
                                    indicatorView.stop();
                                }
                            });

                        }
                    });
                } else {
                    // Rows 0 to 4 show the matching v8 layout.
                    showV8Linear(position);
                }
                break;
            case R.id.language_listView:
                System.out.println("language:" + position);
                // Rows follow the label order built in initV8: Italiano, 中文, English. Any other
                // row falls back to Locale.US.
                if (position == 0) {
                    changeAppLanguage(Locale.ITALY);
                } else if (position == 1) {
                    changeAppLanguage(Locale.CHINA);
                } else {
                    changeAppLanguage(Locale.US);
                }
                break;
        }
    }

    //显示相应的信息
    private void showV8Linear(int position) {
        //隐藏其他页面
        LinearLayout layout[] = new LinearLayout[]{v8_layout1, v8_layout2, v8_layout3, v8_layout4, v8_layout5};
        // Exactly one of the five layouts stays visible. Position 3, for example, leaves only
        // v8_layout4 shown. A position above 4 hides them all.
        for (int i = 0; i < layout.length; i++) {
            if (i != position) {
                layout[i].setVisibility(View.GONE);
            } else {
                layout[i].setVisibility(View.VISIBLE);
            }
        }
        // The first layout holds the parameter fields, so it is refreshed from the server whenever
        // it is chosen.
        if (position == 0) {
            getParamenterList();
        }
    }

    @Override
    public void onClick(View view) {
        // Button and image clicks across all panels, told apart by view id.
        switch (view.getId()) {
            //添加大厅
            case R.id.btn_new_hall:
                // No Apis call follows this dialog. The returned JSON is turned straight into a
                // HallInfo.
                NewHallDialog.present(mContext, "add", "", null, new IJsonObjectCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        HallInfo hall = new HallInfo();
                        try {
                            hall.setId(object.getString("id"));
                            hall.setName(object.getString("HC_Name"));
                            hall.setNameCn(object.getString("HC_NameCn"));
                            hall.setNameEn(object.getString("HC_NameEn"));
                            hall.setPrefix(object.getString("HC_Prefix"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A hall now exists, so tables may be added.
                        enableButton(btn_new_table);
                        hall_list.add(hall);
                        hallid = hall.getId();
                        // The new hall becomes selected and current. It has no tables yet, so the
                        // grid is emptied rather than reloaded.
                        hall_adapter.setSelectedPosition(hall_list.size() - 1);
                        hall_adapter.notifyDataSetChanged();
                        table_list.clear();
                        table_adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail() {

                    }
                });
                break;
            //添加桌子-单个
            case R.id.btn_new_table:
                // The dialog gets the current hall and its tables. The hall must exist, which the
                // enabled button ensures.
                NewTableDialog.present(mContext, "add", hallid, table_list, null, new IJsonObjectCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        indicatorView.start();
                        Apis.saveTableInfoHttp(mContext, object, new IJsonArrayCallBack() {
                            @Override
                            public void onSuccess(JSONArray jsonArray) {
                                indicatorView.stop();
                                // After saving, the grid reloads the hall's tables from the server
                                // instead of building the new table locally.
                                getTableList(hallid);
                            }

                            @Override
                            public void onFail() {
                                indicatorView.stop();
                            }
                        });
                    }

                    @Override
                    public void onFail() {

                    }
                });
                break;
            //属性分类
            case R.id.btn_new_property:
                // Adds a property group: kind "group", no parent code and no existing item.
                NewPropertyDialog.present(mContext, "add", "group", "", null, new IJsonObjectCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        indicatorView.start();
                        Apis.savePropertyHttp(mContext, object, new IJsonArrayCallBack() {
                            @Override
                            public void onSuccess(JSONArray jsonArray) {
                                indicatorView.stop();
                                System.out.println("jsonArray:" + jsonArray);
                                PropertyInfo property = new PropertyInfo();
                                try {
                                    // The new group's flcode is the id in the first element of the
                                    // server reply. The names come from the dialog JSON. With an
                                    // empty reply the PropertyInfo stays blank but is still
                                    // appended.
                                    if (jsonArray.length() > 0) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                                        property.setFlcode(jsonObject.getString("id"));
                                        property.setName(object.getString("TA_Name"));
                                        property.setNameCn(object.getString("TA_NameCn"));
                                        property.setNameEn(object.getString("TA_NameEn"));
                                        property.setIsSelect(object.getInt("TA_IsSelectS"));
                                        // The new group becomes pCode, so a property added next
                                        // goes under it.
                                        pCode = jsonObject.getString("id");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                pList.add(property);
                                pAdapter.setSelectedPosition(pList.size() - 1);
                                pAdapter.notifyDataSetChanged();
                                // A new group has no properties, so the right-hand list restarts
                                // empty.
                                gList = new ArrayList<>();
                                gAdapter.setDatas(gList);
                                gAdapter.notifyDataSetChanged();
                                if (pList.size() > 0) {
                                    enableButton(btn_new_group);
                                } else {
                                    disableButton(btn_new_group);
                                }
                            }

                            @Override
                            public void onFail() {
                                indicatorView.stop();
                            }
                        });
                    }

                    @Override
                    public void onFail() {

                    }
                });
                break;
            //添加属性
            case R.id.btn_new_group:
                // Adds a property under the group in pCode. The button stays disabled while no
                // group exists.
                NewPropertyDialog.present(mContext, "add", "property", pCode, null, new IJsonObjectCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        indicatorView.start();
                        Apis.savePropertyHttp(mContext, object, new IJsonArrayCallBack() {
                            @Override
                            public void onSuccess(JSONArray jsonArray) {
                                indicatorView.stop();
                                PropertyInfo property = new PropertyInfo();
                                try {
                                    if (jsonArray.length() > 0) {
                                        // As for groups, the server reply supplies the id and the
                                        // dialog JSON supplies the names.
                                        property.setFlcode(jsonArray.getJSONObject(0).getString("id"));
                                        property.setName(object.getString("TA_Name"));
                                        property.setNameCn(object.getString("TA_NameCn"));
                                        property.setNameEn(object.getString("TA_NameEn"));
                                        property.setIsSelect(object.getInt("TA_IsSelectS"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                gList.add(property);
                                System.out.println("gList:" + gList.size());
                                gAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFail() {
                                indicatorView.stop();
                            }
                        });
                    }

                    @Override
                    public void onFail() {

                    }
                });
                break;
            //添加菜类
            case R.id.btn_new_category:
                // Opens the category dialog in add mode with no category and position 0. The
                // fragment's own onCallBack receives the result.
                NewCategroyDialog dialog = new NewCategroyDialog();
                Bundle args = new Bundle();
                args.putSerializable("category", null);
                args.putString("type", "add");
                args.putString("id", "");
                args.putInt("position", 0);
                dialog.setArguments(args);
                // The dialog's onActivityResult is called with RESULT_OK and the activity's intent
                // before it is shown, as in the dish dialogs.
                dialog.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
                dialog.show(getFragmentManager(), "category");
                dialog.setOnBack(this);
                break;
            //类别排序
            case R.id.btn_category_sort:
                // The dialog returns the reordered categories. They go to the adapter, the first
                // is selected and its dishes load.
                CategorySortDialog.present(mContext, category_List, new IListCallBack() {
                    @Override
                    public void onSuccess(ArrayList list) {
                        cAdapter.setDatas(list);
                        cAdapter.setSelectedPosition(0);
                        cAdapter.notifyDataSetChanged();
                        // An empty result leaves categoryid and the dish grid as they were.
                        if (list.size() > 0) {
                            CategoryInfo category = (CategoryInfo) list.get(0);
                            categoryid = category.getId();
                            categoryName = category.getHHName();
                            getDishList(category.getId(), "");
                        }
                    }
                });
                break;
            //添加菜品
            case R.id.btn_new_dish:
                // Same bundle as editDishClick, but with Type "add", an empty id, no dish and
                // position 0. onDishCallBack gets the result.
                NewDishDialog dishDialog = new NewDishDialog();
                Bundle Args = new Bundle();
                Args.putString("type", "add");
                Args.putString("id", "");
                Args.putSerializable("dish", null);
                Args.putString("flcode", categoryid);
                Args.putString("flName", categoryName);
                // The full category list is passed so the new dish can be placed in a category
                // other than the selected one.
                Args.putSerializable("flList", category_List);
                Args.putInt("position", 0);
                dishDialog.setArguments(Args);
                dishDialog.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
                dishDialog.show(getFragmentManager(), "dish");
                dishDialog.setOnBack(this);
                break;
            //添加菜单
            case R.id.btn_new_menu:
                // As with halls, the dialog's JSON becomes the local MenuInfo directly, with no
                // save call here.
                NewMenuDialog.present(mContext, "add", null, new IJsonObjectCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        System.out.println("object:" + object);
                        MenuInfo menu = new MenuInfo();
                        try {
                            menu.setId(object.getString("id"));
                            menu.setName(object.getString("Name"));
                            menu.setNameCn(object.getString("NameCn"));
                            menu.setNameEn(object.getString("NameEn"));
                            menu.setTime(object.getString("Time"));
                            menu.setWeek(object.getString("Week"));
                            menu.setIsEnable(object.getInt("Prohibit"));
                            menu.setMenuType(object.getString("MenuType"));
                            menu.setIsLimit(object.getInt("IsMaxLimit"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The new menu becomes current and highlighted, and its dishes load
                        // through getMenuDishList.
                        menuid = menu.getId();
                        mList.add(menu);
                        mAdapter.setSelectedPosition(mList.size() - 1);
                        mAdapter.notifyDataSetChanged();
                        getMenuDishList(menuid);
                    }

                    @Override
                    public void onFail() {

                    }
                });
                break;
            case R.id.btn_new_print:
                // The returned JSON becomes a PrintInfo, and its P_Id becomes printid before the
                // dish list loads.
                NewPrintDialog.present(mContext, "add", null, new IJsonObjectCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        PrintInfo print = new PrintInfo();
                        try {
                            printid = object.getString("P_Id");
                            print.setId(object.getString("P_Id"));
                            print.setName(object.getString("P_Name"));
                            print.setIp(object.getString("P_IP"));
                            print.setPort(object.getInt("P_Port"));
                            print.setIsEnable(object.getInt("P_Enable"));
                            print.setPrintLanguage(object.getInt("P_PrintLanguage"));
                            print.setpFirst(object.getInt("P_First"));
                            print.setpSecond(object.getInt("P_Second"));
                            print.setpThird(object.getInt("P_Third"));
                            print.setPaperWith(object.getInt("P_PaperWidth"));
                            print.setFontsize(object.getInt("P_FontSize"));
                            print.setUser(object.getString("P_D_Account"));
                            print.setEnable(object.getInt("P_D_Enable"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        printList.add(print);
                        // The dish request starts before the new row is highlighted. Both read the
                        // same printid.
                        getPrintDish(printid);
                        printAdapter.setSelectedPosition(printList.size() - 1);
                        printAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail() {
                        // The cancel path stops the indicator even though none was started for the
                        // dialog.
                        indicatorView.stop();
                    }
                });
                break;
            case R.id.btn_new_client:
                // NewClientDialog hands back a ClientInfo rather than JSON, and it is appended as
                // is.
                NewClientDialog.present(mContext, null, new IClientCallBack() {
                    @Override
                    public void callback(ClientInfo client) {
                        client_list.add(client);
                        client_adapter.notifyDataSetChanged();
                    }
                });
                break;
            case R.id.btn_new_staff:
                // The staff JSON is saved first. A StaffInfo is built only when the server replies
                // with at least one element.
                NewStaffDialog.present(mContext, null, new IJsonObjectCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        indicatorView.start();
                        Apis.saveStaffHttp(mContext, object, new IJsonArrayCallBack() {
                            @Override
                            public void onSuccess(JSONArray jsonArray) {
                                indicatorView.stop();
                                StaffInfo staff = new StaffInfo();
                                if (jsonArray.length() > 0) {
                                    try {
                                        // The server id comes from the reply, while every other
                                        // field comes from the dialog's JSON.
                                        staff.setYidno(jsonArray.getJSONObject(0).getString("id"));
                                        staff.setyUser(object.getString("YUser"));
                                        staff.setyStatus(object.getString("Status"));
                                        staff.setyBirthday(object.getString("EntryDate"));
                                        staff.setyPost(object.getString("Post"));
                                        staff.setyMonthlySalary(object.getDouble("MonthlySalary"));
                                        staff.setyName(object.getString("Name"));
                                        staff.setySex(object.getString("Sex"));
                                        staff.setyTel(object.getString("Tel"));
                                        staff.setyNote(object.getString("Ynote"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    staff_list.add(staff);
                                    staff_adpter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onFail() {
                                indicatorView.stop();
                            }
                        });
                    }

                    @Override
                    public void onFail() {

                    }
                });
                break;
            case R.id.imageView:
                //图片来源选项：相册，有相机时加上相机
                String[] items = Utils.hasCamera(mContext) ? new String[]{mContext.getResources().getString(R.string.photo), mContext.getResources().getString(R.string.camera)} : new String[]{mContext.getResources().getString(R.string.photo)};
                //实例化AlertDialog对象
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // Index 1 is the camera. When its permission is missing, only the request
                        // is sent and the camera does not open on this tap.
                        if (i == 1) {
                            int permission = verifyPermissions(getActivity(), PERMISSIONS_STORAGE[2]);
                            if (permission == 0) {
                                System.out.println("提示是否要授权");
                                // Request code 3 covers storage and camera permissions together.
                                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_STORAGE, 3);
                            } else {
                                //打开相机
                                toCamera();
                            }
                        } else if (i == 0) {
                            // The gallery needs no permission: the picked Uri comes with its own
                            // read grant, and the copy is written to the app's temp folder.
                            //打开相册
                            toPicture();
                        }

                    }
                });
                // Kept in a field so the chooser dialog stays reachable after it is shown.
                alertDialog1 = builder.create();
                //显示对话框
                alertDialog1.show();
                break;
            case R.id.v8_btn_print:
                // The print job runs off the main thread inside printDayCount.
                printDayCount();
                break;
            case R.id.btn_save:
                // Builds the parameter payload. The keys must match what saveParameterHttp's
                // server expects, including "IsDispaly" as written.
                JSONObject object = new JSONObject();
                boolean isCover = false;
                if (sw_isCover.isChecked()) {
                    isCover = true;
                }
                boolean isDisplay = false;
                if (sw_isDisplay.isChecked()) {
                    isDisplay = true;
                }
                try {
                    object.put("Name", et_shopName.getText().toString());
                    object.put("PadOrderWait", et_waitTime.getText().toString());
                    object.put("PadOrderLimit", et_orderNumber.getText().toString());
                    object.put("IntegralScale", et_integral.getText().toString());
                    // Switch states go out as "1" or "0", the same strings getParamenterList reads
                    // back.
                    object.put("IsCover", isCover ? "1" : "0");
                    object.put("IsDispaly", isDisplay ? "1" : "0");
                    object.put("T1", et_t1.getText().toString());
                    object.put("T2", et_t2.getText().toString());
                    object.put("T3", et_t3.getText().toString());
                    object.put("T4", et_t4.getText().toString());
                    object.put("T5", et_t5.getText().toString());
                    object.put("W1", et_w1.getText().toString());
                    object.put("W2", et_w2.getText().toString());
                    object.put("PaperWidth", et_width.getText().toString());
                    object.put("FE_DT_IdPaese", et_country.getText().toString());
                    object.put("FE_DT_IdCodice", et_codice.getText().toString());
                    object.put("FE_User", et_user.getText().toString());
                    object.put("FE_Pass", et_pass.getText().toString());
                    object.put("FE_Chiave", et_chiave.getText().toString());
                    object.put("FE_Iv", et_iv.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                indicatorView.start();
                // mFile is the logo chosen in onActivityResult, or null when no new image was
                // picked during this session.
                Apis.saveParameterHttp(mContext, object, mFile, new IJsonArrayCallBack() {
                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        indicatorView.stop();
                        // The device addresses are stored only after the server accepts the
                        // parameters. They never go to the server.
                        SharedPreferences.Editor editor1 = sp.edit();
                        editor1.putString("cassaIP", Utils.changeData(et_cassa_ip));
                        // An empty port field falls back to a default: 23 for cassa, 9100 for
                        // post, 50100 for cash. For example, clearing et_post_port stores 9100.
                        // Non-empty text must parse as an int.
                        int cassaPort = 23;
                        if(!et_cassa_port.getText().toString().isEmpty()){
                            cassaPort = Integer.parseInt(et_cassa_port.getText().toString());
                        }
                        editor1.putInt("cassaPort",cassaPort);
                        editor1.putString("postIP", Utils.changeData(et_post_ip));
                        int postPort = 9100;
                        if(!et_post_port.getText().toString().isEmpty()){
                            postPort = Integer.parseInt(et_post_port.getText().toString());
                        }
                        editor1.putInt("postPort",postPort);
                        int cashPort = 50100;
                        if(!et_cash_port.getText().toString().isEmpty()){
                            cashPort = Integer.parseInt(et_cash_port.getText().toString());
                        }
                        editor1.putInt("cashPort",cashPort);
                        editor1.putString("cashIp", Utils.changeData(et_cash_ip));
                        editor1.putBoolean("isOpenCash", sw_cash.isChecked());
                        // commit writes the preferences synchronously before the tip dialog
                        // appears.
                        editor1.commit();
                        // Copies of the ports in locals that are never reassigned, so the inner
                        // callback can read them.
                        int finalCassa_port = cassaPort;
                        int finalPost_port = postPort;
                        int finalCash_port = cashPort;
                        TipDialog.present(mContext, mContext.getResources().getString(R.string.saveSuccess), new ICallBack() {
                            @Override
                            public void onSuccess() {
                                // The live Account values change only when the user dismisses the
                                // success dialog, while the preferences already hold the new
                                // values.
                                Account.cassaIp = Utils.changeData(et_cassa_ip);
                                Account.cassaPost = finalCassa_port;
                                Account.printip = Utils.changeData(et_post_ip);
                                Account.printpost = finalPost_port;
                                Account.isOpenCash = sw_cash.isChecked();
                                Account.cashIp = Utils.changeData(et_cash_ip);
                                Account.cashPort = finalCash_port;
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        indicatorView.stop();
                    }
                });
                break;
            case R.id.btn_update_pass:
                // Checks run in order and the first failure toasts and stops: old password empty,
                // old password not equal to Account.pass, new password empty, confirmation empty,
                // new and confirmation differ.
                String old_pass = et_old_pass.getText().toString();
                String new_pass = et_new_pass.getText().toString();
                String again_pass = et_again_pass.getText().toString();
                if (old_pass.isEmpty()) {
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.oldPass));
                    return;
                }
                if (!old_pass.equals(Account.pass)) {
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.oldPassError));
                    return;
                }
                if (new_pass.isEmpty()) {
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.newPass));
                    return;
                }
                if (again_pass.isEmpty()) {
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.againPass));
                    return;
                }
                if (!new_pass.equals(again_pass)) {
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.passDifferent));
                    return;
                }
                indicatorView.start();
                // Both the old and new password are sent. The server's status string decides what
                // follows.
                Apis.updatePassWordHttp(mContext, old_pass, new_pass, new IJsonObjectCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        indicatorView.stop();
                        try {
                            // Status "1" means the change succeeded. After the dialog is
                            // dismissed, the stored login is cleared and the app restarts at
                            // MainActivity.
                            if (object.getString("status").equals("1")) {
                                TipDialog.present(mContext, mContext.getResources().getString(R.string.updatePassSuccess), new ICallBack() {
                                    @Override
                                    public void onSuccess() {
                                        //清除保存的登录信息
                                        final SharedPreferences.Editor editor = sp.edit();
                                        editor.remove("user");
                                        editor.remove("pass");
                                        editor.commit();
                                        ActivityManager.getInstance().exit();
                                        //重新进入登录界面
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mContext.startActivity(intent);
                                        ((Activity) mContext).finish();
                                    }
                                });
                            } else if (object.getString("status").equals("-1")) {
                                TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                    @Override
                                    public void onSuccess() {
                                        final SharedPreferences.Editor editor = sp.edit();
                                        editor.remove("user");
                                        editor.remove("pass");
                                        editor.commit();
                                        ActivityManager.getInstance().exit();
                                        //重新进入登录界面
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mContext.startActivity(intent);
                                        ((Activity) mContext).finish();
                                    }
                                });
                            } else {
                                MToast.makeText(mContext, object.getString("msg"));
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
        }
    }

    //打印流水号
    private void printDayCount() {
        // The socket work runs on a new thread, because Android rejects network I/O on the main
        // thread.
        indicatorView.start();
        new Thread() {
            @Override
            public void run() {
                Pos pl;
                try {
                    // Connects to the cassa device at Account.cassaIp and cassaPost with utf-8,
                    // initialises it, sends the text and closes the socket. The indicator stops on
                    // both the success and the IOException path.
                    pl = new Pos(Account.cassaIp, Account.cassaPost, "utf-8");
                    pl.initPos();
                    pl.printText("1F");
                    pl.closeIOAndSocket();
                    indicatorView.stop();
                } catch (IOException e) {
                    indicatorView.stop();
                    e.printStackTrace();
                }

            }
        }.start();
    }

    //菜类添加回调
    @Override
    public void onCallBack(JSONObject object) {
        // Result of the category dialog in add mode. Edits go to CategoryMenuItemClick's own
        // onCallBack.
        try {
            // The position from the dialog is read and only printed. Add mode always appends.
            int position = object.getInt("position");
            System.out.println("position:" + position);
            CategoryInfo category = new CategoryInfo();
            category.setId(object.getString("FL_id"));
            category.setName(object.getString("FL_Name"));
            category.setNameCn(object.getString("FL_NameCn"));
            category.setNameEn(object.getString("FL_NameEn"));
            category.setImage(object.getString("FL_Image"));
            // The new category becomes categoryid and categoryName for new dishes, but the
            // highlight and the dish grid stay as they were.
            categoryid = object.getString("FL_id");
            categoryName = category.getHHName();
            category_List.add(category);
            cAdapter.notifyDataSetChanged();
            // A category now exists, so dishes can be added.
            enableButton(btn_new_dish);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enabled buttons get the normal background.
     */
    private void enableButton(final Button button) {
        button.setEnabled(true);
        button.setBackgroundResource(R.drawable.fragment_setting_table_btn);
    }

    /**
     * Disabled buttons get the other background and ignore taps.
     */
    private void disableButton(Button button) {
        button.setEnabled(false);
        button.setBackgroundResource(R.drawable.fragment_setting_table_btn_enable);
    }

    //左侧侧滑菜单
    private class UpdateDeleteMenuCreator implements SwipeMenuCreator {
        /**
         * Builds a two-item swipe menu. Update carries id 1 and is added first, so it sits at
         * index 0. Delete carries id 0 and sits at index 1. Handlers rely on either the ids or
         * this order.
         */
        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
            deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E53935")));
            deleteItem.setTitle(getResources().getString(R.string.delete));
            deleteItem.setTitleSize(16);
            deleteItem.setTitleColor(Color.WHITE);
            deleteItem.setId(0);
            // Both items share the same width and title size, so the two buttons line up evenly.
            deleteItem.setWidth(180);
            SwipeMenuItem updateItem = new SwipeMenuItem(mContext);
            updateItem.setBackground(new ColorDrawable(Color.parseColor("#388E3C")));
            updateItem.setTitle(getResources().getString(R.string.update));
            updateItem.setTitleSize(16);
            updateItem.setTitleColor(Color.WHITE);
            updateItem.setWidth(180);
            updateItem.setId(1);
            menu.addMenuItem(updateItem);
            menu.addMenuItem(deleteItem);
        }
    }

    //删除大厅菜单的回调
    private class HallMenuItemClick implements SwipeMenuListView.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            // The hall is captured before the dialogs open, and both the delete and edit paths use
            // this same object.
            final HallInfo hall = hall_list.get(position);
            // The item id is read rather than the index. UpdateDeleteMenuCreator adds update first
            // and delete second, so index 0 is update while id 0 is delete.
            int id = menu.getMenuItem(index).getId();
            switch (id) {
                case 0:
                    // Id 0 is delete. The hall leaves the list only after the server confirms.
                    ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isDelete), new ICallBack() {
                        @Override
                        public void onSuccess() {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("Type", "del");
                                object.put("id", hall.getId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            indicatorView.start();
                            Apis.saveHallHttp(mContext, object, new IJsonArrayCallBack() {
                                @Override
                                public void onSuccess(JSONArray jsonArray) {
                                    indicatorView.stop();
                                    // After removal, if the deleted hall was not the selected one,
                                    // the selected hall is found at its new index and reloaded.
                                    // For example, with [A, B, C], B selected and A deleted, B
                                    // moves to index 0 and stays selected. If the selected hall
                                    // was deleted, the last hall becomes selected.
                                    hall_list.remove(position);
                                    if (hall_list.size() > 0) {
                                        System.out.println("hallid:" + hallid + "=====hall.getId():" + hall.getId());
                                        if (!hallid.equals(hall.getId())) {
                                            for (int i = 0; i < hall_list.size(); i++) {
                                                HallInfo hall = hall_list.get(i);
                                                if (hall.getId().equals(hallid)) {
                                                    hall_adapter.setSelectedPosition(i);
                                                    hall_adapter.notifyDataSetChanged();
                                                    getTableList(hall.getId());
                                                    break;

                                                }
                                            }

                                        } else {
                                            hall_adapter.setSelectedPosition(hall_list.size() - 1);
                                            HallInfo hall = hall_list.get(hall_list.size() - 1);
                                            hallid = hall.getId();
                                            getTableList(hall.getId());
                                        }

                                    } else {
                                        // With no halls left, the table grid gets an empty list
                                        // and adding tables is disabled below.
                                        table_adapter.setDatas(new ArrayList<TableInfo>());
                                        table_adapter.notifyDataSetChanged();
                                    }
                                    hall_adapter.notifyDataSetChanged();
                                    if (hall_list.size() > 0) {
                                        enableButton(btn_new_table);
                                    } else {
                                        disableButton(btn_new_table);
                                    }

                                }

                                @Override
                                public void onFail() {
                                    indicatorView.stop();
                                }
                            });

                        }
                    });

                    break;
                case 1:
                    // Id 1 is edit. The dialog's JSON overwrites the hall in place, id included,
                    // and the row is redrawn.
                    NewHallDialog.present(mContext, "edit", hall.getId(), hall, new IJsonObjectCallBack() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            try {
                                hall.setId(object.getString("id"));
                                hall.setName(object.getString("HC_Name"));
                                hall.setNameCn(object.getString("HC_NameCn"));
                                hall.setNameEn(object.getString("HC_NameEn"));
                                hall.setPrefix(object.getString("HC_Prefix"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            hall_adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                    break;
            }
            // Returning false lets the swipe menu close after the tap.
            return false;
        }
    }

    //删除bsp分组菜单的回调
    private class PropertyMenuItemClick implements SwipeMenuListView.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            // Rows here are properties in gList, not groups.
            final PropertyInfo property = gList.get(position);
            // This switch uses the raw index, not the item id. UpdateDeleteMenuCreator adds update
            // first, so index 0 is edit and index 1 is delete. Reordering the addMenuItem calls
            // would swap these actions.
            switch (index) {
                case 1:
                    ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isDelete), new ICallBack() {
                        @Override
                        public void onSuccess() {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("Type", "del");
                                // Properties and groups are both deleted by TA_FL_Code through the
                                // same save endpoint.
                                object.put("TA_FL_Code", property.getFlcode());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            indicatorView.start();
                            Apis.savePropertyHttp(mContext, object, new IJsonArrayCallBack() {
                                @Override
                                public void onSuccess(JSONArray jsonArray) {
                                    indicatorView.stop();
                                    // Only the property row is removed. The groups and the
                                    // selected pCode stay unchanged.
                                    gList.remove(position);
                                    gAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFail() {
                                    indicatorView.stop();
                                }
                            });
                        }
                    });
                    break;
                case 0:
                    // Edits in kind "property". Names and the select flag are copied back only
                    // after the server accepts the change.
                    NewPropertyDialog.present(mContext, "edit", "property", property.getFlcode(), property, new IJsonObjectCallBack() {
                        @Override
                        public void onSuccess(final JSONObject object) {
                            indicatorView.start();
                            Apis.savePropertyHttp(mContext, object, new IJsonArrayCallBack() {
                                @Override
                                public void onSuccess(JSONArray jsonArray) {
                                    indicatorView.stop();
                                    try {
                                        property.setName(object.getString("TA_Name"));
                                        property.setNameCn(object.getString("TA_NameCn"));
                                        property.setNameEn(object.getString("TA_NameEn"));
                                        property.setIsSelect(object.getInt("TA_IsSelectS"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    gAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFail() {
                                    indicatorView.stop();
                                }
                            });

                        }

                        @Override
                        public void onFail() {

                        }
                    });
                    break;
            }
            return false;
        }
    }

    //删除属性菜单的回调
    private class PropertyGroupMenuItemClick implements SwipeMenuListView.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            // Rows here are groups in pList. Deleting one follows the same re-selection rule as
            // halls.
            final PropertyInfo property = pList.get(position);
            // Index 0 is the update item and index 1 is delete, following the order in which
            // UpdateDeleteMenuCreator adds them.
            switch (index) {
                case 1:
                    ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isDelete), new ICallBack() {
                        @Override
                        public void onSuccess() {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("Type", "del");
                                object.put("TA_FL_Code", property.getFlcode());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            indicatorView.start();
                            Apis.savePropertyHttp(mContext, object, new IJsonArrayCallBack() {
                                @Override
                                public void onSuccess(JSONArray jsonArray) {
                                    indicatorView.stop();
                                    pList.remove(position);
                                    if (pList.size() > 0) {
                                        // If another group was selected, its new index keeps the
                                        // highlight and its properties reload. If the selected
                                        // group was deleted, the last group takes over as pCode.
                                        if (!pCode.equals(property.getFlcode())) {
                                            for (int i = 0; i < pList.size(); i++) {
                                                PropertyInfo property = pList.get(i);
                                                if (property.getFlcode().equals(pCode)) {
                                                    pAdapter.setSelectedPosition(i);
                                                    pAdapter.notifyDataSetChanged();
                                                    getPropertyGroupList(property.getFlcode());
                                                    break;
                                                }
                                            }

                                        } else {
                                            pAdapter.setSelectedPosition(pList.size() - 1);
                                            PropertyInfo property = pList.get(pList.size() - 1);
                                            pCode = property.getFlcode();
                                            System.out.println("pCode:" + pCode + "=====pr operty.getFlcode():" + property.getFlcode());
                                            getPropertyGroupList(pCode);
                                        }

                                    } else {
                                        // No groups left: the property list is replaced with a
                                        // fresh empty list and adding properties is disabled.
                                        gList = new ArrayList<>();
                                        gAdapter.setDatas(gList);
                                        gAdapter.notifyDataSetChanged();
                                    }

                                    pAdapter.notifyDataSetChanged();
                                    if (pList.size() > 0) {
                                        enableButton(btn_new_group);
                                    } else {
                                        disableButton(btn_new_group);
                                    }
                                }

                                @Override
                                public void onFail() {
                                    indicatorView.stop();
                                }
                            });
                        }
                    });
                    break;
                case 0:
                    // Edits in kind "group". Only the names and the select flag change, so pCode
                    // and the property list stay valid.
                    NewPropertyDialog.present(mContext, "edit", "group", property.getFlcode(), property, new IJsonObjectCallBack() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            indicatorView.start();
                            Apis.savePropertyHttp(mContext, object, new IJsonArrayCallBack() {
                                @Override
                                public void onSuccess(JSONArray jsonArray) {
                                    indicatorView.stop();
                                    try {
                                        property.setName(object.getString("TA_Name"));
                                        property.setNameCn(object.getString("TA_NameCn"));
                                        property.setNameEn(object.getString("TA_NameEn"));
                                        property.setIsSelect(object.getInt("TA_IsSelectS"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    pAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFail() {
                                    indicatorView.stop();
                                }
                            });
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                    break;
            }
            return false;
        }
    }

    //删除菜类菜单的回调
    private class CategoryMenuItemClick implements SwipeMenuListView.OnMenuItemClickListener, NewCategroyDialog.OnDeptCallBack {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            // Same delete and re-selection rules as halls, applied to category_List and
            // categoryid.
            final CategoryInfo category = category_List.get(position);

            // Index 0 is the update item and index 1 is delete, following the add order in
            // UpdateDeleteMenuCreator.
            switch (index) {
                case 1:
                    ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isDelete), new ICallBack() {
                        @Override
                        public void onSuccess() {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("Type", "del");
                                object.put("FL_id", category.getId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            indicatorView.start();
                            // Categories are deleted through the category save endpoint, with no
                            // image file.
                            Apis.saveCategoryHttp(mContext, object, null, new IJsonArrayCallBack() {
                                @Override
                                public void onSuccess(JSONArray jsonArray) {
                                    indicatorView.stop();
                                    category_List.remove(position);
                                    if (category_List.size() > 0) {
                                        System.out.println("hallid:" + categoryid + "=====hall.getId():" + category.getId());
                                        if (!categoryid.equals(category.getId())) {
                                            for (int i = 0; i < category_List.size(); i++) {
                                                CategoryInfo category = category_List.get(i);
                                                if (category.getId().equals(categoryid)) {
                                                    cAdapter.setSelectedPosition(i);
                                                    cAdapter.notifyDataSetChanged();
                                                    getDishList(category.getId(), "");
                                                    break;
                                                }
                                            }

                                        } else {
                                            // When the selected category is deleted, the last one
                                            // becomes current, categoryName included, and its
                                            // dishes load.
                                            cAdapter.setSelectedPosition(category_List.size() - 1);
                                            CategoryInfo category = category_List.get(category_List.size() - 1);
                                            categoryid = category.getId();
                                            categoryName = category.getHHName();
                                            getDishList(category.getId(), "");
                                        }

                                    } else {
                                        // With no categories left, the dish grid is emptied and
                                        // adding dishes is disabled below.
                                        dAdapter.setDatas(new ArrayList<DishInfo>());
                                        dAdapter.notifyDataSetChanged();
                                    }
                                    cAdapter.notifyDataSetChanged();
                                    if (category_List.size() > 0) {
                                        enableButton(btn_new_dish);
                                    } else {
                                        disableButton(btn_new_dish);
                                    }
                                }

                                @Override
                                public void onFail() {
                                    indicatorView.stop();
                                }
                            });

                        }
                    });
                    break;
                case 0:
                    // Edit mode passes the category and its row position. The dialog returns that
                    // position, and onCallBack uses it to find the item.
                    NewCategroyDialog dialog = new NewCategroyDialog();
                    Bundle args = new Bundle();
                    System.out.println("category:" + category.getName());
                    args.putSerializable("category", category);
                    args.putString("type", "edit");
                    args.putInt("position", position);
                    args.putString("id", category.getId());
                    dialog.setArguments(args);
                    dialog.show(getFragmentManager(), "category");
                    // This inner object is the callback, so edit results go to the onCallBack
                    // below and not to the fragment's add handler.
                    dialog.setOnBack(this);
                    break;
            }
            return false;
        }

        @Override
        public void onCallBack(JSONObject object) {
            try {
                // The position is the one put into the dialog arguments. The category at that
                // index is updated in place.
                int position = object.getInt("position");
                CategoryInfo category = category_List.get(position);
                category.setName(object.getString("FL_Name"));
                category.setNameCn(object.getString("FL_NameCn"));
                category.setNameEn(object.getString("FL_NameEn"));
                category.setImage(object.getString("FL_Image"));
                System.out.println("position:" + category.getImage());
                cAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //删除菜单菜单的回调
    private class MenuListMenuItemClick implements SwipeMenuListView.OnMenuItemClickListener, NewCategroyDialog.OnDeptCallBack {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu swipeMenu, int index) {
            // Menu rows. The delete payload is nested under a "Menu" key.
            final MenuInfo menu = mList.get(position);

            // Index 0 is the update item and index 1 is delete, following the add order in
            // UpdateDeleteMenuCreator.
            switch (index) {
                case 1:
                    ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isDelete), new ICallBack() {
                        @Override
                        public void onSuccess() {
                            JSONObject rootObject = new JSONObject();
                            JSONObject object = new JSONObject();
                            try {
                                object.put("Type", "del");
                                object.put("ME_id", menu.getId());
                                rootObject.put("Menu",object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            indicatorView.start();
                            Apis.saveMenuHttp(mContext, rootObject, new IJsonArrayCallBack() {
                                @Override
                                public void onSuccess(JSONArray jsonArray) {
                                    indicatorView.stop();
                                    mList.remove(position);
                                    if (mList.size() > 0) {
                                        System.out.println("hallid:" + menuid + "=====hall.getId():" + menu.getId());
                                        // If a different menu stays selected, only its highlight
                                        // index is fixed. Its dishes are already shown, so nothing
                                        // reloads.
                                        if (!menuid.equals(menu.getId())) {
                                            for (int i = 0; i < mList.size(); i++) {
                                                MenuInfo menuInfo = mList.get(i);
                                                if (menuInfo.getId().equals(menuid)) {
                                                    mAdapter.setSelectedPosition(i);
                                                    mAdapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }

                                        } else {
                                            // When the selected menu is deleted, the last menu
                                            // becomes current and its dishes load. An empty list
                                            // clears the dish panel.
                                            mAdapter.setSelectedPosition(mList.size() - 1);
                                            MenuInfo menuInfo = mList.get(mList.size() - 1);
                                            menuid = menuInfo.getId();
                                            getMenuDishList(menuid);
                                        }

                                    } else {
                                        mDadapter.setDatas(new ArrayList<DishInfo>());
                                        mDadapter.notifyDataSetChanged();
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFail() {
                                    indicatorView.stop();
                                }
                            });
                        }
                    });
                    break;
                case 0:
                    // Edits the menu in place from the dialog's JSON, then reloads dishes for
                    // menuid, the selected menu, which may not be the edited row.
                    NewMenuDialog.present(mContext, "edit", menu, new IJsonObjectCallBack() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            System.out.println("object:" + object);
                            try {
                                menu.setId(object.getString("id"));
                                menu.setName(object.getString("Name"));
                                menu.setNameCn(object.getString("NameCn"));
                                menu.setNameEn(object.getString("NameEn"));
                                menu.setTime(object.getString("Time"));
                                menu.setWeek(object.getString("Week"));
                                menu.setIsEnable(object.getInt("Prohibit"));
                                menu.setIsLimit(object.getInt("IsMaxLimit"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mAdapter.notifyDataSetChanged();
                            getMenuDishList(menuid);
                        }

                        @Override
                        public void onFail() {
                            indicatorView.stop();
                        }
                    });
                    break;
            }
            return false;
        }

        @Override
        public void onCallBack(JSONObject object) {
            try {
                int position = object.getInt("position");
                CategoryInfo category = category_List.get(position);
                category.setName(object.getString("FL_Name"));
                category.setNameCn(object.getString("FL_NameCn"));
                category.setNameEn(object.getString("FL_NameEn"));
                category.setImage(object.getString("FL_Image"));
                System.out.println("position:" + category.getImage());
                cAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //删除打印设置的回调
    private class PrintMenuItemClick implements SwipeMenuListView.OnMenuItemClickListener, NewCategroyDialog.OnDeptCallBack {
        @Override
        public boolean onMenuItemClick(int i, SwipeMenu swipeMenu, int index) {
            // Print rows. The delete payload is nested under a "Print" key.
            final PrintInfo print = printList.get(i);

            // Index 0 is the update item and index 1 is delete, following the add order in
            // UpdateDeleteMenuCreator.
            switch (index) {
                case 1:
                    ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isDelete), new ICallBack() {
                        @Override
                        public void onSuccess() {
                            JSONObject rootJson = new JSONObject();
                            JSONObject object = new JSONObject();
                            try {
                                object.put("Type", "del");
                                object.put("P_Id", print.getId());
                                rootJson.put("Print",object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            indicatorView.start();
                            Apis.savePrintHttp(mContext, rootJson, new IJsonArrayCallBack() {
                                @Override
                                public void onSuccess(JSONArray jsonArray) {
                                    indicatorView.stop();
                                    printList.remove(i);
                                    if (printList.size() > 0) {
                                        System.out.println("hallid:" + menuid + "=====hall.getId():" + print.getId());
                                        // Same re-selection rule as menus: another entry keeps its
                                        // highlight at its new index, or the last entry becomes
                                        // printid and its dishes load.
                                        if (!printid.equals(print.getId())) {
                                            for (int i = 0; i < printList.size(); i++) {
                                                PrintInfo info = printList.get(i);
                                                if (info.getId().equals(printid)) {
                                                    printAdapter.setSelectedPosition(i);
                                                    printAdapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }

                                        } else {
                                            printAdapter.setSelectedPosition(printList.size() - 1);
                                            PrintInfo info = printList.get(printList.size() - 1);
                                            printid = info.getId();
                                            getPrintDish(printid);
                                        }

                                    } else {
                                        // With no print entries left, the dish panel gets an empty
                                        // list.
                                        pDadapter.setDatas(new ArrayList<DishInfo>());
                                        pDadapter.notifyDataSetChanged();
                                    }
                                    printAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFail() {
                                    indicatorView.stop();
                                }
                            });
                        }
                    });
                    break;
                case 0:
                    // The dialog's JSON overwrites the entry in place, then dishes reload for
                    // printid, the currently selected entry.
                    NewPrintDialog.present(mContext, "edit", print, new IJsonObjectCallBack() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            try {
                                print.setId(object.getString("P_Id"));
                                print.setName(object.getString("P_Name"));
                                print.setIp(object.getString("P_IP"));
                                print.setPort(object.getInt("P_Port"));
                                print.setIsEnable(object.getInt("P_Enable"));
                                print.setPrintLanguage(object.getInt("P_PrintLanguage"));
                                print.setpFirst(object.getInt("P_First"));
                                print.setpSecond(object.getInt("P_Second"));
                                print.setpThird(object.getInt("P_Third"));
                                print.setPaperWith(object.getInt("P_PaperWidth"));
                                print.setFontsize(object.getInt("P_FontSize"));
                                print.setUser(object.getString("P_D_Account"));
                                print.setEnable(object.getInt("P_D_Enable"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            printAdapter.notifyDataSetChanged();
                            getPrintDish(printid);
                        }

                        @Override
                        public void onFail() {
                            indicatorView.stop();
                        }
                    });
                    break;
            }
            return false;
        }

        @Override
        public void onCallBack(JSONObject object) {
            try {
                int position = object.getInt("position");
                CategoryInfo category = category_List.get(position);
                category.setName(object.getString("FL_Name"));
                category.setNameCn(object.getString("FL_NameCn"));
                category.setNameEn(object.getString("FL_NameEn"));
                category.setImage(object.getString("FL_Image"));
                System.out.println("position:" + category.getImage());
                cAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //删除顾客的回调
    private class ClientMenuItemClick implements SwipeMenuListView.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu swipeMenu, int index) {
            // Client rows. Edit replaces the entry with what the dialog returns. Delete uses the
            // client's H_Id_no.
            final ClientInfo client = client_list.get(position);
            // Index 0 is the update item and index 1 is delete, following the add order in
            // UpdateDeleteMenuCreator.
            switch (index) {
                case 0:
                    NewClientDialog.present(mContext, client, new IClientCallBack() {
                        @Override
                        public void callback(ClientInfo clientInfo) {
                            // Removing and then inserting at the same index swaps in the returned
                            // ClientInfo without changing the order.
                            client_list.remove(position);
                            client_list.add(position,clientInfo);
                            client_adapter.notifyDataSetChanged();
                        }
                    });
                    break;
                case 1:
                    ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isDelete), new ICallBack() {
                        @Override
                        public void onSuccess() {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("Type", "del");
                                object.put("H_Id_no", client.getHidno());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            indicatorView.start();
                            // The client leaves the list only after the server accepts the delete.
                            Apis.saveClientInfoHttp(mContext, object, new IJsonArrayCallBack() {
                                @Override
                                public void onSuccess(JSONArray jsonArray) {
                                    indicatorView.stop();
                                    client_list.remove(position);
                                    client_adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFail() {
                                    indicatorView.stop();
                                }
                            });
                        }
                    });
                    break;
            }
            return false;
        }
    }

    //员工侧滑菜单
    private class StaffMenuCreator implements SwipeMenuCreator {

        @Override
        public void create(SwipeMenu menu) {
            // The adapter's view type picks the menu: type 0 gets update, change password and
            // delete, type 1 gets only update, and any other type gets no items.
            switch (menu.getViewType()) {
                case 0:
                    otherMenu(menu);
                    break;
                case 1:
                    manager(menu);
                    break;
            }
        }

        /**
         * Items are added as update (id 1), change password (id 2), delete (id 0), so both index
         * and id differ across the three.
         */
        private void otherMenu(SwipeMenu menu) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
            deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E53935")));
            deleteItem.setTitle(getResources().getString(R.string.delete));
            deleteItem.setTitleSize(16);
            deleteItem.setTitleColor(Color.WHITE);
            deleteItem.setId(0);
            deleteItem.setWidth(180);
            SwipeMenuItem updateItem = new SwipeMenuItem(mContext);
            updateItem.setBackground(new ColorDrawable(Color.parseColor("#388E3C")));
            updateItem.setTitle(getResources().getString(R.string.update));
            updateItem.setTitleSize(16);
            updateItem.setTitleColor(Color.WHITE);
            updateItem.setWidth(180);
            updateItem.setId(1);
            SwipeMenuItem updateItem01 = new SwipeMenuItem(mContext);
            updateItem01.setBackground(new ColorDrawable(Color.parseColor("#2196F3")));
            updateItem01.setTitle(getResources().getString(R.string.updatePass));
            updateItem01.setTitleSize(16);
            updateItem01.setTitleColor(Color.WHITE);
            updateItem01.setWidth(180);
            updateItem01.setId(2);
            // add to menu
            menu.addMenuItem(updateItem);
            menu.addMenuItem(updateItem01);
            menu.addMenuItem(deleteItem);
        }

        /**
         * Single-item menu: index 0 carries id 1, which StaffMenuItemClick treats as edit.
         */
        private void manager(SwipeMenu menu) {
            SwipeMenuItem updateItem = new SwipeMenuItem(mContext);
            updateItem.setBackground(new ColorDrawable(Color.parseColor("#388E3C")));
            updateItem.setTitle(getResources().getString(R.string.update));
            updateItem.setTitleSize(16);
            updateItem.setTitleColor(Color.WHITE);
            updateItem.setWidth(180);
            updateItem.setId(1);
            menu.addMenuItem(updateItem);
        }
    }

    private class StaffMenuItemClick implements SwipeMenuListView.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            final StaffInfo staff = staff_list.get(position);
            // The id is read instead of the index so both menu shapes work. In the one-item menu
            // index 0 is id 1 (edit), while in the three-item menu index 2 is id 0 (delete).
            int id = menu.getMenuItem(index).getId();
            switch (id) {
                case 0:
                    ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isDelete), new ICallBack() {
                        @Override
                        public void onSuccess() {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("Type", "del");
                                // Staff are deleted by YgdaId through the same save endpoint used
                                // for adding and editing.
                                object.put("YgdaId", staff.getYidno());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            indicatorView.start();
                            Apis.saveStaffHttp(mContext, object, new IJsonArrayCallBack() {
                                @Override
                                public void onSuccess(JSONArray jsonArray) {
                                    indicatorView.stop();
                                    staff_list.remove(position);
                                    staff_adpter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFail() {
                                    indicatorView.stop();
                                }
                            });
                        }
                    });
                    break;
                case 1:
                    NewStaffDialog.present(mContext, staff, new IJsonObjectCallBack() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            indicatorView.start();
                            Apis.saveStaffHttp(mContext, object, new IJsonArrayCallBack() {
                                @Override
                                public void onSuccess(JSONArray jsonArray) {
                                    indicatorView.stop();

                                    if (jsonArray.length() > 0) {
                                        try {
                                            // On edit the id comes from the dialog's JSON, not
                                            // from the server reply. The reply only has to be
                                            // non-empty for the copy to happen.
                                            staff.setYidno(object.getString("YgdaId"));
                                            staff.setyUser(object.getString("YUser"));
                                            staff.setyStatus(object.getString("Status"));
                                            staff.setyBirthday(object.getString("EntryDate"));
                                            staff.setyPost(object.getString("Post"));
                                            staff.setyMonthlySalary(object.getDouble("MonthlySalary"));
                                            staff.setyName(object.getString("Name"));
                                            staff.setySex(object.getString("Sex"));
                                            staff.setyTel(object.getString("Tel"));
                                            staff.setyNote(object.getString("Ynote"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        staff_adpter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    indicatorView.stop();
                                }
                            });
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                    break;
                case 2:
                    // Opens the password dialog with the staff id, user and name. The returned
                    // string is not used here.
                    StaffUpdateDialog.present(mContext, getResources().getString(R.string.updatePass), staff.getYidno(), staff.getyUser(), staff.getyName(), new IStringCallBack() {
                        @Override
                        public void onCallBack(String code) {

                        }
                    });
                    break;

            }

            // false : close the menu; true : not close the menu
            return false;
        }
    }

    private void toPicture() {
        // Gallery picker for any image type. The result comes back in onActivityResult with
        // request code 100.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        startActivityForResult(intent, 100);
    }

    /**
     * Shared between toCamera and onActivityResult: the camera writes to this name, and case 101
     * reads the same file back.
     */
    private String fileName = "";

    /**
     * Set when the camera result is read, pointing at the photo file just captured.
     */
    private File tempFile = null;

    private void toCamera() {
        // 启动相机应用程序，获取拍出的照片
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        fileName = Utils.genRandomNum(5) + ".jpg";
        Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));// 创建File对象用于存储拍照后的图片
        intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri); // 指定图片输出地址
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        // Request code 101 routes the result to the camera branch of onActivityResult.
        startActivityForResult(intent, 101); // 启动相机应用程序
    }

    /**
     * 检测权限
     */
    public int verifyPermissions(Activity activity, String permission) {
        // Returns 1 when the permission is granted and 0 otherwise. The camera branch compares
        // against 0.
        int permissionFirst = ActivityCompat.checkSelfPermission(activity, permission);

        if (permissionFirst == PackageManager.PERMISSION_GRANTED) {
            System.out.println("已经同意权限");
            return 1;
        } else {
            System.out.println("没有同意权限");
            return 0;
        }

    }

    //将bitmap转化为图片文件
    private File mFile;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is ignored. The result code is not checked, so each branch copes with
        // missing data itself.
        if (requestCode == 0) {
            return;
        }
        switch (requestCode) {
            //相册
            case 100:
                System.out.println("相册");
                // A cancelled pick returns null data and leaves the logo and mFile unchanged.
                if (data != null) {
                    // 得到图片的全路径
                    Uri uri = data.getData();
                    try {
                        // The picked image is read through the content resolver. A failed read
                        // throws an IOException, caught below, and mFile is not replaced.
                        Bitmap bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri));
                        // mFile holds the saved copy that btn_save uploads. The preview loads
                        // straight from the decoded bitmap.
                        mFile = Utils.saveMyBitmap(bitmap);
                        Glide.with(mContext)
                                .load(bitmap)
                                .apply(RequestOptions.placeholderOf(R.drawable.ic_photo))
                                .apply(RequestOptions.errorOf(R.drawable.ic_photo))
                                .apply(RequestOptions.fitCenterTransform())
                                .apply(RequestOptions.noAnimation())//设置不要过度动画
                                .into(imageView);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            //相机
            case 101:
                System.out.println("相机");
                Uri uri;

                // Rebuilds the Uri from fileName, so this only works in the same fragment instance
                // that started the camera.
                uri = Uri.fromFile(tempFile = new File(Environment.getExternalStorageDirectory(), fileName));
                Bitmap bit = null;
                try {
                    // If the camera was cancelled the file does not exist. FileNotFoundException
                    // is caught, bit stays null and nothing changes.
                    bit = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                System.out.println("uri02:" + bit);
                // Only a successfully decoded photo replaces mFile and the preview.
                if (bit != null) {
                    mFile = Utils.saveMyBitmap(bit);
                    Glide.with(mContext)
                            .load(bit)
                            .apply(RequestOptions.placeholderOf(R.drawable.ic_photo))
                            .apply(RequestOptions.errorOf(R.drawable.ic_photo))
                            .apply(RequestOptions.fitCenterTransform())
                            .apply(RequestOptions.noAnimation())//设置不要过度动画
                            .into(imageView);
                }
                break;

        }
    }

    //切换语言
    public void changeAppLanguage(Locale locale) {

        DisplayMetrics dm = getResources().getDisplayMetrics();

        // app language

        Configuration configuration = getResources().getConfiguration();

        // API 17 and later use setLocale. Older versions assign the public locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            // apply locale

            configuration.setLocale(locale);


        } else {

            configuration.locale = locale;

        }
        // update

        getResources().updateConfiguration(configuration, dm);
        System.out.println("locale:" + getResources().getConfiguration().locale.getLanguage());
        // Account.language takes the resulting language code. For example Locale.CHINA gives "zh",
        // which initV8 maps to row 1, while Locale.ITALY gives "it", which falls to row 0.
        Account.language = getResources().getConfiguration().locale.getLanguage();
        Intent intent = new Intent(mContext, MainActivity.class);
        // NEW_TASK with CLEAR_TASK starts MainActivity in a fresh task and clears the old one, so
        // every screen is rebuilt with the new language.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
    }

}
