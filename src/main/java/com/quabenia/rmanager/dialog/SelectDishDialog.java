/*
 * Shows dish categories in an expandable list with every group open, where the user ticks single
 * dishes, whole categories, or everything through a select-all toggle. Each click flips the check
 * flags on the CategoryInfo and DishInfo objects of the passed list and then refreshes the
 * adapter. On OK the ticked dishes are marked as new and handed to the callback. With type "menu",
 * another button opens UpdateDishPriceDialog to set one price on all ticked dishes.
 */
package com.quabenia.rmanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.CategoryInfo;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.dialog.adapter.BaseDishAdapter;
import com.quabenia.rmanager.impl.IListCallBack;
import com.quabenia.rmanager.impl.IStringCallBack;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 选择菜品
 * 
 */
public class SelectDishDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
	private Context mContext;
	private BaseDishAdapter adapter;
	private ExpandableListView mListView;
	private LinearLayout btn_layout;
	private ImageView image;
	private TextView btn_check;
	private Button btn_update_price;
	/**
	 * Select-all state, false after initView; the toggle label shows the action the next tap will
	 * take, e.g. selectAll while false.
	 */
	private boolean flag;
	private IListCallBack callBack;
	/**
	 * The constructor replaces this with the caller's own list, so check flags, ids, types and
	 * prices set here change the caller's objects.
	 */
	private ArrayList<CategoryInfo> dList = new ArrayList<CategoryInfo>();
	private String type;

	public SelectDishDialog(Context context, ArrayList<CategoryInfo> dList, String type, IListCallBack callBack) {
		super(context, R.style.mydialog);
		mContext = context;
		this.callBack = callBack;
		this.dList = dList;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_fragment_setting_menu_dish);
		// The back key and outside taps do not close the dialog; only OK and cancel dismiss it.
		this.setCancelable(false);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(lp);
		initView();
	}

	private void initView() {
		mListView = (ExpandableListView) findViewById(R.id.listView);
		adapter = new BaseDishAdapter(
				mContext);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		mListView.setGroupIndicator(null);
		mListView.setOnGroupClickListener(this);
		mListView.setOnChildClickListener(this);

		TextView okButton = (TextView) findViewById(R.id.ok);
		TextView cancelButton = (TextView) findViewById(R.id.cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		btn_layout = (LinearLayout) findViewById(R.id.btn_layout);
		btn_layout.setOnClickListener(this);
		image = (ImageView) findViewById(R.id.image);
		btn_check = (TextView) findViewById(R.id.btn_check);

		btn_update_price = (Button) findViewById(R.id.btn_update_price);
		// Only the "menu" type offers bulk price editing; type must be non-null or equals throws.
		if (type.equals("menu")) {
			btn_update_price.setVisibility(View.VISIBLE);
			btn_update_price.setOnClickListener(this);
		} else {
			btn_update_price.setVisibility(View.GONE);
		}

		image.setBackgroundResource(R.drawable.ic_checkbox);
		btn_check.setText(mContext.getResources().getString(R.string.selectAll));
		flag = false;
		// Data is bound after the adapter is attached, and every group is then expanded so all
		// dishes show without tapping a header.
		adapter.setDatas(dList,type);
		adapter.notifyDataSetChanged();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			mListView.expandGroup(i);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DishInfo dishInfo = (DishInfo) parent.getItemAtPosition(position);
		System.out.println("property:" + dishInfo.isCheck());
		dishInfo.setCheck(!dishInfo.isCheck());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			ArrayList<DishInfo> addlist = new ArrayList<DishInfo>();
			for (CategoryInfo categoryInfo : dList) {
				for (DishInfo dishInfo : categoryInfo.getdList()) {
					if (dishInfo.isCheck()) {
						// Clearing the id and setting type "add" marks each picked dish as a new
						// entry for the caller; unchecked dishes are left untouched, and an empty
						// selection still passes an empty list to the callback.
						dishInfo.setId("");
						dishInfo.setType("add");
						addlist.add(dishInfo);
					}
				}
			}
			callBack.onSuccess(addlist);
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
			break;
		case R.id.btn_layout:
			if (flag) {// 取消全选
				image.setBackgroundResource(R.drawable.ic_checkbox);
				btn_check.setText(mContext.getResources().getString(
						R.string.selectAll));
				flag = false;
			} else {// 全选
				image.setBackgroundResource(R.drawable.ic_check);
				btn_check.setText(mContext.getResources().getString(
						R.string.deselectAll));
				flag = true;
			}
			// Applies the new state to every category and every dish, overwriting single ticks,
			// e.g. three checked out of ten become ten checked or none.
			for (CategoryInfo info : dList) {
				info.setCheck(flag);
				for (DishInfo dInfo : info.getdList()) {
					dInfo.setCheck(flag);
				}
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_update_price:
			// Opens with price and sPrice 0 and type "all", so the restore button is hidden; when
			// OK is pressed there, the entered text is parsed as a float and set on each checked
			// dish.
			UpdateDishPriceDialog.present(mContext, 0, 0, "all", new IStringCallBack() {
				@Override
				public void onCallBack(String result) {
					float price = Float.valueOf(result);
					for (CategoryInfo info : dList) {
						for (DishInfo dInfo : info.getdList()) {
							if (dInfo.isCheck()) {
								dInfo.settPrice(price);
							}
						}
					}
					adapter.notifyDataSetChanged();
				}
			});
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// groupPosition indexes dList directly, so the adapter's groups must follow dList order.
		CategoryInfo categoryInfo = dList.get(groupPosition);
		System.out.println("categoryInfo:" + categoryInfo.getHHName());
		// Flips the category and forces each of its dishes to the new state, so a partly ticked
		// category becomes all ticked or all clear.
		categoryInfo.setCheck(!categoryInfo.isCheck());
		for (DishInfo info : categoryInfo.getdList()) {
			info.setCheck(categoryInfo.isCheck());
		}
		adapter.notifyDataSetChanged();
		// Returning true consumes the click, so the list neither collapses nor expands the group
		// and every group stays open.
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		DishInfo info = dList.get(groupPosition).getdList().get(childPosition);
		// Toggles the dish, as its checkbox does; returning false lets the click go on to other
		// handlers.
		info.setCheck(!info.isCheck());
		adapter.notifyDataSetChanged();
		return false;
	}

	public static void present(Context mContext, ArrayList<CategoryInfo> dList, String type,
			IListCallBack callBack) {
		SelectDishDialog dialog = new SelectDishDialog(mContext, dList, type, callBack);
		dialog.show();
	}

}
