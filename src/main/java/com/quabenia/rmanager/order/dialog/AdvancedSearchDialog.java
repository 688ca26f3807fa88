/*
 * Collects order-search criteria in a title-less dialog and hands them to an IAdvancedCallBack
 * when the search button is pressed. onCreate builds four code-to-label maps and wires the views.
 * Tapping one of four spinner text views opens a PopupWindow list built from the matching map, and
 * picking a row writes that row's code into the str_* field for that spinner. The two date views
 * open DatePickerDialogs that overwrite str_start and str_end. Search reads the filter text,
 * closes the dialog and passes all seven values to the callback.
 */
package com.quabenia.rmanager.order.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quabenia.rmanager.R;
import com.quabenia.rmanager.dialog.adapter.MenuPopAdapter;
import com.quabenia.rmanager.impl.IAdvancedCallBack;
import com.quabenia.rmanager.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields below are shared between onCreate, onClick and the popup listeners, and the str_*
 * fields are the only state read when search is pressed.
 */
public class AdvancedSearchDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private IAdvancedCallBack callBack;
    /**
     * Each map goes from the code sent to the callback to the label shown in the popup, and the
     * first entry in each pairs an empty code with an empty label.
     */
    private Map<String ,String> map_source;
    private Map<String ,String> map_docType;
    private Map<String ,String> map_status;
    private Map<String ,String> map_fileType;
    /**
     * Selected codes, one per spinner, set by the popup item listener and started as empty strings
     * in onCreate.
     */
    private String str_source;
    private String str_docType;
    private String str_status;
    private String str_fileType;
    /**
     * Start and end dates as passed to the constructor, later replaced by year, month and day
     * digits with no separators when a date is picked.
     */
    private String str_start;
    private String str_end;
    private TextView btn_startDate;
    private TextView btn_endDate;
    private EditText et_filter;
    private PopupWindow popupwindow;
    private Button btn_search;
    private TextView spinner1;
    private TextView spinner2;
    private TextView spinner3;
    private TextView spinner4;

    /**
     * Stores only the date range and callback; views and maps are built later in onCreate, so none
     * of them exist before the dialog is shown.
     */
    public AdvancedSearchDialog(Context context,String start,String end,IAdvancedCallBack callback){
        super(context,R.style.mydialog);
        mContext = context;
        callBack = callback;
        str_start = start;
        str_end = end;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);    //无标题
        setContentView(R.layout.fragment_order_dialog_advanced_search);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//软键盘默认状态下隐藏

        Drawable drawable= mContext.getResources().getDrawable(R.mipmap.calendar);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the icon is sized
        // here before it is used.
        drawable.setBounds(0, 0, 50, 50);//图标大小 50x50
        Drawable drawable2= mContext.getResources().getDrawable(R.mipmap.next);
        drawable2.setBounds(0, 0, 50, 50);//图标大小 50x50

        et_filter = (EditText) findViewById(R.id.filter);
        // LinkedHashMap keeps insertion order, which fixes the order of rows in the popup because
        // the list is built by iterating the map.
        map_source = new LinkedHashMap<>();
        map_source.put("","");
        map_source.put("1",mContext.getResources().getString(R.string.master));
        map_source.put("2",mContext.getResources().getString(R.string.server));
        map_source.put("3",mContext.getResources().getString(R.string.tablet));
        map_source.put("4",mContext.getResources().getString(R.string.scanOrder));
        map_source.put("5",mContext.getResources().getString(R.string.orderMachine));
        map_source.put("6",mContext.getResources().getString(R.string.takeAwayOrder));

        map_docType = new LinkedHashMap<>();
        map_docType.put("","");
        map_docType.put("1",mContext.getResources().getString(R.string.inStore));
        map_docType.put("2",mContext.getResources().getString(R.string.outStore));
        map_docType.put("3",mContext.getResources().getString(R.string.balanceOffer));
        map_docType.put("4",mContext.getResources().getString(R.string.sVip));

        map_status = new LinkedHashMap<>();
        map_status.put("","");
        map_status.put("0",mContext.getResources().getString(R.string.unreviewed));
        map_status.put("1",mContext.getResources().getString(R.string.reviewed));

        map_fileType = new LinkedHashMap<>();
        map_fileType.put("","");
        map_fileType.put("1",mContext.getResources().getString(R.string.list));
        map_fileType.put("2",mContext.getResources().getString(R.string.invoice));
        map_fileType.put("3",mContext.getResources().getString(R.string.closeOrder));

        spinner1 = (TextView) findViewById(R.id.spinner1);
        spinner1.setOnClickListener(this);
        spinner2 = (TextView) findViewById(R.id.spinner2);
        spinner2.setOnClickListener(this);
        spinner3 = (TextView) findViewById(R.id.spinner3);
        spinner3.setOnClickListener(this);
        spinner4 = (TextView) findViewById(R.id.spinner4);
        spinner4.setOnClickListener(this);

        btn_startDate = (TextView) findViewById(R.id.startDate);
        btn_startDate.setCompoundDrawables(null,null,drawable,null);
        btn_startDate.setOnClickListener(this);

        btn_endDate = (TextView) findViewById(R.id.endDate);
        btn_endDate.setCompoundDrawables(null,null,drawable,null);
        btn_endDate.setTag(1);
        btn_endDate.setOnClickListener(this);

        btn_search = (Button) findViewById(R.id.search);
        btn_search.setOnClickListener(this);
        btn_search.setTag(2);

        // The shown dates come from Utils.dateToFormatter on the constructor values, while
        // str_start and str_end keep their raw form until a new date is picked.
        btn_startDate.setText(Utils.dateToFormatter(str_start));
        btn_endDate.setText(Utils.dateToFormatter(str_end));
        // Codes start empty, so searching without touching a spinner sends empty strings for all
        // four.
        str_docType ="";
        str_status = "";
        str_source = "";
        str_fileType = "";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.startDate:
                // The picker opens on the device's current date rather than on the date already
                // shown.
                Calendar cal=Calendar.getInstance();
                new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        System.out.println("年-->"+year+"月-->"+monthOfYear+"日-->"+dayOfMonth);
                        // DatePicker months are zero-based, so 1 is added: monthOfYear 0 reaches
                        // getTodayFormat as 1. The label joins the parts with dashes, but
                        // str_start gets the same parts with no separators.
                        btn_startDate.setText(year+"-"+ Utils.getTodayFormat(monthOfYear+1)+"-"+Utils.getTodayFormat(dayOfMonth));
                        str_start =year+Utils.getTodayFormat(monthOfYear+1)+Utils.getTodayFormat(dayOfMonth);
                        System.out.println("str_yEntryDate:"+str_start);
                    }

                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.endDate:
                Calendar cal2=Calendar.getInstance();
                new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        System.out.println("年-->"+year+"月-->"+monthOfYear+"日-->"+dayOfMonth);
                        // Same steps as the start picker, but writes the end label and str_end.
                        btn_endDate.setText(year+"-"+ Utils.getTodayFormat(monthOfYear+1)+"-"+Utils.getTodayFormat(dayOfMonth));
                        str_end =year+Utils.getTodayFormat(monthOfYear+1)+Utils.getTodayFormat(dayOfMonth);
                        System.out.println("str_yEntryDate:"+str_end);
                    }

                }, cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH),
                        cal2.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.spinner1:
                // One popup field serves all spinners: if any popup is showing, this tap only
                // closes it and returns, and a new popup is built on the next tap.
                if((popupwindow !=null && popupwindow.isShowing())){
                    popupwindow.dismiss();
                    return;
                }
                else {
                    initmPopupWindowView(map_source, spinner1);
                    popupwindow.showAsDropDown(view, 0, 0);
                }
                break;
            case R.id.spinner2:
                if((popupwindow !=null && popupwindow.isShowing())){
                    popupwindow.dismiss();
                    return;
                }
                else {
                    initmPopupWindowView(map_docType, spinner2);
                    popupwindow.showAsDropDown(view, 0, 0);
                }
                break;
            case R.id.spinner3:
                if((popupwindow !=null && popupwindow.isShowing())){
                    popupwindow.dismiss();
                    return;
                }
                else {
                    initmPopupWindowView(map_status, spinner3);
                    popupwindow.showAsDropDown(view, 0, 0);
                }
                break;
            case R.id.spinner4:
                if((popupwindow !=null && popupwindow.isShowing())){
                    popupwindow.dismiss();
                    return;
                }
                else {
                    initmPopupWindowView(map_fileType, spinner4);
                    popupwindow.showAsDropDown(view, 0, 0);
                }
                break;
            case R.id.search:
                // An empty filter box gives an empty string.
                String str_filter = "";
                if(!et_filter.getText().toString().isEmpty()){
                    str_filter = et_filter.getText().toString();
                }

                // The dialog is dismissed before the callback runs; arguments go in the order
                // filter, source, document type, status, file type, start, end.
                dismiss();
                callBack.onSuccess(str_filter,str_source,str_docType,str_status,str_fileType,str_start,str_end);
                break;
        }
    }


    /**
     * Builds a new PopupWindow on each call and stores it in popupwindow, replacing any earlier
     * one. The list shows the map's labels in map order, and the item listener maps the chosen
     * label back to its code and stores it in the field picked by the id of textView.
     */
    public void initmPopupWindowView(final Map<String, String> map, final TextView textView) {

        View mpopView = getLayoutInflater().inflate(R.layout.dialog_fragment_setting_menu_pop, null, false);
        // Height grows with entry count: the four-entry map_fileType gives 4 * sp2px(45) + 10
        // pixels.
        int height = map.size()*Utils.sp2px(mContext,45)+10;
        int b = Utils.sp2px(mContext,80);
        // 创建PopupWindow实例,宽度与spinner1相同,高度随条目数变化
        popupwindow = new PopupWindow(mpopView, spinner1.getWidth(), height);

        // Outside touches plus focus let a tap outside close the popup, and on older Android
        // versions a background drawable is needed for that outside dismissal to work.
        popupwindow.setOutsideTouchable(true);
        popupwindow.setFocusable(true);
        popupwindow.setBackgroundDrawable(new BitmapDrawable());

        ListView listView = (ListView) mpopView.findViewById(R.id.listView);
        // A touch that reaches the popup's root view closes the popup and clears the field;
        // returning false leaves the event unconsumed.
        mpopView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
                return false;
            }
        });
        ArrayList<String> arrayList = new ArrayList<String>();
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String,String > entry = (Map.Entry<String,String>) iterator.next();
            arrayList.add(entry.getValue());
        }
        listView.setAdapter(new MenuPopAdapter(mContext, arrayList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos,
                                    long id) {
                // Reverse lookup by label: the first entry whose value equals the clicked label
                // supplies the code, so picking the R.string.server label in map_source stores
                // "2"; with no match str stays empty.
                String str ="";
                Iterator iterator = map.entrySet().iterator();
                while (iterator.hasNext()){
                    Map.Entry<String,String> entry = (Map.Entry<String,String>) iterator.next();
                    if(entry.getValue().equals(parent.getItemAtPosition(pos))){
                        str = entry.getKey();
                        break;
                    }
                }
                // The spinner's view id decides which criterion field gets the code; any other id
                // leaves all four unchanged.
                switch (textView.getId()){
                    case R.id.spinner1:
                        str_source = str;
                        break;
                    case R.id.spinner2:
                        str_docType = str;
                        break;
                    case R.id.spinner3:
                        str_status = str;
                        break;
                    case R.id.spinner4:
                        str_fileType = str;
                        break;
                }
                System.out.println("str:"+str);
                // The spinner shows the label while the matching field holds the code.
                textView.setText((String) parent.getItemAtPosition(pos));
                popupwindow.dismiss();
            }
        });
    }

    /**
     * Creates and shows a dialog in one call; the callback fires only when search is pressed.
     */
    public static void present(Context context,String start,String end,IAdvancedCallBack callBack) {
        new AdvancedSearchDialog(context,start,end,callBack).show();
    }

}
