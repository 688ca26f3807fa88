package com.quabenia.rmanager.settings.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.rmanager.R;

import java.util.ArrayList;

/**
 * Adapter for the language list of the settings page, with the current language highlighted.
 */
public class LanguageListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> list = new ArrayList<String>();

    /**
     * Starts at 0, so the first language is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = 0;

    public LanguageListAdapter(Context context, ArrayList<String> list) {
        mContext = context;
        // Shares the caller's list; later changes show after notifyDataSetChanged.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the index, so it shifts if the list changes.
        return position;
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    /**
     * Both selection branches set background and text color, so a recycled row never keeps a
     * stale highlight.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_settings_layout8_language_item, null);
            mHolder = new ViewHolder();
            mHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            mHolder.lbl_name = (TextView) convertView.findViewById(R.id.lbl_name);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.lbl_name.setText(getItem(position));

        if (selectedPosition == position) {
            // The highlight uses a color resource as background. Unselected rows get plain white
            // with black text.
            mHolder.layout.setBackgroundResource(R.color.assist);
            mHolder.lbl_name.setTextColor(Color.WHITE);
        } else {
            mHolder.layout.setBackgroundColor(Color.WHITE);
            mHolder.lbl_name.setTextColor(Color.BLACK);
        }

        return convertView;
    }

    /**
     * Only stores the index; the list must be notified for rows already on screen to repaint.
     */
    public void setSelectedPosition(int position) {
        // There is no range check: an index outside the list leaves every row unhighlighted.
        selectedPosition = position;
    }

    private class ViewHolder {
        TextView lbl_name;
        LinearLayout layout;
    }
}
