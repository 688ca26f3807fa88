/*
 * Shows tables with a check box each, for picking several tables at once. A check box tap flips
 * the isCheck flag on the TableInfo in the caller's list, so the caller reads the selection
 * straight from that list.
 */
package com.quabenia.rmanager.table.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.TableInfo;

import java.util.ArrayList;

public class MultipleTablesAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<TableInfo> list = new ArrayList<TableInfo>();

	public MultipleTablesAdapter(Context mContext,ArrayList<TableInfo> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TableInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows can only be told apart by position and getItem.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_table_dialog_select_multipe_menu_item, null);
			holder = new ViewHolder();
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.layout);
			holder.lbl_name = (TextView) convertView
					.findViewById(R.id.lbl_name);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);
			holder.lbl_people = (TextView) convertView
					.findViewById(R.id.lbl_people);
			convertView.setTag(holder);
		} else {
			System.out.println("conte:" + convertView);
			holder = (ViewHolder) convertView.getTag();
		}

		final TableInfo table = getItem(position);
		// The table number and the people count are turned into strings first, because
		// TextView.setText with an int would look up a string resource with that value.
		holder.lbl_name.setText(table.getNumber()+"");

		// 根据isCheck来设置checkbox的选中状况
		holder.checkBox.setChecked(table.isCheck());
		holder.lbl_people.setText(table.getPeople()+"");
		 // A new listener is bound on every call so that a recycled check box toggles the table
		 // now at this position, not the one it showed before.
		 holder.checkBox.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 // 切换该桌的选中状态
				 table.setCheck(!table.isCheck());
			 }
		 });
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout layout;
		TextView lbl_name;
		CheckBox checkBox;
		TextView lbl_people;
	}
}
