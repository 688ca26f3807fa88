/*
 * Shows a form for adding or editing one staff record and hands the entered values to an
 * IJsonObjectCallBack as a JSONObject. The constructor picks add or edit mode from whether a
 * StaffInfo was passed, and seeds the post, status, sex and birthday codes. onCreate builds the
 * code-to-label maps, wires the views and then fills them through setStaffInfo, which needs both
 * maps and views to exist first. Post, status and sex are picked from one shared PopupWindow list
 * that writes the chosen key back into the matching str_ field, the birthday comes from a
 * DatePickerDialog, and saveStaff turns everything into JSON before calling back and dismissing.
 */
package com.quabenia.rmanager.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.giusy.component.MToast;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.StaffInfo;
import com.quabenia.rmanager.dialog.adapter.MenuPopAdapter;
import com.quabenia.rmanager.impl.IJsonObjectCallBack;
import com.quabenia.rmanager.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewStaffDialog extends Dialog implements android.view.View.OnClickListener {

	private Context mContext;
	private TextView lbl_title, spinner1, spinner2, spinner3, btn_birthday;
	private EditText et_user, et_name, et_monthly, et_tel, et_note;
	private String id;
	private String type;
	private String title;
	private IJsonObjectCallBack callBack;
	/**
	 * Each map goes from the code sent in the JSON to the label shown; LinkedHashMap keeps
	 * insertion order, so the popup lists entries in the order they are put.
	 */
	private Map<String, String> map_post, map_status, map_sex;
	/**
	 * One popup is shared by all three selectors and is replaced each time a selector opens it.
	 */
	private PopupWindow popupwindow;
	/**
	 * Selected codes sent as Post, Status and Sex; in add mode each starts at "1", the first key
	 * of its map.
	 */
	private String str_post;
	private String str_status;
	private String str_sex;
	/**
	 * Raw birthday value sent under the EntryDate key: empty in add mode until a date is picked,
	 * then year, month and day joined without separators.
	 */
	private String str_birthday;
	/**
	 * In add mode a blank StaffInfo is made so setStaffInfo can read from it the same way as in
	 * edit mode.
	 */
	private StaffInfo staff;

	public NewStaffDialog(Context context, StaffInfo staff,
			IJsonObjectCallBack callBack) {
		super(context, R.style.mydialog);
		mContext = context;
		this.callBack = callBack;
		// A null staff means add mode: empty id, insert title and default codes.
		if (staff == null) {
			type = "add";
			this.staff = new StaffInfo();
			this.id = "";
			this.title = mContext.getResources()
					.getString(R.string.insertStaff);
			str_post = "1";
			str_status = "1";
			str_sex = "1";
			str_birthday = "";
		} else {
			this.staff = staff;
			this.type = "edit";
			this.id = staff.getYidno();
			this.title = mContext.getResources().getString(R.string.editStaff);
			this.str_post = staff.getyPost();
			this.str_status = staff.getyStatus();
			this.str_sex = staff.getySex();
			this.str_birthday = staff.getyBirthday();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_fragment_setting_staff);
		// Back key and outside taps do not close the dialog; only the ok and cancel handling does.
		this.setCancelable(false);

		TextView ok = (TextView) findViewById(R.id.ok);
		TextView cancel = (TextView) findViewById(R.id.cancel);
		lbl_title = (TextView) findViewById(R.id.lbl_title);
		lbl_title.setText(title);
		// The maps are built here rather than in the constructor, which is why setStaffInfo runs
		// at the end of onCreate.
		map_post = new LinkedHashMap<String, String>();
		map_post.put("1", mContext.getResources().getString(R.string.manager));
		map_post.put("2",
				mContext.getResources().getString(R.string.salesperson));
		map_post.put("3",
				mContext.getResources().getString(R.string.financialManager));
		map_post.put("4", mContext.getResources().getString(R.string.waiter));
		map_post.put("5", mContext.getResources().getString(R.string.ipad));

		map_status = new LinkedHashMap<String, String>();
		map_status.put("1", mContext.getResources().getString(R.string.working));
		map_status.put("2", mContext.getResources().getString(R.string.leave));
		map_status.put("3",
				mContext.getResources().getString(R.string.askForLeave));
		map_status.put("4",
				mContext.getResources().getString(R.string.suspended));

		map_sex = new LinkedHashMap<String, String>();
		map_sex.put("1", mContext.getResources().getString(R.string.man));
		map_sex.put("2", mContext.getResources().getString(R.string.woman));

		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		et_user = (EditText) findViewById(R.id.et_user);
		et_name = (EditText) findViewById(R.id.et_name);
		et_monthly = (EditText) findViewById(R.id.et_monthly);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_note = (EditText) findViewById(R.id.et_note);

		spinner1 = (TextView) findViewById(R.id.spinner1);
		spinner1.setOnClickListener(this);

		spinner2 = (TextView) findViewById(R.id.spinner2);
		spinner2.setOnClickListener(this);

		spinner3 = (TextView) findViewById(R.id.spinner3);
		spinner3.setOnClickListener(this);

		Drawable drawable = mContext.getResources().getDrawable(
				R.mipmap.calendar);
		// setCompoundDrawables draws using the bounds already set on the drawable, so the 50 by 50
		// pixel size must be set before the call.
		drawable.setBounds(0, 0, 50, 50);
		btn_birthday = (TextView) findViewById(R.id.btn_birthday);
		btn_birthday.setCompoundDrawables(null, null, drawable, null);
		btn_birthday.setOnClickListener(this);

		// In edit mode the user, name and post cannot be changed, but saveStaff still reads and
		// sends their current values.
		if (type.equals("edit")) {
			et_user.setEnabled(false);
			et_name.setEnabled(false);
			spinner1.setEnabled(false);
			spinner1.setTextColor(Color.GRAY);
		} else {
			et_user.setEnabled(true);
			et_name.setEnabled(true);
			spinner1.setEnabled(true);
			spinner1.setTextColor(Color.BLACK);
		}

		// Must stay last: it reads the maps and views created above.
		setStaffInfo();
	}

	private void setStaffInfo() {
		et_user.setText(staff.getyUser());
		et_name.setText(staff.getyName());
		// Concatenating with "" turns the salary into text for the field.
		et_monthly.setText(staff.getyMonthlySalary() + "");
		et_tel.setText(staff.getyTel());
		et_note.setText(staff.getyNote());
		spinner1.setText(map_post.get(str_post));
		spinner2.setText(map_status.get(str_status));
		spinner3.setText(map_sex.get(str_sex));
		// Only the label is formatted; str_birthday keeps the raw value that is sent.
		btn_birthday.setText(Utils.dateToFormatter(str_birthday));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// saveStaff calls dismiss() itself once the staff is passed on, and leaves the dialog open
		// when the salary is not a number.
		case R.id.ok:
			saveStaff();
			break;
		case R.id.cancel:
			dismiss();
			break;
		case R.id.spinner1:
			// While a popup is showing, a click on a selector only closes it; the next click opens
			// a fresh one.
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				initmPopupWindowView(map_post, spinner1);
				popupwindow.showAsDropDown(v, 0, 0);
			}
			break;
		case R.id.spinner2:
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
				return;
			} else {
				initmPopupWindowView(map_status, spinner2);
				// 以下拉方式显示popupwindow
				popupwindow.showAsDropDown(v, 0, 0);
			}
			break;
		case R.id.spinner3:
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
				return;
			} else {
				initmPopupWindowView(map_sex, spinner3);
				// 以下拉方式显示popupwindow
				popupwindow.showAsDropDown(v, 0, 0);
			}
			break;
		case R.id.btn_birthday:
			// The picker opens on today's date, not on the stored birthday.
			Calendar ca = Calendar.getInstance();
			int mYear = ca.get(Calendar.YEAR);
			int mMonth = ca.get(Calendar.MONTH);
			int mDay = ca.get(Calendar.DAY_OF_MONTH);
			new DatePickerDialog(mContext,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							System.out.println("年-->" + year + "月-->"
									+ monthOfYear + "日-->" + dayOfMonth);
							// Calendar months are zero-based, so monthOfYear 2 (March) is passed
							// on as 3; the label uses dashes between the parts.
							btn_birthday.setText(year
									+ "-"
									+ Utils.getTodayFormat(monthOfYear + 1)
									+ "-" + Utils.getTodayFormat(dayOfMonth));
							// Stored without dashes, unlike the label set just above.
							str_birthday = year
									+ Utils.getTodayFormat(monthOfYear + 1)
									+ Utils.getTodayFormat(dayOfMonth);
							System.out.println("str_yEntryDate:"
									+ str_birthday);
						}
					}, mYear, mMonth, mDay).show();
			break;
		default:
			break;
		}

	}

	/**
	 * An empty salary field gives 0; text that is not a number is asked for again, before the
	 * callback runs.
	 */
	private void saveStaff() {
		// changeData never returns null, so these keys are always present, as empty strings when
		// the field is blank.
		String user = changeData(et_user);
		String name = changeData(et_name);
		String tel = changeData(et_tel);
		String note = changeData(et_note);
		double monthly = 0;
		if (!et_monthly.getText().toString().isEmpty()) {
			try {
				monthly = Double.parseDouble(et_monthly.getText().toString());
			} catch (NumberFormatException e) {
				MToast.makeText(mContext, mContext.getResources().getString(R.string.enterNum));
				return;
			}
		}

		// In add mode YgdaId is the empty id set by the constructor; UserLevel is always sent
		// empty.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Type", type);
			jsonObject.put("YgdaId", id);
			jsonObject.put("YUser", user);
			jsonObject.put("Status", str_status);
			jsonObject.put("EntryDate", str_birthday);
			jsonObject.put("Post", str_post);
			jsonObject.put("MonthlySalary", monthly);
			jsonObject.put("Name", name);
			jsonObject.put("Sex", str_sex);
			jsonObject.put("Tel", tel);
			jsonObject.put("UserLevel", "");
			jsonObject.put("Ynote", note);
		} catch (JSONException e) {
			// A JSONException is only printed, and the callback still receives whatever keys were
			// put before it.
			e.printStackTrace();
		}
		// The caller gets the data before the dialog closes.
		callBack.onSuccess(jsonObject);
		dismiss();
	}

	/**
	 * Returns the field's text, or an empty string when it has none.
	 */
	private String changeData(EditText et) {
		String value = "";
		if (!et.getText().toString().isEmpty()) {
			value = et.getText().toString();
		}
		return value;
	}

	/**
	 * Builds a new popup for one selector; its width always comes from spinner1 and its height is
	 * one 45sp row per map entry plus 10 px, so map_sex with 2 entries gives 2 * sp2px(45) + 10.
	 */
	public void initmPopupWindowView(final Map<String, String> map, final TextView view) {

		View contentView = getLayoutInflater().inflate(R.layout.dialog_fragment_setting_menu_pop, null,
				false);
		// 创建PopupWindow实例
		popupwindow = new PopupWindow(contentView, spinner1.getWidth(), map
				.size()
				* Utils.sp2px(mContext, 45) + (10));
		// Focusable and outside-touchable with a background drawable, so touches outside the popup
		// and the back key close it rather than reaching the dialog.
		popupwindow.setOutsideTouchable(true);
		popupwindow.setFocusable(true);
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		// 自定义view添加触摸事件
		final ListView listView = (ListView) contentView
				.findViewById(R.id.listView);
		// A touch on the popup's content view closes it and clears the field; returning false lets
		// the touch continue to the views below.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
		// The list order follows the map's insertion order, so positions line up with the keys.
		final ArrayList<String> list = new ArrayList<String>(map.values());
		MenuPopAdapter adapter = new MenuPopAdapter(mContext, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {
				// Finds the code by matching the clicked label; the first matching key wins, and
				// id stays empty if no label matches.
				String id = "";
				for (Map.Entry<String, String> entry : map.entrySet()) {
					if (entry.getValue().equals(parent.getItemAtPosition(position))) {
						id = entry.getKey();
						break;
					}
				}
				// The selector's view id decides which code field takes the new key.
				switch (view.getId()) {
				case R.id.spinner1:
					str_post = id;
					break;
				case R.id.spinner2:
					str_status = id;
					break;
				case R.id.spinner3:
					str_sex = id;
					break;

				default:
					break;
				}
				System.out.println("str:" + id);
				view.setText((String) parent.getItemAtPosition(position));
				popupwindow.dismiss();
			}
		});
	}

	/**
	 * Pass null staff to add a new record, or an existing one to edit it.
	 */
	public static void present(Context context, StaffInfo staff,
			IJsonObjectCallBack callBack) {
		NewStaffDialog mDialog = new NewStaffDialog(context, staff, callBack);
		mDialog.show();
	}
}
