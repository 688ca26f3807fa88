/*
 * Shows the dishes of one sales document and sends its receipt to a printer over TCP in one of
 * three formats. onCreate reads the document token and payment figures from the launching Intent,
 * then initData fetches the dish list, fills the list view and sums the order total into amount.
 * Pressing print opens a printer-choice dialog, which recomputes cash from amount, bank, discount
 * and balance. It then calls the builder for the chosen format, and each builder writes to the
 * printer on a new thread while indicatorView spins.
 */
package com.quabenia.rmanager.order;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.giusy.component.IndicatorView;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.Account;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.impl.IArrayListCallBack;
import com.quabenia.rmanager.impl.IStringCallBack;
import com.quabenia.rmanager.manager.MenuManager;
import com.quabenia.rmanager.order.adapter.OrderDishAdapter;
import com.quabenia.rmanager.table.dialog.SelectPrintDialog;
import com.quabenia.rmanager.table.utils.PrintUtils;
import com.quabenia.rmanager.utils.Apis;
import com.quabenia.rmanager.utils.Pos;
import com.quabenia.rmanager.utils.Utils;
import com.quabenia.rmanager.widget.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

public class OrderDishActivity extends BaseActivity implements View.OnClickListener{

	
	/**
	 * Stays null until the dish list has loaded; onClick returns early while it is null, so
	 * printing is impossible before the first successful load.
	 */
	private ArrayList<DishInfo> dataList;
	private ListView mListView;
	private OrderDishAdapter adapter;
	private String token;
	private String docType;
	private String fileType;
	private String source;
	/**
	 * Running sum of price times quantity over every loaded dish, including ones later left off
	 * the receipt; onSuccess adds to it without resetting.
	 */
	private float amount =0;
	private Context mContext;
	public SwipeRefreshLayout mSwipeLayout;
	private IndicatorView indicatorView ; 
	public RelativeLayout RlParent;
	private TextView lbl_total,lbl_count,lbl_source,lbl_docType;
	private Button btn_print;
	private float discount;
	/**
	 * These four payment figures come from Intent extras and default to 0 when absent; cash is
	 * overwritten by onClick before each print.
	 */
	private float bank;
	private float cash;
	private float balance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_order_dish);
		mContext = this;
		indicatorView = new IndicatorView(mContext);
		token = getIntent().getStringExtra("token");
		docType = getIntent().getStringExtra("docType");
		source = getIntent().getStringExtra("source");
		fileType = getIntent().getStringExtra("fileType");
		discount = getIntent().getFloatExtra("discount", 0);
		bank = getIntent().getFloatExtra("bank", 0);
		cash = getIntent().getFloatExtra("cash", 0);
		balance = getIntent().getFloatExtra("balance", 0);
		mListView = (ListView)findViewById(R.id.listview);
		adapter = new OrderDishAdapter(mContext);
	    mListView.setAdapter(adapter);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		// Pull-to-refresh is disabled, so the layout serves only as a loading spinner driven by
		// initData.
		mSwipeLayout.setEnabled(false);
		mSwipeLayout.setColorSchemeColors(Color.parseColor("#" + "FF4081"), Color.parseColor("#" + "303F9F"));
		RlParent = (RelativeLayout) findViewById(R.id.rl_parent);
		lbl_source = (TextView)findViewById(R.id.lbl_source);
		lbl_source.setText(mContext.getResources().getString(R.string.orderSource)+" : "+source);
		lbl_docType = (TextView)findViewById(R.id.lbl_docType);
		lbl_docType.setText(mContext.getResources().getString(R.string.docType)+" : "+docType);
		lbl_total = (TextView)findViewById(R.id.lbl_total);
		lbl_count = (TextView)findViewById(R.id.lbl_count);
		btn_print = (Button)findViewById(R.id.btn_print);
		btn_print.setOnClickListener(this);
		initData();
	}

	
	private void initData() {
		
		// Posting to the view queue lets setRefreshing run after the layout is attached, so the
		// spinner actually shows.
		if (mSwipeLayout != null) {
			mSwipeLayout.post(new Runnable() {
				@Override
				public void run() {
					mSwipeLayout.setRefreshing(true);
				}
			});
		}
		Apis.getSalesDishListHttp(mContext, token, new IArrayListCallBack() {
			
			@Override
			public void onSuccess(ArrayList list) {
				mSwipeLayout.setRefreshing(false);
				dataList = list;
				adapter.setDatas(dataList);
				adapter.notifyDataSetChanged();
			   for(int i=0;i<list.size();i++) {
				   DishInfo dishInfo = (DishInfo) list.get(i);
				   // For example, two dishes at 3.50 × 2 and 10.00 × 1 add 17.00 to amount.
				   amount = amount +dishInfo.gettPrice()*dishInfo.getQuantity();
			   }
			   // With amount 30 and discount 5 the label shows 30, 5 and their difference 25; with
			   // no discount only the total appears.
			   if(discount>0) {
				   lbl_total.setText(mContext.getResources().getString(R.string.orderTotal)+" : "+Utils.stringToDealMoneyString(amount)+" - "+ Utils.stringToDealMoneyString(discount)+" = "+Utils.stringToDealMoneyString((amount-discount)));
			   }else{
				   lbl_total.setText(mContext.getResources().getString(R.string.orderTotal)+" : "+Utils.stringToDealMoneyString(amount));
			   }
			   lbl_count.setText(mContext.getResources().getString(R.string.dishCount)+" : "+list.size());
			}
			
			@Override
			public void onFail() {
				mSwipeLayout.setRefreshing(false);
			}
		});
		
	}


	@Override
	public void onClick(View v) {
		if (dataList == null) {
			return;
		}
		SelectPrintDialog.present(mContext,fileType,true, new IStringCallBack(){

			@Override
			public void onCallBack(String str) {
				
				// Only dishes with a positive price go on the receipt, so zero-priced items are
				// omitted from every format.
				ArrayList<DishInfo> list = new ArrayList<DishInfo>();
				for(DishInfo dishInfo:dataList) {
					if(dishInfo.gettPrice()>0) {
						list.add(dishInfo);
					}
				}
					System.out.println("str:"+str);
		       // Cash is whatever the other payments leave over, each term rounded to cents first:
		       // amount 50, bank 20, discount 5, balance 0 gives cash 25.
		       cash = Utils.round( Utils.round(amount,2) 
				           - Utils.round(bank,2)
				           - Utils.round(discount,2)
				           - Utils.round(balance,2), 2);
				           // The dialog returns one of three keys; any other string prints
				           // nothing. Fiscal and non-fiscal go to the cassa address, pos to the
				           // receipt printer address.
				           if(str.equals("fiscale")) {
				        	   printFiscale(list,Account.cassaIp,Account.cassaPost,cash,bank,discount);
				           }else if(str.equals("nofiscale")) {
				        	   printNonFiscale(list,Account.cassaIp,Account.cassaPost,cash,bank,discount);
				           }else if(str.equals("pos")) {
				        	   printPost(list,Account.printip,Account.printpost,cash,bank,discount);
				           }
				
			}
			
		});
	}
	
	private void printNonFiscale(ArrayList<DishInfo> list, final String ip, final int port, float cash,float bank, float discount) {
	     indicatorView.start();
		 // The payload starts with "j", wraps each receipt line in double quotes followed by "@",
		 // and ends with "JA".
		 String str="j" + "\"" + PrintUtils.printTwoData("", "EURO") + "\"@";
		 double total=0;
		  for(DishInfo info:list) {
		   if(info.getQuantity()>1) {
			   str+="\"" + PrintUtils.printDataCenter(info.getQuantity()+" X "+ String.format("%.2f", info.gettPrice()))+"\"@";
		   }
		   // Names longer than 40 characters are cut to their first 40 before being laid out in
		   // two columns.
		   String dealName = info.getName().length()>40?info.getName().substring(0, 40):info.getName();
		   str+="\"" + PrintUtils.printTwoData(dealName, String.format("%.2f", info.getQuantity()*info.gettPrice())) + "\"@";
		   // Unlike printPost, the total here is summed from the filtered list, not taken from
		   // amount.
		   total+=info.getQuantity()*info.gettPrice();
		  }
		 if(discount>0) {
			 str+="\"" + PrintUtils.printTwoData("SCONTO", String.format("%.2f",-discount)) + "\"@";
		 }
		 str+="\"" + PrintUtils.printLine() + "\"@";
		 str+="\"" + PrintUtils.printTwoData("TOTAL EURO", String.format("%.2f", total-discount)) + "\"@";
		 if(cash>0) {
				 str+="\"" + PrintUtils.printTwoData("CONTANTI", String.format("%.2f",cash)) + "\"@";
			}
			if(bank>0) {
				 str+="\"" + PrintUtils.printTwoData("CARTE DI CREDITO", String.format("%.2f",bank) )+ "\"@";
			}
			// This reads the balance field, not a parameter, and the line appears only when it is
			// positive.
			if(balance>0) {
				 str+="\"" + PrintUtils.printTwoData("RESTO", String.format("%.2f",balance) )+ "\"@";
			}
		
		 str+="JA";
		
        final String finalStr = str;
        new Thread(){
    		public void run() {
    			super.run();
    			try {
    					java.net.Socket socket = new Socket(ip, port);
    					OutputStream ou = socket.getOutputStream();
    					// Closing the output side tells the printer the request is complete, and
    					// the loop below reads its reply until the socket reaches end of stream.
    					String S = new String(finalStr.getBytes(), "UTF-8");
    					ou.write(S.getBytes());
    					ou.flush();
    					socket.shutdownOutput();
    					InputStream i = socket.getInputStream();
    					System.out.println("s1:"+S.length());
    					byte buf[] = new byte[1024];
    			        StringBuffer sb = new StringBuffer();
    			        int resultSize;
    			        while ((resultSize = i.read(buf)) != -1) {
    			          sb.append(new String(buf, 0, resultSize, "UTF-8"));}
    			        i.close();
    					ou.close();
    					socket.close();
    	                 indicatorView.stop();
    			} catch (UnknownHostException e) {
    				e.printStackTrace();
    				indicatorView.stop();
    			} catch (IOException e) {
    				e.printStackTrace();		
    				indicatorView.stop();
    			}
    		};
    	}.start();
	}

	
	private void printFiscale(ArrayList<DishInfo> list,final String ip,final int port,float cash,float bank,float discount) {
	     indicatorView.start();
		 String str = "";
		  for(DishInfo info:list) {
		   // Each item becomes quoted name, quantity, "*", unit price in cents, then "H"; a price
		   // of 12.50 becomes 1250.
		   str+="\""+(info.getName().length()>40?info.getName().substring(0, 40):info.getName())+"\"" + (info.getQuantity())+
		   "*" + (int) Utils.round(100*info.gettPrice(), 0)+"H";
		   System.out.println("iva:"+info.getIva());
		   // VAT rate selects the fiscal printer's department code
		   if(info.getIva()==10) {
			   str+="2R";
		   }else if(info.getIva()==4){
			   str+="3R";
		   }else if(info.getIva()==22){
			   str+="1R";
		   }else{
			   str+="4R";
		   }
		  }		
		 if(discount!=0) {
			 // A discount of 2.50 appends "=250H4M"; any non-zero discount is written, including a
			 // negative one.
			 str+="="+ (int) Utils.round(100*discount, 0) +"H4M";
		 }
		 // Cash only: the cents amount is sent before "1T" only if rounding to 0.05 would raise it
		 // or a balance exists. For example, 12.34 rounds to 12.35, so "1234H1T" is sent, while
		 // 12.30 sends just "1T".
		 if(cash>0&&bank==0) {
			 if(changeTotal(cash)-cash>0||balance!=0) {
					str+= (int) Utils.round(100*cash, 0)+"H";
				}
				str+="1T";	
		 }else if(cash==0&&bank>0) {
			 str+= (int) Utils.round(100*bank, 0)+"H";
			 str+="4T";
		 }else{
				if(cash>0) {
					str+= (int) Utils.round(100*cash, 0)+"H";
					str+="1T";	
				}
				System.out.println("discount："+discount+"======cash："+cash);
				if(bank>0) {
					 str+= (int) Utils.round(100*bank, 0)+"H";
					 str+="4T";
				}
		 }
		 System.out.println("str:"+str);
		 System.out.println("cash:"+cash+"-------");
        final String finalStr = str;
        new Thread(){
    		public void run() {
    			super.run();
    			try {
    					java.net.Socket socket = new Socket(ip, port);
    					OutputStream ou = socket.getOutputStream();
    					String S = new String(finalStr.getBytes(), "UTF-8");
    					ou.write(S.getBytes());
    					ou.flush();
    					socket.shutdownOutput();
    					InputStream i = socket.getInputStream();
    					System.out.println("s1:"+S.length());
    					byte buf[] = new byte[1024];
    			        StringBuffer sb = new StringBuffer();
    			        int resultSize;
    			        while ((resultSize = i.read(buf)) != -1) {
    			          sb.append(new String(buf, 0, resultSize, "UTF-8"));}
    			        i.close();
    					ou.close();
    					socket.close();
    	                indicatorView.stop();
    			} catch (UnknownHostException e) {
    				e.printStackTrace();
    				indicatorView.stop();
    			} catch (IOException e) {
    				e.printStackTrace();		
    				indicatorView.stop();
    			}
    		};
    	}.start();
	}
	
	/**
	 * Uses the Pos helper with gb2312 text encoding, printing a header and footer taken from the
	 * title settings map under keys T1–T5 and W1–W2.
	 */
	private void printPost(final ArrayList<DishInfo> list,final String ip,final int port,final double cash,final double bank,final double discount){
		indicatorView.start();
		new Thread() {
			public void run() {
				Pos pos;
				try {
					pos = new Pos(ip, port, "gb2312");
					System.out.println("pos:"+pos);
					HashMap<String, String> map = MenuManager.getPrintTitleInfo(mContext);
					pos.initPos();
					pos.setSize(1);
					pos.printText(PrintUtils.printDataCenter(map.get("T1")));
					pos.setSize(0);
					pos.printText(PrintUtils.printDataCenter(map.get("T2")));
					pos.printText(PrintUtils.printDataCenter(map.get("T3")));
					pos.printText(PrintUtils.printDataCenter(map.get("T4")));
					pos.printText(PrintUtils.printDataCenter(map.get("T5")));
					pos.printRow(1);
					pos.printTwoData("", "EURO");
					int size = list.size();
					for(int i=0;i<size;i++) {
						DishInfo info = list.get(i);
						if(info.getQuantity()>1) {
							pos.printText(PrintUtils.printDataCenter(info.getQuantity()+" X "+String.format("%.2f", info.gettPrice())));
						}
						// The line text comes from PrintUtils.getPrintLanguage with language 1 and
						// is cut to 30 characters, narrower than the 40 used by the cassa formats.
						String str = PrintUtils.getPrintLanguage(1, info);
						str = str.length()>30?str.substring(0, 30):str;
						pos.printTwoData(str, String.format("%.2f", info.getQuantity()*info.gettPrice()));
					}
					if(discount>0) {
						pos.printTwoData("SCONTO", String.format("%.2f", -discount));
					}	
					pos.printLine();
					// The total comes from the amount field, so it can differ from the sum of the
					// printed lines when dishes were filtered out.
					pos.printTwoData("TOTAL EURO", String.format("%.2f", amount-discount));
					if(cash>0) {
						pos.printTwoData("CONTANTI", String.format("%.2f", cash));
					}
					if(bank>0) {
						pos.printTwoData("CARTE DI CREDITO", String.format("%.2f", bank));
					}
					// RESTO is printed here even when balance is zero, unlike the non-fiscal
					// receipt.
					pos.printTwoData("RESTO",String.format("%.2f", balance));
					pos.printRow(1);
					pos.printTwoData("", Utils.getTime());
					pos.printRow(1);
					pos.printText(PrintUtils.printDataCenter(map.get("W1")));
					pos.printText(PrintUtils.printDataCenter(map.get("W2")));
					pos.feedAndCut();
					pos.closeIOAndSocket();
					indicatorView.stop();
				} catch (IOException e) {
					e.printStackTrace();
					 indicatorView.stop();
				}
							
			};
		}.start();
		
	}
	
	/**
	 * Rounds a value to the nearest 0.05 by dropping its last printed digit to get truncated, then
	 * comparing against truncated plus 0.025 and plus 0.075. With 12.34, truncated is 12.3, the
	 * window is 12.325–12.375, and the result is 12.35. With 12.31 it floors to 12.3; with 12.38
	 * it ceils to 12.4.
	 */
	public float changeTotal(float cash){
		String str = String.valueOf(cash);
		float truncated = Float.parseFloat(str.substring(0, str.length()-1));
		float lower = truncated+0.025f;
		float upper = truncated+0.075f;
	    if(cash<lower) { 
	    	return (float)Math.floor(cash*10)/10;
	    }else {
	    	// A value exactly equal to lower fails both strict comparisons and takes the ceiling
	    	// branch.
	    	if(cash>lower&&cash<upper) {
	    		return truncated+0.05f;}  
	    	 else { 
	    		return (float)Math.ceil(cash*10)/10;
	    	} 
	     }	
	}
}
