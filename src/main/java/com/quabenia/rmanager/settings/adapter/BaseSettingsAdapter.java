/*
 * Feeds a fixed list of six localized labels into a list view and renders each as a text row, with
 * one chosen row shown in inverted colors. The constructor reads the labels from string resources
 * once. getCount and getItem serve those labels by index, and getView inflates or reuses a row and
 * paints it according to selectedPosition. setSelectedPosition only stores the index, so rows show
 * the new highlight the next time the list asks for their views.
 */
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

public class BaseSettingsAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> list = new ArrayList<String>();
    private ArrayList<Integer> image_list = new ArrayList<Integer>();
    /**
     * Index of the highlighted row. It starts at 0, so the first label is highlighted before any
     * selection is made.
     */
    private int selectedPosition = 0;

    public BaseSettingsAdapter(Context context) {
        mContext = context;
        // The order of these calls is the row order: position 0 shows the baseSettings label and
        // position 5 the logout label.
        list.add(context.getResources().getString(R.string.baseSettings));
        list.add(context.getResources().getString(R.string.summary));
        list.add(context.getResources().getString(R.string.updatePass));
        list.add(context.getResources().getString(R.string.language));
        list.add(context.getResources().getString(R.string.about));
        list.add(context.getResources().getString(R.string.logout));
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;

        // A null convertView means no recycled row is on offer. A new row is inflated, and its
        // child views are looked up once and kept in a holder stored as the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_settings_layout8_left_item, null);
            mHolder = new ViewHolder();
            mHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            mHolder.lbl_name = (TextView) convertView.findViewById(R.id.lbl_name);

            convertView.setTag(mHolder);

        } else {
            System.out.println("conte:" + convertView);
            // A recycled row already carries its holder in its tag, so the findViewById lookups
            // are skipped.
            mHolder = (ViewHolder) convertView.getTag();
        }

        String name = getItem(position);
        mHolder.lbl_name.setText(name);

        // Both branches set background and text color because a recycled row may still carry the
        // previous row's highlight. The selected row swaps the two colors that the other rows use.
        if (selectedPosition == position) {
            mHolder.layout.setBackgroundColor(Color.parseColor("#444444"));
            mHolder.lbl_name.setTextColor(Color.WHITE);
        } else {
            mHolder.layout.setBackgroundColor(Color.WHITE);
            mHolder.lbl_name.setTextColor(Color.parseColor("#444444"));
        }

        return convertView;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    private class ViewHolder {
        TextView lbl_name;
        LinearLayout layout;
    }
}
