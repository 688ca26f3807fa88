/*
 * Resets a staff account's password. It shows the staff member's yidno, yUser and yName and reads
 * the new password twice. Only when both fields are filled and equal does it send the password
 * with yidno and yUser through Apis.updateStaffPassWordHttp while an IndicatorView runs. The
 * reply's status decides the outcome: "1" shows a saved tip; "-1" shows the server message and,
 * once acknowledged, clears the stored login and restarts from MainActivity; any other value shows
 * the message as a toast.
 */
package com.quabenia.rmanager.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quabenia.rmanager.widget.ICallBack;
import com.giusy.component.IndicatorView;
import com.giusy.component.MToast;
import com.quabenia.rmanager.widget.TipDialog;
import com.quabenia.rmanager.MainActivity;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.impl.IJsonObjectCallBack;
import com.quabenia.rmanager.impl.IStringCallBack;
import com.quabenia.rmanager.utils.ActivityManager;
import com.quabenia.rmanager.utils.Apis;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码修改
 * 
 */
public class StaffUpdateDialog extends Dialog {

	private IStringCallBack callBack;
	private Context mContext;
	private String title;
	private IndicatorView indicatorView;
	/**
	 * The "userInfo" preferences that hold the saved user and pass, edited in the "-1" branch.
	 */
	private SharedPreferences sp;
	private EditText et_newPass;
	private EditText et_againPass;
	private String yidno;
	private String yUser;
	private String yName;

	public StaffUpdateDialog(Context context, String title, String yidno,
			String yUser, String yName, IStringCallBack callBack) {
		super(context, R.style.mydialog);
		mContext = context;
		this.title = title;
		this.yidno = yidno;
		this.yUser = yUser;
		this.yName = yName;
		this.callBack = callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_fragment_setting_staff_update);

		indicatorView = new IndicatorView(mContext);

		((TextView) findViewById(R.id.yidno)).setText(mContext.getResources()
				.getString(R.string.yIdno) + ":" + yidno);
		((TextView) findViewById(R.id.yUser)).setText(mContext.getResources()
				.getString(R.string.yUser) + ":" + yUser);
		((TextView) findViewById(R.id.yName)).setText(mContext.getResources()
				.getString(R.string.yName) + ":" + yName);
		sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		TextView okButton = (TextView) findViewById(R.id.ok);
		okButton.setText(mContext.getResources().getString(R.string.okButton));
		TextView cancelButton = (TextView) findViewById(R.id.cancel);
		cancelButton
				.setText(mContext.getResources().getString(R.string.noButton));
		((TextView) findViewById(R.id.title)).setText(title);

		et_newPass = (EditText) this.findViewById(R.id.newPass);
		et_againPass = (EditText) this.findViewById(R.id.againPass);

		// Keeps the soft keyboard open while the dialog shows, for typing the password fields.
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String newPwd = et_newPass.getText().toString();
				String agtPwd = et_againPass.getText().toString();
				// Checks run in order and stop at the first failure, e.g. an empty new password
				// shows only the newPass hint even if the second field differs.
				if (newPwd.isEmpty()) {
					MToast.makeText(mContext, mContext.getResources().getString(R.string.newPass));
				} else if (agtPwd.isEmpty()) {
					MToast.makeText(mContext, mContext.getResources().getString(R.string.againPass));
				} else if (!newPwd.equals(agtPwd)) {
					MToast.makeText(mContext, mContext.getResources().getString(R.string.passDifferent));
				} else {
					indicatorView.start();
					Apis.updateStaffPassWordHttp(mContext, newPwd, yidno, yUser,
							new IJsonObjectCallBack() {

								@Override
								public void onSuccess(JSONObject obj) {
									indicatorView.stop();
									try {
										// The dialog is closed before the status is read, whatever
										// the reply; a JSONException from a missing status or msg
										// key is only printed.
										dismiss();
										if (obj.getString("status").equals("1")) {
											TipDialog.present(mContext,
													mContext.getResources()
															.getString(
																	R.string.saveSuccess),
													new ICallBack() {

														@Override
														public void onSuccess() {

														}
													});
										} else if (obj.getString("status")
												.equals("-1")) {

											TipDialog.present(
													mContext,
													obj.getString("msg"),
													new ICallBack() {

														@Override
														public void onSuccess() {
															dismiss();
															// Removing user and pass drops the saved login
															// before every activity is closed and MainActivity
															// is started anew.
															SharedPreferences.Editor editor = sp
																	.edit();
															editor.remove("user");
															editor.remove("pass");
															editor.commit();
															ActivityManager
																	.getInstance()
																	.exit();
															Intent intent = new Intent();
															intent.setClass(
																	mContext,
																	MainActivity.class);
															intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
															// mContext must be an Activity, since it both starts
															// MainActivity and is cast to Activity and finished.
															mContext.startActivity(intent);
															((Activity) mContext)
																	.finish();
														}
													});

										} else {
											MToast.makeText(mContext,
													obj.getString("msg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFail() {
									// On failure only the indicator stops, and the dialog stays
									// open with the entered text.
									indicatorView.stop();
								}
							});
					// Runs right after the request call returns, not inside its reply handlers, so
					// the caller gets newPwd whatever status the server sends.
					callBack.onCallBack(newPwd);
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; nothing is sent and the callback is not called.
				dismiss();
			}
		});

	}

	public static void present(Context mContext, String title, String yidno,
			String yUser, String yName, IStringCallBack callBack) {
		StaffUpdateDialog mDialog = new StaffUpdateDialog(mContext, title,
				yidno, yUser, yName, callBack);
		mDialog.show();
	}

}
