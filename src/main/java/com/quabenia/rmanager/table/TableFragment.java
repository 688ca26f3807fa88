/*
 * Shows a restaurant's dine-in tables for one hall and its takeaway orders in two grids, switched
 * by two tab layouts. Hall buttons come from TableManager. Choosing a hall merges server table
 * status with the locally stored tables into tbList. Tapping a free table opens
 * OrderSelectMenuDialog before OrderFoodActivity, and an occupied tile goes straight to
 * OrderFoodActivity. Each tile's grid position travels with that intent, and two broadcast
 * receivers later use the position to edit tbList or takeList. Other code reaches the instance
 * through mTableFragment to call printData and refreshData, which reload whichever list menuType
 * names.
 */
package com.quabenia.rmanager.table;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.giusy.component.IndicatorView;
import com.quabenia.rmanager.IndexActivity;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.base.BaseFragment;
import com.quabenia.rmanager.bean.Account;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.bean.HallInfo;
import com.quabenia.rmanager.bean.PrintInfo;
import com.quabenia.rmanager.bean.TableInfo;
import com.quabenia.rmanager.impl.IArrayListCallBack;
import com.quabenia.rmanager.impl.IJsonObjectCallBack;
import com.quabenia.rmanager.manager.MenuManager;
import com.quabenia.rmanager.manager.TableManager;
import com.quabenia.rmanager.table.adapter.TableListAdapter;
import com.quabenia.rmanager.table.dialog.OrderSelectMenuDialog;
import com.quabenia.rmanager.table.utils.PrintUtils;
import com.quabenia.rmanager.utils.Apis;
import com.quabenia.rmanager.utils.Styles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TableFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Returned by getFragmentName.
     */
    private String TAG = "TableFragment";

    private RelativeLayout layout_in;
    private RelativeLayout layout_out;
    private ImageView img_store;
    private ImageView img_takeaway;
    /**
     * Set in onViewCreated, so it holds the most recently created instance.
     */
    public static TableFragment mTableFragment;
    private GridView grid1;
    private GridView grid2;
    /**
     * Decides which list refreshData reloads; starts as "1" in initView and is switched by the two
     * tab clicks.
     */
    private String menuType;
    /**
     * Backs grid2, the takeaway grid, while tAdapter below backs grid1, the table grid.
     */
    private TableListAdapter adapter;
    private TableListAdapter tAdapter;

    private LinearLayout v1;
    private LinearLayout v2;
    public Context mContext;
    private LinearLayout layout_btn;
    private ArrayList<Button> btnList;
    /**
     * Index i here matches the hall button whose view id is i, so a button click can look up its
     * hall directly.
     */
    private ArrayList<HallInfo> hDataList = new ArrayList<>();
    private IndicatorView indicatorView;
    private IndexActivity parentActivity;
    /**
     * Empty until initData finds at least one hall; sent to every table-status request and to
     * OrderFoodActivity.
     */
    private String hallid = "";
    /**
     * The hall's locally stored tables from the last getTableList; the multi-table dialog's onFail
     * clears their check flags.
     */
    private ArrayList<TableInfo> tList = new ArrayList<>();
    /**
     * The merged and sorted tiles shown by tAdapter; the receivers and onClick edit it by grid
     * position.
     */
    private ArrayList<TableInfo> tbList = new ArrayList<>();

    /**
     * Takeaway tiles as loaded by getTakeWayList, plus any orders added from the grid2 dialog.
     */
    private ArrayList<TableInfo> takeList = new ArrayList<>();

    /**
     * The fragment host attaches the inflated view, so attachToRoot is false.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_table, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mContext must be set before initView, because the IndicatorView and both adapters are
        // built with it.
        mContext = getContext();
        mTableFragment = this;
        indicatorView = new IndicatorView(mContext);
        // initView runs before initData, because generateBtnList fills layout_btn and getTableList
        // feeds tAdapter.
        initView(view);
        initData();
        setHasOptionsMenu(true);
        // The host must be an IndexActivity; its header button "right" opens the multi-table order
        // dialog through onClick.
        parentActivity = (IndexActivity) getActivity();
        parentActivity.right.setOnClickListener(this);


    }


    //广播接收
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Handles "order.activity.action"; a "print" type updates a tile's totals, and any other
        // type frees the tile at the given position.
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            int position = intent.getIntExtra("position", 0);
            String mType = intent.getStringExtra("menuType");
            // Broadcasts without a type or menu type are ignored, and a negative position is
            // ignored as well.
            if (type == null || mType == null || position < 0) {
                return;
            }
            // A menu type other than "1" is treated as takeaway, so the position is checked
            // against takeList.
            if (position >= (mType.equals("1") ? tbList.size() : takeList.size())) {
                return;
            }
            if (type.equals("print")) {
                float amount = intent.getFloatExtra("amount", 0);
                int adult = intent.getIntExtra("adult", 0);
                int child = intent.getIntExtra("child", 0);
                // Table tiles keep guest counts, while takeaway tiles only take the amount.
                if (mType.equals("1")) {
                    TableInfo t = tbList.get(position);
                    t.setAmount(amount);
                    t.setAdult(adult);
                    t.setChild(child);
                    tAdapter.notifyDataSetChanged();
                } else {
                    TableInfo t = takeList.get(position);
                    t.setAmount(amount);
                    adapter.notifyDataSetChanged();
                }

            } else {
                String number = intent.getStringExtra("tableid");
                // Shadows the field; the freed tables are rebuilt for the hall named in the
                // broadcast.
                String hallid = intent.getStringExtra("hallid");
                if (mType.equals("1")) {
                    if (number == null) {
                        return;
                    }
                    // A merged tile carries numbers joined by "-". For example, a tile "3-4" at
                    // position 2 is removed, then "3" is inserted at 2 and "4" at 3, so each table
                    // comes back as its own free tile in the same place.
                    String[] nums = number.split("-");
                    tbList.remove(position);
                    int index = position;
                    for (String num : nums) {
                        TableInfo tableInfo = new TableInfo();
                        // The seat count is looked up for each single table in that hall.
                        int people = TableManager.getTablePeople(mContext, num, hallid);
                        // Blank ids and status 0 make the tile a free table again, so tapping it
                        // opens the order dialog.
                        tableInfo.setId("");
                        tableInfo.setNumber(num);
                        tableInfo.setStatus(0);
                        tableInfo.setToken("");
                        tableInfo.setXschdid("");
                        tableInfo.setMenuid("");
                        tableInfo.setLayoutId(hallid);
                        tableInfo.setPeople(people);
                        tableInfo.setAmount(0.0f);
                        tbList.add(index, tableInfo);
                        tAdapter.notifyDataSetChanged();
                        index++;
                    }
                } else {
                    // Takeaway tiles are removed outright rather than reset.
                    takeList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    //广播接收
    BroadcastReceiver refreshTotal = new BroadcastReceiver() {
        // Handles "order.activity.refresh.total.action". Its guest extras are read as "Adult" and
        // "Child", while the other receiver reads "adult" and "child".
        @Override
        public void onReceive(Context context, Intent intent) {
            int position = intent.getIntExtra("position", 0);
            String docType = intent.getStringExtra("DocType");
            // Without a DocType there is no way to choose a list, so the broadcast is dropped.
            if (docType == null || position < 0) {
                return;
            }
            // The loaded order's total and guests go to the tile at its position: the table grid
            // for "1", the takeaway list otherwise.
            ArrayList<TableInfo> list = docType.equals("1") ? tbList : takeList;
            // A position outside the chosen list is ignored instead of throwing.
            if (position >= list.size()) {
                return;
            }
            TableInfo t = list.get(position);
            t.setAmount(intent.getFloatExtra("amount", 0));
            t.setAdult(intent.getIntExtra("Adult", 0));
            t.setChild(intent.getIntExtra("Child", 0));
            (docType.equals("1") ? tAdapter : adapter).notifyDataSetChanged();
        }
    };


    /**
     * Wires the two tab layouts, builds both grids and registers the two receivers with the host
     * activity, which is why onDestroy unregisters them through getActivity.
     */
    private void initView(View view) {
        layout_in = view.findViewById(R.id.layout_in);
        layout_in.setOnClickListener(this);
        img_store = view.findViewById(R.id.img_store);
        layout_out = view.findViewById(R.id.layout_out);
        layout_out.setOnClickListener(this);
        img_takeaway = view.findViewById(R.id.img_takeaway);
        initV1(view);
        initV2(view);
        IntentFilter intentFilter = new IntentFilter("order.activity.action");
        registerAppReceiver(broadcastReceiver, intentFilter);
        // Dine-in is the starting tab.
        menuType = "1";  //1.表示堂食  2.表示外卖
        IntentFilter intentFilterRefreshTotal = new IntentFilter("order.activity.refresh.total.action");
        registerAppReceiver(refreshTotal, intentFilterRefreshTotal);
    }

    /**
     * From API 33 on, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. Older versions
     * use the two-argument registration.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }


    /**
     * grid1 shows the tables. Its tag "1" is passed as the menuType extra when a tile opens
     * OrderFoodActivity.
     */
    private void initV1(View view) {
        v1 = view.findViewById(R.id.v1);
        layout_btn = view.findViewById(R.id.layout_btn);
        grid1 = view.findViewById(R.id.grid1);
        grid1.setTag("1");
        tAdapter = new TableListAdapter(mContext, "1");
        grid1.setAdapter(tAdapter);
        grid1.setOnItemClickListener(this);

    }

    /**
     * grid2 shows takeaway orders, and its tag "2" serves the same purpose.
     */
    private void initV2(View view) {
        v2 = view.findViewById(R.id.v2);
        grid2 = view.findViewById(R.id.grid2);
        grid2.setTag("2");
        adapter = new TableListAdapter(mContext, "2");
        grid2.setAdapter(adapter);
        grid2.setOnItemClickListener(this);
    }


    /**
     * With no halls, no buttons are built, hallid stays empty and the table grid is never loaded.
     */
    private void initData() {
        hDataList = TableManager.getHallList(mContext);
        if (hDataList == null || hDataList.size() <= 0) {
            return;
        }
        generateBtnList(hDataList);
        // The first hall is loaded, matching the button that generateBtnList styles as selected.
        hallid = hDataList.get(0).getId();
        getTableList();
    }

    /**
     * Loads the current hall's table status and shows a spinner while the request runs. On success
     * it merges server tiles by token, merges in the local tables, sorts by numeric id and
     * replaces tbList.
     */
    private void getTableList() {
        indicatorView.start();
        Apis.getTableStatus(mContext, hallid, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList arrayList) {
                indicatorView.stop();
                // Table number to token for every server entry; TableManager.getTableList uses it
                // to build the local table list.
                map = new LinkedHashMap<>();
                // Keyed by token, so server tables sharing an order collapse into the first one.
                // For example, table 5 and table 6 with token A become one entry A numbered "5-6".
                HashMap<String, TableInfo> mmap = new LinkedHashMap<>();

                for (int i = 0; i < arrayList.size(); i++) {
                    TableInfo tableInfo = (TableInfo) arrayList.get(i);
                    map.put(tableInfo.getNumber(), tableInfo.getToken());
                    if (mmap.get(tableInfo.getToken()) == null) {
                        mmap.put(tableInfo.getToken(), tableInfo);
                    } else {
                        TableInfo info = mmap.get(tableInfo.getToken());
                        info.setNumber(info.getNumber() + "-" + tableInfo.getNumber());
                    }
                }
                // Local tables for the same hall, built with the number-to-token map.
                tList = TableManager.getTableList(mContext, hallid, map);
                for (TableInfo t : tList) {
                    // A local table whose token is not a key is added under its table number, so
                    // free tables get their own tile.
                    if (mmap.get(t.getToken()) == null) {
                        mmap.put(t.getNumber(), t);
                    } else {
                        // A local table whose token matches an order entry adds its seats to that
                        // entry and gives it its id. With several matches, the seats add up and
                        // the id of the last match in tList order wins.
                        TableInfo info = mmap.get(t.getToken());
                        info.setPeople(t.getPeople() + info.getPeople());
                        info.setId(t.getId());
                        System.out.println("o1.getValue2().getId():" + t.getId());
                    }
                }

                ArrayList<TableInfo> mList = new ArrayList<>();
                System.out.println("o1.getValue().getId():" + mmap);
                // Tiles come out in ascending numeric id order, and the keys are walked in that
                // order to build the grid list.
                HashMap<String, TableInfo> sortedMap = sortByValue(mmap);
                Iterator iterator = sortedMap.keySet().iterator();
                System.out.println(sortedMap);
                while (iterator.hasNext()) {
                    mList.add(sortedMap.get(iterator.next().toString()));
                }
                System.out.println("hDataList:" + tList.size());
                tbList = mList;
                tAdapter.setDatas(tbList);
                tAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    /**
     * 获取外卖信息
     */
    public void getTakeWayList() {
        // Replaces takeList with the server's takeaway list and refreshes grid2. After this,
        // takeList is the list the receivers and onItemClick change by position.
        indicatorView.start();
        Apis.getTakeAwayListHttp(mContext, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList arrayList) {
                System.out.println("调用");
                indicatorView.stop();
                takeList = arrayList;
                adapter.setDatas(takeList);
                for (TableInfo t : takeList) {
                    System.out.println("nuber:" + t.getNumber() + "-----:" + t.getAmount());
                }
                adapter.notifyDataSetChanged();


            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Dine-in tab: darkens the dine-in layout, shows grid1 and the header button, and
            // reloads the current hall.
            case R.id.layout_in:
                setButtonStatus(Color.parseColor("#444444"), Color.WHITE);
                v1.setVisibility(View.VISIBLE);
                v2.setVisibility(View.GONE);
                parentActivity.right.setVisibility(View.VISIBLE);
                parentActivity.title.setText(mContext.getResources().getString(R.string.table));
                getTableList();
                menuType = "1";   //设置菜单类型为堂食
                break;
            case R.id.layout_out:
                // Takeaway tab: the colors are reversed. The header button is hidden because
                // merging several tables applies only to dine-in.
                setButtonStatus(Color.WHITE, Color.parseColor("#444444"));
                v1.setVisibility(View.GONE);
                v2.setVisibility(View.VISIBLE);
                parentActivity.title.setText(mContext.getResources().getString(R.string.takeAway));
                parentActivity.right.setVisibility(View.GONE);
                menuType = "2";  //设置菜单类型为外卖
                getTakeWayList();
                break;
            // Lets the user pick several free tables (status 0) and open one order for all of
            // them.
            case R.id.right:
                System.out.println("=======right");
                ArrayList<TableInfo> list = new ArrayList<>();
                for (TableInfo t : tbList) {
                    if (t.getStatus() == 0) {
                        list.add(t);
                    }
                }
                OrderSelectMenuDialog.present(mContext, "1", hallid, list, "multipe", new IJsonObjectCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        System.out.println("jsonObject:" + jsonObject);
                        try {
                            int sum = 0;
                            int i = 0;
                            String id = "";
                            // The dialog returns the chosen table numbers joined by "-", which are
                            // compared one by one against the tile numbers.
                            String number = jsonObject.getString("number");
                            String[] numbers = number.split("-");
                            List<String> l = new ArrayList<>();
                            for (String s : numbers) {
                                l.add(s);
                            }
                            ArrayList<TableInfo> nlist = new ArrayList<>();
                            int j = 0;
                            System.out.println("tbList:" + tbList.size());
                            int index = 0;
                            // j counts every tile and i counts the matches. The first match fixes
                            // the insert index and the id, and every match adds its seats. For
                            // example, with tiles [1,2,3,4] and "2-4", the index is 1, the id is
                            // table 2's and the sum is the seats of 2 and 4.
                            for (TableInfo t : tbList) {
                                System.out.println("table:" + l.indexOf(t.getNumber()) + "----l1:" + l.size() + "====j:" + j + "----i:" + i);
                                if (l.indexOf(t.getNumber()) >= 0) {

                                    if (i == 0) {
                                        index = j;
                                        id = t.getId();
                                    }
                                    sum = sum + t.getPeople();
                                    i++;
                                    nlist.add(t);
                                }
                                j++;
                            }
                            // Tiles are removed after the scan, because removing from tbList
                            // inside the for-each would throw ConcurrentModificationException.
                            for (TableInfo f : nlist) {
                                tbList.remove(f);
                            }
                            // The merged tile is occupied, and it keeps the joined number so
                            // broadcastReceiver can split it back when the order closes.
                            TableInfo info = new TableInfo();
                            info.setId(id);
                            info.setNumber(number);
                            info.setStatus(1);
                            info.setPeople(sum);
                            info.setToken(jsonObject.getString("token"));
                            info.setXschdid(jsonObject.getString("xschdid"));
                            info.setMenuid(jsonObject.getString("menuid"));
                            info.setChild(jsonObject.getInt("Child"));
                            info.setAdult(jsonObject.getInt("Adult"));
                            info.setAmount((float) jsonObject.getDouble("amount"));
                            // Continuing the example, [1,3] becomes [1,"2-4",3], so the merged
                            // tile sits where table 2 was.
                            tbList.add(index, info);
                            tAdapter.notifyDataSetChanged();
                            Intent intent = new Intent();
                            intent.setClass(mContext, OrderFoodActivity.class);
                            intent.putExtra("token", info.getToken());
                            intent.putExtra("number", info.getNumber());
                            intent.putExtra("menuid", info.getMenuid());
                            intent.putExtra("menuType", "1");
                            intent.putExtra("hallid", hallid);
                            // Sends the merged tile's position so later broadcasts update or free
                            // this tile.
                            intent.putExtra("position", index);
                            intent.putExtra("child", info.getChild());
                            intent.putExtra("adult", info.getAdult());
                            intent.putExtra("takeTime", info.getTakeTime());
                            intent.putExtra("remark", info.getRemark());
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        for (TableInfo t : tList) {
                            t.setCheck(false);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The first color fills the dine-in layout and tints the takeaway icon, and the second does
     * the reverse. For example, the dine-in tab passes #444444 and white, so the dine-in tab turns
     * dark with a white store icon.
     */
    private void setButtonStatus(int background, int backgroundpic) {
        layout_in.setBackgroundColor(background);
        img_store.setColorFilter(backgroundpic);
        layout_out.setBackgroundColor(backgroundpic);
        img_takeaway.setColorFilter(background);
    }


    /**
     * Builds one button per hall and uses its list index as the view id, so the click handler can
     * index btnList and hDataList. The first button starts selected.
     */
    private void generateBtnList(ArrayList<HallInfo> hallInfoArrayList) {
        if (hallInfoArrayList == null) {
            return;
        }
        // Clears earlier buttons so a repeated call does not append a second set.
        layout_btn.removeAllViews();
        int i = 0;
        btnList = new ArrayList<>();
        for (HallInfo h : hallInfoArrayList) {
            Button button = new Button(mContext);
            btnList.add(button);
            setBtnAttribute(button, h.getHHName(), i, Color.TRANSPARENT, Color.BLACK, 20);
            if (i == 0) {
                btn_select = button;
                Styles.table_btn_select(button);
            } else {
                Styles.table_btn_deselect(button);
            }
            layout_btn.addView(button);
            i++;
        }
    }

    /**
     * The highlighted hall button, which is deselected when another hall is chosen.
     */
    private Button btn_select;


    private void setBtnAttribute(Button b, String text, int id, int bgcolor, int textColor, int textSize) {
        if (b == null) {
            return;
        }
        // A negative color falls back to the default, and a text size of 16 or less becomes 24.
        // The caller's 20 is kept.
        b.setBackgroundColor(bgcolor < 0 ? Color.TRANSPARENT : bgcolor);
        b.setTextColor(textColor < 0 ? Color.BLACK : textColor);
        b.setTextSize(textSize > 16 ? textSize : 24);
        // The id is the hall's index, read back in the click handler below.
        b.setId(id);
        b.setText(text);
        b.setGravity(Gravity.CENTER);

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("id:" + v.getId());
                // The clicked button's id is its index in btnList and hDataList.
                Button btn_new = btnList.get(v.getId());
                Styles.table_btn_deselect(btn_select);
                Styles.table_btn_select(btn_new);
                btn_select = btn_new;
                HallInfo hallInfo = hDataList.get(v.getId());

                hallid = hallInfo.getId();
                // Reloads the grid for the newly chosen hall.
                getTableList();
            }
        });


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT

        );
        // Weight 1 shares the row's leftover width evenly among the hall buttons.
        layoutParams.weight = 1;
        b.setLayoutParams(layoutParams);
    }

    /**
     * The last number-to-token map built by getTableList.
     */
    private HashMap<String, String> map;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final TableInfo table = (TableInfo) parent.getItemAtPosition(position);
        System.out.println(table.getLayoutId());

        Intent intent = new Intent();
        switch (parent.getId()) {
            case R.id.grid1:
                ArrayList<TableInfo> list = new ArrayList<>();
                // A free table is checked and the single-table dialog opens. When the dialog
                // succeeds, the tile turns occupied with the order's data and the order screen
                // opens. An occupied tile opens the order screen directly.
                if (table.getStatus() == 0) {

                    table.setCheck(true);
                    list.add(table);
                    OrderSelectMenuDialog.present(mContext, "1", hallid, list, "single", new IJsonObjectCallBack() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            // Status is set before parsing, so the tile counts as occupied even if
                            // a key is missing.
                            table.setStatus(1);
                            try {
                                table.setToken(jsonObject.getString("token"));
                                table.setXschdid(jsonObject.getString("xschdid"));
                                table.setMenuid(jsonObject.getString("menuid"));
                                table.setChild(jsonObject.getInt("Child"));
                                table.setAdult(jsonObject.getInt("Adult"));
                                table.setAmount((float) jsonObject.getDouble("amount"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            tAdapter.notifyDataSetChanged();
                            // Fills the intent created at the start of onItemClick, captured by
                            // this callback.
                            intent.setClass(mContext, OrderFoodActivity.class);
                            intent.putExtra("token", table.getToken());
                            intent.putExtra("number", table.getNumber());
                            intent.putExtra("menuid", table.getMenuid());
                            intent.putExtra("hallid", hallid);
                            intent.putExtra("menuType", String.valueOf(parent.getTag()));
                            // The grid position lets the receivers find this tile again.
                            intent.putExtra("position", position);
                            intent.putExtra("child", table.getChild());
                            intent.putExtra("adult", table.getAdult());
                            intent.putExtra("takeTime", table.getTakeTime());
                            intent.putExtra("remark", table.getRemark());
                            startActivity(intent);

                        }

                        @Override
                        public void onFail() {
                            // Cancelling the dialog only unchecks the tile, and its status stays
                            // free.
                            table.setCheck(false);
                        }
                    });
                } else {
                    intent.setClass(mContext, OrderFoodActivity.class);
                    intent.putExtra("token", table.getToken());
                    intent.putExtra("number", table.getNumber());
                    intent.putExtra("menuid", table.getMenuid());
                    intent.putExtra("hallid", hallid);
                    intent.putExtra("menuType", String.valueOf(parent.getTag()));
                    intent.putExtra("position", position);
                    intent.putExtra("child", table.getChild());
                    intent.putExtra("adult", table.getAdult());
                    intent.putExtra("takeTime", table.getTakeTime());
                    intent.putExtra("remark", table.getRemark());
                    startActivity(intent);
                }
                break;
            case R.id.grid2:
                // Position 0 of the takeaway grid opens the dialog for a new takeaway order. Any
                // other position opens the existing order.
                if (position == 0) {
                    OrderSelectMenuDialog.present(mContext, "2", hallid, new ArrayList<TableInfo>(), "single", new IJsonObjectCallBack() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            try {
                                // The dialog's "number" is the new order's takeaway sequence
                                // number.
                                int takeaway = jsonObject.getInt("number");
                                System.out.println("jsonObject.getInt(\"Takeaway\"):" + takeaway);
                                // Sequence number 1 empties the list and puts a blank placeholder
                                // back at position 0, so the new order lands at position 1.
                                if (takeaway == 1) {
                                    takeList.clear();
                                    takeList.add(new TableInfo());
                                }
                                // Adds 1000 and drops the first digit to pad to three digits. For
                                // example, 7 becomes 1007 and then "007", and 42 becomes "042".
                                takeaway = takeaway + 1000;
                                String num = String.valueOf(takeaway).substring(1);
                                System.out.println("num:" + num);
                                TableInfo info = new TableInfo();
                                info.setId("");
                                info.setNumber(num);
                                info.setStatus(1);
                                info.setToken(jsonObject.getString("token"));
                                info.setXschdid(jsonObject.getString("xschdid"));
                                info.setMenuid(jsonObject.getString("menuid"));
                                info.setChild(jsonObject.getInt("Child"));
                                info.setAdult(jsonObject.getInt("Adult"));
                                info.setAmount((float) jsonObject.getDouble("amount"));
                                info.setTakeTime(jsonObject.getString("TakeDate"));
                                info.setRemark(jsonObject.getString("Note"));
                                // The new order is appended, so its position is takeList.size() -
                                // 1, as sent below.
                                takeList.add(info);
                                adapter.notifyDataSetChanged();

                                intent.setClass(mContext, OrderFoodActivity.class);
                                intent.putExtra("token", jsonObject.getString("token"));
                                intent.putExtra("number", num);
                                intent.putExtra("menuid", jsonObject.getString("menuid"));
                                intent.putExtra("position", takeList.size() - 1);
                                intent.putExtra("hallid", hallid);
                                intent.putExtra("menuType", "2");
                                intent.putExtra("child", info.getChild());
                                intent.putExtra("adult", info.getAdult());
                                intent.putExtra("takeTime", info.getTakeTime());
                                intent.putExtra("remark", info.getRemark());
                                startActivity(intent);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Nothing to undo, because no tile was changed before the dialog returned.
                        @Override
                        public void onFail() {

                        }
                    });
                } else {
                    intent.setClass(mContext, OrderFoodActivity.class);
                    intent.putExtra("token", table.getToken());
                    intent.putExtra("number", table.getNumber());
                    intent.putExtra("menuid", table.getMenuid());
                    intent.putExtra("hallid", hallid);
                    intent.putExtra("menuType", String.valueOf(parent.getTag()));
                    intent.putExtra("position", position);
                    intent.putExtra("child", table.getChild());
                    intent.putExtra("adult", table.getAdult());
                    intent.putExtra("takeTime", table.getTakeTime());
                    intent.putExtra("remark", table.getRemark());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
        System.out.println("parent:" + parent.getTag());
    }


    /**
     * Sorts the entries ascending by their value's id parsed as an int, then copies them into a
     * LinkedHashMap so iteration keeps that order. Every id must parse as an int, and an empty or
     * non-numeric id throws NumberFormatException.
     */
    static HashMap<String, TableInfo> sortByValue(HashMap<String, TableInfo> passedMap) {
        List<Map.Entry<String, TableInfo>> mapValues = new ArrayList<>(passedMap.entrySet());
        Collections.sort(mapValues, new Comparator<Map.Entry<String, TableInfo>>() {
            @Override
            public int compare(Map.Entry<String, TableInfo> o1, Map.Entry<String, TableInfo> o2) {
                System.out.println("o1.getValue().getId():" + o1.getValue().getId());
                System.out.println("o2.getValue().getId():" + o2.getValue().getId());
                return Integer.parseInt(o1.getValue().getId()) - Integer.parseInt(o2.getValue().getId());
            }
        });

        LinkedHashMap sortedMap = new LinkedHashMap();
        for (Map.Entry<String, TableInfo> entry : mapValues) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }


    /**
     * 打印数据
     */
    public void printData(String token, final String hallid, final String number, String printType, String menuType, String menuid, String takeTime, String remark) {

        // Sends an order's dishes to the kitchen printers when printType is "1" and the account's
        // service type is "Print". In every other case it only reloads the list that menuType
        // names.
        System.out.println("enter------PrintType:" + printType + "=======Account.serviceType:" + Account.serviceType);
        System.out.println("enter------PrintType:" + takeTime + "=======Account.serviceType:" + remark);

        if (printType.equals("1") && Account.serviceType.equals("Print")) {
            System.out.println("enter------");
            // Fetches the dishes recorded under this order token for the hall.
            Apis.getSendInfoToPrintHttp(mContext, token, hallid, new IArrayListCallBack() {
                @Override
                public void onSuccess(ArrayList arrayList) {
                    System.out.println("list:" + arrayList.size());
                    ArrayList<DishInfo> dishList = new ArrayList<>();
                    System.out.println(arrayList.size());
                    String people = "";
                    for (int i = 0; i < arrayList.size(); i++) {
                        DishInfo dishInfo = (DishInfo) arrayList.get(i);
                        // The guest count comes from the last dish in the list, so an empty list
                        // leaves it empty.
                        people = dishInfo.getPeople() + "";
                        System.out.println("dish:" + dishInfo.getIdno());
                        dishList.add(dishInfo);
                    }
                    String title = "";
                    // Reloads the matching list and builds the ticket heading: "Take Away" for
                    // menuType "2", a table heading otherwise.
                    if (menuType.equals("2")) {
                        getTakeWayList();
                        title = "Take Away" + "   " + number + " \n" + people;
                    } else {
                        getTableList();
                        title = "Numero Tavolo" + "   " + number + "\n" + people;
                    }

                    // Each PrintInfo carries its own dish list with a printer IP, port and
                    // language, and one print job is sent per entry.
                    ArrayList<PrintInfo> printDishList = MenuManager.getPrintDishList(mContext, dishList);
                    for (PrintInfo p : printDishList) {
                        PrintUtils.printData(mContext, title, menuType, takeTime, remark, menuid, p.getDishList(), p.getIp(), p.getPort(), p.getPrintLanguage(), p);
                    }

                }

                @Override
                public void onFail() {

                    // On failure the list is not reloaded and nothing is printed.
                    indicatorView.stop();
                }
            });
        } else {
            if (menuType.equals("2")) {
                getTakeWayList();
            } else {
                getTableList();
            }

        }

    }

    /*
    *刷新数据
     */
    public void refreshData() {
        // Reloads the grid of the active tab: takeaway for "2", the current hall's tables
        // otherwise.
        System.out.println("menuType:" + menuType);
        if (menuType.equals("2")) {
            getTakeWayList();
        } else {
            getTableList();
        }
    }

    /**
     * Unregisters both receivers from the activity they were registered with before the fragment
     * goes away.
     */
    @Override
    public void onDestroy() {
        // IndexActivity removes and re-adds this fragment on tab switches, and initView registers
        // the receivers again each time.
        getActivity().unregisterReceiver(broadcastReceiver);
        getActivity().unregisterReceiver(refreshTotal);
        super.onDestroy();
    }
}
