/*
 * Lets the user pick a start and an end time of day on two 24-hour TimePickers and returns both as
 * zero-padded "HH:mm" strings through the callback. onCreate presets each picker from the given
 * strings, and onClick formats the chosen values when OK is pressed; cancel closes the dialog
 * without calling back.
 */
package com.quabenia.rmanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quabenia.rmanager.R;
import com.quabenia.rmanager.impl.IMenuDateCallBack;

public class MenuDateDialog extends Dialog implements View.OnClickListener {

	// 上下文
	private Context mContext;
	private TimePicker et_startTime, et_endTime;

	// 回调接口
	private IMenuDateCallBack callBack;
	/**
	 * Initial times as "H:mm" or "HH:mm" text, or empty for a new range; neither may be null,
	 * since isEmpty is called on them.
	 */
	private String start, end;

	public MenuDateDialog(Context mContext, String start, String end,
			IMenuDateCallBack callBack) {
		super(mContext, R.style.mydialog);
		this.mContext = mContext;
		this.start = start;
		this.end = end;
		this.callBack = callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_fragment_setting_menu_date_info);
		setCancelable(false);
		TextView btnSave = (TextView) findViewById(R.id.ok);
		TextView btnCancel = (TextView) findViewById(R.id.cancel);

		et_startTime = (TimePicker) findViewById(R.id.et_startTime);
		et_startTime.setIs24HourView(true);
		System.out.println("start:" + start);
		// An empty start only zeroes the minute and leaves the hour at the picker's default;
		// otherwise "9:30" splits into hour 9 and minute 30. The text must have a colon with
		// numbers on both sides, or the split or parse throws.
		if (start.isEmpty()) {
			et_startTime.setMinute(0);
		} else {
			String[] arr = start.split(":");
			et_startTime.setHour(Integer.parseInt(arr[0]));
			et_startTime.setMinute(Integer.parseInt(arr[1]));
		}

		et_endTime = (TimePicker) findViewById(R.id.et_endTime);
		et_endTime.setIs24HourView(true);
		if (end.isEmpty()) {
			et_endTime.setMinute(0);
		} else {
			String[] arr = end.split(":");
			et_endTime.setHour(Integer.parseInt(arr[0]));
			et_endTime.setMinute(Integer.parseInt(arr[1]));
		}

		btnSave.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break;
		case R.id.ok:
			// Each one-digit hour or minute gets a leading zero: hour 7 and minute 5 become
			// "07:05", while 13 and 45 stay "13:45".
			String startTime = (et_startTime.getCurrentHour().toString().length() == 2 ? et_startTime
					.getCurrentHour() + ""
					: "0"
							+ et_startTime.getCurrentHour())
							+ ":"
							+ ((et_startTime.getCurrentMinute().toString()
									.length() == 2) ? et_startTime
									.getCurrentMinute() + "" : "0"
									+ et_startTime.getCurrentMinute());
			String endTime = (et_endTime.getCurrentHour().toString().length() == 2 ? et_endTime
					.getCurrentHour() + ""
					: "0"
							+ et_endTime.getCurrentHour())
							+ ":"
							+ ((et_endTime.getCurrentMinute().toString()
									.length() == 2) ? et_endTime
									.getCurrentMinute() + "" : "0"
									+ et_endTime.getCurrentMinute());
			// The callback runs before dismiss, with no check that the end falls after the start.
			callBack.onCallBack(startTime, endTime);
			dismiss();
			break;
		}
	}

	public static void present(Context mContext, String start, String end,
			IMenuDateCallBack callBack) {
		MenuDateDialog dialog = new MenuDateDialog(mContext, start, end,
				callBack);
		dialog.show();
	}

}
