/*
 * Shows a form that either adds a range of numbered tables to a hall or changes the seat count of
 * one existing table, returning the result as a JSONObject through an IJsonObjectCallBack.
 * onCreate finds the highest table number in the given list, and onClick uses it to keep new
 * numbers above the existing ones. A null table selects add mode, with start and end fields;
 * otherwise only the seat field is shown and filled. The caller's type string is passed through
 * unchanged as the Type key.
 */
package com.quabenia.rmanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.giusy.component.MToast;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.TableInfo;
import com.quabenia.rmanager.impl.IJsonObjectCallBack;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewTableDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private TextView lbl_title;
	private EditText et_num, et_start, et_end;
	private LinearLayout layout_start, layout_end;
	private ArrayList<TableInfo> tList;
	private TableInfo table;
	private String hallid;
	private String type;
	/**
	 * Highest number among the tables in tList; stays 0 when the list is empty.
	 */
	private int maxNum = 0;
	private IJsonObjectCallBack callBack;

	public NewTableDialog(Context context, String type, String hallid,
			ArrayList<TableInfo> tList, TableInfo table,
			IJsonObjectCallBack callBack) {
		super(context, R.style.mydialog);
		mContext = context;
		this.callBack = callBack;
		this.type = type;
		this.tList = tList;
		this.hallid = hallid;
		this.table = table;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_fragment_setting_table);

		TextView ok = (TextView) findViewById(R.id.ok);
		TextView cancel = (TextView) findViewById(R.id.cancel);
		lbl_title = (TextView) findViewById(R.id.lbl_title);

		et_num = (EditText) findViewById(R.id.et_num);
		et_start = (EditText) findViewById(R.id.et_start);
		et_end = (EditText) findViewById(R.id.et_end);

		layout_start = (LinearLayout) findViewById(R.id.layout_start);
		layout_end = (LinearLayout) findViewById(R.id.layout_end);

		for (TableInfo info : tList) {
			if (Integer.parseInt(info.getNumber()) > maxNum) {
				maxNum = Integer.parseInt(info.getNumber());
			}
		}
		// A null table means add mode, which needs the start and end fields.
		if (table == null) {
			layout_start.setVisibility(View.VISIBLE);
			layout_end.setVisibility(View.VISIBLE);
			lbl_title.setText(mContext.getResources().getString(
					R.string.insertTable));
		} else {
			layout_start.setVisibility(View.GONE);
			layout_end.setVisibility(View.GONE);
			lbl_title.setText(mContext.getResources().getString(
					R.string.editTable));
			// In edit mode et_num holds the table's people count, which is what is sent back as
			// HD_People.
			et_num.setText(table.getPeople() + "");
		}
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			String rNum = et_num.getText().toString();
			String rStart = "";
			String rEnd = "";
			JSONObject jsonObject = new JSONObject();
			if (table == null) {
				rStart = et_start.getText().toString();
				rEnd = et_end.getText().toString();
				if (rNum.isEmpty()) {
					MToast.makeText(mContext,
							mContext.getResources().getString(R.string.enterTableNum));
					return;
				}
				if (rStart.isEmpty()) {
					MToast.makeText(mContext,
							mContext.getResources().getString(R.string.enterStartNum));
					return;
				}
				if (rEnd.isEmpty()) {
					MToast.makeText(mContext, mContext.getResources()
							.getString(R.string.enterEndNum));
					return;
				}

				// Checks run in order: each field filled, start not above end, then end above
				// every existing number.
				if (Integer.parseInt(rStart) > Integer.parseInt(rEnd)) {
					MToast.makeText(mContext, mContext.getResources().getString(
							R.string.errorNum));
					return;
				}
				// With maxNum 12, an end of 12 or lower is refused because no new number would be
				// left.
				if (Integer.parseInt(rEnd) <= maxNum) {
					MToast.makeText(mContext, mContext.getResources().getString(
							R.string.exsitTable));
					return;
				}

				// A start that overlaps existing numbers is raised: with maxNum 12, start 10 and
				// end 20 send Start "13" and End "20"; start 15 is kept as is.
				String start = "";
				if (Integer.parseInt(rStart) > maxNum) {
					start = String.valueOf((Integer.parseInt(rStart)));
				} else {
					start = String.valueOf((maxNum + 1));
				}
				try {
					jsonObject.put("Type", type);
					jsonObject.put("Start", start);
					jsonObject.put("End", rEnd);
					jsonObject.put("HD_People", rNum);
					jsonObject.put("HD_HallClassId", hallid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println("rStart:" + jsonObject);
			} else {
				// Edit mode changes only the people count; the id and number come from the
				// existing table.
				if (rNum.isEmpty()) {
					MToast.makeText(mContext,
							mContext.getResources().getString(R.string.enterTableNum));
					return;
				}
				try {
					jsonObject.put("Type", type);
					jsonObject.put("id", table.getId());
					jsonObject.put("HD_HallClassId", hallid);
					jsonObject.put("HD_Number", table.getNumber());
					jsonObject.put("HD_People", rNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The caller gets the data before the dialog closes; any failed check above has
			// already returned.
			callBack.onSuccess(jsonObject);
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
			break;

		default:
			break;
		}

	}

	public static void present(Context context, String type, String hallid,
			ArrayList<TableInfo> tList, TableInfo table,
			IJsonObjectCallBack callBack) {
		NewTableDialog mDialog = new NewTableDialog(context, type, hallid,
				tList, table, callBack);
		mDialog.show();
	}

}
