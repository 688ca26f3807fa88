/*
 * Shows a list of PropertyInfo items whose check flag is toggled by tapping a row, and returns the
 * list through an IArrayListCallBack. The constructor stores the list and callback, onCreate sets
 * the layout and initView attaches the adapter and button listeners. OK hands pList itself to the
 * callback and closes; cancel only closes.
 */
package com.quabenia.rmanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.PropertyInfo;
import com.quabenia.rmanager.dialog.adapter.DishBasePropertyAdapter;
import com.quabenia.rmanager.impl.IArrayListCallBack;

import java.util.ArrayList;

public class PropertyListDialog extends Dialog implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private Context mContext;
	private ListView mListview;
	private DishBasePropertyAdapter adapter;
	private ArrayList<PropertyInfo> pList;
	private IArrayListCallBack callBack;

	public PropertyListDialog(Context context, ArrayList<PropertyInfo> pList,
			IArrayListCallBack callBack) {
		super(context, R.style.mydialog);
		mContext = context;
		this.pList = pList;
		this.callBack = callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_fragment_setting_property_list);
		initView();
	}

	private void initView() {
		mListview = (ListView) findViewById(R.id.lvMain);
		adapter = new DishBasePropertyAdapter(mContext, pList);
		mListview.setAdapter(adapter);
		mListview.setOnItemClickListener(this);
		TextView ok = (TextView) findViewById(R.id.ok);
		TextView cancel = (TextView) findViewById(R.id.cancel);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PropertyInfo property = (PropertyInfo) parent
				.getItemAtPosition(position);
		System.out.println("property:" + property.isCheck());
		// Flips the flag on the tapped item object itself and redraws the list so the row shows
		// its new state.
		property.setCheck(!property.isCheck());
		adapter.notifyDataSetChanged();
	}

	public static void present(Context context,
			ArrayList<PropertyInfo> itemInfos, IArrayListCallBack callBack) {
		PropertyListDialog mDialog = new PropertyListDialog(context, itemInfos,
				callBack);
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// The same list reference given to the constructor is passed back, carrying the
			// current check flags.
			callBack.onSuccess(pList);
			dismiss();
			break;
		case R.id.cancel:
			// Cancel closes without calling back, so the caller is not notified.
			dismiss();
			break;

		default:
			break;
		}
	}
}
