/*
 * Static helpers that read and write the payment records of an order through PaymentDao. Every
 * method opens the app-private database named by dataBase, passes the handle to one PaymentDao
 * call, and closes it in finally, so no connection outlives a call and nothing is kept between
 * calls. Any exception is caught and only logged through Debug.out, so the caller gets the
 * method's starting value: false, 0, null or an empty guid. Lookups use the order guid, and the
 * update and delete calls take a guid.
 */
package com.quabenia.rmanager.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quabenia.rmanager.bean.PaymentInfo;
import com.quabenia.rmanager.dao.PaymentDao;
import com.quabenia.rmanager.utils.Debug;

import java.util.ArrayList;

public class PaymentManager {
	/**
	 * ShopCartManager uses the same file name, so payment and cart tables live in one database;
	 * changing the name here alone would split them.
	 */
	private static String dataBase = "ShopCart.db";
	/**
	 * Opens the database, creating it if it is absent, and lets PaymentDao build its table; a
	 * failure is only logged and the caller is not told.
	 */
	public static void createTable(Context context){
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase(dataBase, Context.MODE_PRIVATE,
					null);
			PaymentDao.createTable(db);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		} finally {
			// The null check covers the case where openOrCreateDatabase itself threw and db was
			// never assigned.
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Returns PaymentDao's answer on whether the order has a payment of the given type; on any
	 * exception the result stays false, so a failed lookup reads the same as "not found".
	 */
	public static boolean isExistPaymentType(Context context,String orderGuid,int payent_type){
		SQLiteDatabase db = null;
		boolean isExist = false;
		try {
			db = context.openOrCreateDatabase(dataBase, Context.MODE_PRIVATE,
					null);
			isExist = PaymentDao.isExistPaymentType(db, orderGuid, payent_type);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return isExist;
	}
	
	/**
	 * Returns PaymentDao.isExistNoPrint for the order, or false if opening or the query throws.
	 */
	public static boolean isExistNoPrint(Context context,String orderGuid){
		SQLiteDatabase db = null;
		boolean isExist = false;
		try {
			db = context.openOrCreateDatabase(dataBase, Context.MODE_PRIVATE,
					null);
			isExist = PaymentDao.isExistNoPrint(db, orderGuid);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return isExist;
	}
	
	/**
	 * Returns the DAO's list for the order and type; datas stays null if opening or the query
	 * throws, so callers must check for null before iterating.
	 */
	public static ArrayList<PaymentInfo> getPaymentList(Context context,String orderGuid,int type){
		SQLiteDatabase db = null;
		ArrayList<PaymentInfo> datas = null;
		try {
			db = context.openOrCreateDatabase(dataBase, Context.MODE_PRIVATE,
					null);
			datas = PaymentDao.getPaymentList(db, orderGuid, type);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return datas;
	}
	/**
	 * 获取支付总额
	 * @param context
	 * @param orderGuid
	 * @return
	 */
	public static float getPaymentTotal(Context context,String orderGuid){
		// total starts at 0 and is only replaced by the DAO result, so a failed query and an order
		// whose total is genuinely 0 both return 0.
		SQLiteDatabase db = null;
		float total = 0;
		try {
			db = context.openOrCreateDatabase(dataBase, Context.MODE_PRIVATE,
					null);
			total = PaymentDao.getPaymentTotal(db, orderGuid);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return total;
	}
	/**
	 * 获取优惠总额
	 * @param context
	 * @param orderGuid
	 * @return
	 */
	public static float getPaymentDiscountTotal(Context context,String orderGuid){
		SQLiteDatabase db = null;
		// Same fallback as getPaymentTotal: 0 is returned when the query throws.
		float total = 0;
		try {
			db = context.openOrCreateDatabase(dataBase, Context.MODE_PRIVATE,
					null);
			total = PaymentDao.getPaymentDiscountTotal(db, orderGuid);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return total;
	}
	
	/**
	 * 获取现金总额
	 * @param context
	 * @param orderGuid
	 * @return
	 */
	public static float getPaymentCashTotal(Context context,String orderGuid){
		SQLiteDatabase db = null;
		// Returns 0 on any exception, as the other totals do.
		float total = 0;
		try {
			db = context.openOrCreateDatabase(dataBase, Context.MODE_PRIVATE,
					null);
			total = PaymentDao.getPaymentCashTotal(db, orderGuid);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return total;
	}
	
	/**
	 * 获取银行卡支付总额
	 * @param context
	 * @param orderGuid
	 * @return
	 */
	public static float getPaymentBankTotal(Context context,String orderGuid){
		SQLiteDatabase db = null;
		// Returns 0 on any exception, so a failure cannot be told apart from a zero bank total.
		float total = 0;
		try {
			db = context.openOrCreateDatabase(dataBase, Context.MODE_PRIVATE,
					null);
			total = PaymentDao.getPaymentBankTotal(db, orderGuid);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return total;
	}
	
	/**
	 * 获取抹零总额
	 * @param context
	 * @param orderGuid
	 * @return
	 */
	public static float getPaymentRoundingTotal(Context context,String orderGuid){
		SQLiteDatabase db = null;
		// Returns 0 on any exception, so a failure cannot be told apart from no rounding.
		float total = 0;
		try {
			db = context.openOrCreateDatabase(dataBase, Context.MODE_PRIVATE,
					null);
			total = PaymentDao.getPaymentRoundingTotal(db, orderGuid);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return total;
	}
	
	/**
	 * Passes every amount and state to PaymentDao.insertPaymentInfo and returns the guid it
	 * reports; if opening or the insert throws, the initial empty string is returned instead.
	 */
	public static String insertPaymentInfo(Context context,String orderGuid,int quantity,float cash,float bank,int printState,int paymentType,float rounding){
		SQLiteDatabase db = null;
		String guid = "";
		try {
			db = context.openOrCreateDatabase(dataBase, Context.MODE_PRIVATE,
					null);
			guid = PaymentDao.insertPaymentInfo(db, orderGuid, quantity, cash, bank, printState, paymentType, rounding);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return guid;
	}
	
	/**
	 * Passes the amount to PaymentDao.insertPaymentDiscount and returns the guid it reports, or
	 * the empty initial value if anything throws.
	 */
	public static String insertPaymentDiscount(Context context,String orderGuid,float amount){
		SQLiteDatabase db = null;
		String guid = "";
		try {
			db = context.openOrCreateDatabase(dataBase, Context.MODE_PRIVATE,
					null);
			guid = PaymentDao.insertPaymentDiscount(db, orderGuid, amount);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return guid;
	}
	
	
	/**
	 * Changes only the print state, through PaymentDao.updatePaymentState, for the given guid; no
	 * amounts are passed.
	 */
	public static void updatePaymentInfo(Context context,String guid,int printState){
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase(dataBase, Context.MODE_PRIVATE,
					null);
			PaymentDao.updatePaymentState(db, guid, printState);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Passes the cash, bank and rounding values and the print state together in one DAO call.
	 */
	public static void updatePaymentAmount(Context context,String guid,float cash,float bank,float rounding,int printState){
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase(dataBase, Context.MODE_PRIVATE,
					null);
			PaymentDao.updatePaymentAmount(db, guid, cash,bank,rounding, printState);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Returns PaymentDao.isExistAlreadPayment for the order, or false on any exception.
	 */
	public static boolean isExistAlreadPayment(Context context,String orderGuid){
		SQLiteDatabase db = null;
		boolean isExist = false;
		try {
			db = context.openOrCreateDatabase(dataBase, Context.MODE_PRIVATE,
					null);
			isExist = PaymentDao.isExistAlreadPayment(db, orderGuid);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return isExist;
	}
	
	
	/**
	 * Also defaults to false, so after a failure this method and isExistAlreadPayment both report
	 * false.
	 */
	public static boolean isExistAlreadNoPayment(Context context,String orderGuid){
		SQLiteDatabase db = null;
		boolean isExist = false;
		try {
			db = context.openOrCreateDatabase(dataBase, Context.MODE_PRIVATE,
					null);
			isExist = PaymentDao.isExistAlreadNoPayment(db, orderGuid);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return isExist;
	}
	
	
	/**
	 * Deletes through PaymentDao for the given guid; errors are logged and dropped, and the method
	 * returns nothing, so the caller cannot tell whether anything was removed.
	 */
	public static void deletePaymentInfo(Context context,String guid){
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase(dataBase, Context.MODE_PRIVATE,
					null);
			PaymentDao.deletePaymentInfo(db, guid);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	/**
	 * 按类型清除付款方式信息
	 * @param context
	 * @param guid
	 * @param type
	 */
	public static void deleteAvergerPaymentInfo(Context context,String guid,int type){
		// The type is passed straight to the DAO; as elsewhere, a failure gives the caller no
		// status.
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase(dataBase, Context.MODE_PRIVATE,
					null);
			PaymentDao.deleteAvergerPaymentInfo(db, guid,type);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	/**
	 * 清除所有支付信息
	 * @param context
	 * @param guid
	 */
	public static void deleteAllPaymentInfo(Context context,String guid){
		// Hands the guid to PaymentDao.deleteAllPaymentInfo; any failure is logged and not
		// reported.
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase(dataBase, Context.MODE_PRIVATE,
					null);
			PaymentDao.deleteAllPaymentInfo(db, guid);
		} catch (Exception e) {
			Debug.out("----------deleteAllPaymentInfo----查询出错----");
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
