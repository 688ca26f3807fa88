/*
 * Lists categories by name and highlights one row as selected, using the assist color with white
 * text and icon; every other row is white with black text and icon. The owner moves the highlight
 * by calling setSelectedPosition and then asking the list to redraw, because this adapter does not
 * redraw by itself.
 */
package com.quabenia.rmanager.dialog.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.CategoryInfo;

import java.util.ArrayList;

public class CategorySortListAdapter extends ArrayAdapter<CategoryInfo> {

	private Context mContext;
	/**
	 * The same list object is given to the ArrayAdapter superclass, so changes made through either
	 * side are seen by getCount and getItem here.
	 */
	ArrayList<CategoryInfo> list = new ArrayList<CategoryInfo>();
	/**
	 * Starts on the first row; a value that matches no position leaves every row unhighlighted.
	 */
	private int selectedPosition = 0;

	public CategorySortListAdapter(Context context, int textViewResourceId,
			ArrayList<CategoryInfo> list) {
		super(context, textViewResourceId, list);
		this.mContext = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public CategoryInfo getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so callers must identify rows by position.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_fragment_setting_categort_sort_item, null);

			holder = new ViewHolder();
			holder.lbl_name = (TextView) convertView
					.findViewById(R.id.lbl_name);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout);
			holder.btn_remove = (ImageView) convertView
					.findViewById(R.id.click_remove);
			convertView.setTag(holder);

		} else {

			System.out.println("conte:" + convertView);
			holder = (ViewHolder) convertView.getTag();
		}

		CategoryInfo category = getItem(position);
		holder.lbl_name.setText(category.getHHName());

		// Both branches set the background, the text colour and the icon filter, so a recycled row
		// never keeps the highlight of the row it showed before.
		if (selectedPosition == position) {
			holder.layout.setBackgroundResource(R.color.assist);
			holder.lbl_name.setTextColor(Color.WHITE);
			holder.btn_remove.setColorFilter(Color.WHITE);
		} else {
			holder.layout.setBackgroundColor(Color.WHITE);
			holder.lbl_name.setTextColor(Color.BLACK);
			holder.btn_remove.setColorFilter(Color.BLACK);

		}

		return convertView;

	}

	private class ViewHolder {
		TextView lbl_name;
		LinearLayout layout;
		ImageView btn_remove;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
}
