/*
 * Shows a full-height, non-cancelable dialog that creates or edits one printer's settings and the
 * dishes assigned to it, then posts them to the server as a single JSON object. The first tab
 * edits the printer's base fields, and the second lists linked dishes in a swipe-to-delete list.
 * Dish edits are never removed from the list; each DishInfo is tagged "add" or "del" instead, and
 * the save step turns those tags into the "Dishes" array. The settings shown as drop-down text
 * views are backed by code-to-label maps, and the chosen codes are kept in string fields until
 * save. On a successful save, the built "Print" object goes to the caller's callback and the
 * dialog closes.
 */
package com.quabenia.rmanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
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
import com.quabenia.rmanager.bean.PrintInfo;
import com.quabenia.rmanager.dialog.adapter.MenuDishAdapter;
import com.quabenia.rmanager.dialog.adapter.MenuPopAdapter;
import com.quabenia.rmanager.impl.IArrayListCallBack;
import com.quabenia.rmanager.impl.IJsonArrayCallBack;
import com.quabenia.rmanager.impl.IJsonObjectCallBack;
import com.quabenia.rmanager.impl.IListCallBack;
import com.quabenia.rmanager.impl.IPrintInfoCallBack;
import com.quabenia.rmanager.utils.Apis;
import com.quabenia.rmanager.utils.Utils;
import com.quabenia.rmanager.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPrintDialog extends Dialog implements View.OnClickListener, SwipeMenuCreator, SwipeMenuListView.OnMenuItemClickListener, TabLayout.BaseOnTabSelectedListener, CompoundButton.OnCheckedChangeListener {
    /**
     * The printer being edited; null means a new printer is being created, which picks the
     * defaults in initV1 and the "insertPrint" title.
     */
    private PrintInfo print;
    private TextView lbl_title, sp_pFirst, sp_pSecond, sp_pThird, sp_pLanguage, sp_user;
    private EditText et_name, et_ip, et_port, et_width, et_font;
    private Switch sw_isEnable, sw_screen;
    private SwipeMenuListView lv_dish;
    private Button btn_select_dish, btn_clear;
    private LinearLayout v1, v2;
    /**
     * str_first, str_second, str_third and str_language hold map keys (codes such as "0"–"3"), not
     * the labels shown in the text views; id is the printer id sent as P_Id and is "" for a new
     * printer.
     */
    private String type, str_first, str_second, str_third, str_language, str_user, id;
    /**
     * Both are reset on save from the text fields, falling back to 26 and 16 when a field is left
     * empty.
     */
    private int paperWidth, fontSize;
    private LinearLayout layout_print, layout_screen, layout1;
    /**
     * Dishes linked to this printer, each tagged by its type: "add" for newly picked, "del" for
     * removed, and whatever the server load set for the rest; aList holds the account names loaded
     * with them.
     */
    ArrayList<DishInfo> dList = new ArrayList<>();
    ArrayList<String> aList = new ArrayList<>();

    /**
     * Code-to-label maps that feed the pop-up lists; map_user is rebuilt once the dish list
     * arrives.
     */
    private HashMap<String, String> map_status, map_language, map_user;
    private IJsonObjectCallBack callBack;
    private PopupWindow popupwindow;
    private MenuDishAdapter adapter;
    private Context mContext;
    private IndicatorView indicatorView;
    private TabLayout tabLayout;

    /**
     * type is copied verbatim into the JSON "Type" field, and the value "add" also makes the save
     * handler copy the server's new id into P_Id.
     */
    public NewPrintDialog(Context context, String type, PrintInfo print, IJsonObjectCallBack callBack) {
        super(context, R.style.mydialog);
        this.mContext = context;
        this.type = type;
        this.print = print;
        this.callBack = callBack;
    }

    /**
     * The status and language maps are filled before initV1 runs, because initV1 turns the stored
     * codes into labels through them; initData runs last, because its callback overrides the
     * visibility set in initV1.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fragment_setting_print);
        // Back presses and outside taps don't close the dialog, so it closes only through cancel
        // or a successful save.
        setCancelable(false);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Only the height is forced to fill the screen; the width stays as the dialog style sets
        // it.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        indicatorView = new IndicatorView(mContext);
        TextView ok = (TextView) this.findViewById(R.id.ok);
        TextView cancel = (TextView) this.findViewById(R.id.cancel);
        lbl_title = (TextView) findViewById(R.id.lbl_title);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(mContext.getResources().getString(R.string.baseData)));
        tabLayout.addTab(tabLayout.newTab().setText(mContext.getResources().getString(R.string.dishInfo)));
        tabLayout.addOnTabSelectedListener(this);
        map_status = new LinkedHashMap<>();
        // Insertion order is the order the pop-up lists the options, so code "3" appears before
        // "2" here.
        map_status.put("0", mContext.getResources().getString(R.string.notEnable));
        map_status.put("1", mContext.getResources().getString(R.string.dishGroup));
        map_status.put("3", mContext.getResources().getString(R.string.printCategory));
        map_status.put("2", mContext.getResources().getString(R.string.printDish));
        map_language = new LinkedHashMap<>();
        map_language.put("1", mContext.getResources().getString(R.string.italiano));
        map_language.put("2", mContext.getResources().getString(R.string.chinese));
        map_language.put("3", mContext.getResources().getString(R.string.english));
        map_user = new LinkedHashMap<>();
        initV1();
        initV2();
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        initData();
    }

    /**
     * Binds the base-data tab and fills it either with defaults or from print; each switch also
     * drives the visibility of the section under it.
     */
    private void initV1() {
        v1 = (LinearLayout) findViewById(R.id.v1);
        layout_print = (LinearLayout) findViewById(R.id.layout_print);
        et_name = (EditText) findViewById(R.id.et_name);
        et_ip = (EditText) findViewById(R.id.et_ip);
        et_port = (EditText) findViewById(R.id.et_port);
        et_width = (EditText) findViewById(R.id.et_width);
        et_font = (EditText) findViewById(R.id.et_font);
        sp_pLanguage = (TextView) findViewById(R.id.sp_pLanguage);
        sp_pLanguage.setOnClickListener(this);
        sp_pFirst = (TextView) findViewById(R.id.sp_pFirst);
        sp_pFirst.setOnClickListener(this);
        sp_pSecond = (TextView) findViewById(R.id.sp_pSecond);
        sp_pSecond.setOnClickListener(this);
        sp_pThird = (TextView) findViewById(R.id.sp_pThird);
        sp_pThird.setOnClickListener(this);
        sw_isEnable = (Switch) findViewById(R.id.sw_isEnable);
        sw_isEnable.setOnCheckedChangeListener(this);
        layout_screen = (LinearLayout) findViewById(R.id.layout_screen);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        sw_screen = findViewById(R.id.sw_screen);
        // The screen switch shows or hides the account row; on save, its checked state decides
        // whether an account is required.
        sw_screen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    layout_screen.setVisibility(View.VISIBLE);
                } else {
                    layout_screen.setVisibility(View.GONE);
                }
            }
        });
        sp_user = findViewById(R.id.sp_user);
        sp_user.setOnClickListener(this);
        // New printer: first print mode "1", second and third "0", language "1", enabled, paper
        // width 26, font size 16, screen output off.
        if (print == null) {
            lbl_title.setText(mContext.getResources().getString(R.string.insertPrint));
            str_first = "1";
            str_second = "0";
            str_third = "0";
            str_language = "1";
            id = "";
            sw_isEnable.setChecked(true);
            layout_print.setVisibility(View.VISIBLE);
            paperWidth = 26;
            fontSize = 16;
            str_user = "";
            sw_screen.setChecked(false);
            layout_screen.setVisibility(View.GONE);
        } else {
            lbl_title.setText(mContext.getResources().getString(R.string.editPrint));
            id = print.getId();
            // Numeric getters are turned into strings by appending "", so they match the map keys,
            // for example pFirst 3 becomes "3".
            str_first = print.getpFirst() + "";
            str_second = print.getpSecond() + "";
            str_third = print.getpThird() + "";
            str_language = print.getPrintLanguage() + "";
            et_name.setText(print.getName());
            et_ip.setText(print.getIp());
            et_port.setText(print.getPort() + "");
            if (print.getIsEnable() == 1) {
                sw_isEnable.setChecked(true);
                layout_print.setVisibility(View.VISIBLE);
            } else {
                sw_isEnable.setChecked(false);
                layout_print.setVisibility(View.GONE);
            }
            paperWidth = print.getPaperWith();
            fontSize = print.getFontsize();
            if (print.getEnable() == 1) {
                sw_screen.setChecked(true);
                layout_screen.setVisibility(View.VISIBLE);
            } else {
                sw_screen.setChecked(false);
                layout_screen.setVisibility(View.GONE);
            }
            sp_user.setText(print.getUser());
            str_user = print.getUser();
        }
        // A code that isn't a key in its map makes get return null, so the text view shows no
        // label.
        sp_pFirst.setText(map_status.get(str_first));
        sp_pSecond.setText(map_status.get(str_second));
        sp_pThird.setText(map_status.get(str_third));
        sp_pLanguage.setText(map_language.get(str_language));
        et_width.setText(paperWidth + "");
        et_font.setText(fontSize + "");
    }

    /**
     * Handles only sw_isEnable; the screen switch has its own anonymous listener above.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            layout_print.setVisibility(View.VISIBLE);
        } else {
            layout_print.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the dish tab; the swipe menu and its click handler are this dialog, and the adapter is
     * created empty until initData delivers dishes.
     */
    private void initV2() {
        v2 = (LinearLayout) findViewById(R.id.v2);
        lv_dish = (SwipeMenuListView) findViewById(R.id.lv_dish);
        lv_dish.setMenuCreator(this);
        lv_dish.setOnMenuItemClickListener(this);
        adapter = new MenuDishAdapter(mContext, "print");
        lv_dish.setAdapter(adapter);
        btn_select_dish = (Button) findViewById(R.id.btn_select_dish);
        btn_select_dish.setOnClickListener(this);
        btn_clear = (Button) findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(this);
    }

    /**
     * Loads the dishes linked to printer id (an empty id for a new printer) and the list of
     * selectable accounts, showing the busy indicator until either callback fires.
     */
    private void initData() {
        indicatorView.start();
        Apis.getPrintDishListHttp(mContext, id, new IPrintInfoCallBack() {
            @Override
            public void onSuccess(ArrayList<DishInfo> dList, ArrayList<String> aList) {
                indicatorView.stop();
                // Both fields are replaced by the server's lists, so any dish tags set before this
                // callback arrives are lost.
                NewPrintDialog.this.dList = dList;
                NewPrintDialog.this.aList = aList;
                adapter.setDatas(NewPrintDialog.this.dList);
                adapter.notifyDataSetChanged();
                // Keys are positions as strings: "0" for the printer's current account when it has
                // one, then "1", "2", … for the loaded accounts, for example a saved user plus two
                // accounts gives keys "0", "1" and "2".
                map_user = new LinkedHashMap<>();
                if (print != null && !print.getUser().isEmpty()) {
                    map_user.put(String.valueOf(0), print.getUser());
                }
                if (aList.size() > 0) {
                    int i = 1;
                    for (String ac : aList) {
                        map_user.put(i + "", ac);
                        i++;
                    }
                }
                // The account row appears only when there is at least one account to choose; the
                // screen section inside it follows the saved P_D_Enable value, not the switch.
                if (aList.size() > 0 || (print != null && !print.getUser().isEmpty())) {
                    layout1.setVisibility(View.VISIBLE);
                    if (print != null && print.getEnable() == 1) {
                        layout_screen.setVisibility(View.VISIBLE);
                    } else {
                        layout_screen.setVisibility(View.GONE);
                    }
                } else {
                    layout1.setVisibility(View.GONE);
                    layout_screen.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    /**
     * Shows the panel at index (0 is base data, 1 is dishes), hides the other, and closes the soft
     * keyboard so it doesn't cover the newly shown tab.
     */
    private void showInfo(int index) {
        LinearLayout linearLayout[] = {v1, v2};
        for (int i = 0; i < linearLayout.length; i++) {
            if (i != index) {
                linearLayout[i].setVisibility(View.GONE);
            } else {
                linearLayout[i].setVisibility(View.VISIBLE);
            }
        }
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ok:
                String name = et_name.getText().toString();
                String ip = et_ip.getText().toString();
                String port = et_port.getText().toString();
                String user = "";
                // isEnableD starts as "1" but is always overwritten by the screen switch below;
                // the account text is read only when that switch is on.
                String isEnable = sw_isEnable.isChecked() ? "1" : "0", isEnableD = "1";
                if (sw_screen.isChecked()) {
                    isEnableD = "1";
                    user = sp_user.getText().toString();
                } else {
                    isEnableD = "0";
                }
                // Checks run in order: name, IP, port, then account (only with screen output on).
                // The first failure shows a toast and stops the save before any request.
                if (name.isEmpty()) {
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.hc_name));
                    return;
                }
                if (ip.isEmpty()) {
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.enterIp));
                    return;
                }
                if (port.isEmpty()) {
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.enterPort));
                    return;
                }
                System.out.println("user:" + sp_user.getText().toString() + "-------sw_screen.isChecked():" + sw_screen.isChecked());
                if (user.isEmpty() && sw_screen.isChecked()) {
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.selectUser));
                    return;
                }
                // Integer.parseInt reads the field text, so a non-empty width or font field must
                // hold a plain integer.
                if (et_width.getText().toString().isEmpty()) {
                    paperWidth = 26;
                } else {
                    paperWidth = Integer.parseInt(et_width.getText().toString());
                }
                if (et_font.getText().toString().isEmpty()) {
                    fontSize = 16;
                } else {
                    fontSize = Integer.parseInt(et_font.getText().toString());
                }
                JSONObject object = new JSONObject();
                JSONArray dr = new JSONArray();
                JSONObject printObj = new JSONObject();
                try {
                    printObj.put("Type", type);
                    printObj.put("P_Id", this.id);
                    printObj.put("P_Name", name);
                    printObj.put("P_IP", ip);
                    printObj.put("P_Port", port);
                    printObj.put("P_Enable", isEnable);
                    printObj.put("P_PrintLanguage", str_language);
                    printObj.put("P_First", str_first);
                    printObj.put("P_Second", str_second);
                    printObj.put("P_Third", str_third);
                    printObj.put("P_PaperWidth", paperWidth);
                    printObj.put("P_FontSize", fontSize);
                    printObj.put("P_D_Enable", isEnableD);
                    printObj.put("P_D_Account", user);
                    // A dish with an empty type is left out. A "del" dish is sent only if it has a
                    // non-empty id. Every other tagged dish is sent with its type, idno and id.
                    for (DishInfo d : dList) {
                        if (!d.getType().isEmpty()) {
                            if (!d.getId().isEmpty() || !d.getType().equals("del")) {
                                JSONObject dObj = new JSONObject();
                                dObj.put("Type", d.getType());
                                dObj.put("PD_id_no", d.getIdno());
                                dObj.put("PD_Id", d.getId());
                                dr.put(dObj);
                            }
                        }
                    }
                    object.put("Print", printObj);
                    object.put("Dishes", dr);
                    System.out.println("object:" + object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog stays open while the request runs; it closes only when the server
                // returns at least one result.
                indicatorView.start();
                Apis.savePrintHttp(mContext, object, new IJsonArrayCallBack() {
                    @Override
                    public void onSuccess(JSONArray results) {
                        indicatorView.stop();
                        try {
                            // Only the first result is read; for an add, its "id" replaces the
                            // empty P_Id so the caller receives the new printer's id.
                            if (results.length() > 0) {
                                JSONObject object = results.getJSONObject(0);
                                if (type.equals("add")) {
                                    printObj.put("P_Id", object.getString("id"));
                                }
                                callBack.onSuccess(printObj);
                                NewPrintDialog.this.dismiss();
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
            case R.id.cancel: {
                this.dismiss();
                break;
            }
            // Each selector toggles: a tap while any popup is showing only closes it, and
            // otherwise a new popup is built for that field and dropped below it.
            case R.id.sp_pFirst:
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    return;
                } else {
                    initmPopupWindowView(sp_pFirst, map_status, "first");
                    popupwindow.showAsDropDown(v, 0, 0);
                }
                break;
            case R.id.sp_pSecond:
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    return;
                } else {
                    initmPopupWindowView(sp_pSecond, map_status, "second");
                    popupwindow.showAsDropDown(v, 0, 0);
                }
                break;
            case R.id.sp_pThird: {
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    return;
                } else {
                    initmPopupWindowView(sp_pThird, map_status, "third");
                    popupwindow.showAsDropDown(v, 0, 0);
                }
                break;
            }
            case R.id.sp_pLanguage: {
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    return;
                } else {
                    initmPopupWindowView(sp_pLanguage, map_language, "language");
                    popupwindow.showAsDropDown(v, 0, 0);
                }
                break;
            }
            case R.id.sp_user:
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    return;
                } else {
                    initmPopupWindowView(sp_user, map_user, "user");
                    popupwindow.showAsDropDown(v, 0, 0);
                }
                break;
            // Fetches the full dish list, drops dishes already linked, groups the rest by category
            // and opens SelectDishDialog on those categories.
            case R.id.btn_select_dish:
                for (int i = 0; i < dList.size(); i++) {
                    DishInfo dInfo = dList.get(i);
                    System.out.println("dprint:" + dInfo.getsPrice());
                }
                indicatorView.start();
                Apis.getDishListHttp(mContext, "", "", new IArrayListCallBack() {
                    @Override
                    public void onSuccess(ArrayList result) {
                        indicatorView.stop();
                        // Ids of dishes already linked and not tagged "del"; a dish tagged "del"
                        // can be picked again and is then added as a new "add" entry next to its
                        // "del" entry.
                        ArrayList<String> list = new ArrayList<>();
                        for (DishInfo dInfo : dList) {
                            if (!dInfo.getType().equals("del")) {
                                list.add(dInfo.getIdno());
                            }
                        }
                        // This local list shadows the field, which is why the field is reached
                        // below as NewPrintDialog.this.dList.
                        ArrayList<DishInfo> dList = new ArrayList<>();
                        for (int i = 0; i < result.size(); i++) {
                            DishInfo dInfo = (DishInfo) result.get(i);
                            if (list.indexOf(dInfo.getIdno()) < 0) {
                                dList.add(dInfo);
                            }
                        }
                        // Groups candidates by Flcode, creating each CategoryInfo from the first
                        // dish of that code; since this is a HashMap, the category order passed to
                        // the selector is not fixed.
                        Map<String, CategoryInfo> map = new HashMap<>();
                        for (DishInfo dish : dList) {
                            if (map.get(dish.getFlcode()) == null) {
                                CategoryInfo category = new CategoryInfo();
                                category.setId(dish.getFlcode());
                                category.setName(dish.getFlName());
                                category.setNameCn(dish.getFlNameCn());
                                category.setNameEn(dish.getFlNameEn());
                                category.setdList(new ArrayList<DishInfo>());
                                map.put(dish.getFlcode(), category);
                            }
                            map.get(dish.getFlcode()).getdList().add(dish);
                        }
                        ArrayList<CategoryInfo> cList = new ArrayList<>();
                        for (Map.Entry<String, CategoryInfo> entry : map.entrySet()) {
                            CategoryInfo cInfo = entry.getValue();
                            if (cInfo.getdList().size() > 0) {
                                cList.add(entry.getValue());
                            }
                        }
                        // Each dish picked in the selector is tagged "add", appended to the field
                        // list, and the adapter is reloaded with that list.
                        SelectDishDialog.present(getContext(), cList, "print", new IListCallBack() {
                            @Override
                            public void onSuccess(ArrayList list) {
                                System.out.println("list.size():" + list.size());
                                for (int i = 0; i < list.size(); i++) {
                                    DishInfo dInfo = (DishInfo) list.get(i);
                                    dInfo.setType("add");
                                    NewPrintDialog.this.dList.add(dInfo);
                                }
                                adapter.reload(NewPrintDialog.this.dList);
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        indicatorView.stop();
                    }
                });
                break;
            case R.id.btn_clear:
                // After confirmation every dish is tagged "del" but kept in the list, so the save
                // can send deletions for the ones that have ids.
                ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isClear), new ICallBack() {
                    @Override
                    public void onSuccess() {
                        for (DishInfo dInfo : dList) {
                            dInfo.setType("del");
                        }
                        adapter.reload(dList);
                    }
                });
                break;
        }
    }

    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem delItem = new SwipeMenuItem(mContext);
        delItem.setBackground(new ColorDrawable(Color.parseColor("#E53935")));
        delItem.setTitle(mContext.getResources().getString(R.string.delete));
        delItem.setTitleSize(16);
        delItem.setTitleColor(Color.WHITE);
        delItem.setId(0);
        delItem.setWidth(180);
        menu.addMenuItem(delItem);
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // The entry is marked "del" only once the user confirms; a cancel leaves it as it was.
        final DishInfo info = (DishInfo) lv_dish.getItemAtPosition(position);
        ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isDelete), new ICallBack() {
            @Override
            public void onSuccess() {
                info.setType("del");
                adapter.reload(dList);
            }
        });
        return false;
    }

    /**
     * @param textView  位置
     * @param map       集合内容
     * @param flag      状态
     */
    public void initmPopupWindowView(final TextView textView, final HashMap<String, String> map, final String flag) {

        // 获取弹出列表布局的视图
        View customView = getLayoutInflater().inflate(R.layout.dialog_fragment_setting_menu_pop,
                null, false);

        // The popup matches the width of the field and gets one 60sp row per map entry plus 10px,
        // for example map_status with 4 entries gives a height of 4 × sp2px(60) + 10.
        int height = Utils.sp2px(mContext, 60);
        // 创建PopupWindow实例,宽度与textView相同,高度按条目数计算
        popupwindow = new PopupWindow(customView, textView.getWidth(), map.size() * height + 10);
        //选择隐藏
        popupwindow.setOutsideTouchable(true);
        popupwindow.setFocusable(true);
        // A background drawable is set together with outside-touchable and focusable, so a touch
        // outside the popup dismisses it.
        popupwindow.setBackgroundDrawable(new BitmapDrawable());

        // 自定义布局中的元素的事件处理
        final ListView listView = (ListView) customView.findViewById(R.id.listView);
        // A touch on the popup's root view closes it and clears the field, so the next selector
        // tap builds a fresh popup.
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
        // The maps passed in are LinkedHashMaps, so the labels are listed in insertion order.
        ArrayList<String> list = new ArrayList<>(map.values());
        MenuPopAdapter adapter = new MenuPopAdapter(mContext, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("map:" + parent.getItemAtPosition(position));
                // The code is found again by matching the clicked label against the map values;
                // the first matching key wins, so if two keys share a label (such as a saved user
                // also present among the accounts) the lower key is stored.
                textView.setText((String) parent.getItemAtPosition(position));
                String type = "";
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (value.equals(parent.getItemAtPosition(position))) {
                        type = key;
                        System.out.println("map:" + type);
                        break;
                    }
                }
                System.out.println("type:" + flag);
                // flag names which code field receives the key; an unknown flag updates only the
                // label text.
                if (flag.equals("first")) {
                    str_first = type;
                } else if (flag.equals("second")) {
                    str_second = type;
                } else if (flag.equals("third")) {
                    str_third = type;
                } else if (flag.equals("language")) {
                    str_language = type;
                } else if (flag.equals("user")) {
                    str_user = type;
                }
                popupwindow.dismiss();
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab 0 shows the base-data panel and tab 1 the dish panel.
        showInfo(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Builds and shows the dialog in one call; the result arrives only through callBack after a
     * successful save.
     */
    public static void present(Context context, String type, PrintInfo print, IJsonObjectCallBack callBack) {
        Dialog dialog = new NewPrintDialog(context, type, print, callBack);
        dialog.show();
    }
}
