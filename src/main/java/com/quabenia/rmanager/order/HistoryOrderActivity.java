/*
 * Lists past sales orders in a swipe-to-refresh list. A header shows the active search conditions,
 * and two labels show the summed actual amount and the order count. Pull-to-refresh, Enter in the
 * search box and the advanced search dialog all go through initData. initData shows the spinner,
 * fetches through Apis.getSalesListHttp, replaces dataList, then refreshes the adapter, totals and
 * header. Swiping a row offers delete, which asks for confirmation, calls Apis.deleteSalesHttp and
 * drops the row locally. Tapping a row opens OrderDishActivity with that order's fields.
 */
package com.quabenia.rmanager.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabenia.rmanager.widget.ICallBack;
import com.giusy.component.MToast;
import com.giusy.component.swipemenulistview.SwipeMenu;
import com.giusy.component.swipemenulistview.SwipeMenuCreator;
import com.giusy.component.swipemenulistview.SwipeMenuItem;
import com.giusy.component.swipemenulistview.SwipeMenuListView;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.SalesInfo;
import com.quabenia.rmanager.impl.IAdvancedCallBack;
import com.quabenia.rmanager.impl.IArrayListCallBack;
import com.quabenia.rmanager.impl.IJsonObjectCallBack;
import com.quabenia.rmanager.order.adapter.OrderListAdapter;
import com.quabenia.rmanager.order.dialog.AdvancedSearchDialog;
import com.quabenia.rmanager.utils.Apis;
import com.quabenia.rmanager.utils.Utils;
import com.quabenia.rmanager.widget.BaseActivity;
import com.quabenia.rmanager.widget.ConfirmDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class HistoryOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnKeyListener, View.OnClickListener, SwipeMenuCreator, SwipeMenuListView.OnMenuItemClickListener {

    public RelativeLayout RlParent;
    public SwipeRefreshLayout mSwipeLayout;
    private SwipeMenuListView mListView;
    /**
     * Shared by the fetch, delete and total paths; replaced wholesale on every successful fetch
     * and shrunk in place on delete.
     */
    private ArrayList<SalesInfo> dataList = new ArrayList<SalesInfo>();
    private OrderListAdapter adapter;
    private Context mContext;
    private View vHead;
    private EditText et_search;
    private TextView btn_advancedSearch, lbl_info;
    private TextView lbl_total, lbl_count;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mContext = this;

        mListView = (SwipeMenuListView) findViewById(R.id.listview);
        mListView.setMenuCreator(this);
        mListView.setOnMenuItemClickListener(this);

        adapter = new OrderListAdapter(mContext);
        mListView.setAdapter(adapter);

        // title is inherited from BaseActivity and set here to the history-order string.
        title.setText(mContext.getResources().getString(R.string.historyOrder));

        vHead = View.inflate(mContext, R.layout.fragment_order_list_head, null);
        lbl_info = (TextView) vHead.findViewById(R.id.lbl_info);
        // All filters are empty at start, so the header shows only the search-condition label.
        lbl_info.setText(setInfo("","","","","","",""));
        mListView.addHeaderView(vHead);
        mListView.setOnItemClickListener(this);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(
                Color.parseColor("#FF4081"),
                Color.parseColor("#303F9F"));

        RlParent = (RelativeLayout) findViewById(R.id.rl_parent);

        et_search = (EditText) findViewById(R.id.search);
        et_search.setOnKeyListener(this);

        btn_advancedSearch = (TextView) findViewById(R.id.advancedSearch);
        btn_advancedSearch.setOnClickListener(this);

        // Initial load with no filters, the same request a pull-to-refresh makes.
        initData("","","","","","","");

        lbl_total = (TextView) findViewById(R.id.lbl_total);
        lbl_count = (TextView) findViewById(R.id.lbl_count);
    }

    /**
     * Parameter order differs from initData, so callers must map arguments by name. Each non-empty
     * filter appends its label and value, for example filter "abc" with all else empty gives the
     * search-condition label, a colon, two spaces, then the keyword label and ":abc".
     */
    private String setInfo(String filter,String startDate,String endDate,String status,String docType,String orderSource,String fileType) {
        String searchCondition = getResources().getString(R.string.searchCondition)+":";
        if (!filter.isEmpty()) {
            searchCondition = searchCondition + "  " + getResources().getString(R.string.keyword)+":" + filter;
        }
        if (!startDate.isEmpty()) {

            // Dates are shown through Utils.dateToFormatter rather than in the raw form sent to
            // the server.
            searchCondition = searchCondition + "  " +getResources().getString(R.string.startDate)+":" + Utils.dateToFormatter(startDate);
        }
        if (!endDate.isEmpty()) {
            searchCondition = searchCondition + "  " + getResources().getString(R.string.endDate)+":" + Utils.dateToFormatter(endDate);
        }
        if (!status.equals("")) {
            searchCondition = searchCondition + "  " + getResources().getString(R.string.status)+":" + status;
        }
        if (!docType.equals("")) {
            searchCondition = searchCondition + "  " + getResources().getString(R.string.docType)+":" + docType;
        }
        if (!orderSource.isEmpty()) {
            searchCondition = searchCondition + " " + mContext.getResources().getString(R.string.orderSource) + ":" + orderSource;
        }
        if (!fileType.isEmpty()) {
            searchCondition = searchCondition + " " + mContext.getResources().getString(R.string.fileType) + ":" + fileType;
        }
        return searchCondition;
    }

    /**
     * Arguments go to getSalesListHttp in this order: filter, orderSource, docType, status,
     * fileType, startDate, endDate.
     */
    private void initData(String filter, String orderSource, String docType, String status, String fileType, String startDate, String endDate) {
        if (mSwipeLayout != null) {
            // Posting defers setRefreshing(true) until the layout is ready, since calling it
            // directly during onCreate may not display the indicator.
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }

        Apis.getSalesListHttp(mContext, filter,orderSource,docType,status,fileType,startDate,endDate, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList list) {
                mSwipeLayout.setRefreshing(false);
                // The returned list becomes the shared dataList that the adapter, calculate and
                // the delete handler all read from.
                dataList = list;
                adapter.setDatas(dataList);
                adapter.notifyDataSetChanged();
                calculate();
                // The header is rewritten only on success, so after a failed request it still
                // shows the previous conditions.
                lbl_info.setText(setInfo(filter,startDate,endDate,status,docType,orderSource,fileType));
            }

            @Override
            public void onFail() {
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SalesInfo bean = (SalesInfo) parent.getItemAtPosition(position);
        // The header view carries no item
        if (bean == null) {
            return;
        }
        // Passes the order token plus its type, source, discount, file type and cash, bank and
        // balance payments as extras under these string keys.
        Intent i = new Intent();
        i.setClass(mContext, OrderDishActivity.class);
        i.putExtra("token", bean.getToken());
        i.putExtra("docType", bean.getDocType());
        i.putExtra("source", bean.getOrderSource());
        i.putExtra("discount",bean.getDiscount());
        i.putExtra("fileType",bean.getFileType());
        i.putExtra("cash",bean.getCashPay());
        i.putExtra("bank",bean.getBankPay());
        i.putExtra("balance",bean.getBalancePay());
        startActivity(i);
    }

    @Override
    public void onRefresh() {
        // Clearing the box keeps the search text consistent with the unfiltered reload below.
        et_search.setText("");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initData("","","","","","","");
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Checking ACTION_DOWN makes one Enter press start one search instead of two, one for the
        // key down and one for the key up; returning true consumes the down event.
        if (keyCode ==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN) {
            System.out.println("enter:"+et_search.getText().toString());
            if (!et_search.getText().toString().isEmpty()) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                initData(et_search.getText().toString(),"","","","","","");
            } else {
                // An empty search box sends no request and only shows a toast.
                MToast.makeText(mContext,getResources().getString(R.string.noSearch));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Only the advanced search button registers this listener, so the view is not checked. The
        // dialog's callback gives all seven filters in initData's order.
        AdvancedSearchDialog.present(mContext,"","",new IAdvancedCallBack() {
            @Override
            public void onSuccess(String filter, String orderSource,String docType,String status,String fileType,String startDate,String endDate) {
                initData(filter,orderSource,docType,status,fileType,startDate,endDate);
            }
        });
    }

    @Override
    public void create(SwipeMenu menu) {
        // One delete item per row, with id 0, so onMenuItemClick does not need to check the index.
        SwipeMenuItem deleteItem = new SwipeMenuItem( mContext);
        deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E53935")));
        deleteItem.setTitle(getResources().getString(R.string.delete));
        deleteItem.setTitleSize(16);
        deleteItem.setTitleColor(Color.WHITE);
        deleteItem.setId(0);
        deleteItem.setWidth(180);
        menu.addMenuItem(deleteItem);
    }

    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isDelete), new ICallBack() {
            @Override
            public void onSuccess() {
                if (mSwipeLayout != null) {
                    mSwipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(true);
                        }
                    });
                }
                // The row is looked up only after confirmation, using the position captured when
                // the menu item was tapped.
                SalesInfo salesInfo = dataList.get(position);
                Apis.deleteSalesHttp(mContext, salesInfo.getToken(), new IJsonObjectCallBack() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        mSwipeLayout.setRefreshing(false);
                        // On server success the row is removed locally instead of refetching, then
                        // the totals are recomputed; on failure the list is left as it was.
                        dataList.remove(position);
                        adapter.notifyDataSetChanged();
                        calculate();
                    }
                    @Override
                    public void onFail() {
                        mSwipeLayout.setRefreshing(false);
                    }
                });
            }
        });
        return false;
    }

    /**
     * Sums getActualAmount over every row into a float, for example two rows of 12.5 and 7.5 show
     * a total of 20 through Utils.stringToDealMoneyString and a count of 2; an empty list shows 0
     * and 0.
     */
    private void calculate() {
        float todayAmount = 0;
        for (int i = 0; i < dataList.size(); i++){
            todayAmount += dataList.get(i).getActualAmount();
        }
        lbl_total.setText(mContext.getResources().getString(R.string.todayAmount) + " : " + Utils.stringToDealMoneyString(todayAmount));
        lbl_count.setText(mContext.getResources().getString(R.string.todayCount) + " : " + dataList.size());
    }
}
