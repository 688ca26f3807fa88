/*
 * Runs menu, dish, property, print and discount lookups against a per-user SQLite file. Each
 * static method opens the file named after Account.user plus ".db", hands it to the matching
 * MenuDao query, and closes it in a finally block. No connection is kept between calls, so the
 * methods can be called in any order, but each one uses the Account.user value current at that
 * moment. Exceptions are caught and logged through Debug.out, and the caller gets a fallback value
 * in their place: an empty list, a new DishInfo, null or an empty string, depending on the method.
 */
package com.quabenia.rmanager.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quabenia.rmanager.bean.Account;
import com.quabenia.rmanager.bean.CategoryInfo;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.bean.MenuInfo;
import com.quabenia.rmanager.bean.PrintInfo;
import com.quabenia.rmanager.bean.PropertyInfo;
import com.quabenia.rmanager.dao.MenuDao;
import com.quabenia.rmanager.utils.Debug;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no state of its own, so every method is static and independent of the others.
 */
public class MenuManager {
	/**
	 * Returns an empty list, not null, if opening or querying fails, because the list is created
	 * before the try block.
	 */
	public static ArrayList<CategoryInfo> getCategoryList(Context context) {
		SQLiteDatabase database = null;
		ArrayList<CategoryInfo> list = new ArrayList<CategoryInfo>();
		try {
			System.out.println("Account:" + Account.user + ".db");
			// openOrCreateDatabase creates an empty file when none exists, so a user "A01" with no
			// prior data gets a new "A01.db" and the query then fails or finds nothing.
			database = context.openOrCreateDatabase(Account.user+ ".db", Context.MODE_PRIVATE, null);
			list = MenuDao.getCategoryList(database);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		} finally {
			// The database stays null when opening throws, so this check keeps close() from being
			// called on nothing.
			if (database != null) {
				database.close();
			}
		}
		return list;
	}
	
    /**
     * 根据分类码获取所有茶款列表
     * @param menuId
     * @param mIdNoMap
     */
    public static ArrayList<DishInfo> getAllDishList(Context context, String menuId, HashMap<String, Integer> mIdNoMap){   
    	// Forwards menuId and mIdNoMap unchanged to MenuDao and closes the database before
    	// returning, so the result must not depend on an open cursor.
    	SQLiteDatabase database = null;
		ArrayList<DishInfo> list = new ArrayList<DishInfo>();
		try {
			System.out.println("Account:" + Account.user + ".db");
			database = context.openOrCreateDatabase(Account.user+ ".db", Context.MODE_PRIVATE, null);
			list = MenuDao.getAllDishList(database, menuId, mIdNoMap);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return list;
    }
    
    /**
     * 搜索茶款信息
     * @param code
     * @param menuId
     */
    public static DishInfo getDishList(Context context, String code, String menuId){   
    	SQLiteDatabase database = null;
	    // Starts with a blank DishInfo so that a failed search still returns an object and never
	    // null.
	    DishInfo dishInfo = new DishInfo();
		try {
			System.out.println("Account:" + Account.user + ".db");
			database = context.openOrCreateDatabase(Account.user+ ".db", Context.MODE_PRIVATE, null);
			dishInfo = MenuDao.getDishList(database, code, menuId);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----");
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return dishInfo;
    }   
    
    /**
     * 根据菜单编码获取菜单原有的信息
     * @param context
     * @param dishNo
     */
    public static DishInfo getOriginalDishInfo(Context context, String dishNo){   
    	SQLiteDatabase database = null;
	    // The blank DishInfo is returned as-is if the lookup by dishNo throws.
	    DishInfo dishInfo = new DishInfo();
		try {
			database = context.openOrCreateDatabase(Account.user+ ".db", Context.MODE_PRIVATE, null);
			dishInfo = MenuDao.getOriginalDishInfo(database, dishNo);
		} catch (Exception e) {
			Debug.out("----------getOriginalDishInfo----查询出错----");
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return dishInfo;
    }
	
	/**
	 * 获取打印用的菜单列表
	 * @param list
	 */
	public static ArrayList<PrintInfo> getPrintDishList(Context context, ArrayList<DishInfo> list){
		// Passes the caller's DishInfo list to MenuDao to build print rows, and returns an empty
		// list when the query fails.
		SQLiteDatabase database = null;
		ArrayList<PrintInfo> printDishList = new ArrayList<PrintInfo>();
		try {
			System.out.println("Account:" + Account.user + ".db");
			database = context.openOrCreateDatabase(Account.user+ ".db", Context.MODE_PRIVATE, null);
			printDishList = MenuDao.getPrintDishList(database, list);
		} catch (Exception e) {
			// Unlike the earlier methods, this log line adds the exception's localized message.
			Debug.out("----------获取订货客户getClient----查询出错----:"+e.getLocalizedMessage());
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return printDishList;
	}
	
	/**
	 * 根据菜单获取当前菜单的属性类型
	 * @param props
	 * @param tPrice
	 */
	public static  ArrayList<PropertyInfo> getDishPropertyList(Context context,  String props, double tPrice){
		// Forwards props and tPrice unchanged; on failure the caller receives an empty property
		// list.
		SQLiteDatabase database = null;
		ArrayList<PropertyInfo> propertyList = new ArrayList<PropertyInfo>();
		try {
			System.out.println("Account:" + Account.user + ".db");
			database = context.openOrCreateDatabase(Account.user+ ".db", Context.MODE_PRIVATE, null);
			propertyList = MenuDao.getDishPropertyList(database, props, tPrice);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----:"+e.getLocalizedMessage());
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return propertyList;
	}
	
	/**
	 * 根据属性码code查找属性信息
	 * @param context
	 * @param code
	 */
	public static  ArrayList<PropertyInfo> getPropertyInfo(Context context,  String code){
		// Looks up properties by a single code, and falls back to an empty list like the other
		// list methods.
		SQLiteDatabase database = null;
		ArrayList<PropertyInfo> propertyList = new ArrayList<PropertyInfo>();
		try {
			System.out.println("Account:" + Account.user + ".db");
			database = context.openOrCreateDatabase(Account.user+ ".db", Context.MODE_PRIVATE, null);
			propertyList = MenuDao.getPropertyInfo(database, code);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----:"+e.getLocalizedMessage());
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return propertyList;
	}

	/**
	 * @param menuNo 菜单编号
	 * @return 菜单名称
	 */
	public static MenuInfo getMenuName(Context context,String menuNo) {
		// Stays null if the database cannot be opened or the query throws, so callers must check
		// for null before reading the name.
		MenuInfo menuInfo = null;
		SQLiteDatabase database = null;
		System.out.println("Account:" + Account.user + ".db");
		try {
			database = context.openOrCreateDatabase(Account.user+ ".db", Context.MODE_PRIVATE, null);
			menuInfo = MenuDao.getMenuName(database, menuNo);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----:"+e.getLocalizedMessage());
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return menuInfo;
	}
	
	
	/**
	 * 查询数据库中有关打印标题信息
	 * @return HashMap
	 */
	public static HashMap<String, String> getPrintTitleInfo(Context context) {
		// Starts as null, not an empty map, so a failed lookup returns null to the caller.
		HashMap<String, String> printTitle = null;
		SQLiteDatabase database = null;
		System.out.println("Account:" + Account.user + ".db");
		try {
			database = context.openOrCreateDatabase(Account.user+ ".db", Context.MODE_PRIVATE, null);
			printTitle = MenuDao.getPrintTitleInfo(database);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----:"+e.getLocalizedMessage());
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return printTitle;
	}
	
	/**
	 * @param categoryId 分类码
	 * @param language 1 FL_Name, 2 FL_NameCn, 3 FL_NameEn
	 */
	public static String getCategoryName(Context context,String categoryId, int language) {
		SQLiteDatabase database = null;
		System.out.println("Account:" + Account.user + ".db");
		try {
			database = context.openOrCreateDatabase(Account.user+ ".db", Context.MODE_PRIVATE, null);
			// Returns straight from inside the try block, and the finally block still closes the
			// database before the value reaches the caller.
			return MenuDao.getCategoryName(database, categoryId, language);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----:"+e.getLocalizedMessage());
		} finally {
			if (database != null) {
				database.close();
			}
		}
		// Reached only when an exception was caught, so an empty string stands for a failed
		// lookup.
		return "";
	}
	
	/**
	 * 获取所有折扣率
	 */
	public static ArrayList<Float> getDiscountList(Context context) {
		// Returns null instead of an empty list on failure, which differs from the list methods
		// above.
		ArrayList<Float> discountList = null;
		SQLiteDatabase database = null;
		System.out.println("Account:" + Account.user + ".db");
		try {
			database = context.openOrCreateDatabase(Account.user+ ".db", Context.MODE_PRIVATE, null);
			discountList = MenuDao.getDiscountList(database);
		} catch (Exception e) {
			Debug.out("----------获取订货客户getClient----查询出错----:"+e.getLocalizedMessage());
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return discountList;
	}
	
	
}
