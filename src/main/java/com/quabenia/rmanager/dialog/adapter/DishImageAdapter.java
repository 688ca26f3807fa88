/*
 * Fills a grid with dish pictures from a list of maps, each holding a "url" key that picks the
 * source and a "path" key that holds the image. Rows whose "url" value is "url" pass their path
 * straight to Glide. Other rows treat the path as a content Uri: the adapter decodes it through
 * the content resolver, shrinks it with Utils.compressImage and hands the bitmap to Glide.
 * setDatas must receive the list before the grid is drawn, and because getItem returns null, click
 * handlers have to read the list themselves.
 */
package com.quabenia.rmanager.dialog.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.utils.Utils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

public class DishImageAdapter extends BaseAdapter {


	private Context mContext;
	/**
	 * Every map needs a non-null "url" entry, since getView calls equals on it, and a "path" entry
	 * of the matching kind.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	public DishImageAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setDatas(ArrayList<HashMap<String, Object>> list) {
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_fragment_setting_dish_item, null);

			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.image);
			convertView.setTag(holder);

		} else {

			System.out.println("conte:" + convertView);
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> item = list.get(position);
		// "url" entries are loaded remotely by path; others hold a local content Uri
		if (item.get("url").equals("url")) {

			// Placeholder and error image are both ic_noimage, with fit-centre scaling and no
			// fade, so failed remote loads look the same as failed local ones.
			Glide.with(mContext)
					.load(item.get("path"))
					.apply(RequestOptions
							.placeholderOf(R.drawable.ic_noimage))
					.apply(RequestOptions.errorOf(R.drawable.ic_noimage))
					.apply(RequestOptions.fitCenterTransform())
					.apply(RequestOptions.noAnimation()).into(holder.imageView);
		} else {
			Uri uri = (Uri) item.get("path");
			// The placeholder shows until this row's own picture is set, so a reused view never
			// keeps another row's image when the file cannot be opened or decoded.
			Glide.with(mContext).clear(holder.imageView);
			holder.imageView.setImageResource(R.drawable.ic_noimage);
			try {
				// The decode runs synchronously inside getView and is repeated each time the row
				// is bound.
				Bitmap bitmap = BitmapFactory.decodeStream(mContext.getContentResolver().openInputStream(uri));
				System.out.println("bitmap:" + bitmap);
				Bitmap bitmap1 = bitmap == null ? null : Utils.compressImage(bitmap);
				// When decoding or compression gives null the placeholder stays.
				if (bitmap1 != null) {
					Glide.with(mContext)
							.load(bitmap1)
							.apply(RequestOptions
									.placeholderOf(R.drawable.ic_noimage))
							.apply(RequestOptions.errorOf(R.drawable.ic_noimage))
							.apply(RequestOptions.fitCenterTransform())
							.apply(RequestOptions.noAnimation())
							.into(holder.imageView);
				}
			} catch (FileNotFoundException e) {
				// A file that cannot be opened ends here, with a logged stack trace and the
				// placeholder still showing.
				e.printStackTrace();
			}
		}

		return convertView;

	}

	private class ViewHolder {
		ImageView imageView;
	}

}
