/*
 * Edits one price in a text field prefilled with price. On OK it passes the entered text, or "0"
 * when the field is empty, to the callback; for type "single" a restore button refills the field
 * with sPrice.
 */
package com.quabenia.rmanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quabenia.rmanager.R;
import com.quabenia.rmanager.impl.IStringCallBack;

/**
 * 修改菜品价格
 * 
 */
public class UpdateDishPriceDialog extends Dialog implements
		View.OnClickListener{
	private Context mContext;
	private EditText et_price;
	private Button btn_restore;
	private IStringCallBack callBack;
	private double price;
	private double sPrice;
	private String type;

	public UpdateDishPriceDialog(Context context, double price,double sPrice,String type, IStringCallBack callBack) {
		super(context, R.style.mydialog);
		mContext = context;
		this.callBack = callBack;
		this.price = price;
		this.sPrice = sPrice;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_fragment_setting_menu_dish_price);
		// Only OK and cancel close it.
		this.setCancelable(false);
		initView();
	}

	private void initView() {
		et_price = (EditText) findViewById(R.id.et_price);
		// Concatenating a double always keeps a decimal, e.g. 12 shows as "12.0".
		et_price.setText("" + price);
		
		TextView okButton = (TextView) findViewById(R.id.ok);
		TextView cancelButton = (TextView) findViewById(R.id.cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		btn_restore = (Button) findViewById(R.id.btn_restore);
		// Only "single" shows restore; other types, such as "all" from SelectDishDialog, hide it.
		if (type.equals("single")) {
			btn_restore.setOnClickListener(this);
			btn_restore.setVisibility(View.VISIBLE);
		} else {
			btn_restore.setVisibility(View.GONE);
		}
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// This local shadows the price field; the raw text is passed unparsed, so the callback
			// must do the conversion.
			String price = "0";
			if (!et_price.getText().toString().isEmpty()) {
				price = et_price.getText().toString();
			}
			callBack.onCallBack(price);
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
			break;
		case R.id.btn_restore:
			// Restore only refills the field; nothing reaches the callback until OK.
			et_price.setText("" + sPrice);
			break;
		}
	}


	public static void present(Context mContext, double price, double sPrice,String type,
			IStringCallBack callBack) {
		UpdateDishPriceDialog dialog = new UpdateDishPriceDialog(mContext, price, sPrice ,type ,callBack);
		dialog.show();
	}

}
