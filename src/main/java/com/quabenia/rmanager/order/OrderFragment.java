/*
 * Shows a searchable list of sales orders with summed totals, and lets the user open an order or
 * delete it. Every search path ends in initData: the first load with today's dates, the Enter key
 * in the keyword box, and the advanced search dialog. initData fetches the list, gives the same
 * ArrayList to OrderListAdapter, recomputes the totals in calculate and rewrites the header's
 * condition text. Because dataList and the adapter share one list, removing an entry after a
 * delete changes the rows shown once notifyDataSetChanged runs. Tapping a row starts
 * OrderDishActivity with that order's fields as extras.
 */
package com.quabenia.rmanager.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.quabenia.rmanager.widget.ICallBack;
import com.giusy.component.IndicatorView;
import com.giusy.component.MToast;
import com.giusy.component.swipemenulistview.SwipeMenu;
import com.giusy.component.swipemenulistview.SwipeMenuCreator;
import com.giusy.component.swipemenulistview.SwipeMenuItem;
import com.giusy.component.swipemenulistview.SwipeMenuListView;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.base.BaseFragment;
import com.quabenia.rmanager.bean.SalesInfo;
import com.quabenia.rmanager.impl.IAdvancedCallBack;
import com.quabenia.rmanager.impl.IArrayListCallBack;
import com.quabenia.rmanager.impl.IJsonObjectCallBack;
import com.quabenia.rmanager.order.adapter.OrderListAdapter;
import com.quabenia.rmanager.order.dialog.AdvancedSearchDialog;
import com.quabenia.rmanager.table.dialog.ClosePassDialog;
import com.quabenia.rmanager.utils.Apis;
import com.quabenia.rmanager.utils.Utils;
import com.quabenia.rmanager.widget.ConfirmDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrderFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener,View.OnKeyListener,SwipeMenuCreator
        ,SwipeMenuListView.OnMenuItemClickListener{

    /**
     * Returned by getFragmentName.
     */
    private String TAG = "OrderFragment";

    /**
     * Set in onViewCreated; every method below reads it, so none of them may run before that.
     */
    private Context mContext;

    /**
     * One indicator serves every request: it is started before each call and stopped in both the
     * success and the failure callback.
     */
    private IndicatorView indicatorView;

    private SwipeMenuListView mListView;

    /**
     * Header row of the list; it holds only lbl_info, while the total labels below come from the
     * fragment layout itself.
     */
    private View vHead;

    private EditText et_search;
    private TextView btn_advancedSearch;

    private TextView lbl_info;

    /** 总计 */
    private TextView lbl_total;
    /** 单数 */
    private TextView lbl_count;
    /** 大人 */
    private TextView lbl_adult;
    /** 小孩 */
    private TextView lbl_child;
    /** 优惠 */
    private TextView lbl_discount;
    /** 会员 */
    private TextView lbl_balance;
    /** 现金 */
    private TextView lbl_cash;
    /** 银行 */
    private TextView lbl_bank;


    private OrderListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext = getContext();
        indicatorView = new IndicatorView(mContext);

        initView(view);
        // First load: no keyword or filters, with both start and end date set to today.
        initData("","","","","",Utils.getToday(), Utils.getToday());

    }

    private void initView(View v) {

        mListView = v.findViewById(R.id.listview);
        adapter = new OrderListAdapter(mContext);
        mListView.setAdapter(adapter);
        mListView.setMenuCreator(this);
        mListView.setOnMenuItemClickListener(this);
       // The header is added before any data arrives, so it sits at list position 0, ahead of the
       // first order.
       vHead = View.inflate(mContext,R.layout.fragment_order_list_head,null);
        lbl_info = vHead.findViewById(R.id.lbl_info);
        // Shows today's range at once, before the first response replaces the text.
        lbl_info.setText(setInfo("",Utils.getToday(), Utils.getToday(),"","","",""));
        mListView.addHeaderView(vHead);

        mListView.setOnItemClickListener(this);

        et_search = v.findViewById(R.id.search);
        et_search.setOnKeyListener(this);

        btn_advancedSearch = v.findViewById(R.id.advancedSearch);
        btn_advancedSearch.setOnClickListener(this);

        lbl_total = v.findViewById(R.id.lbl_total);
        lbl_count = v.findViewById(R.id.lbl_count);
        lbl_adult = v.findViewById(R.id.lbl_adult);
        lbl_child = v.findViewById(R.id.lbl_child);
        lbl_discount = v.findViewById(R.id.lbl_discount);
        lbl_balance = v.findViewById(R.id.lbl_balance);
        lbl_cash = v.findViewById(R.id.lbl_cash);
        lbl_bank = v.findViewById(R.id.lbl_bank);
    }

    /**
     * Runs one list request for the given criteria; empty strings mean a criterion was not chosen.
     * On failure only the indicator stops, so the previous rows, totals and label stay on screen.
     */
    private void initData(final String filter,String orderSource,String docType,String status,String fileType,String startDate,String endDate){

        indicatorView.start();

        Apis.getSalesListHttp(mContext, filter, orderSource, docType, status, fileType, startDate, endDate, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList datas) {
                indicatorView.stop();
                // The response list becomes dataList and is handed to the adapter as the same
                // reference, so later edits to dataList are what the adapter shows.
                dataList = datas;
                adapter.setDatas(dataList);
                adapter.notifyDataSetChanged();
                calculate();

                // The label is rebuilt only on success, so it always describes the rows currently
                // listed.
                lbl_info.setText(setInfo(filter,startDate,endDate,status,docType,orderSource,fileType));
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });

    }
    /**
     * Builds the condition label by appending "name:value" for each non-empty argument, with dates
     * passed through Utils.dateToFormatter. For example, a keyword of "A12" with every other
     * argument empty yields the searchCondition text, a colon, two spaces, then the keyword text,
     * a colon and A12.
     */
    private String setInfo(String filter,String startDate,String endDate,String status,String docType,String orderSource,String fileType){

        String info = mContext.getResources().getString(R.string.searchCondition) + ":";

        if (!filter.isEmpty()){
            info += "  " + mContext.getResources().getString(R.string.keyword)+":"+filter;
        }
        if (!startDate.isEmpty()){
            info += "  " + mContext.getResources().getString(R.string.startDate)+ ":" +Utils.dateToFormatter(startDate);
        }
        if (!endDate.isEmpty()){
            info += "  " + mContext.getResources().getString(R.string.endDate)+":"+Utils.dateToFormatter(endDate);
        }
        if (!status.equals("")){
            info += "  " + mContext.getResources().getString(R.string.status)+ ":"+status;
        }
        if (!docType.equals("")){
            info += "  " +mContext.getResources().getString(R.string.docType)+":"+docType;
        }
        // Order source and file type are joined with one space, while the earlier conditions use
        // two.
        if (!orderSource.isEmpty()){
            info += " " + mContext.getResources().getString(R.string.orderSource) + ":"+orderSource;
        }
        if (!fileType.isEmpty()){
            info += " " + mContext.getResources().getString(R.string.fileType)+":"+fileType;
        }
                return info;
    }

    /**
     * Rows currently listed; shared with the adapter, indexed by the delete handler and summed by
     * calculate.
     */
    private ArrayList<SalesInfo> dataList = new ArrayList<>();

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The header row has no data item, so tapping it yields null and nothing opens.
        SalesInfo info = (SalesInfo) adapterView.getItemAtPosition(position);
        if (info != null){

            // The dish screen receives the order token and its payment figures as extras rather
            // than the SalesInfo object.
            Intent intent = new Intent();
            intent.setClass(mContext, OrderDishActivity.class);
            intent.putExtra("token",info.getToken());
            intent.putExtra("docType",info.getDocType());
            intent.putExtra("source",info.getOrderSource());
            intent.putExtra("discount",info.getDiscount());
            intent.putExtra("fileType",info.getFileType());
            intent.putExtra("cash",info.getCashPay());
            intent.putExtra("bank",info.getBankPay());
            intent.putExtra("balance",info.getBalancePay());
            startActivity(intent);
        }
    }

    @Override
    public boolean onKey(View view, final int keyCode, KeyEvent keyEvent) {
        // Reacts only to the key-down of Enter, so one press runs one search; the key-up and all
        // other keys fall through and return false.
        if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() ==  KeyEvent.ACTION_DOWN) {
            System.out.println("enter:"+et_search.getText().toString());
            if (!et_search.getText().toString().isEmpty()){
                // Hides the soft keyboard before the results come back.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // A keyword search sends empty start and end dates, unlike the first load, so the
                // label then shows only the keyword.
                initData(et_search.getText().toString(),"","","","","","");
            }else{
                // An empty keyword only shows a toast and sends no request.
                MToast.makeText(mContext,getResources().getString(R.string.noSearch));
            }

            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.advancedSearch){

            // The dialog opens with today as both dates, and its callback passes all seven
            // criteria straight to initData.
            AdvancedSearchDialog.present(mContext, Utils.getToday(), Utils.getToday(), new IAdvancedCallBack() {
                @Override
                public void onSuccess(String filter, String orderSource, String docType, String status, String fileType, String startDate, String endDate) {
                    initData(filter,orderSource,docType,status,fileType,startDate,endDate);
                }
            });
        }
    }

    @Override
    public String getFragmentName() {

        return TAG;
    }

    @Override
    public void create(SwipeMenu menu) {

        // Each row gets a single red delete action.
        SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
        deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E53935")));
        deleteItem.setTitle(getResources().getString(R.string.delete));
        deleteItem.setTitleSize(16);
        deleteItem.setTitleColor(Color.WHITE);
        deleteItem.setWidth(250);
        menu.addMenuItem(deleteItem);
    }

    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {

        System.out.println("delete");

        ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isDelete), new ICallBack() {
            @Override
            public void onSuccess() {
                ClosePassDialog.present(mContext, new com.quabenia.rmanager.impl.ICallBack() {
                    @Override
                    public void callback() {
                        indicatorView.start();

                        // The position is taken when the menu item is clicked and read only once
                        // both dialogs have been confirmed.
                        SalesInfo info = dataList.get(position);
                      Apis.deleteSalesHttp(mContext, info.getToken(), new IJsonObjectCallBack() {
                          @Override
                          public void onSuccess(JSONObject datas) {
                              indicatorView.stop();
                              // On success the row is removed locally and totals are recomputed,
                              // with no reload; on failure the list stays unchanged.
                              dataList.remove(position);
                              adapter.notifyDataSetChanged();
                              calculate();
                          }

                          @Override
                          public void onFail() {
                              indicatorView.stop();
                          }
                      });
                    }
                });
            }
        });



        return false;
    }
    /**
     * Sums the listed orders into the total labels; with an empty list every label shows zero.
     */
    private void calculate(){
        float total = 0.f;
        int adult = 0;
        int child = 0;
        float discount = 0.f;
        float balance = 0.f;
        float cash = 0.f;
        float bank = 0.f;
        for (int i = 0; i < dataList.size(); i++) {
            SalesInfo info = dataList.get(i);
            // The total adds the actual amount, the figure after discount and balance, not the
            // gross amount.
            total += info.getActualAmount();

            child += info.getChild();
            adult += info.getAdult();
            balance += info.getBalancePay();
            discount += info.getDiscount();
            bank += info.getBankPay();
            cash += info.getCashPay();
        }

        lbl_total.setText(Utils.stringToDealMoneyString(total));
        // The count is simply the number of rows in dataList.
        lbl_count.setText(""+dataList.size());
        lbl_adult.setText(""+adult);
        lbl_child.setText(""+child);
        lbl_discount.setText(Utils.stringToDealMoneyString(discount));
        lbl_balance.setText(Utils.stringToDealMoneyString(balance));
        lbl_cash.setText(Utils.stringToDealMoneyString(cash));
        lbl_bank.setText(Utils.stringToDealMoneyString(bank));


    }
}
