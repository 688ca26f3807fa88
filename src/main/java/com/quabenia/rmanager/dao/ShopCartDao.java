/*
 * Keeps a per-account cart of dishes in the SQLite table shopcart, with static methods that each
 * take an already open database. createTable must run first. checkColumnExists and addTableColumn
 * let callers extend the table later. A row is keyed by token, code, property and type together;
 * the single-row lookup, update and delete all match on all four, so the same dish code with
 * another property or type is a separate row. Every method catches its exceptions and only logs
 * them, so a failure shows up only as false, null or no change.
 */
package com.quabenia.rmanager.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.utils.Debug;

import java.util.ArrayList;

public class ShopCartDao {
	//购物车数据表
	public static void createTable(SQLiteDatabase db) {
		try {
			// "if not exists" makes repeat calls harmless, so this can run on every database open.
			String strSql = "create table if not exists shopcart (" + //
					"id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +//
					"token varchar(32)," +//账号
					"code varchar(10) default '',"+//菜品编号
					"quantity int default 0," +//数量
					"property varchar(500) default ''," +//属性信息
					"price  DECIMAL(14,4) DEFAULT 0," +
					"mealTime varchar(20) default ''," +
					"type varchar(20) default ''" +
					")";
			db.execSQL(strSql);
		} catch (Exception e) {
			Debug.out("------createTable-----数据读取错误");
		}
	}
	/***
	 * 判断指定的字段是否存在
	 */
   public static boolean checkColumnExists(SQLiteDatabase db,String fieldName) {  
        boolean result = false;  
        Cursor c = null;  
        try{  
            // The name is matched as a substring of the stored CREATE TABLE text, so true means
            // that text contains it anywhere; for example, "mealTime" returns true because its
            // column definition holds it.
            String strSql = "select * from sqlite_master where tbl_name='shopcart' and sql like ?";  
            c = db.rawQuery(strSql, new String[]{"%"+fieldName+"%"});  
            result = c.moveToNext();   
        }catch (Exception e) {
        	Debug.out("------获取购物车里面的是否存在某产品----数据读取错误"+e.getLocalizedMessage());
		}
        finally{  
            if (c != null) 
            	c.close();  
        }  
        return result;   
    }
    /***
     * 数据表增加一列 
     * @param columnTyp 列定义，直接拼接到 ALTER TABLE 语句中
     */
    public static void addTableColumn(SQLiteDatabase db,String columnTyp) {  
         try {
            // columnTyp is appended right after the table name, so it must carry the whole clause,
            // for example "ADD COLUMN note varchar(20)".
            String sql = "ALTER TABLE 'shopcart' " + columnTyp + ";";  
            System.out.println("ALTER-----sql:" + sql);
            db.execSQL(sql); 
         } catch (Exception e) {
        	 Debug.out("------insertShopCart-----数据读取错误");
         }
     }
	/***
	 * 查询账号下的购物车列表
	 * @return 查询失败时为 null
	 */
	public static ArrayList<DishInfo> getShopCartList(SQLiteDatabase db,String token) {
		ArrayList<DishInfo>list = null;
		Cursor c = null;
		try {
			String strSql = "select * from shopcart where  token = ?"	;
			System.out.println("sql:" + strSql);
			c = db.rawQuery(strSql, new String[]{String.valueOf(token)});
			// The list is created only after the query succeeds, so null means the query threw and
			// an empty list means the token has no rows.
			list = new ArrayList<DishInfo>();
			while (c.moveToNext()) {
				DishInfo info = new DishInfo();
				info.setId(c.getString(c.getColumnIndex("id")));
				info.setCode(c.getString(c.getColumnIndex("code")));
				info.setQuantity(c.getInt(c.getColumnIndex("quantity")));
				info.setProperty(c.getString(c.getColumnIndex("property")));
				// Price is read back as a float, so DECIMAL(14,4) values lose precision beyond
				// float range.
				info.settPrice(c.getFloat(c.getColumnIndex("price")));
				info.setOperateType(c.getString(c.getColumnIndex("type")));
				list.add(info);
			}
		} catch (Exception e) {
			Debug.out("------配货单-----数据读取错误"+e.getLocalizedMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
	
	/***
	 * 查询购物车中的某个菜品，有多条时返回最后一条
	 * @return 不存在时为 null
	 */
	public static DishInfo getShopCart(SQLiteDatabase db,String token,String code,String property,String type) {
		DishInfo info = null;
		Cursor c = null;
		try {
			String strSql = "select * from shopcart where code = ? and token = ? and property = ? and type = ?"	;
			System.out.println("sql:" + strSql);
			// String.valueOf turns a null argument into the text "null", so a null key matches
			// only rows stored with that text.
			c = db.rawQuery(strSql, new String[]{String.valueOf(code), String.valueOf(token), String.valueOf(property), String.valueOf(type)});
			// Each row overwrites info, so with several matches the last one wins; only id,
			// quantity, price and type are filled, and code and property stay unset.
			while (c.moveToNext()) {
				info = new DishInfo();
				System.out.println("c.getInt(c.getColumnIndex))"+c.getInt(c.getColumnIndex("quantity")));
				info.setId(c.getString(c.getColumnIndex("id")));
				info.setQuantity(c.getInt(c.getColumnIndex("quantity")));
				info.settPrice(c.getFloat(c.getColumnIndex("price")));
				info.setOperateType(c.getString(c.getColumnIndex("type")));
			}
		} catch (Exception e) {
			Debug.out("------配货单-----数据读取错误"+e.getLocalizedMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return info;
	}
	/***
	 * 向购物车添加一条记录
	 */
	public static void insertShopCart(SQLiteDatabase db,String token,String code,int quantity,String property,double price,String type) {
		try {
			String strsql = "insert into shopcart(token,code,quantity,property,price,type)" +
					"values(?,?,?,?,?,?)";
			System.out.println("sql:" + strsql);
			// Price is bound as text, but the DECIMAL column has numeric affinity, so "12.5" is
			// stored as the number 12.5. mealTime is not set and keeps its default ''.
			db.execSQL(strsql, new Object[]{String.valueOf(token), String.valueOf(code), quantity, String.valueOf(property), String.valueOf(price), String.valueOf(type)});

		} catch (Exception e) {
			Debug.out("------createTable-----数据读取错误");
		}
	}
	/***
	 * 更新购物车中某个菜品的数量
	 */
	public static void updateShopCart(SQLiteDatabase db,String token,String code,int quantity,String property,String type) {
		try {
			// This changes every row matching all four keys; if none match, nothing is inserted,
			// so callers must insert first.
			String strsql = "update shopcart set quantity = ? where token = ? and code = ? and property = ? and type = ?";
			System.out.println("sql:" + strsql);
			db.execSQL(strsql, new Object[]{quantity, String.valueOf(token), String.valueOf(code), String.valueOf(property), String.valueOf(type)});

		} catch (Exception e) {
			Debug.out("------createTable-----数据读取错误");
		}
	}
	/***
	 * 从购物车删除某个菜品
	 */
	public static void deleteShopCart(SQLiteDatabase db,String token,String code,String property,String type) {
		try {
			String strsql = "delete from shopcart where token = ? and code = ? and property =? and type = ?";
			System.out.println("sql:" + strsql);
			db.execSQL(strsql, new Object[]{String.valueOf(token), String.valueOf(code), String.valueOf(property), String.valueOf(type)});

		} catch (Exception e) {
			Debug.out("------createTable-----数据读取错误");
		}
	}
	
	/***
	 * 清空账号下的购物车
	 */
	public static void deleteAllShopCart(SQLiteDatabase db,String token) {
		try {
			String strsql = "delete from shopcart where token = ?";
			// Removes every row for the token, whatever its code, property or type.
			db.execSQL(strsql, new Object[]{String.valueOf(token)});

		} catch (Exception e) {
			Debug.out("------createTable-----数据读取错误");
		}
	}
	
}
