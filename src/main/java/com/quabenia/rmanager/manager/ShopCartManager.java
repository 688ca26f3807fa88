/*
 * Static helpers for the cart lines of an order, kept in the same database file as PaymentManager.
 * Each method opens the database, makes one ShopCartDao call and closes it in finally. Exceptions
 * are logged through Debug.out and swallowed, so reads fall back to null and writes fail without
 * notice. createTable also upgrades an existing table by adding a type column when it is missing,
 * and the lookup, update and delete calls all pass type to the DAO along with order, code and
 * property.
 */
package com.quabenia.rmanager.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quabenia.rmanager.bean.Account;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.dao.ShopCartDao;
import com.quabenia.rmanager.utils.Debug;

import java.util.ArrayList;

public class ShopCartManager {
	private static String dataBase = "ShopCart.db";

	public static void createTable(Context context) {
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase(dataBase, Context.MODE_PRIVATE,
					null);
			ShopCartDao.createTable(db);
			// The transaction begins after the table is created, so it covers only the column
			// check and the column addition.
			db.beginTransaction();
			if(!ShopCartDao.checkColumnExists(db, "type")){
				ShopCartDao.addTableColumn(db, "ADD type varchar(20) default ''");
			}
			// Success is marked only after the column step; if addTableColumn throws,
			// endTransaction in finally runs without this mark and the change is rolled back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		}  finally {
			if (db != null) {
				// inTransaction guards against failures that happen before beginTransaction, such
				// as while opening or creating the table; in that case there is no transaction for
				// endTransaction to end.
				if (db.inTransaction()) {
					db.endTransaction();
				}
				db.close();
			}
		}
	}
	
	/**
	 * Returns the order's cart lines from ShopCartDao, or null if the query throws.
	 */
	public static ArrayList<DishInfo> getShopCartList(Context context,String orderGuid){
		SQLiteDatabase db = null;
		ArrayList<DishInfo> infolist = null;
		try {
			db = context.openOrCreateDatabase(dataBase, Context.MODE_PRIVATE,
					null);
			infolist = ShopCartDao.getShopCartList(db, orderGuid);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return infolist;
	}
	
	/**
	 * A cart line is looked up by order, dish code, property and type together. Null is returned when
	 * nothing matches or the query fails.
	 */
	public static DishInfo getShopCart(Context context,String orderGuid,String code,String property,String type){
		SQLiteDatabase db = null;
		DishInfo info = null;
		try {
			db = context.openOrCreateDatabase(dataBase, Context.MODE_PRIVATE,
					null);
			info = ShopCartDao.getShopCart(db, orderGuid, code,property,type);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return info;
	}
	
	/**
	 * No check for an existing line is made here; getShopCart and updateShopCart take the same
	 * order, code, property and type values.
	 */
	public static void insertShopCart(Context context,String orderGuid,String code,int quantity,String property,double price,String type){
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase(dataBase, Context.MODE_PRIVATE,
					null);
			ShopCartDao.insertShopCart(db, orderGuid, code, quantity, property,price,type);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Matches the row by order, dish code, property and type, and sets its quantity to the given
	 * value.
	 */
	public static void updateShopCart(Context context,String orderGuid,String code,int quantity,String property,String type){
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase(dataBase, Context.MODE_PRIVATE,
					null);
			ShopCartDao.updateShopCart(db, orderGuid, code, quantity, property,type);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	

	/**
	 * Removes the cart rows that ShopCartDao matches on order, code, property and type.
	 */
	public static void deleteShopCart(Context context,String orderGuid,String code,String property,String type){
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase(dataBase, Context.MODE_PRIVATE,
					null);
			ShopCartDao.deleteShopCart(db, orderGuid, code, property,type);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Clears the order's cart lines through ShopCartDao; a failure is only logged.
	 */
	public static void deleteAllShopCart(Context context,String orderGuid){
		// Prints Account.user to standard output; the database opened below is still the one named
		// by dataBase.
		System.out.println("Account:" + Account.user+".db");
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase(dataBase, Context.MODE_PRIVATE,
					null);
			ShopCartDao.deleteAllShopCart(db, orderGuid);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
}
