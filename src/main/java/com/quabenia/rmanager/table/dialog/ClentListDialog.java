/*
 * Shows a searchable list of clients and returns the one the user taps. Loading goes through
 * Apis.getClientListHttp with a search string: an empty one on open, and the search box text each
 * time Enter is pressed. A successful result replaces dataList and the adapter's data, while a
 * failure only stops the progress indicator and keeps the old rows. The add button opens
 * NewClientDialog and appends the created client. Tapping a row hands that client to the callback
 * and closes the dialog.
 */
package com.quabenia.rmanager.table.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.giusy.component.IndicatorView;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.ClientInfo;
import com.quabenia.rmanager.impl.IArrayListCallBack;
import com.quabenia.rmanager.impl.IClientCallBack;
import com.quabenia.rmanager.table.adapter.ClientListAdpter;
import com.quabenia.rmanager.utils.Apis;

import java.util.ArrayList;

/**
 * 客户列表
 */
public class ClentListDialog extends Dialog implements View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener {

    private Context mContext;
    private IClientCallBack callBack;
    private IndicatorView indicatorView;
    private EditText et_search;
    private ListView mListView;
    private ClientListAdpter adapter;
    private ImageView btn_add;
    private ArrayList<ClientInfo> dataList = new ArrayList<>();

    public ClentListDialog(Context context, IClientCallBack callBack) {
        super(context, R.style.mydialog);
        this.mContext = context;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the dialog opens, so the list is visible until the
        // user taps the search box.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.fragment_table_dialog_client_list);
        indicatorView = new IndicatorView(getContext());
        mListView = (ListView) findViewById(R.id.listView);
        adapter = new ClientListAdpter(mContext);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        et_search = (EditText) findViewById(R.id.search);
        et_search.setOnKeyListener(this);

        btn_add = (ImageView) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);

        initData("");
    }

    /**
     * The indicator is started before each request and stopped in both outcomes, so it does not
     * stay spinning after a failure.
     */
    private void initData(String id) {
        indicatorView.start();
        Apis.getClientListHttp(mContext, id, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList list) {
                indicatorView.stop();

                dataList = list;
                adapter.setDatas(dataList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                NewClientDialog.present(mContext, null, new IClientCallBack() {
                    @Override
                    public void callback(ClientInfo info) {
                        // Adds the new client to dataList and refreshes the adapter, without
                        // reloading from the server.
                        dataList.add(info);
                        adapter.notifyDataSetChanged();
                    }
                });
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter starts a search, so one press sends one request; returning
        // true consumes that event.
        if (keyCode == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 处理事件
            System.out.println("enter:" + et_search.getText().toString());
            initData(et_search.getText().toString());
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row object comes from the adapter and is cast to ClientInfo before it is passed
        // back.
        ClientInfo info = (ClientInfo) parent.getItemAtPosition(position);
        callBack.callback(info);
        dismiss();
    }

    public static void present(Context context, IClientCallBack callBack) {
        ClentListDialog dialog = new ClentListDialog(context, callBack);
        dialog.show();
    }
}
