/*
 * Shows a modal list of categories that the user reorders by dragging, then saves the new order to
 * the server. initView binds the list to a sort-only DragSortListView, drop moves the dragged item
 * within the adapter, and the OK button turns the list into a sort request. Only a successful
 * request passes the list back through the callback and closes the dialog; the cancel button
 * closes it without saving.
 */
package com.quabenia.rmanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.giusy.component.IndicatorView;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.CategoryInfo;
import com.quabenia.rmanager.dialog.adapter.CategorySortListAdapter;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.quabenia.rmanager.impl.IJsonArrayCallBack;
import com.quabenia.rmanager.impl.IListCallBack;
import com.quabenia.rmanager.utils.Apis;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategorySortDialog extends Dialog implements DragSortListView.DropListener, View.OnClickListener {

	// 上下文
	private Context mContext;
	private DragSortListView listView;
	private CategorySortListAdapter adapter;
	private TextView btn_save, btn_cancel;
	private IndicatorView indicatorView;// 加载
	private IListCallBack callBack;
	/**
	 * Category list handed in by the caller and shared with the adapter; its order at save time
	 * sets the sort ids.
	 */
	private ArrayList<CategoryInfo> list;

	public CategorySortDialog(Context mContext, 	ArrayList<CategoryInfo> list, IListCallBack callBack) {
		super(mContext, R.style.mydialog);
		this.mContext = mContext;
		this.list = list;
		this.callBack=callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_fragment_setting_category_sort);
		// Not cancelable, so Back and outside taps cannot close it; only the two buttons can.
		setCancelable(false);
		// The loading indicator is made here, so onClick depends on onCreate having run first, as
		// it has once present shows the dialog.
		indicatorView = new IndicatorView(mContext);
		initView();
	}

	private void initView() {
		listView = (DragSortListView) findViewById(R.id.listView1);
		adapter = new CategorySortListAdapter(mContext, 0, list);
		listView.setAdapter(adapter);

		// Dragging starts only from the row's handle view, rows cannot be swiped away, and only
		// reordering is enabled.
		DragSortController controller = new DragSortController(listView);
		controller.setDragHandleId(R.id.click_remove);
		controller.setRemoveEnabled(false);
		controller.setSortEnabled(true);
		controller.setDragInitMode(DragSortController.ON_DRAG);
		listView.setFloatViewManager(controller);
		listView.setOnTouchListener(controller);
		listView.setDragEnabled(true);

		listView.setDropListener(this);
		
		btn_save = (TextView) findViewById(R.id.ok);
		btn_save.setOnClickListener(this);
		btn_cancel = (TextView) findViewById(R.id.cancel);
		btn_cancel.setOnClickListener(this);


	}

	@Override
	public void drop(int from, int to) {
		// A drop onto the same position changes nothing, so it is skipped; for a drop from 0 to 2
		// the first item is taken out, reinserted at index 2, and that row is marked selected.
		if (from != to) {
			CategoryInfo item = adapter.getItem(from);
			adapter.notifyDataSetChanged();
			adapter.remove(item);
			adapter.insert(item, to);
			adapter.setSelectedPosition(to);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break;
		case R.id.ok:
			JSONObject object = new JSONObject();
			try {
				JSONArray array = new JSONArray();
				// Sort ids are 1-based in list order: with three categories the request data holds
				// FL_SortId 1, 2 and 3, each paired with that category's FL_id.
				for (int i = 0; i < list.size(); i++) {
					JSONObject obj = new JSONObject();
					CategoryInfo item = list.get(i);
					obj.put("FL_SortId", i + 1);
					obj.put("FL_id", item.getId());
					array.put(obj);
				}
				// The finished body has the form
				// {"Type":"sort","Data":[{"FL_SortId":1,"FL_id":...}]}.
				object.put("Type", "sort");
				object.put("Data", array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			System.out.println("object:" + object);
			indicatorView.start();
			Apis.saveCategoryHttp(mContext, object, null,
					new IJsonArrayCallBack() {

						@Override
						public void onSuccess(JSONArray array) {
							indicatorView.stop();
							callBack.onSuccess(list);
							
							dismiss();
						}

						// On failure the indicator stops but the dialog stays open, so the user
						// can press OK again or cancel.
						@Override
						public void onFail() {
							indicatorView.stop();
						}
					});

			break;
		}
	}
	
	public static void present(Context mContext, ArrayList<CategoryInfo> list,
			IListCallBack callBack) {
		CategorySortDialog dialog = new CategorySortDialog(mContext,list,callBack);
		dialog.show();
	}
}
