/*
 * Static helpers over the SQLite payment table, whose rows are grouped by a token string and carry
 * cash, bank, discount and rounding amounts plus a state and a type. Callers pass in an open
 * database and keep ownership of it, and createTable has to have run before any other call. Every
 * method catches its own exceptions and logs them through Debug.out, so a failed lookup returns
 * the same false or 0 as an empty one. Queries bind the token or id as a parameter and close their
 * cursor in finally.
 */
package com.quabenia.rmanager.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quabenia.rmanager.bean.PaymentInfo;
import com.quabenia.rmanager.utils.Debug;

import java.util.ArrayList;

public class PaymentDao {
	public static void createTable(SQLiteDatabase db){
		try{
			// The DECIMAL amount columns get numeric affinity in SQLite, and "if not exists" makes
			// a repeated call a no-op.
			db.execSQL("create table if not exists payment (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,token varchar(32),quantity int default 0,cash DECIMAL(14,4) DEFAULT 0,bank  DECIMAL(14,4) DEFAULT 0,discount  DECIMAL(14,4) DEFAULT 0,state int default 0,type int default 0,rounding DECIMAL(14,4) DEFAULT 0)");
		}catch(Exception ex){
			Debug.out("------createTable-----数据读取错误");
		}
	}
	
	/**
	 * Returns true as soon as one row with this token and type exists; the first moveToNext is the
	 * whole test.
	 */
	public static boolean isExistPaymentType(SQLiteDatabase db,String token,int type){
		Cursor cou= null;
		String sql = "";
		try{
			sql = "select * from payment " + 
					" where "+
					" token = ? and type = "+type;
			System.out.println("sql:"+sql);
			// String.valueOf turns a null token into the text "null", so a null token matches rows
			// holding that text rather than rows with SQL NULL.
			cou  = db.rawQuery(sql, new String[]{String.valueOf(token)});  
			
			return cou.moveToNext();
		}catch(Exception ex){
			Debug.out("------配货单-----数据读取错误"+ex.getLocalizedMessage());
		}finally{
			if(cou!=null){
				cou.close();
				cou = null;
			}
		}
		return false;
	}
	/**
	 * True when the token has any row with state 0, whatever its type.
	 */
	public static boolean isExistNoPrint(SQLiteDatabase db,String token){
		Cursor cou= null;
		String sql = "";
		try{
			sql = "select * from payment " + 
					" where "+
					" token = ? and state = 0";
			System.out.println("sql:"+sql);
			cou  = db.rawQuery(sql, new String[]{String.valueOf(token)});  
			
			return cou.moveToNext();
		}catch(Exception ex){
			Debug.out("------配货单-----数据读取错误"+ex.getLocalizedMessage());
		}finally{
			if(cou!=null){
				cou.close();
				cou = null;
			}
		}
		return false;
	}
	
	/**
	 * Returns null only if the query throws before the list is created, and an empty list when no
	 * row matches.
	 */
	public static ArrayList<PaymentInfo> getPaymentList(SQLiteDatabase db,String token,int type){
		ArrayList<PaymentInfo> paymentList = null;
		Cursor cou= null;
		String sql = "";
		try{
			sql = "select * from payment " + 
					" where "+
					" token = ? and type = '"+type+"'";
			System.out.println("sql:"+sql);
			cou  = db.rawQuery(sql, new String[]{String.valueOf(token)});  
			paymentList = new ArrayList<PaymentInfo>();
			while (cou.moveToNext()) {
				PaymentInfo item = new PaymentInfo();
				// The token column is not copied into the items, and the DECIMAL amounts are read
				// back as float.
				item.setId(cou.getString(cou.getColumnIndex("id")));
				item.setQuantity(cou.getInt(cou.getColumnIndex("quantity")));
				item.setCash(cou.getFloat(cou.getColumnIndex("cash")));
				item.setBank(cou.getFloat(cou.getColumnIndex("bank")));
				item.setState(cou.getInt(cou.getColumnIndex("state")));
				item.setType(cou.getInt(cou.getColumnIndex("type")));
				item.setRounding(cou.getFloat(cou.getColumnIndex("rounding")));
				item.setDiscount(cou.getFloat(cou.getColumnIndex("discount")));
				paymentList.add(item);
			}
		}catch(Exception ex){
			Debug.out("------配货单-----数据读取错误"+ex.getLocalizedMessage());
		}finally{
			if(cou!=null){
				cou.close();
				cou = null;
			}
		}
		return paymentList;
	}
	/**
	 * An aggregate always yields one row, so moveToNext succeeds even for an unknown token, for
	 * which SUM gives NULL.
	 */
	public static float getPaymentTotal(SQLiteDatabase db,String token){
		Cursor cou= null;
		String sql = "";
		float total = 0;
		try{
			sql = "select sum(cash+bank) as amount from payment " + 
					" where "+
					" token = ?";
			System.out.println("sql:"+sql);
			cou  = db.rawQuery(sql, new String[]{String.valueOf(token)});  
			if (cou.moveToNext()) {
				total = cou.getFloat(cou.getColumnIndex("amount"));
			}
		}catch(Exception ex){
			Debug.out("------配货单-----数据读取错误"+ex.getLocalizedMessage());
		}finally{
			if(cou!=null){
				cou.close();
				cou = null;
			}
		}
		return total;
	}
	public static float getPaymentDiscountTotal(SQLiteDatabase db,String token){
		Cursor cou= null;
		String sql = "";
		float total = 0;
		try{
			// Discount rows come from insertPaymentDiscount, and this sum does not filter on state
			// or type.
			sql = "select sum(discount) as amount from payment " + 
					" where "+
					" token = ?";
			System.out.println("sql:"+sql);
			cou  = db.rawQuery(sql, new String[]{String.valueOf(token)});  
			if (cou.moveToNext()) {
				total = cou.getFloat(cou.getColumnIndex("amount"));
			}
		}catch(Exception ex){
			Debug.out("------配货单-----数据读取错误"+ex.getLocalizedMessage());
		}finally{
			if(cou!=null){
				cou.close();
				cou = null;
			}
		}
		return total;
	}
	public static float getPaymentCashTotal(SQLiteDatabase db,String token){
		Cursor cou= null;
		String sql = "";
		float total = 0;
		try{
			// Sums cash over every row of the token, including the discount rows, whose cash is 0.
			sql = "select sum(cash) as amount from payment " + 
					" where "+
					" token = ?";
			System.out.println("sql:"+sql);
			cou  = db.rawQuery(sql, new String[]{String.valueOf(token)});  
			if (cou.moveToNext()) {
				total = cou.getFloat(cou.getColumnIndex("amount"));
			}
		}catch(Exception ex){
			Debug.out("------配货单-----数据读取错误"+ex.getLocalizedMessage());
		}finally{
			if(cou!=null){
				cou.close();
				cou = null;
			}
		}
		return total;
	}
	
	public static float getPaymentBankTotal(SQLiteDatabase db,String token){
		Cursor cou= null;
		String sql = "";
		float total = 0;
		try{
			// Covers bank over every row of the token, discount rows included, in the same way.
			sql = "select sum(bank) as amount from payment " + 
					" where "+
					" token = ?";
			System.out.println("sql:"+sql);
			cou  = db.rawQuery(sql, new String[]{String.valueOf(token)});  
			if (cou.moveToNext()) {
				total = cou.getFloat(cou.getColumnIndex("amount"));
			}
		}catch(Exception ex){
			Debug.out("------配货单-----数据读取错误"+ex.getLocalizedMessage());
		}finally{
			if(cou!=null){
				cou.close();
				cou = null;
			}
		}
		return total;
	}
	
	public static float getPaymentRoundingTotal(SQLiteDatabase db,String token){
		Cursor cou= null;
		String sql = "";
		float total = 0;
		try{
			sql = "select sum(rounding) as amount from payment " + 
					" where "+
					" token = ?";
			System.out.println("sql:"+sql);
			cou  = db.rawQuery(sql, new String[]{String.valueOf(token)});  
			if (cou.moveToNext()) {
				total = cou.getFloat(cou.getColumnIndex("amount"));
			}
		}catch(Exception ex){
			Debug.out("------配货单-----数据读取错误"+ex.getLocalizedMessage());
		}finally{
			if(cou!=null){
				cou.close();
				cou = null;
			}
		}
		return total;
	}
	
	
	/**
	 * Adds one row with discount fixed at 0 and returns the new row id as float text, so id 5
	 * gives "5.0". An insert failure gives "-1.0", and an exception gives "".
	 */
	public static String insertPaymentInfo(SQLiteDatabase db,String token,int quantity,float cash,float bank,int state,int type,float rounding){
		String mResult="";
		String sql = "";
		try{
			ContentValues cv = new ContentValues();
			cv.put("token", token);
			cv.put("quantity", quantity);
			cv.put("cash", cash);
			cv.put("bank", bank);
			cv.put("state", state);
			cv.put("type", type);
			cv.put("rounding", rounding);
			cv.put("discount", 0);
			float result =  db.insert("payment", null, cv);
			System.out.println("sql:"+sql);
			mResult = String.valueOf(result);
		}catch(Exception ex){
			Debug.out("------insertPaymentInfo-----数据读取错误");
		}
		return mResult;
	}
	/**
	 * Writes a discount-only row: state -1, type 0, quantity 1, and zero cash, bank and rounding.
	 * No id is supplied, and the primary key is the table's only unique constraint, so replace
	 * always adds a new row rather than overwriting an earlier discount.
	 */
	public static String insertPaymentDiscount(SQLiteDatabase db,String token,float discount){
		String mResult="";
		String sql = "";
		try{
			ContentValues cv = new ContentValues();
			cv.put("token", token);
			cv.put("quantity", 1);
			cv.put("cash", 0);
			cv.put("bank", 0);
			cv.put("state", -1);
			cv.put("type", 0);
			cv.put("rounding", 0);
			cv.put("discount", discount);
			float result =  db.replace("payment", null, cv);
			System.out.println("sql:"+sql);
			mResult = String.valueOf(result);
		}catch(Exception ex){
			Debug.out("------insertPaymentInfo-----数据读取错误");
		}
		return mResult;
	}
	
	public static void updatePaymentState(SQLiteDatabase db,String id,int state){
		String sql = "";
		try{
			// The state is concatenated into the SQL and the row is picked by the bound id; an
			// unknown id changes nothing.
			sql = "update payment set state = "+state+" where "+
					" id = ?";
			System.out.println("sql:"+sql);
			db.execSQL(sql, new Object[]{id});
		}catch(Exception ex){
			Debug.out("------updatePaymentState-----数据读取错误");
		}
	}
	
	public static void updatePaymentAmount(SQLiteDatabase db,String id,float cash,float bank,float rounding,int state){
		String sql = "";
		try{
			// The floats are written as quoted text such as '12.5', which the numeric-affinity
			// columns store as numbers.
			sql = "update payment set state = "+state+",cash = '"+cash+"', bank = '"+bank+"',rounding = '"+rounding+"' where "+
					" id = ?";
			System.out.println("sql:"+sql);
			db.execSQL(sql, new Object[]{id});
		}catch(Exception ex){
			Debug.out("------updatePaymentState-----数据读取错误");
		}
	}
	/**
	 * True when the token has a type 1 row whose state is anything but 0.
	 */
	public static boolean isExistAlreadPayment(SQLiteDatabase db,String token){
		Cursor cou= null;
		String sql = "";
		try{
			sql = "select * from payment " + 
					" where "+
					" token = ? and state != '0' and type = 1";
			System.out.println("sql:"+sql);
			cou  = db.rawQuery(sql, new String[]{String.valueOf(token)});  
			
			return cou.moveToNext();
		}catch(Exception ex){
			Debug.out("------配货单-----数据读取错误"+ex.getLocalizedMessage());
		}finally{
			if(cou!=null){
				cou.close();
				cou = null;
			}
		}
		return false;
	}
	/**
	 * Matches the same rows as isExistNoPrint: any type with state 0.
	 */
	public static boolean isExistAlreadNoPayment(SQLiteDatabase db,String token){
		Cursor cou= null;
		String sql = "";
		try{
			sql = "select * from payment " + 
					" where "+
					" token = ? and state = '0'";
			System.out.println("sql:"+sql);
			cou  = db.rawQuery(sql, new String[]{String.valueOf(token)});  
			
			return cou.moveToNext();
		}catch(Exception ex){
			Debug.out("------配货单-----数据读取错误"+ex.getLocalizedMessage());
		}finally{
			if(cou!=null){
				cou.close();
				cou = null;
			}
		}
		return false;
	}
	
	public static void deletePaymentInfo(SQLiteDatabase db,String id){
		String sql = "";
		try{
			sql = "delete from payment where id = ?";
			System.out.println("sql:"+sql);
			db.execSQL(sql, new Object[]{id});
		}catch(Exception ex){
			Debug.out("------updatePaymentState-----数据读取错误");
		}
	}
	/**
	 * Removes every row of one type for the token, comparing the type as quoted text as
	 * getPaymentList does.
	 */
	public static void deleteAvergerPaymentInfo(SQLiteDatabase db,String token,int type){
		String sql = "";
		try{
			sql = "delete from payment where token = ? and type = '"+type+"'";
			System.out.println("sql:"+sql);
			db.execSQL(sql, new Object[]{token});
		}catch(Exception ex){
			Debug.out("------updatePaymentState-----数据读取错误");
		}
	}
	/**
	 * Removes every row of the token, discount rows included.
	 */
	public static void deleteAllPaymentInfo(SQLiteDatabase db,String token){
		String sql = "";
		try{
			sql = "delete from payment where token = ?";
			System.out.println("sql:"+sql);
			db.execSQL(sql, new Object[]{token});
		}catch(Exception ex){
			Debug.out("------updatePaymentState-----数据读取错误");
		}
	}
}
