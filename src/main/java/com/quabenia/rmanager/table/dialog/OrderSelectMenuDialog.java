/*
 * Runs an order-opening wizard inside one dialog by showing and hiding five stacked panels:
 * checking tables (v0), picking a menu (v1), counting services (v2), choosing a take time and note
 * (v3), and confirming (v4). Menu type "1" goes through tables or menu, then services, then
 * confirm, and never shows v3; other menu types pass through v3 before the confirm panel. The
 * steps share their choices through fields: menuid, the quantities in sDataList, the check flags
 * in tList, time, and str_layout, which tells v4's back button where to return. Confirming posts
 * one JSON order through Apis.openTableHttp and hands a summary to callBack.onSuccess, while every
 * other way of closing reports callBack.onFail.
 */
package com.quabenia.rmanager.table.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.giusy.component.IndicatorView;
import com.giusy.component.MToast;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.MenuInfo;
import com.quabenia.rmanager.bean.ServiceInfo;
import com.quabenia.rmanager.bean.TableInfo;
import com.quabenia.rmanager.impl.IJsonArrayCallBack;
import com.quabenia.rmanager.impl.IJsonObjectCallBack;
import com.quabenia.rmanager.manager.TableManager;
import com.quabenia.rmanager.table.adapter.MultipleTablesAdapter;
import com.quabenia.rmanager.table.adapter.SelectMenuAdapter;
import com.quabenia.rmanager.table.adapter.SelectServiceAdapter;
import com.quabenia.rmanager.utils.Apis;
import com.quabenia.rmanager.utils.Styles;
import com.quabenia.rmanager.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for both grids, the panel buttons and the service plus/minus buttons,
 * and each handler branches on the view id.
 */
public class OrderSelectMenuDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener,SelectServiceAdapter.OnAddItemClickListener,SelectServiceAdapter.OnMinusItemClickListener{
	private Context mContext;
	private String type;
	private TextView lbl_time,v3_title,v4_title;
	private IJsonObjectCallBack callBack;
	private GridView grid,grid0,grid1;
	private Button btn_select, btn_other, btn_prev, btn_next,btn_confirm,
				   btn1, btn2,btn3,btn_v0_next,btn_v0_cancel,btn_v1_prev,btn_v3_prev,btn_v3_next,btn_v4_prev;
	private RelativeLayout v0,v1,v2,v3,v4;
	private SelectMenuAdapter adapter;
	private ArrayList<MenuInfo> dataList = new ArrayList<MenuInfo>(); 

	private EditText lbl_remark;
	private SelectServiceAdapter sAdapter;
	private ArrayList<ServiceInfo> sDataList = new ArrayList<ServiceInfo>();
	private MultipleTablesAdapter mAdapter;
	private ArrayList<TableInfo> tList;
	private IndicatorView indicatorView;
	/**
	 * Names the panel that v4's back button reopens: "v1" or "v2" for menu type "1", and "v3" for
	 * other menu types.
	 */
	private String str_layout="";
	/**
	 * Holds the take time sent as TakeDate. It stays empty on menu type "1" paths, because those
	 * never call setTimeInfo or show v3.
	 */
	private String time="";
	private String menuType;
	private String hallid;
	private String menuid;
	/**
	 * With type "multipe" the table panel v0 comes first. The check flags in list decide which
	 * tables go into the order.
	 */
	public OrderSelectMenuDialog(Context context,String menuType,String hallid,ArrayList<TableInfo> list,String type,IJsonObjectCallBack callBack) {
		super(context, R.style.mydialog);
		mContext = context;
		this.menuType = menuType;
		this.hallid = hallid;
		this.tList = list;
		this.callBack = callBack;
		this.type = type;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, and it throws if
		// this call comes later.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_table_dialog_select_menu);
		// Back presses and outside touches do not close the dialog, so every exit goes through a
		// button that calls dismiss and so reports onFail.
		setCancelable(false);
		indicatorView = new IndicatorView(mContext);
		// Every panel is wired before any is shown, and initV1 loads dataList, which the launch
		// branch below reads.
		initV0();
		initV1();
		initV2();
		initV3();
		initV4();
		// Menu type "1" starts on the table panel in multi-table mode, where v1's back button
		// leads back to v0; otherwise it starts on the menu panel with a cancel button.
		if(menuType.equals("1")){
			if(type.equals("multipe")){
				v0.setVisibility(View.VISIBLE);
				btn_v1_prev.setText(mContext.getResources().getString(R.string.prev));
				btn_v1_prev.setBackgroundResource(R.drawable.ic_prev);
			}else{
				v1.setVisibility(View.VISIBLE);
					btn_v1_prev.setText(mContext.getResources().getString(R.string.cancelButton));
					btn_v1_prev.setBackgroundResource(R.drawable.fragment_table_layout1_dialog_button);
			}
		}else{
				// This branch relies on initV1 having already filled dataList; with exactly one
				// menu it is picked as a tap on it would, so the menu panel stays only when the
				// menu has no dishes, and v3's back button becomes a cancel.
				if (dataList.size() == 1) {
					v1.setVisibility(View.VISIBLE);
					btn_v3_prev.setText(mContext.getResources().getString(R.string.cancelButton));
					onItemClick(grid, null, 0, 0);
				}else{
					v1.setVisibility(View.VISIBLE);
				}
		}
	}

	private void initV0() {
		v0 = (RelativeLayout) findViewById(R.id.v0);
		btn_v0_cancel = (Button) findViewById(R.id.btn_v0_cancel);
		btn_v0_cancel.setOnClickListener(this);
		btn_v0_next = (Button) findViewById(R.id.btn_v0_next);
		btn_v0_next.setOnClickListener(this);
		grid0 = (GridView) findViewById(R.id.grid0);
		mAdapter = new MultipleTablesAdapter(mContext, tList);
		grid0.setAdapter(mAdapter);
		grid0.setOnItemClickListener(this);
		mAdapter.notifyDataSetChanged();
	}
	private void initV1() {
		v1 = (RelativeLayout) findViewById(R.id.v1);
		// Reloads the menus for Utils.getWeek() and menuType, replacing the empty list created
		// with the field.
		dataList = TableManager.getMenuList(mContext, Utils.getWeek(),
				menuType);
		// Caps the grid at three columns: 5 menus give 3 columns and 2 menus give 2.
		int columns = dataList.size() <= 3 ? dataList.size() : 3;
		grid = (GridView) findViewById(R.id.grid);
		adapter = new SelectMenuAdapter(mContext, dataList);
		grid.setAdapter(adapter);
		grid.setNumColumns(columns);
		grid.setOnItemClickListener(this);
		btn_v1_prev = (Button) findViewById(R.id.btn_v1_prev);
		btn_v1_prev.setOnClickListener(this);
	}

	private void initV2() {
		v2 = (RelativeLayout) findViewById(R.id.v2);
		btn_prev = (Button) findViewById(R.id.btn_prev);
		btn_prev.setOnClickListener(this);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		grid1 = (GridView) findViewById(R.id.grid1);
		sAdapter = new SelectServiceAdapter(mContext);
		sAdapter.setOnAddItemClickListener(this);
		sAdapter.setOnMinusItemClickListener(this);
		grid1.setAdapter(sAdapter);
	}
	private void initV3() {
		v3 = (RelativeLayout) findViewById(R.id.v3);
		lbl_time = (TextView) findViewById(R.id.lbl_time);
		// Only the label is set here. The time field itself stays empty until setTimeInfo runs or
		// a time button is used.
		lbl_time.setText(mContext.getResources().getString(R.string.takeTime)+" : "+Utils.addTime(30));
		btn_v3_prev = (Button) findViewById(R.id.btn_v3_prev);
		btn_v3_prev.setOnClickListener(this);
		btn_v3_next = (Button) findViewById(R.id.btn_v3_next);
		btn_v3_next.setOnClickListener(this);
		// btn_select tracks the one highlighted time button and starts at btn1.
		btn_select = btn1 = (Button) findViewById(R.id.btn1);
		btn1.setOnClickListener(new TimeClick());
		btn2 = (Button) findViewById(R.id.btn2);
		btn2.setOnClickListener(new TimeClick());
		btn3 = (Button) findViewById(R.id.btn3);
		btn3.setOnClickListener(new TimeClick());
		btn_other = (Button) findViewById(R.id.btn_other);
		btn_other.setOnClickListener(new TimeClick());
		lbl_remark = (EditText) findViewById(R.id.lbl_remark);
	}
	private void initV4() {
		v4 = (RelativeLayout) findViewById(R.id.v4);
		v4_title = (TextView) findViewById(R.id.v4_title);
		btn_v4_prev = (Button) findViewById(R.id.btn_v4_prev);
		btn_v4_prev.setOnClickListener(this);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
		switch (adapterView.getId()) {
		case R.id.grid:
			MenuInfo info = (MenuInfo) adapterView.getItemAtPosition(position);
			menuid = info.getId();
			// A menu without dishes keeps the user on v1 with a toast.
			if(TableManager.isExsitDish(mContext, info.getId())){
				v1.setVisibility(View.GONE);
						// Each tap replaces sDataList, so confirm and v3's back button see only
						// the services of the menu just tapped.
						sDataList = TableManager.getMenuServiceList(mContext,
								info.getId());
						if (sDataList.size() > 0) {
							v2.setVisibility(View.VISIBLE);
							sAdapter.setDatas(sDataList);
							sAdapter.notifyDataSetChanged();

							int columns = (sDataList.size() > 3) ? 3
									: sDataList.size();
							// For menu type "1", v2's next leads to v4, whose back returns here to
							// v2. For other types, v2's next opens v3, so the take time is reset
							// now.
							if (menuType.equals("1")) {
								str_layout = "v2";
							}else{
								str_layout = "v3";
								setTimeInfo();
							}
							grid1.setNumColumns(columns);
						} else {
							// With no services, menu type "1" jumps straight to confirm, and v4's
							// back returns to the menu list. Other types go to the time panel.
							if (menuType.equals("1")) {
								str_layout = "v1";
								v4.setVisibility(View.VISIBLE);
							}else{
								str_layout = "v3";
								v3.setVisibility(View.VISIBLE);
								setTimeInfo();
							}
						}
			}else{
				MToast.makeText(mContext, mContext.getResources().getString(R.string.menuNoDish));
			}
			break;
		case R.id.grid0:
			TableInfo tinfo = (TableInfo) adapterView.getItemAtPosition(position);
			// Each tap flips the table's check flag, so tapping twice unselects it.
			tinfo.setCheck(!tinfo.isCheck());
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Resets the take time to now plus 30, with its label and btn1 highlighted, and relabels the
	 * three preset buttons with offsets of 30, 60 and 90 minutes.
	 */
	private void setTimeInfo() {
		time = Utils.addTime(30);
		lbl_time.setText(mContext.getResources().getString(R.string.takeTime)+" : "+time);
		// The previous highlight, which may be btn_other, is cleared first so that only btn1 stays
		// marked.
		Styles.btn_deselect(btn_select);
		Styles.btn_select(btn1);
		btn_select = btn1;
		btn1.setText(Utils.addTime(30));
		btn2.setText(Utils.addTime(60));
		btn3.setText(Utils.addTime(90));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_v0_cancel:
			dismiss();
			break;
		case R.id.btn_v0_next:
			// Moving on needs at least one checked table in tList.
			boolean isCheck = false;
			for (TableInfo info : tList) {
				if(info.isCheck()){
					isCheck = true;
					break;
				}
			}
			if(isCheck){
				v0.setVisibility(View.GONE);
				v1.setVisibility(View.VISIBLE);
			}else{
				MToast.makeText(mContext,mContext.getResources().getString(R.string.selectTable));
			}
			break;
		case R.id.btn_v1_prev:
			// In multi-table mode this button goes back to v0; in any other mode it cancels the
			// dialog, and dismiss reports onFail.
			if(type.equals("multipe")){
				v0.setVisibility(View.VISIBLE);
				v1.setVisibility(View.GONE);
			}else{
				dismiss();
			}
			break;
		case R.id.btn_prev:
			v1.setVisibility(View.VISIBLE);
			v2.setVisibility(View.GONE);
			break;
		case R.id.btn_next:
			System.out.println("menuType:"+menuType);
			// Integer.parseInt throws NumberFormatException if menuType is not numeric. Other
			// branches compare menuType with equals("1") instead.
			if(Integer.parseInt(menuType) == 1){
				System.out.println("menuType-----");
				v4.setVisibility(View.VISIBLE);
			}else{
				System.out.println("menuType-----1");
				v3.setVisibility(View.VISIBLE);
					Utils.addTime(30);
			}
			v2.setVisibility(View.GONE);
			break;
		case R.id.btn_v3_next:
			// Records v3 so that v4's back button reopens the time panel, and hides the keyboard
			// that the remark field may have opened.
			str_layout = "v3";
			v3.setVisibility(View.GONE);
			v4.setVisibility(View.VISIBLE);
			hideInput();
			break;
		case R.id.btn_v4_prev:
			System.out.println("str_layout:"+str_layout);
			// For menu type "1", str_layout is "v1" when the menu had no services and "v2"
			// otherwise.
			if(menuType.equals("1")){
				if(str_layout.equals("v1")){
					v1.setVisibility(View.VISIBLE);
				}else{
					v2.setVisibility(View.VISIBLE);
				}
				v4.setVisibility(View.GONE);
			}else{
				// For other menu types, every path into v4 sets str_layout to "v3".
				if(str_layout.equals("v1")){
					v1.setVisibility(View.VISIBLE);
				}else if(str_layout.equals("v3")){
					v3.setVisibility(View.VISIBLE);
				}
				v4.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_v3_prev:
			System.out.println("str_layout:"+str_layout);
			// A menu without services entered v3 straight from the menu list or launch, so going
			// back returns there, or closes the dialog when the single-menu launch skipped v1;
			// otherwise back returns to the services.
			if(sDataList.isEmpty()){
				if(dataList.size() == 1){
					dismiss();
				}else{
					v1.setVisibility(View.VISIBLE);
				}
			}else{
				v2.setVisibility(View.VISIBLE);
			}
			v3.setVisibility(View.GONE);
			hideInput();
			break;
		case R.id.btn_confirm:
			// Request body: order header ("djb"), ordered services ("cplb") and selected tables ("Desk")
			JSONObject order = new JSONObject();
			JSONArray cplbArr = new JSONArray();
			JSONArray Desks = new JSONArray();
			JSONObject params = new JSONObject();
			JSONObject Desk = null;
			JSONObject cp = null;
			double amount = 0;
			int Adult=0,Child=0;
			String remark = "";
			// An empty remark field sends Note as an empty string.
			if(!lbl_remark.getText().toString().isEmpty()){
				remark = lbl_remark.getText().toString();
			}
			try {
				order.put("OrderSource", "1");
				order.put("H_Id_no", "");
				order.put("DocType", menuType);
				order.put("CardNumber", "");
				order.put("ME_id", menuid);
				order.put("TakeDate", time);
				order.put("Note",remark);
				System.out.println("menuType:"+menuType);

				// Only services with a quantity above 0 are sent. For example, price 10, quantity
				// 2, aQuantity 1 and cQuantity 0 give Total 20, add 20 to amount, add 2 to Adult
				// and add 0 to Child.
				for (ServiceInfo info : sDataList) {
					if(info.getQuantity()>0){
						cp = new JSONObject();
						cp.put("CpflCode","");
						cp.put("id_no", "service");
						cp.put("Code", info.getId());
						cp.put("NameIt", info.getName());
						cp.put("NameCn", info.getNameCn());
						cp.put("NameEn", info.getNameEn());
						cp.put("P_Price", "0");
						cp.put("Iva", info.getIva()+"");
						cp.put("S_Price", info.getPrice()+"");
						cp.put("D_Amount", "0");
						cp.put("S_Discount", "0");
						cp.put("T_Price", info.getPrice());
						cp.put("Quantity", info.getQuantity());
						cp.put("Total", info.getQuantity()*info.getPrice());
						amount+=info.getQuantity()*info.getPrice();
						Adult+= info.getaQuantity()*info.getQuantity();
						Child+= info.getcQuantity()*info.getQuantity();
						cplbArr.put(cp);
					}
				}
				
				order.put("Adult",Adult);
				order.put("Child",Child);
				String number = "";
				// Checked tables become Desk entries and are joined into number. Tables 3 and 5
				// give "3-5-", which the trim below turns into "3-5".
				for (TableInfo info : tList) {
					if(info.isCheck()){
						number+=(info.getNumber()+"-");
						Desk = new JSONObject();
						Desk.put("HallClassId", hallid);
						Desk.put("DeskId", info.getNumber());
						Desks.put(Desk);
					}
				}
				params.put("djb", order);
				params.put("cplb", cplbArr);
				params.put("Desk", Desks);
				System.out.println("object:"+number);
				// The indicator starts before the request and is stopped in both callbacks.
				indicatorView.start();
				if(!number.isEmpty()){
					number = number.substring(0, number.length()-1);
				}
				// The anonymous callback can only read effectively final locals, so the totals and
				// text are copied here.
				double finalAmount = amount;
				final int finalAdult = Adult;
				final int finalChild = Child;
				final String finalRemark = remark;
				final String finalNumber = number;
				Apis.openTableHttp(mContext, params, new IJsonArrayCallBack() {
					
					@Override
					public void onSuccess(JSONArray array) {
						indicatorView.stop();
						JSONObject res;
							res = new JSONObject();
							try {
								// An empty answer array still reaches callBack.onSuccess, but with
								// an empty res object.
								if(array.length()>0){
									JSONObject row = array.getJSONObject(0);
									res.put("xschdid", row.getString("xschdid"));
									res.put("token", row.getString("Token"));
									res.put("amount", finalAmount);
									res.put("Adult", finalAdult);
									res.put("Child", finalChild);
									res.put("TakeDate", time);
									res.put("Note", finalRemark);
									// Menu type "1" reports the joined table numbers; other types
									// report the server's Takeaway number.
									if(menuType.equals("1")){
										res.put("number", finalNumber);
									}else{
										res.put("number", row.getInt("Takeaway"));
									}
									res.put("menuid", menuid);
								}
								// The dialog's own dismiss() fires callBack.onFail(), so the
								// plain Dialog dismiss closes it here; only an unreadable
								// answer reports onFail.
								OrderSelectMenuDialog.super.dismiss();
								callBack.onSuccess(res);
							} catch (JSONException e) {
								e.printStackTrace();
								dismiss();
							}
					}
					
					@Override
					public void onFail() {
						indicatorView.stop();
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the three preset time buttons and the custom time button, keeping btn_select, time
	 * and lbl_time in step.
	 */
	private class TimeClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn1:
				// Tapping the button that is already selected changes nothing and keeps the
				// earlier time.
				if (btn_select != btn1) {
					Styles.btn_deselect(btn_select);
					Styles.btn_select(btn1);
					btn_select = btn1;
					time = Utils.addTime(30);
					lbl_time.setText(mContext.getResources().getString(R.string.takeTime)+" : "+Utils.addTime(30));
				}
				break;
			case R.id.btn2:
				if (btn_select != btn2) {
					Styles.btn_deselect(btn_select);
					Styles.btn_select(btn2);
					btn_select = btn2;
					time = Utils.addTime(60);
					lbl_time.setText(mContext.getResources().getString(R.string.takeTime)+" : "+Utils.addTime(60));
				}
				break;
			case R.id.btn3:
				if (btn_select != btn3) {
					Styles.btn_deselect(btn_select);
					Styles.btn_select(btn3);
					btn_select = btn3;
					time = Utils.addTime(90);
					lbl_time.setText(mContext.getResources().getString(R.string.takeTime)+" : "+Utils.addTime(90));
				}
				break;
			case R.id.btn_other:
				// btn_other is highlighted at once, and a 24-hour picker opens at the current
				// time. The time field only changes when a time is set in the picker.
				Calendar c = Calendar.getInstance();
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);
				Styles.btn_deselect(btn_select);
				Styles.btn_select(btn_other);
				btn_select = btn_other;
					TimePickerDialog tpd = new TimePickerDialog(
							mContext,	
						    TimePickerDialog.THEME_HOLO_LIGHT,
						    new TimePickerDialog.OnTimeSetListener() {
								@Override
								public void onTimeSet(TimePicker picker,
										int hourOfDay, int minuteOfHour) {
									// Pads both parts to two digits, so 9 and 5 become "09:05".
									String hourText = hourOfDay+"";
									if(hourOfDay<10){
										hourText = "0"+hourText;
									}
									String minuteText = minuteOfHour+"";
									if(minuteOfHour<10){
										minuteText = "0"+minuteText;
									}
									btn_other.setText(mContext.getResources().getString(R.string.customize)+"(" + hourText + ":" + minuteText + ")");
									time = hourText + ":" + minuteText;
									lbl_time.setText(mContext.getResources().getString(R.string.takeTime)+" : "+time);
								}
							}, hour, minute,
						    true);
				tpd.show();
			default:
				break;
			}
			// Runs after every time-button tap, so the remark field's keyboard closes.
			hideInput();
		}

	}

	protected void hideInput() {
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService( Context.INPUT_METHOD_SERVICE );
        // peekDecorView returns null before the window's decor exists, and in that case nothing is
        // hidden.
        View v = getWindow().peekDecorView();
        if (null != v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0 );
        }
	}
	
	@Override
	public void addClick(int position) {
		ServiceInfo info = sDataList.get(position);
		info.setQuantity((info.getQuantity()+1));
		sAdapter.notifyDataSetChanged();
	}

	@Override
	public void minusClick(int position) {
		ServiceInfo info = sDataList.get(position);
		// Minus stops at 0, so quantities never go negative; 0 leaves the service out of the
		// order.
		info.setQuantity(info.getQuantity()-1<0 ? 0 : (info.getQuantity()-1));
		sAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Every dismissal but the one after success, including cancel, reports onFail to the caller.
	 */
	@Override
	public void dismiss() { 
		super.dismiss();
		callBack.onFail();
	}
	
	/**
	 * Builds the dialog and shows it. The outcome arrives only through callBack, as onSuccess
	 * after a confirmed order or onFail on any other close.
	 */
	public static void present(Context context,String menuType,String hallid,ArrayList<TableInfo> list,String type,IJsonObjectCallBack callBack){
		OrderSelectMenuDialog dialog = new OrderSelectMenuDialog(context,menuType,hallid,list,type,callBack);
		dialog.show();
	}
	
}
