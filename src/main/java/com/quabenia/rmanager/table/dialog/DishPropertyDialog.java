/*
 * Shows a bottom dialog for one dish where the user ticks property options, sees the resulting
 * unit price, and adds or removes order lines that carry that option set. The option groups come
 * from MenuManager and are kept in dataList. Each change of ticks reruns calculate, which adds the
 * ticked option prices to the dish's base price and builds a comma-joined code string. It then
 * calls addUpQuantity, which scans the shared order list to refresh the counters and store the
 * matching line in position. The add button sends a new line to the callback with 1, the minus
 * button lowers the line at position and sends it with -1, and tapping the order count lets the
 * user pick an existing line to re-tick its options.
 */
package com.quabenia.rmanager.table.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quabenia.rmanager.widget.ICallBack;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.Account;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.bean.PropertyInfo;
import com.quabenia.rmanager.impl.IDishCallBack;
import com.quabenia.rmanager.manager.MenuManager;
import com.quabenia.rmanager.table.adapter.MealPropertyAdapter;
import com.quabenia.rmanager.utils.Utils;
import com.quabenia.rmanager.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class DishPropertyDialog extends Dialog implements MealPropertyAdapter.OnItemClickListener, View.OnClickListener {
    private MealPropertyAdapter adapter;
    private ArrayList<PropertyInfo> dataList = new ArrayList<>();
    private ExpandableListView listView;
    private ImageView imageView, btn_add, btn_minus;
    private Context mContext;
    private TextView lbl_name, lbl_quantity, lbl_tot, lbl_price;
    /**
     * price holds the unit price from the last calculate, which is the base price plus every
     * ticked option's price; the add button copies it into new lines.
     */
    private float sPrice, price = 0f;
    private Button lbl_tot_quantity;
    private DishInfo dish;
    /**
     * Order lines shared with the caller: this dialog reads them and lowers quantities on them in
     * place, while new lines are only handed to callBack.
     */
    private ArrayList<DishInfo> mList;
    /**
     * Index in mList of the last line that addUpQuantity matched; the minus button acts on it, and
     * it keeps its old value when no line matches.
     */
    private int position = 0;
    /**
     * Operate type written on new lines and required for a line to count toward the per-option-set
     * quantity.
     */
    private String type;
    private IDishCallBack callBack;

    /**
     * Only stores the arguments; the views and option data are set up in onCreate.
     */
    public DishPropertyDialog(Context context, DishInfo dish, ArrayList<DishInfo> list, String type, IDishCallBack callBack) {
        super(context, R.style.mydialog);
        this.mContext = context;
        this.dish = dish;
        this.mList = list;
        this.type = type;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the platform rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_table_dialog_select_property);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.take_photo_anim);

        imageView = findViewById(R.id.imageView);
        // The image URL is Account.imageLink followed by the dish's image path, and the no-image
        // drawable shows while loading and on error.
        Glide.with(mContext)
                .load(Account.imageLink + dish.getImagePath())
                .apply(RequestOptions.placeholderOf(R.drawable.ic_noimage))
                .apply(RequestOptions.errorOf(R.drawable.ic_noimage))
                .apply(RequestOptions.fitCenterTransform())
                .apply(RequestOptions.noAnimation())
                .into(imageView);
        lbl_name = findViewById(R.id.lbl_name);
        lbl_name.setText(dish.getHHName());
        lbl_quantity = findViewById(R.id.lbl_quantity);
        lbl_tot = findViewById(R.id.lbl_tot);
        lbl_price = findViewById(R.id.lbl_price);
        lbl_price.setText(Utils.stringToDealMoneyString(dish.gettPrice()));
        listView = findViewById(R.id.listView);
        lbl_tot_quantity = findViewById(R.id.lbl_tot_quantity);
        lbl_tot_quantity.setOnClickListener(this);
        adapter = new MealPropertyAdapter(mContext);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);

        System.out.println("getProperty:" + dish.gettPrice());
        // Replaces the empty initial list with the option groups for this dish; each group's
        // getList holds its tickable options.
        dataList = MenuManager.getDishPropertyList(mContext, dish.getProperty(), dish.gettPrice());

        adapter.setDatas(dataList);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(this);
        // Expands every group so all options are visible at once; this has to follow setDatas, or
        // the group count would still be zero.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }

        btn_add = findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        btn_minus = findViewById(R.id.btn_minus);
        btn_minus.setOnClickListener(this);
        // Runs after btn_minus is looked up because addUpQuantity sets its visibility; it shows
        // the price and counts for whatever options came back ticked.
        calculate();
    }

    @Override
    public void gridItemOnClick(int group, int child) {
        // Toggles the tapped option. In a group whose getIsSelect is 0, the loop then forces that
        // option on and every sibling off, so the group acts as a single choice. Example: with A
        // ticked, tapping B unticks A and ticks B, and tapping B again leaves B ticked. Other
        // groups keep the plain toggle and allow several ticks.
        PropertyInfo p = dataList.get(group).getList().get(child);
        p.setCheck(!p.isCheck());
        if (dataList.get(group).getIsSelect() == 0) {
            for (int i = 0; i < dataList.get(group).getList().size(); i++) {
                PropertyInfo p1 = dataList.get(group).getList().get(i);
                if (i != child) {
                    p1.setCheck(false);
                } else {
                    p1.setCheck(true);
                }
            }
        }

        calculate();

        adapter.notifyDataSetChanged();
    }

    /**
     * Walks the groups in list order, adds up the ticked prices and joins their codes. Example: a
     * base of 8.00 with ticked options priced 1.50 (code a) and 0.50 (code b) gives 10.00 and
     * "a,b". The add button must join codes in the same order, because addUpQuantity matches lines
     * by exact string equality.
     */
    private void calculate() {
        price = 0f;
        String flcode = "";
        for (PropertyInfo p : dataList) {
            for (PropertyInfo p1 : p.getList()) {
                if (p1.isCheck()) {
                    price += p1.getPrice();
                    flcode += p1.getFlcode() + ",";
                }
            }
        }
        // Drops the trailing comma; with nothing ticked the string stays empty.
        if (!flcode.isEmpty()) {
            flcode = flcode.substring(0, flcode.length() - 1);
        }
        price = price + dish.gettPrice();
        lbl_price.setText(Utils.stringToDealMoneyString(price));
        addUpQuantity(dish.getCode(), flcode);
    }

    /**
     * property is the joined property code string of the checked options. quantity1 counts only
     * lines with this exact property set, empty meal time and this type; quantity2 and the total
     * cover every line of the dish code.
     */
    private void addUpQuantity(String dishCode, String property) {
        // i tracks the index in mList so that position can point at the matching line; when
        // several lines match, the last one wins.
        int quantity1 = 0, quantity2 = 0, i = 0;
        float totalPrice = 0f;

        for (DishInfo d1 : mList) {
            System.out.println("d1.getCode():" + d1.getCode() + "-----code:" + dishCode + "=====price1:" + d1.getProperty() + "=====dish.gettPrice():" + property + "-----d1.getMealTime():" + d1.getMealTime() + "==== d1.getOperateType():" + d1.getOperateType() + "====type:" + type);
            if (d1.getCode().equals(dishCode) && d1.getProperty().equals(property) && d1.getMealTime().isEmpty() && d1.getOperateType().equals(type)) {
                quantity1 += d1.getQuantity();
                position = i;
            }
            if (d1.getCode().equals(dishCode)) {
                quantity2 += d1.getQuantity();
                // Each line contributes its own stored price times its quantity, whatever its
                // options. Example: 2 × 10.00 plus 1 × 8.00 gives a total of 28.00 and an order
                // count of 3.
                totalPrice += d1.getQuantity() * d1.gettPrice();
            }
            i++;
        }
        System.out.println("position:" + position);
        lbl_quantity.setText("" + quantity1);
        lbl_tot.setText(mContext.getResources().getString(R.string.totalAmount) + ":" + Utils.stringToDealMoneyString(totalPrice));
        lbl_tot_quantity.setText(mContext.getResources().getString(R.string.orderNum) + ":" + quantity2);

        // The per-set count and the minus button are shown only while at least one line with the
        // current option set exists.
        if (quantity1 > 0) {
            lbl_quantity.setVisibility(View.VISIBLE);
            btn_minus.setVisibility(View.VISIBLE);
        } else {
            lbl_quantity.setVisibility(View.GONE);
            btn_minus.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the dialog and shows it; onCreate runs on that first show.
     */
    public static void present(Context context, DishInfo dish, ArrayList<DishInfo> list, String type, IDishCallBack callback) {
        new DishPropertyDialog(context, dish, list, type, callback).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // A one-unit line at the price from the last calculate, with an empty meal time so
                // that it qualifies for the per-set count.
                DishInfo d = new DishInfo();
                d.setName(dish.getName());
                d.setNameCn(dish.getNameCn());
                d.setNameEn(dish.getNameEn());
                d.setsPrice(price);
                d.settPrice(price);
                d.setCode(dish.getCode());
                d.setMealTime("");
                d.setQuantity(1);
                d.setIdno(dish.getIdno());
                d.setFlcode(dish.getFlcode());
                d.setId(dish.getId());
                d.setIva(dish.getIva());
                d.setOperateType(type);

                // Rebuilds the code string in the same order as calculate, so the line's property
                // equals the string that addUpQuantity compares against.
                String flcode = "";
                for (PropertyInfo p : dataList) {
                    for (PropertyInfo p1 : p.getList()) {
                        if (p1.isCheck()) {
                            flcode += p1.getFlcode() + ",";
                        }
                    }
                }
                if (!flcode.isEmpty()) {
                    flcode = flcode.substring(0, flcode.length() - 1);
                }
                d.setProperty(flcode);
                // The line is passed out with 1 and is not put into mList here, so the recount
                // below sees it only if the callback adds it there.
                callBack.callback(d, 1);
                addUpQuantity(dish.getCode(), flcode);
                break;
            case R.id.btn_minus:
                // Uses the line found by the last addUpQuantity; a quantity above 1 drops at once,
                // while removing the last unit asks first.
                DishInfo d2 = mList.get(position);
                // Floors at 0; a quantity of 0 is written only once the delete prompt is confirmed,
                // so cancelling it leaves the line as it was.
                int s = d2.getQuantity() - 1 > 0 ? d2.getQuantity() - 1 : 0;

                if (s == 0) {
                    ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isDelete), new ICallBack() {
                        @Override
                        public void onSuccess() {
                            d2.setQuantity(s);
                            callBack.callback(d2, -1);
                            // The line's own code string is used for the recount; it equals the
                            // ticked set because position came from a match on it.
                            addUpQuantity(dish.getCode(), d2.getProperty());
                        }
                    });
                } else {
                    d2.setQuantity(s);
                    callBack.callback(d2, -1);
                    addUpQuantity(dish.getCode(), d2.getProperty());
                }
                break;
            case R.id.lbl_tot_quantity:
                // Lists this dish's lines. Choosing one clears every tick and then ticks each
                // option whose code appears in that line's property, so the dialog switches to
                // that line's option set.
                OrderPropertyListDialog.present(mContext, dish.getCode(), mList, new IDishCallBack() {
                    @Override
                    public void callback(DishInfo dish, int position) {
                        String[] ss = dish.getProperty().split(",");
                        // The LinkedHashMap is used only as a set of codes, with each code stored
                        // as both key and value.
                        HashMap<String, String> map = new LinkedHashMap<>();
                        for (String s : ss) {
                            System.out.println("str:" + s);
                            map.put(s, s);
                        }
                        for (PropertyInfo p : dataList) {
                            for (PropertyInfo p1 : p.getList()) {
                                p1.setCheck(false);
                            }
                        }
                        for (PropertyInfo p : dataList) {
                            System.out.println("map.get(p1.getFlcode()):" + p.getFlcode());

                            for (PropertyInfo p1 : p.getList()) {
                                if (map.get(p1.getFlcode()) != null) {
                                    p1.setCheck(true);
                                }
                            }
                        }
                        // Recomputes the price and counters for the re-ticked set, which also
                        // moves position onto a line that matches it.
                        calculate();

                        adapter.notifyDataSetChanged();
                    }
                });
                break;
        }
    }
}
