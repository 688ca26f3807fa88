/*
 * Runs the order screen for one table or take-away ticket: a category list filters a dish grid,
 * and an order list merges rows already sent to the server with unsent rows held in a local
 * shopping cart keyed by token. Unsent rows are the ones with an empty meal time; initData and
 * refreshData fetch the server rows first and then append the cart rows. Additions and quantity
 * changes of unsent rows go through updateCart, which keeps the order list, the cart and the
 * grid's count badges in step. A keypad builds a command string that onClick parses, and
 * checkKeyboard re-enables keys after each step from that string and from whether the selected row
 * is unsent. Sending, checkout and swipe edits of sent rows post JSON through
 * Apis.saveTableDishHttp, then broadcast the table's amount and guest counts on action.
 */
package com.quabenia.rmanager.table;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabenia.rmanager.widget.ICallBack;
import com.giusy.component.IndicatorView;
import com.giusy.component.MToast;
import com.giusy.component.swipemenulistview.SwipeMenu;
import com.giusy.component.swipemenulistview.SwipeMenuCreator;
import com.giusy.component.swipemenulistview.SwipeMenuItem;
import com.giusy.component.swipemenulistview.SwipeMenuListView;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.Account;
import com.quabenia.rmanager.bean.CategoryInfo;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.bean.MenuInfo;
import com.quabenia.rmanager.bean.PrintInfo;
import com.quabenia.rmanager.bean.ServiceInfo;
import com.quabenia.rmanager.impl.IArrayListCallBack;
import com.quabenia.rmanager.impl.IDishCallBack;
import com.quabenia.rmanager.impl.IJsonArrayCallBack;
import com.quabenia.rmanager.impl.IStringCallBack;
import com.quabenia.rmanager.manager.MenuManager;
import com.quabenia.rmanager.manager.ShopCartManager;
import com.quabenia.rmanager.manager.TableManager;
import com.quabenia.rmanager.settings.adapter.CategoryListAdapter;
import com.quabenia.rmanager.table.adapter.MealListAdpter;
import com.quabenia.rmanager.table.adapter.ProductAdpter;
import com.quabenia.rmanager.table.adapter.UpdateDishQuantityDialog;
import com.quabenia.rmanager.table.dialog.ChangeServiceDialog;
import com.quabenia.rmanager.table.dialog.CheckOutDialog;
import com.quabenia.rmanager.table.dialog.DishPropertyDialog;
import com.quabenia.rmanager.table.utils.PrintUtils;
import com.quabenia.rmanager.utils.Apis;
import com.quabenia.rmanager.utils.Utils;
import com.quabenia.rmanager.widget.BaseActivity;
import com.quabenia.rmanager.widget.ConfirmDialog;
import com.quabenia.rmanager.widget.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives item clicks from the category list, the dish grid and the order list in onItemClick,
 * and clicks from every command key in onClick; digit keys use NumberClick instead.
 */
public class OrderFoodActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Context mContext;
    /**
     * Digit keys; each carries its digit as its view tag, and NumberClick appends that tag to the
     * input.
     */
    private Button btn_k0, btn_k1, btn_k2, btn_k3, btn_k4, btn_k5, btn_k6, btn_k7, btn_k8, btn_k9;
    /**
     * lbl_info echoes the keypad input, and checkKeyboard reads its text; lbl_quantity and
     * lbl_total show the sums from calculate.
     */
    private TextView lbl_info, lbl_quantity, lbl_total;
    private ListView cListView;
    private GridView dGridView;
    private SwipeMenuListView listView;
    private ProductAdpter dAdapter;
    /**
     * Keypad command being typed, such as "12x3", "-2", "#15" or "4.5x2"; confirm, clean and
     * reparto reset it to empty.
     */
    private String str_info;

    /**
     * Order rows in display order, sent rows first and then unsent cart rows. It starts empty so
     * that isOperate and calculate work before the first fetch returns. dList is the menu's dish
     * catalog, whose quantity field serves as the grid's count badge.
     */
    private ArrayList<DishInfo> mList = new ArrayList<>(), dList;
    /**
     * Only the categories that hold at least one dish of the current menu.
     */
    private ArrayList<CategoryInfo> cList;
    private CategoryListAdapter cAdapter;
    private MealListAdpter mAdapter;
    private Button btn_multiply, btn_minus, btn_confirm, btn_kPoint, btn_clean,
            btn_reparto, btn_delete, btn_print, btn_checkout, btn_hashtag;
    private IndicatorView indicatorView;
    /**
     * Index of the selected order row; several paths set it to mList.size() - 1, which is -1 for
     * an empty list, and isOperate checks the size before it reads this index.
     */
    private int sPosition = 0;
    /**
     * Sum of quantity times price over every row, set by calculate and sent as the amount in the
     * broadcasts.
     */
    private float total;
    /**
     * menuType "2" is titled as take-away; print treats "1" as a table and any other value as
     * take-away. menuType must be non-null, because equals is called on it.
     */
    private String token, number, menuid, menuType, takeTime, remark, hallid;
    private MenuInfo menu;

    /**
     * Position handed in by the caller and echoed back in every broadcast so the receiver can find
     * the table.
     */
    private int tPosition;
    /**
     * Guest counts; refreshData rebuilds them from the service rows, and service edits or deletes
     * adjust them.
     */
    private int adult, child;

    /**
     * Reads every extra before the title is built, because the title depends on menuType, number
     * and the hall name of the menu found from menuid. initView must run before initData, since
     * the fetch callback fills the adapters that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_table_activity_order_food);
        mContext = this;
        registerMessageReceiver();
        indicatorView = new IndicatorView(mContext);
        token = getIntent().getStringExtra("token");
        number = getIntent().getStringExtra("number");
        menuid = getIntent().getStringExtra("menuid");
        menuType = getIntent().getStringExtra("menuType");
        takeTime = getIntent().getStringExtra("takeTime");
        remark = getIntent().getStringExtra("remark");
        child = getIntent().getIntExtra("child", 0);
        adult = getIntent().getIntExtra("adult", 0);

        menu = MenuManager.getMenuName(mContext, menuid);
        System.out.println("menuType:" + menuType);
        hallid = getIntent().getStringExtra("hallid");
        tPosition = getIntent().getIntExtra("position", 0);

        if (menuType.equals("2")) {
            title.setText(mContext.getResources().getString(R.string.takeAway) + number);
        } else {
            title.setText(mContext.getResources().getString(R.string.table) + number + " ( " + menu.getHHName() + " ) ");
        }
        right.setText(mContext.getResources().getString(R.string.addService));
        right.setOnClickListener(this);
        initView();
        initData();
    }

    /**
     * The three lists share this activity as item listener, and onItemClick tells them apart by
     * view id; sent rows get swipe actions through OrderLineMenuCreator and
     * OrderLineMenuItemClick.
     */
    private void initView() {
        cListView = (ListView) findViewById(R.id.cListView);
        cAdapter = new CategoryListAdapter(mContext);
        cListView.setAdapter(cAdapter);
        cListView.setOnItemClickListener(this);

        dGridView = (GridView) findViewById(R.id.dGridView);
        dAdapter = new ProductAdpter(mContext);
        dGridView.setOnItemClickListener(this);
        dGridView.setAdapter(dAdapter);

        listView = (SwipeMenuListView) findViewById(R.id.orderList);
        mAdapter = new MealListAdpter(mContext);
        listView.setMenuCreator(new OrderLineMenuCreator());
        listView.setOnMenuItemClickListener(new OrderLineMenuItemClick());
        listView.setOnItemClickListener(this);
        listView.setAdapter(mAdapter);
        // Starting a swipe selects the swiped row, so sPosition and the highlight follow the row
        // whose menu is opened.
        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int pos) {
                sPosition = pos;
                mAdapter.setSelectedPosition(sPosition);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSwipeEnd(int pos) {

            }
        });
        lbl_info = (TextView) findViewById(R.id.lbl_info);
        lbl_quantity = (TextView) findViewById(R.id.lbl_quantity);
        lbl_total = (TextView) findViewById(R.id.lbl_total);

        initKeyBoard();
        // The input starts empty, so the first checkKeyboard call only enables keys that work
        // without input.
        str_info = "";
    }

    /**
     * Command keys go to onClick; each digit key gets its own NumberClick, which reads the digit
     * from the tag.
     */
    private void initKeyBoard() {
        btn_clean = (Button) findViewById(R.id.btn_clean);
        btn_clean.setOnClickListener(this);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        btn_multiply = (Button) findViewById(R.id.btn_multiply);
        btn_multiply.setOnClickListener(this);
        btn_minus = (Button) findViewById(R.id.btn_minus);
        btn_minus.setOnClickListener(this);
        btn_kPoint = (Button) findViewById(R.id.btn_kPoint);
        btn_kPoint.setOnClickListener(this);
        btn_reparto = (Button) findViewById(R.id.btn_reparto);
        btn_reparto.setOnClickListener(this);
        btn_print = (Button) findViewById(R.id.btn_print);
        btn_print.setOnClickListener(this);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);
        btn_checkout = (Button) findViewById(R.id.btn_checkout);
        btn_checkout.setOnClickListener(this);
        btn_hashtag = (Button) findViewById(R.id.btn_hashtag);
        btn_hashtag.setOnClickListener(this);

        btn_k0 = (Button) findViewById(R.id.k0);
        btn_k0.setTag(0);
        btn_k0.setOnClickListener(new NumberClick());
        btn_k1 = (Button) findViewById(R.id.k1);
        btn_k1.setTag(1);
        btn_k1.setOnClickListener(new NumberClick());
        btn_k2 = (Button) findViewById(R.id.k2);
        btn_k2.setTag(2);
        btn_k2.setOnClickListener(new NumberClick());
        btn_k3 = (Button) findViewById(R.id.k3);
        btn_k3.setTag(3);
        btn_k3.setOnClickListener(new NumberClick());
        btn_k4 = (Button) findViewById(R.id.k4);
        btn_k4.setTag(4);
        btn_k4.setOnClickListener(new NumberClick());
        btn_k5 = (Button) findViewById(R.id.k5);
        btn_k5.setTag(5);
        btn_k5.setOnClickListener(new NumberClick());
        btn_k6 = (Button) findViewById(R.id.k6);
        btn_k6.setTag(6);
        btn_k6.setOnClickListener(new NumberClick());
        btn_k7 = (Button) findViewById(R.id.k7);
        btn_k7.setTag(7);
        btn_k7.setOnClickListener(new NumberClick());
        btn_k8 = (Button) findViewById(R.id.k8);
        btn_k8.setTag(8);
        btn_k8.setOnClickListener(new NumberClick());
        btn_k9 = (Button) findViewById(R.id.k9);
        btn_k9.setTag(9);
        btn_k9.setOnClickListener(new NumberClick());
    }

    /**
     * Loads the table's sent rows, builds the catalog and category list, appends the local cart
     * rows, selects the last row, then broadcasts the total on refreshTotalAction.
     */
    private void initData() {
        indicatorView.start();
        Apis.getTableDishHttp(mContext, number, token, hallid, action, number, tPosition, menuType,
                new IArrayListCallBack() {
                    @Override
                    public void onSuccess(ArrayList result) {
                        indicatorView.stop();
                        System.out.println("list:" + result.size());
                        mList = (ArrayList<DishInfo>) result;
                        // Sums server quantities per idno; for example, two server rows of idno A
                        // with quantities 1 and 2 give A=3.
                        LinkedHashMap<String, Integer> m1 = new LinkedHashMap<>();
                        for (int i = 0; i < result.size(); i++) {
                            DishInfo dish = (DishInfo) result.get(i);
                            System.out.println(" d2.getIva():" + dish.getIva());
                            if (m1.get(dish.getIdno()) == null) {
                                m1.put(dish.getIdno(), dish.getQuantity());
                            } else {
                                m1.put(dish.getIdno(), m1.get(dish.getIdno()) + dish.getQuantity());
                            }
                        }
                        System.out.println("dish:" + m1);
                        // The add-service button is shown only when the menu has services.
                        if (TableManager.isExsitService(mContext, menuid)) {
                            right.setVisibility(View.VISIBLE);
                        } else {
                            right.setVisibility(View.GONE);
                        }

                        // The catalog for this menu, built by MenuManager from the menu id and the
                        // per-idno totals.
                        dList = MenuManager.getAllDishList(mContext, menuid, m1);
                        System.out.println("mList:" + mList.size());
                        // m2 maps dish code to catalog dish for the cart merge; m4 acts as a set
                        // of the category codes that occur in the catalog.
                        LinkedHashMap<String, DishInfo> m2 = new LinkedHashMap<>();
                        LinkedHashMap<String, String> m4 = new LinkedHashMap<>();
                        for (DishInfo item : dList) {
                            m2.put(item.getCode(), item);
                            if (m4.get(item.getFlcode()) == null) {
                                m4.put(item.getFlcode(), item.getFlcode());
                            }
                        }
                        System.out.println("m2:" + m4);
                        // Keeps a category only when its id is one of the collected category
                        // codes, so empty categories are not listed.
                        ArrayList<CategoryInfo> c = MenuManager.getCategoryList(mContext);
                        cList = new ArrayList<>();
                        for (CategoryInfo item : c) {
                            if (m4.get(item.getId()) != null) {
                                cList.add(item);
                            }
                        }
                        cAdapter.setDatas(cList);
                        // Appends each unsent cart row behind the server rows; a cart row whose
                        // code is in the catalog also raises that dish's badge by the cart
                        // quantity.
                        ArrayList<DishInfo> shopList = ShopCartManager.getShopCartList(mContext, token);
                        for (DishInfo d1 : shopList) {
                            if (m2.get(d1.getCode()) != null) {
                                DishInfo d2 = m2.get(d1.getCode());
                                System.out.println("iva:" + d1.getOperateType());
                                d2.setQuantity(d2.getQuantity() + d1.getQuantity());
                                // A new row takes names, VAT, idno and id from the catalog, and
                                // price, quantity, property and type from the cart; the empty meal
                                // time marks it as unsent.
                                DishInfo dish = new DishInfo();
                                dish.setName(d2.getName());
                                dish.setNameCn(d2.getNameCn());
                                dish.setNameEn(d2.getNameEn());
                                dish.setsPrice(d1.gettPrice());
                                dish.settPrice(d1.gettPrice());

                                dish.setCode(d1.getCode());
                                dish.setMealTime("");
                                dish.setIva(d2.getIva());
                                dish.setQuantity(d1.getQuantity());
                                dish.setIdno(d2.getIdno());
                                dish.setId(d2.getId());
                                dish.setProperty(d1.getProperty());
                                dish.setOperateType(d1.getOperateType());
                                mList.add(dish);
                            } else {
                                // A cart row whose code matches no catalog dish is rebuilt as a
                                // reparto row with VAT 10 and idno "reparto".
                                d1.setName("Reparto");
                                d1.setNameCn("Reparto");
                                d1.setNameEn("Reparto");
                                d1.setsPrice(d1.gettPrice());
                                d1.settPrice(d1.gettPrice());
                                d1.setCode(d1.getCode());
                                d1.setMealTime("");
                                d1.setProperty("");
                                d1.setIva(10);
                                d1.setIdno("reparto");
                                d1.setOperateType("");
                                mList.add(d1);
                            }
                        }
                        for (DishInfo d1 : mList) {
                            System.out.println("dish.getPosition():" + d1.getOperateType());
                        }
                        mAdapter.setDatas(mList);
                        mAdapter.notifyDataSetChanged();
                        // Selects the last row, which is the newest unsent row when any exist.
                        sPosition = mList.size() - 1;
                        mAdapter.setSelectedPosition(sPosition);
                        dAdapter.setDatas(dList);
                        // The grid first shows the first category's dishes; with no categories the
                        // grid stays unfiltered.
                        if (cList.size() > 0) {
                            CategoryInfo info = cList.get(0);
                            dAdapter.getFilter().filter(info.getId());
                            dAdapter.notifyDataSetChanged();
                        }
                        calculate();
                        System.out.println("mList:" + hallid);
                        // Input is empty at this point, so only keys that work on the selected row
                        // or without input can be enabled.
                        checkKeyboard("", isOperate());
                        // The computed total and the guest counts are broadcast on refreshTotalAction,
                        // so a listener can refresh the table summary once the dishes are loaded.
                        Intent i = new Intent(refreshTotalAction);
                        i.putExtra("position", tPosition);
                        i.putExtra("amount", total);
                        i.putExtra("hallid", hallid);
                        i.putExtra("DeskId", number);
                        i.putExtra("Token", token);
                        i.putExtra("DocType", menuType);
                        i.putExtra("Adult", adult);
                        i.putExtra("Child", child);
                        sendBroadcast(i);
                    }

                    @Override
                    public void onFail() {
                        indicatorView.stop();
                    }
                });
    }

    /**
     * Re-fetches the sent rows when a push message arrives and rebuilds mList, the guest counts
     * and the badges. It reads dList, so initData must have filled the catalog first.
     */
    public void refreshData() {
        indicatorView.start();
        Apis.getTableDishHttp(mContext, number, token, hallid, action, number, tPosition, menuType,
                new IArrayListCallBack() {
                    @Override
                    public void onSuccess(ArrayList result) {
                        indicatorView.stop();
                        // Every value that the fetch rebuilds is reset first, so repeated
                        // refreshes do not add up.
                        mList = new ArrayList<>();
                        adult = 0;
                        child = 0;
                        // mList is still empty here, so isOperate gives false and the row keys are
                        // disabled until a later step.
                        checkKeyboard(lbl_info.getText().toString(), isOperate());

                        LinkedHashMap<String, Integer> m1 = new LinkedHashMap<>();
                        for (int i = 0; i < result.size(); i++) {
                            DishInfo dish = (DishInfo) result.get(i);
                            // A service row adds its quantity times the service's per-unit guest
                            // counts; for example, a row of 2 with an adult count of 2 adds 4
                            // adults.
                            if (dish.getIdno().equals("service")) {
                                ServiceInfo s1 = TableManager.getServiceQuantity(mContext, dish.getCode());
                                if (s1.getaQuantity() > 0) {
                                    adult += dish.getQuantity() * s1.getaQuantity();
                                }
                                if (s1.getcQuantity() > 0) {
                                    child += dish.getQuantity() * s1.getcQuantity();
                                }
                            }
                            if (m1.get(dish.getIdno()) == null) {
                                m1.put(dish.getIdno(), dish.getQuantity());
                            } else {
                                m1.put(dish.getIdno(), m1.get(dish.getIdno()) + dish.getQuantity());
                            }
                            mList.add(dish);

                        }
                        System.out.println("adult:" + adult + "=====childd:" + child);

                        // Catalog badges take the server totals, matched through each dish's idno;
                        // m2 indexes the catalog by code for the cart merge.
                        LinkedHashMap<String, DishInfo> m2 = new LinkedHashMap<>();
                        for (DishInfo d1 : dList) {
                            if (m1.get(d1.getIdno()) != null) {
                                d1.setQuantity(m1.get(d1.getIdno()));
                            }
                            m2.put(d1.getCode(), d1);
                        }
                        dAdapter.notifyDataSetChanged();
                        // Same cart merge as initData: catalog matches are copied into new unsent
                        // rows, and other codes become reparto rows.
                        ArrayList<DishInfo> shopList = ShopCartManager.getShopCartList(mContext, token);
                        for (DishInfo d1 : shopList) {
                            if (m2.get(d1.getCode()) != null) {
                                DishInfo d2 = m2.get(d1.getCode());
                                d2.setQuantity(d2.getQuantity() + d1.getQuantity());
                                DishInfo dish = new DishInfo();
                                dish.setName(d2.getName());
                                dish.setNameCn(d2.getNameCn());
                                dish.setNameEn(d2.getNameEn());
                                dish.setsPrice(d1.gettPrice());
                                dish.settPrice(d1.gettPrice());
                                dish.setCode(d1.getCode());
                                dish.setMealTime("");
                                dish.setIva(d2.getIva());
                                dish.setQuantity(d1.getQuantity());
                                dish.setIdno(d2.getIdno());
                                dish.setId(d2.getId());
                                dish.setProperty(d1.getProperty());
                                dish.setOperateType(d1.getOperateType());
                                mList.add(dish);
                            } else {
                                d1.setName("Reparto");
                                d1.setNameCn("Reparto");
                                d1.setNameEn("Reparto");
                                d1.setsPrice(d1.gettPrice());
                                d1.settPrice(d1.gettPrice());
                                d1.setCode(d1.getCode());
                                d1.setMealTime("");
                                d1.setProperty("");
                                d1.setIva(10);
                                d1.setIdno("reparto");
                                mList.add(d1);
                            }
                        }
                        mAdapter.setDatas(mList);
                        mAdapter.notifyDataSetChanged();
                        // Selects and scrolls to the last row, the newest one.
                        sPosition = mList.size() - 1;
                        mAdapter.setSelectedPosition(sPosition);
                        listView.setSelection(sPosition);
                        calculate();

                        // Badges are recomputed by code over every row, sent and unsent; for
                        // example, a sent row of 2 and a cart row of 1 with code 12 give 3.
                        HashMap<String, Integer> map = new HashMap<>();
                        for (DishInfo d1 : mList) {
                            if (map.get(d1.getCode()) == null) {
                                map.put(d1.getCode(), d1.getQuantity());
                            } else {
                                map.put(d1.getCode(), map.get(d1.getCode()) + d1.getQuantity());
                            }
                        }
                        System.out.println("map1:" + map);
                        // Dishes with no row are reset to 0, so badges from an earlier state do
                        // not remain.
                        for (DishInfo d1 : dList) {
                            if (map.get(d1.getCode()) != null) {
                                d1.setQuantity(map.get(d1.getCode()));
                            } else {
                                d1.setQuantity(0);
                            }
                        }
                        dAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail() {
                        indicatorView.stop();
                    }
                });
    }

    /**
     * The switch on the parent's id selects among the three lists; the keypad state is re-checked
     * afterwards because the selected row or the list may have changed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.orderList:
                sPosition = position;
                mAdapter.setSelectedPosition(sPosition);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.cListView:
                // Filters the grid to the category's dishes and scrolls the grid back to the top.
                CategoryInfo info = cList.get(position);
                dAdapter.getFilter().filter(info.getId());
                dAdapter.notifyDataSetChanged();
                cAdapter.setSelectedPosition(position);
                cAdapter.notifyDataSetChanged();
                dGridView.smoothScrollToPosition(0);
                break;
            case R.id.dGridView:
                // A dish without properties is copied and added as one unit; a dish with
                // properties opens DishPropertyDialog, whose result goes through ProperyCallBack.
                DishInfo d1 = (DishInfo) parent.getItemAtPosition(position);
                if (d1.getProperty().isEmpty()) {
                    // The copy keeps the catalog entry out of mList, so badge counts on the
                    // catalog dish are not changed by edits to the row.
                    DishInfo dish = new DishInfo();
                    dish.setName(d1.getName());
                    dish.setFlcode(d1.getFlcode());
                    dish.setNameCn(d1.getNameCn());
                    dish.setNameEn(d1.getNameEn());
                    dish.setsPrice(d1.gettPrice());
                    dish.settPrice(d1.gettPrice());
                    dish.setCode(d1.getCode());
                    dish.setMealTime("");
                    dish.setQuantity(d1.getQuantity());
                    dish.setIdno(d1.getIdno());
                    dish.setId(d1.getId());
                    dish.setIva(d1.getIva());
                    dish.setProperty(d1.getProperty());
                    dish.setOperateType("");
                    // updateCart replaces the copied quantity with 1, or adds 1 to an unsent row
                    // with the same code and no property.
                    updateCart(1, dish, dish.getCode(), "", "");
                    checkKeyboard(lbl_info.getText().toString(), isOperate());
                    calculate();
                } else {
                    DishPropertyDialog.present(mContext, d1, mList, "",
                            new IDishCallBack() {
                                @Override
                                public void callback(DishInfo dishInfo, int quantity) {
                                    ProperyCallBack(dishInfo, quantity, "");
                                }
                            });

                }
                break;
        }
        checkKeyboard(lbl_info.getText().toString(), isOperate());
    }

    /**
     * Counts units and sums quantity times price over all rows, sent and unsent; for example, 2 x
     * 3.50 and 1 x 4.00 give 3 units and 11.00.
     */
    private void calculate() {
        int q1 = 0;
        total = 0;
        for (DishInfo d1 : mList) {
            q1 += d1.getQuantity();
            total += d1.getQuantity() * d1.gettPrice();
        }
        System.out.println("total:" + total);
        lbl_quantity.setText("" + q1);
        lbl_total.setText(Utils.stringToDealMoneyString(total));
    }

    /**
     * Builds the request body: header fields under "djb" and one item per row under "cplb", each
     * tagged with type ("add", "edit" or "del"). money becomes OriginalAmount.
     */
    private JSONObject saveDishList(ArrayList<DishInfo> list, String type, double money) {
        JSONObject result = new JSONObject();
        JSONObject order = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            order.put("DeskId", number);
            order.put("Token", token);
            order.put("HallClassId", hallid);
            // These header fields are always sent as empty strings.
            order.put("H_Id_no", "");
            order.put("CardNumber", "");
            order.put("OriginalAmount", money);
            order.put("OrderSource", "1");
            order.put("DocType", menuType);
            order.put("Adult", adult);
            order.put("Child", child);
            order.put("PrintType", Account.printType);

            for (DishInfo d1 : list) {
                JSONObject item = new JSONObject();
                item.put("Type", type);
                item.put("id", d1.getId());
                item.put("CpflCode", d1.getFlcode());
                item.put("id_no", d1.getIdno());
                item.put("Code", d1.getCode());
                item.put("NameIt", d1.getName());
                item.put("NameCn", d1.getNameCn());
                item.put("NameEn", d1.getNameEn());
                item.put("P_Price", d1.getpPrice());
                item.put("Iva", d1.getIva());
                item.put("S_Price", d1.gettPrice());
                // Discount fields are always "0", so each item's Total is just quantity times
                // price.
                item.put("D_Amount", "0");
                item.put("S_Discount", "0");
                item.put("T_Price", d1.gettPrice());
                item.put("Quantity", d1.getQuantity());
                item.put("Total", d1.getQuantity() * d1.gettPrice());
                item.put("Property", d1.getProperty());
                array.put(item);
            }
            result.put("djb", order);
            result.put("cplb", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Every branch falls through to the checkKeyboard call at the end, so the keys follow the
        // new state.
        switch (v.getId()) {
            case R.id.btn_checkout:
                // Only unsent rows are sent before checkout, and only when there is at least one.
                ArrayList<DishInfo> newMList = new ArrayList<>();
                for (DishInfo d1 : mList) {
                    if (d1.getMealTime().equals("")) {
                        newMList.add(d1);
                    }
                }
                if (newMList.size() > 0) {
                    JSONObject jsonData = saveDishList(newMList, "add", total);
                    saveList(jsonData);
                }

                System.out.println("menuType:" + menuType);
                // The dialog gets the sum over all rows; it opens right away, without waiting for
                // saveList's asynchronous save.
                float m = 0;
                for (DishInfo item : mList) {
                    m += item.getQuantity() * item.gettPrice();
                }
                CheckOutDialog.present(mContext, m, number, hallid, token, menuType, mList, adult, child,
                        new IStringCallBack() {
                            @Override
                            public void onCallBack(String type) {
                                // "checkout" closes this screen and tells the listener to clear
                                // the table; any other answer clears the cart and stamps each
                                // unsent row with the current time, which makes it count as sent.
                                if (type.equals("checkout")) {
                                    finish();
                                    Intent i = new Intent(action);
                                    i.putExtra("type", "checkout");
                                    i.putExtra("tableid", number);
                                    i.putExtra("position", tPosition);
                                    i.putExtra("menuType", menuType);
                                    i.putExtra("hallid", hallid);
                                    sendBroadcast(i);
                                } else {
                                    ShopCartManager.deleteAllShopCart(mContext, token);
                                    for (DishInfo d1 : mList) {
                                        if (d1.getMealTime().equals("")) {
                                            d1.setMealTime(Utils.getTime());
                                        }
                                    }
                                }
                            }
                        });
                break;
            case R.id.btn_clean:
                str_info = "";
                lbl_info.setText(str_info);
                break;
            case R.id.btn_confirm:
                if (!str_info.isEmpty()) {
                    // The operator picks the action: "12x3" adds three of dish 12, "x3" adds three
                    // to the selected row, "-2" removes two from it, "#15" adds dish 15 through
                    // the hashtag path, and "12" alone adds one of dish 12.
                    if (str_info.indexOf("x") != -1) {
                        insertDish(str_info.split("x"), "add");
                    } else if (str_info.indexOf("-") != -1) {
                        insertDish(str_info.split("-"), "minus");
                    } else if (str_info.contains("#")) {
                        System.out.println("enter");
                        insertDish(str_info.split("#"), "hashtag");
                    } else {
                        // With no operator, splitting on "x" leaves the whole code as the only
                        // element, so the quantity defaults to 1.
                        insertDish(str_info.split("x"), "");
                    }
                    str_info = "";
                    lbl_info.setText(str_info);
                    calculate();
                }
                break;
            // Only an unsent row can be deleted here; its cart entry goes after confirmation, and
            // the grid badge is recounted without it.
            case R.id.btn_delete:
                DishInfo d1 = mList.get(sPosition);
                if (d1.getMealTime().isEmpty()) {
                    ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isDelete), new ICallBack() {
                        @Override
                        public void onSuccess() {
                            ShopCartManager.deleteShopCart(mContext, token, d1.getCode(), d1.getProperty(), d1.getOperateType());
                            mList.remove(d1);
                            sPosition = mList.size() - 1;
                            mAdapter.setSelectedPosition(sPosition);
                            mAdapter.notifyDataSetChanged();
                            calculate();
                            checkKeyboard(lbl_info.getText().toString(), isOperate());
                            addUpQuantity(d1.getCode());

                        }
                    });
                }
                break;
            case R.id.btn_hashtag:
                // "#" replaces the input, and the hashtag key is only enabled on empty input.
                str_info = "#";
                lbl_info.setText(str_info);
                break;
            case R.id.btn_kPoint:
                str_info += ".";
                lbl_info.setText(str_info);
                break;
            case R.id.btn_minus:
                str_info += "-";
                lbl_info.setText(str_info);
                break;
            case R.id.btn_multiply:
                // The minus key is greyed at once; checkKeyboard at the end also disables it,
                // since the input is no longer empty.
                str_info += "x";
                lbl_info.setText(str_info);
                btn_minus.setTextColor(Color.parseColor("#bbbbbb"));
                break;
            // The print key sends the unsent rows through saveList; the right title button adds
            // services chosen in ChangeServiceDialog.
            case R.id.btn_print:
            case R.id.right:
                ArrayList<DishInfo> list;
                if (v.getId() != R.id.right) {
                    list = new ArrayList<>();
                    for (DishInfo d2 : mList) {
                        if (d2.getMealTime().equals("")) {
                            list.add(d2);
                        }
                    }
                    JSONObject jsonData = saveDishList(list, "add", total);
                    saveList(jsonData);
                } else {
                    // Each chosen service's total and guest counts are added to the running values
                    // before saving, so OriginalAmount and the broadcast include the new services.
                    ChangeServiceDialog.present(mContext, menuid, mList, new IArrayListCallBack() {
                        @Override
                        public void onSuccess(ArrayList result) {
                            for (int i = 0; i < result.size(); i++) {
                                DishInfo item = (DishInfo) result.get(i);
                                total += item.getTotal();
                                child += item.getChild();
                                adult += item.getAdult();
                            }
                            JSONObject jsonData = saveDishList((ArrayList<DishInfo>) result, "add", total);
                            indicatorView.start();
                            Apis.saveTableDishHttp(mContext, jsonData, new IJsonArrayCallBack() {
                                @Override
                                public void onSuccess(JSONArray array) {
                                    // After the save the sent rows are fetched again, and the list
                                    // is rebuilt from them.
                                    Apis.getTableDishHttp(mContext, number, token, hallid, action, number, tPosition, menuType,
                                            new IArrayListCallBack() {
                                                @Override
                                                public void onSuccess(ArrayList result) {
                                                    indicatorView.stop();
                                                    // The unsent cart rows stay after the server's rows.
                                                    for (DishInfo d1 : mList) {
                                                        if (d1.getMealTime().isEmpty()) {
                                                            result.add(d1);
                                                        }
                                                    }
                                                    mList = (ArrayList<DishInfo>) result;
                                                    mAdapter.setDatas(mList);
                                                    sPosition = mList.size() - 1;
                                                    mAdapter.setSelectedPosition(sPosition);
                                                    calculate();
                                                    checkKeyboard(lbl_info.getText().toString(), isOperate());
                                                    mAdapter.notifyDataSetChanged();
                                                    Intent i = new Intent(action);
                                                    i.putExtra("type", "print");
                                                    i.putExtra("position", tPosition);
                                                    i.putExtra("menuType", menuType);
                                                    i.putExtra("amount", total);
                                                    i.putExtra("hallid", hallid);
                                                    i.putExtra("child", child);
                                                    i.putExtra("adult", adult);
                                                    sendBroadcast(i);
                                                }

                                                @Override
                                                public void onFail() {
                                                    indicatorView.stop();
                                                }
                                            });
                                }

                                @Override
                                public void onFail() {
                                    indicatorView.stop();
                                }
                            });
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                }
                break;
            case R.id.btn_reparto:
                // The reparto input is "price" or "pricexquantity". For example, "4.5x2" adds two
                // units at 4.50. Reparto is only enabled when the input is non-empty, has no "-"
                // or "#", does not start with "x" and is not a decimal point alone.
                String[] x = str_info.split("x");
                // The reparto key is only enabled when this parse can find a price, e.g. "12x"
                // splits to ["12"] and gives quantity 1.
                float price = Float.parseFloat(x[0]);
                int q1 = 1;
                if (x.length > 1) {
                    q1 = Integer.parseInt(x[1]);
                }
                DishInfo dish = new DishInfo();
                dish.setId("");
                dish.setName("Reparto");
                dish.setNameCn("Reparto");
                dish.setNameEn("Reparto");
                dish.setsPrice(price);
                dish.setpPrice(0);
                dish.setIva(10);
                dish.setFlcode("");
                dish.settPrice(price);
                // The code is "R" plus the float's text, so "5" gives code "R5.0"; a second
                // reparto at the same price matches this code in updateCart and merges into the
                // same row.
                dish.setCode("R" + price);
                dish.setMealTime("");
                dish.setProperty("");
                dish.setIdno("reparto");
                str_info = "";
                lbl_info.setText("");
                updateCart(q1, dish, dish.getCode(), "", "");
                calculate();
                break;
        }
        checkKeyboard(lbl_info.getText().toString(), isOperate());
    }

    /**
     * Saves, then re-fetches the sent rows; on success it prints if the service type is "Print",
     * clears the cart, replaces mList with the server rows and broadcasts. On either failure the
     * spinner stops and mList and the cart stay unchanged.
     */
    private void saveList(JSONObject jsonData) {
        indicatorView.start();
        Apis.saveTableDishHttp(mContext, jsonData, new IJsonArrayCallBack() {
            @Override
            public void onSuccess(JSONArray array) {
                Apis.getTableDishHttp(mContext, number, token, hallid, action, number, tPosition, menuType,
                        new IArrayListCallBack() {
                            @Override
                            public void onSuccess(ArrayList result) {
                                indicatorView.stop();
                                if (Account.serviceType.equals("Print")) {
                                    // Prints mList as it stands before the refresh, unsent rows
                                    // included.
                                    print(mList);
                                }
                                // The cart is cleared only after the server accepted the save and
                                // the re-fetch succeeded.
                                cleanShopCart();

                                mList = (ArrayList<DishInfo>) result;
                                sPosition = mList.size() - 1;
                                mAdapter.setDatas(mList);
                                mAdapter.notifyDataSetChanged();
                                mAdapter.setSelectedPosition(sPosition);
                                Intent i = new Intent(action);
                                i.putExtra("type", "print");
                                i.putExtra("position", tPosition);
                                i.putExtra("menuType", menuType);
                                // total is not recalculated here; the broadcast carries the value
                                // from the last calculate.
                                i.putExtra("amount", total);
                                i.putExtra("hallid", hallid);
                                i.putExtra("child", child);
                                i.putExtra("adult", adult);
                                sendBroadcast(i);
                                checkKeyboard(lbl_info.getText().toString(), isOperate());
                            }

                            @Override
                            public void onFail() {
                                indicatorView.stop();
                            }
                        });
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    /**
     * MenuManager groups the rows per printer, and each group is printed with a title that holds
     * the table or take-away number and the guest counts.
     */
    private void print(ArrayList<DishInfo> list) {
        ArrayList<PrintInfo> printList = MenuManager.getPrintDishList(mContext, list);

        String extra1 = "Adult:" + adult + "," + "Child:" + child;

        String title1 = "";

        if (menuType.equals("1")) {
            title1 = "Numero Tavolo   " + number + " \n" + extra1;
        } else {
            title1 = "Take Away   " + number + " \n" + extra1;
        }

        for (PrintInfo print : printList) {
            System.out.println("print.getIp()：" + print.getIp());
            PrintUtils.printData(mContext, title1, menuType, takeTime, remark, menuid,
                    print.getDishList(), print.getIp(),
                    print.getPort(), print.getPrintLanguage(), print);
        }
    }

    private void cleanShopCart() {
        ShopCartManager.deleteAllShopCart(mContext, token);
    }

    /**
     * Parses a split keypad command; x[0] is a dish code, or empty when the command applies to the
     * selected row, and x[1], when present, is the quantity or, for hashtag, the code.
     */
    private void insertDish(String[] x, final String type) {
        // An operator alone ("x", "-" or "#") splits into no elements and names nothing.
        if (x.length == 0) {
            return;
        }
        final String code = x[0];
        int quantity = 1;
        if (x.length > 1) {
            quantity = Integer.parseInt(x[1]);
        }
        System.out.println("test:" + code);

        // For "#15" the split gives ["", "15"], so the code is taken from x[1] and looked up with
        // getOriginalDishInfo instead of by menu; the cart row gets type "hashtag", which keeps it
        // apart from a plain row of the same dish.
        if (type.equals("hashtag")) {
            String code1 = x[1];
            final DishInfo d1 = MenuManager.getOriginalDishInfo(mContext, code1);
            if (d1 != null) {
                if (d1.getProperty().isEmpty()) {
                    updateCart(1, d1, code1, "", "hashtag");
                } else {
                    DishPropertyDialog.present(mContext, d1, mList, "hashtag",
                            new IDishCallBack() {
                                @Override
                                public void callback(DishInfo dishInfo, int quantity) {
                                    ProperyCallBack(dishInfo, quantity, "hashtag");
                                }
                            });
                }
            } else {
                MToast.makeText(mContext, mContext.getResources().getString(R.string.noDish));
            }
        } else if (code.isEmpty()) {
            DishInfo d1 = mList.get(sPosition);
            System.out.println("test:" + d1.getCode() + "----sPosition:" + sPosition + "======price:" + d1.gettPrice());
            // remaining quantity after a subtraction; -1 when adding
            int remain = -1;
            if (!type.equals("add")) {
                // For a row of 3: "-1" leaves 2 and passes -1 to updateCart; "-5" is clamped to 0,
                // which asks to delete the row.
                remain = d1.getQuantity() - quantity >= 0 ? d1.getQuantity() - quantity : 0;
                quantity = -quantity;
            }
            System.out.println("quantity:" + remain);
            if (remain == 0) {
                ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isDelete), new ICallBack() {
                    @Override
                    public void onSuccess() {
                        ShopCartManager.deleteShopCart(mContext, token, d1.getCode(), d1.getProperty(), d1.getOperateType());
                        mList.remove(d1);
                        sPosition = mList.size() - 1;
                        mAdapter.setSelectedPosition(sPosition);
                        mAdapter.notifyDataSetChanged();
                        calculate();
                        checkKeyboard(lbl_info.getText().toString(), isOperate());
                        addUpQuantity(d1.getCode());

                    }
                });
            } else {
                // updateCart adds this signed quantity to the cart quantity, so a negative value
                // lowers the row.
                updateCart(quantity, d1, d1.getCode(), d1.getProperty(), d1.getOperateType());
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // A plain code is looked up within the current menu; an unknown code only shows a
            // toast.
            DishInfo dish = MenuManager.getDishList(mContext, code, menuid);
            if (dish != null) {
                if (dish.getProperty().isEmpty()) {
                    updateCart(quantity, dish, code, "", "");
                } else {
                    DishPropertyDialog.present(mContext, dish, mList, "",
                            new IDishCallBack() {
                                @Override
                                public void callback(DishInfo dishInfo, int quantity) {
                                    ProperyCallBack(dishInfo, quantity, "");
                                }
                            });
                }
            } else {
                MToast.makeText(mContext, mContext.getResources().getString(R.string.noDish));
            }
        }
    }

    /**
     * Applies the property dialog's result: a dish brought to quantity 0 is removed from the list
     * and the cart, otherwise quantity is added through updateCart. The badge, totals and keys are
     * refreshed in both cases.
     */
    private void ProperyCallBack(DishInfo dishInfo, int quantity, String type) {
        if (dishInfo.getQuantity() == 0) {
            ShopCartManager.deleteShopCart(mContext, token, dishInfo.getCode(), dishInfo.getProperty(), dishInfo.getOperateType());
            mList.remove(dishInfo);
            sPosition = mList.size() - 1;
            mAdapter.setSelectedPosition(sPosition);
            mAdapter.notifyDataSetChanged();
        } else {
            updateCart(quantity, dishInfo, dishInfo.getCode(), dishInfo.getProperty(), type);
        }
        addUpQuantity(dishInfo.getCode());
        calculate();
        checkKeyboard(lbl_info.getText().toString(), isOperate());
    }

    /**
     * Adds quantity to the cart row keyed by token, code, property and type. For an existing row
     * the new quantity is the sum; otherwise the passed dish itself is appended to mList and
     * inserted into the cart at its price.
     */
    private void updateCart(int quantity, DishInfo dish, String code, String property, String type) {

        DishInfo shop_dish = ShopCartManager.getShopCart(mContext, token, code, property, type);
        System.out.println("shop_dish:" + shop_dish);
        if (shop_dish != null) {
            System.out.println("d1.getMealTime():" + shop_dish.gettPrice() + "====d1.getCode():" + dish.getsPrice());
            // For example, a cart row of 2 plus an added 3 gives 5, which is written to both the
            // list row and the cart.
            quantity = quantity + shop_dish.getQuantity();
            int i = 0;
            for (DishInfo d1 : mList) {
                System.out.println("d1.getMealTime():" + d1.getMealTime() + "====d1.getCode():" + d1.getCode() + "====code:" + code + "====d1.getOperateType():" + d1.getOperateType());
                // Only the first unsent row with the same code, property and type is updated, and
                // it becomes the selected row.
                if (d1.getCode().equals(code) && d1.getProperty().equals(property) && d1.getMealTime().isEmpty() && type.equals(d1.getOperateType())) {
                    d1.setQuantity(quantity);
                    sPosition = i;
                    ShopCartManager.updateShopCart(mContext, token, code, quantity, property, type);
                    break;
                }
                i++;
            }
        } else {
            System.out.println("quantity:" + quantity);
            dish.setQuantity(quantity);
            dish.setOperateType(type);
            mList.add(dish);
            // A new row is always appended, so it becomes the last and selected row.
            sPosition = mList.size() - 1;
            ShopCartManager.insertShopCart(mContext, token, code, quantity, property, dish.gettPrice(), type);
        }
        System.out.println("sPosition;" + sPosition);
        mAdapter.setSelectedPosition(sPosition);
        mAdapter.notifyDataSetChanged();
        // The list scrolls to the touched row, and the grid badge for the code is recounted.
        listView.smoothScrollToPosition(sPosition);
        addUpQuantity(code);
    }

    /**
     * Sets the badge of the first catalog dish with this code to the sum over all rows with that
     * code, sent or unsent, except service and reparto rows; for example, rows of 2 and 1 give 3.
     */
    private void addUpQuantity(String code) {
        int quantity_group = 0;
        for (DishInfo d1 : mList) {
            System.out.println("dish.getIdno( :" + d1.getIdno());
            if (d1.getCode().equals(code) && !d1.getIdno().equals("service")&& !d1.getIdno().equals("reparto")) {
                quantity_group = quantity_group + d1.getQuantity();
                System.out.println("quantity:" + quantity_group + "=====dish:" + d1.getQuantity());
            }
        }
        for (DishInfo d1 : dList) {
            if (d1.getCode().equals(code)) {
                d1.setQuantity(quantity_group);
                break;
            }
        }
        dAdapter.notifyDataSetChanged();
    }

    /**
     * True when the selected row is unsent (null or empty meal time); false for an empty list.
     * Keys that change the selected row depend on this.
     */
    private boolean isOperate() {
        if (mList.size() == 0) {
            return false;
        }
        DishInfo d1 = mList.get(sPosition);
        if (d1.getMealTime() == null || d1.getMealTime().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Runs each key rule against the current input and the selected row.
     */
    private void checkKeyboard(String info, boolean flag) {
        checkKeyboard_X(info, flag);
        checkKeyboard_minus(info, flag);
        checkKeyboard_clean(info);
        checkKeyboard_delete(flag);
        checkKeyboard_reparto(info);
        checkKeyboard_point(info);
        checkKeyboard_confirm(info);
        checkKeyboard_print();
        checkKeyboard_hashtag(info);
    }

    /**
     * Multiply is enabled after a numeric code, as in "12x3", or on empty input with an unsent row
     * selected, as in "x3" for that row.
     */
    private void checkKeyboard_X(String info, boolean flag) {
        if (Utils.isNumeric(info) || (flag && info.isEmpty())) {
            enableButton(btn_multiply);
        } else {
            disableButton(btn_multiply);
        }
    }

    /**
     * Minus works only as the first key and only on an unsent row, so "-2" always applies to the
     * selected row.
     */
    private void checkKeyboard_minus(String info, boolean flag) {
        if (flag && info.isEmpty()) {
            enableButton(btn_minus);
        } else {
            disableButton(btn_minus);
        }
    }

    private void checkKeyboard_clean(String info) {
        if (!info.isEmpty()) {
            enableButton(btn_clean);
        } else {
            disableButton(btn_clean);
        }
    }

    /**
     * Delete follows only the selected row: sent rows are removed through the swipe menu instead.
     */
    private void checkKeyboard_delete(boolean flag) {
        if (flag) {
            enableButton(btn_delete);
        } else {
            disableButton(btn_delete);
        }
    }

    private void checkKeyboard_reparto(String info) {
        System.out.println("info.indexOf):" + info.indexOf("x"));
        // For example, "4.5" and "12x" enable reparto, while "x3", "-2", "#5" and "." disable it.
        if (info.indexOf("-") == -1 && !info.isEmpty() && info.indexOf("x") != 0 && !info.contains("#") && !info.equals(".")) {
            enableButton(btn_reparto);
        } else {
            disableButton(btn_reparto);
        }
    }

    private void checkKeyboard_point(String info) {
        // Only one decimal point is allowed, and only in a price: the point key stays disabled
        // once the input contains one or an operator (a code or a quantity is a whole number).
        if (info.matches("\\d*")) {
            enableButton(btn_kPoint);
        } else {
            disableButton(btn_kPoint);
        }
    }

    /**
     * Confirm needs some input; onClick also ignores confirm with empty input.
     */
    private void checkKeyboard_confirm(String info) {
        if (!info.isEmpty()) {
            enableButton(btn_confirm);
        } else {
            disableButton(btn_confirm);
        }
    }

    /**
     * Print is enabled while at least one unsent row exists, since only unsent rows are sent.
     */
    private void checkKeyboard_print() {
        boolean isValid = false;
        for (DishInfo d1 : mList) {
            if (d1.getMealTime().isEmpty()) {
                isValid = true;
                break;
            }
        }
        if (isValid) {
            enableButton(btn_print);
        } else {
            disableButton(btn_print);
        }
    }

    private void checkKeyboard_checkout() {
        if (mList.size() > 0) {
            enableButton(btn_checkout);
        } else {
            disableButton(btn_checkout);
        }
    }

    /**
     * Hashtag must start a command, so it is only enabled on empty input.
     */
    private void checkKeyboard_hashtag(String info) {
        if (info.length() == 0) {
            enableButton(btn_hashtag);
        } else {
            disableButton(btn_hashtag);
        }
    }

    /**
     * Enabled keys are shown black and disabled keys grey, together with their enabled state.
     */
    private void enableButton(TextView v) {
        v.setTextColor(Color.BLACK);
        v.setEnabled(true);
    }

    private void disableButton(TextView v) {
        v.setTextColor(Color.parseColor("#bbbbbb"));
        v.setEnabled(false);
    }

    private class NumberClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag is an Integer, so concatenation appends its digit, e.g. "1" then "2" gives
            // "12".
            str_info += v.getTag();
            lbl_info.setText(str_info);
            checkKeyboard(lbl_info.getText().toString(), isOperate());
        }
    }

    /**
     * Edits or deletes a sent row directly on the server after a confirmation; case 0 edits the
     * quantity and case 1 deletes the row, and OrderLineMenuCreator adds the update item first and
     * the delete item second.
     */
    private class OrderLineMenuItemClick implements SwipeMenuListView.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
            final DishInfo d1 = mList.get(position);
            switch (index) {
                case 0:
                    ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isEditPrint), new ICallBack() {
                        @Override
                        public void onSuccess() {
                            UpdateDishQuantityDialog.present(mContext, d1.getQuantity(), new IStringCallBack() {
                                @Override
                                public void onCallBack(String s) {
                                    // The dialog's text is parsed as a whole number; 0 is rejected
                                    // with a tip instead of deleting the row.
                                    int quantity = Integer.parseInt(s);
                                    if (quantity == 0) {
                                        TipDialog.present(mContext, mContext.getResources().getString(R.string.noQuantity), null);
                                    } else {
                                        // The old quantity is kept before the row is changed, so
                                        // the guest counts can be adjusted by the difference.
                                        int q1 = d1.getQuantity();
                                        ArrayList<DishInfo> list = new ArrayList<>();
                                        d1.setQuantity(quantity);
                                        list.add(d1);
                                        if (d1.getIdno().equals("service")) {
                                            System.out.println("dish:" + d1.getCode());
                                            ServiceInfo s1 = TableManager.getServiceQuantity(mContext, d1.getCode());
                                            System.out.println("adult:" + adult + "service:" + s1.getaQuantity() + "=====child:" + s1.getcQuantity() + "====dish.getQuantity():" + d1.getQuantity());
                                            if (s1.getaQuantity() > 0) {
                                                // The guest count is adjusted by removing the old
                                                // quantity and adding the new quantity, each times
                                                // the per-service count. For example, an adult count
                                                // of 4, with q1 2, an adult quantity of 2 and a new
                                                // quantity of 3, gives 4 - 4 + 6 = 6.
                                                adult = adult - s1.getaQuantity() * q1 + s1.getaQuantity() * quantity;
                                            }
                                            if (s1.getcQuantity() > 0) {
                                                child = child - s1.getcQuantity() * q1 + s1.getcQuantity() * quantity;
                                            }
                                            System.out.println("adult:" + adult + "=====childd:" + child);
                                        }
                                        // The amount covers sent rows only, with the new quantity
                                        // for the edited row; for example, a row of 2 x 5.00 and
                                        // the edited row at 3 x 4.00 give 22.00.
                                        double total = 0;
                                        for (int i = 0; i < mList.size(); i++) {
                                            DishInfo d1 = mList.get(i);
                                            System.out.println("dish.getCode():" + position + "======d1:" + i + "===d1.getMealTime().isEmpty():" + d1.getMealTime().isEmpty());
                                            if (!d1.getMealTime().isEmpty()) {
                                                double amount = i == position ? quantity * d1.gettPrice() : d1.getQuantity() * d1.gettPrice();
                                                total += amount;
                                            }
                                        }
                                        // Only the edited row is sent, with type "edit"; its
                                        // quantity was already changed locally before the request.
                                        JSONObject jsonData = saveDishList(list, "edit", total);
                                        indicatorView.start();
                                        final double finalTotal = total;
                                        Apis.saveTableDishHttp(mContext, jsonData, new IJsonArrayCallBack() {
                                            @Override
                                            public void onSuccess(JSONArray array) {
                                                indicatorView.stop();
                                                mAdapter.setSelectedPosition(sPosition);
                                                mAdapter.notifyDataSetChanged();
                                                calculate();
                                                checkKeyboard(lbl_info.getText().toString(), isOperate());
                                                addUpQuantity(d1.getCode());
                                                Intent i = new Intent(action);
                                                i.putExtra("type", "print");
                                                i.putExtra("position", tPosition);
                                                i.putExtra("menuType", menuType);
                                                i.putExtra("amount", (float) finalTotal);
                                                i.putExtra("hallid", hallid);
                                                i.putExtra("child", child);
                                                i.putExtra("adult", adult);
                                                sendBroadcast(i);
                                            }

                                            @Override
                                            public void onFail() {
                                                indicatorView.stop();
                                            }
                                        });
                                    }

                                }
                            });
                        }
                    });
                    break;
                case 1:
                    ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isDeletePrint), new ICallBack() {
                        @Override
                        public void onSuccess() {
                            // Guest counts lose this service row's quantity times the per-unit
                            // counts, and the amount sums the other sent rows.
                            ArrayList<DishInfo> list = new ArrayList<>();
                            list.add(d1);
                            if (d1.getIdno().equals("service")) {
                                System.out.println("dish:" + d1.getCode());
                                ServiceInfo s1 = TableManager.getServiceQuantity(mContext, d1.getCode());
                                System.out.println("adult:" + adult + "service:" + s1.getaQuantity() + "=====child:" + s1.getcQuantity() + "====dish.getQuantity():" + d1.getQuantity());
                                if (s1.getaQuantity() > 0) {
                                    adult = adult - s1.getaQuantity() * d1.getQuantity();
                                }
                                if (s1.getcQuantity() > 0) {
                                    child = child - s1.getcQuantity() * d1.getQuantity();
                                }
                                System.out.println("adult:" + adult + "=====childd:" + child);
                            }
                            double total = 0;
                            for (int i = 0; i < mList.size(); i++) {
                                DishInfo d2 = mList.get(i);
                                System.out.println("dish.getCode():" + position + "======d1:" + i + "===d1.getMealTime().isEmpty():" + d2.getMealTime().isEmpty());
                                if (i != position && !d2.getMealTime().isEmpty()) {
                                    total += d2.getQuantity() * d2.gettPrice();
                                }
                            }

                            JSONObject jsonData = saveDishList(list, "del", total);
                            indicatorView.start();
                            final double finalTotal = total;
                            Apis.saveTableDishHttp(mContext, jsonData, new IJsonArrayCallBack() {
                                @Override
                                public void onSuccess(JSONArray array) {
                                    indicatorView.stop();
                                    // The row leaves the list only after the server accepted the
                                    // delete; on failure it stays.
                                    mList.remove(d1);
                                    sPosition = mList.size() - 1;
                                    mAdapter.setSelectedPosition(sPosition);
                                    mAdapter.notifyDataSetChanged();
                                    calculate();
                                    checkKeyboard(lbl_info.getText().toString(), isOperate());
                                    addUpQuantity(d1.getCode());
                                    Intent i = new Intent(action);
                                    i.putExtra("type", "print");
                                    i.putExtra("position", tPosition);
                                    i.putExtra("menuType", menuType);
                                    i.putExtra("amount", (float) finalTotal);
                                    i.putExtra("hallid", hallid);
                                    i.putExtra("child", child);
                                    i.putExtra("adult", adult);
                                    sendBroadcast(i);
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

    private class OrderLineMenuCreator implements SwipeMenuCreator {
        @Override
        public void create(SwipeMenu menu) {
            // Only sent rows (view type erpdata) get swipe actions. Other rows show no menu.
            switch (menu.getViewType()) {
                // Two items, each 180 wide, with a white title on a coloured background.
                case MealListAdpter.erpdata:
                    SwipeMenuItem openItemDelete = new SwipeMenuItem(mContext);
                    openItemDelete.setBackground(new ColorDrawable(Color.parseColor("#E53935")));
                    openItemDelete.setTitle(getResources().getString(R.string.delete));
                    openItemDelete.setTitleSize(16);
                    openItemDelete.setTitleColor(Color.WHITE);
                    openItemDelete.setId(0);
                    openItemDelete.setWidth(180);
                    SwipeMenuItem openItemUpdate = new SwipeMenuItem(mContext);
                    openItemUpdate.setBackground(new ColorDrawable(Color.parseColor("#388E3C")));
                    openItemUpdate.setTitle(getResources().getString(R.string.update));
                    openItemUpdate.setTitleSize(16);
                    openItemUpdate.setTitleColor(Color.WHITE);
                    openItemUpdate.setWidth(180);
                    openItemUpdate.setId(1);
                    menu.addMenuItem(openItemUpdate);
                    menu.addMenuItem(openItemDelete);
                    break;
            }
        }
    }

    /**
     * Action and extra keys of the push message that makes this screen run refreshData.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.Order";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Outgoing broadcasts carry a "type" extra ("print" or "checkout") together with the table's
     * position, amount and guest counts.
     */
    public static final String action = "order.activity.action";
    public static final String refreshTotalAction = "order.activity.refresh.total.action";

    /**
     * True only while this screen is resumed; onResume and onPause keep it in step.
     */
    public static boolean isForeground = false;


    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    private MessageReceiver mMessageReceiver;

    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent through the same manager reach
     * the receiver; onDestroy unregisters it.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, filter);
    }

    /**
     * On MESSAGE_RECEIVED_ACTION the receiver reloads the order; exceptions thrown while starting
     * the reload are swallowed.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n");

                    refreshData();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs the registration made in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
}
