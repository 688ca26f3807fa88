/*
 * Lists TableInfo entries as rows showing the table number and, in parentheses, its people count,
 * each with delete and edit buttons. The caller supplies the data through setDatas and registers
 * the two listener interfaces. getView binds each recycled or freshly inflated row and wires the
 * buttons to report the row's position to the matching listener. The adapter has no selection
 * state and never changes the data, so acting on a tap and refreshing the list are left to the
 * listener's owner.
 */
package com.quabenia.rmanager.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.TableInfo;

import java.util.ArrayList;

public class STableListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<TableInfo> list = new ArrayList<TableInfo>();
    /**
     * Public and null until set; delete taps are ignored while it is null.
     */
    public OnDeleteClickListener onDeleteItemClick;
    /**
     * Same for edit taps: they do nothing until a listener is registered.
     */
    public OnEditClickListener onEditItemClick;

    public STableListAdapter(Context context) {
        mContext = context;
    }

    public void setOnDeletelickListener(OnDeleteClickListener listener) {
        onDeleteItemClick = listener;
    }

    public void setOnEditlickListener(OnEditClickListener listener) {
        onEditItemClick = listener;
    }

    /**
     * Keeps the caller's list object. It must be non-null, since getCount calls size on it.
     */
    public void setDatas(ArrayList<TableInfo> list) {
        this.list = list;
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
    public TableInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;

        // A new row is inflated and its four child views are cached in a holder tag only when no
        // recycled view is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_settings_layout1_right_item, null);
            mHolder = new ViewHolder();
            mHolder.lbl_name = (TextView) convertView.findViewById(R.id.lbl_name);
            mHolder.lbl_quantity = (TextView) convertView.findViewById(R.id.lbl_quantity);
            mHolder.btn_delete = (ImageView) convertView.findViewById(R.id.btn_delete);
            mHolder.btn_edit = (ImageView) convertView.findViewById(R.id.btn_edit);

            convertView.setTag(mHolder);

        } else {
            System.out.println("conte:" + convertView);
            mHolder = (ViewHolder) convertView.getTag();
        }

        TableInfo item = getItem(position);

        // Prepending an empty string turns the table number into text before it reaches setText.
        mHolder.lbl_name.setText("" + item.getNumber());
        // Wraps the people count in parentheses, so a table for 4 shows "(4)".
        mHolder.lbl_quantity.setText("(" + item.getPeople() + ")");

        // Listeners are reattached on every bind so that a recycled row reports its current
        // position. The final parameter position is what the anonymous class captures.
        mHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteItemClick != null) {
                    onDeleteItemClick.deleteClick(position);
                }
            }
        });

        mHolder.btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditItemClick != null) {
                    onEditItemClick.editClick(position);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView lbl_name;
        TextView lbl_quantity;
        ImageView btn_delete;
        ImageView btn_edit;
    }

    /**
     * Receives the position of the row whose delete button was tapped, which can be passed to
     * getItem.
     */
    public interface OnDeleteClickListener {
        void deleteClick(int position);
    }

    /**
     * Receives the position of the row whose edit button was tapped.
     */
    public interface OnEditClickListener {
        void editClick(int position);
    }
}
