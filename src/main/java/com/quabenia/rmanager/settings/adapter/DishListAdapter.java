/*
 * Lists DishInfo entries as rows, each with a picture, a "code - name" title, a formatted price,
 * and delete and edit buttons. The caller fills the adapter through setDatas and registers the two
 * listener interfaces. getView binds each row and wires its buttons so that a tap reports the
 * row's position to the matching listener. The adapter never changes the data itself, so acting on
 * a delete or edit and refreshing the list fall to whoever owns the listeners.
 */
package com.quabenia.rmanager.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.utils.Utils;

import java.util.ArrayList;

public class DishListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<DishInfo> list = new ArrayList<DishInfo>();
    /**
     * Public and null until set; taps on delete are ignored while it is null.
     */
    public OnDeleteClickListener onDeleteItemClick;
    /**
     * Same for the edit button: taps do nothing until a listener is registered.
     */
    public OnEditClickListener onEditItemClick;

    public DishListAdapter(Context context) {
        mContext = context;
    }

    public void setOnDeletelickListener(OnDeleteClickListener listener) {
        onDeleteItemClick = listener;
    }

    public void setOnEditlickListener(OnEditClickListener listener) {
        onEditItemClick = listener;
    }

    /**
     * Stores the given list itself rather than a copy. It must be non-null, because getCount calls
     * size on it.
     */
    public void setDatas(ArrayList<DishInfo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the item id.
        return position;
    }

    @Override
    public DishInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;

        // A new row is inflated only when no recycled view is offered. All five child views are
        // then looked up once and kept in the holder tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_settings_layout3_right_item, null);
            mHolder = new ViewHolder();
            mHolder.image = (ImageView) convertView.findViewById(R.id.image);
            mHolder.lbl_name = (TextView) convertView.findViewById(R.id.lbl_name);
            mHolder.lbl_sprice = (TextView) convertView.findViewById(R.id.lbl_sprice);
            mHolder.btn_delete = (ImageView) convertView.findViewById(R.id.btn_delete);
            mHolder.btn_edit = (ImageView) convertView.findViewById(R.id.btn_edit);

            convertView.setTag(mHolder);

        } else {
            System.out.println("conte:" + convertView);
            mHolder = (ViewHolder) convertView.getTag();
        }

        DishInfo item = getItem(position);
        // Glide loads the dish image into the row's ImageView. ic_noimage shows while the image
        // loads and stays if loading fails, the picture is scaled to fit inside the view, and no
        // fade-in is played. Loading into a recycled ImageView replaces the request it had for an
        // earlier row.
        Glide.with(mContext).load(item.getImagePath())
                .apply(RequestOptions.placeholderOf(R.drawable.ic_noimage))
                .apply(RequestOptions.errorOf(R.drawable.ic_noimage))
                .apply(RequestOptions.fitCenterTransform())
                .apply(RequestOptions.noAnimation())
                .into(mHolder.image);

        // Joins code and name with " - ". For example, code 12 and name Soup display as "12 -
        // Soup".
        mHolder.lbl_name.setText(item.getCode() + " - " + item.getHHName());
        // The sPrice value is passed through Utils.stringToDealMoneyString before it is shown.
        mHolder.lbl_sprice.setText(Utils.stringToDealMoneyString(item.getsPrice()));

        // Listeners are attached on every bind, not only on inflation, because a recycled row's
        // buttons must report the position the row shows now. The final parameter position is
        // captured by the anonymous class for that purpose.
        mHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteItemClick != null) {
                    onDeleteItemClick.deleteDishClick(position);
                }
            }
        });

        mHolder.btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditItemClick != null) {
                    onEditItemClick.editDishClick(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Called with the tapped row's position in the current list, which the receiver can use with
     * getItem.
     */
    public interface OnDeleteClickListener {
        void deleteDishClick(int position);
    }

    /**
     * Called with the position of the row whose edit button was tapped.
     */
    public interface OnEditClickListener {
        void editDishClick(int position);
    }

    private class ViewHolder {
        TextView lbl_name;
        TextView lbl_sprice;
        ImageView image;
        ImageView btn_delete;
        ImageView btn_edit;
    }

}
