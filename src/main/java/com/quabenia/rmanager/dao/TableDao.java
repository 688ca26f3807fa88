/*
 * Static read-only lookups over a local SQLite database of halls, the tables in each hall, menus
 * and the fixed-cost rows of a menu. Each method runs one parameterized rawQuery, maps each cursor
 * row onto a bean by column name, and closes the cursor in a finally block. No state is shared
 * between calls and no call order is required. Exceptions are caught and logged through Debug.out,
 * so callers get null, 0, false or a partly filled list instead of an exception. getTableList
 * marks a table as taken when its number appears in a token map supplied by the caller.
 */
package com.quabenia.rmanager.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quabenia.rmanager.bean.HallInfo;
import com.quabenia.rmanager.bean.MenuInfo;
import com.quabenia.rmanager.bean.ServiceInfo;
import com.quabenia.rmanager.bean.TableInfo;
import com.quabenia.rmanager.utils.Debug;
import com.quabenia.rmanager.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no instance state; every method is static and takes an open database from the caller,
 * which still owns it after the call.
 */
public class TableDao
{
	/**
	 * Returns every HallClass row as a HallInfo in cursor order. The result is null only when
	 * rawQuery itself throws; a failure inside the loop returns the halls read so far.
	 */
	public static ArrayList<HallInfo> getHallList(SQLiteDatabase mdb)
	{
		ArrayList<HallInfo> hallInfoList= null;
		Cursor cursor=null;
		try
		{		
			cursor = mdb.rawQuery("select * from HallClass", null);
			hallInfoList = new ArrayList<HallInfo>();
			while(cursor.moveToNext())
			{
				HallInfo hallInfo = new HallInfo();
				hallInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
				hallInfo.setName(cursor.getString(cursor.getColumnIndex("HC_Name")));
				hallInfo.setNameCn(cursor.getString(cursor.getColumnIndex("HC_NameCn")));
				hallInfo.setNameEn(cursor.getString(cursor.getColumnIndex("HC_NameEn")));
				hallInfo.setPrefix(cursor.getString(cursor.getColumnIndex("HC_Prefix")));
				// Each hall starts with its own empty table list rather than null.
				hallInfo.settList(new ArrayList<TableInfo>());
				hallInfoList.add(hallInfo);
			}
		}catch(Exception e)
		{
			Debug.out("------配货单-----数据读取错误"+e.getLocalizedMessage());
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return hallInfoList;
	}
	/**
	 * Lists the HallDesk rows whose HD_HallClassId equals hid. tokenMap is keyed by table number
	 * and is read for every row, so a null map throws inside the try and whatever was read so far
	 * is returned.
	 */
	public static ArrayList<TableInfo> getTableList(SQLiteDatabase mdb,String hid,HashMap<String ,String > tokenMap)
	{
		ArrayList<TableInfo> tableInfoList= null;
		Cursor cursor=null;
		try
		{					
			String sql = "select * from HallDesk where HD_HallClassId = ?";
			System.out.println("sql:"+sql);
			cursor = mdb.rawQuery(sql, new String[]{String.valueOf(hid)});
			tableInfoList = new ArrayList<TableInfo>();
			while(cursor.moveToNext()){
				TableInfo  tableInfo = new TableInfo();
				tableInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
				tableInfo.setLayoutId(cursor.getString(cursor.getColumnIndex("HD_HallClassId")));
				tableInfo.setPeople(cursor.getInt(cursor.getColumnIndex("HD_People")));
				tableInfo.setNumber(cursor.getString(cursor.getColumnIndex("HD_Number")));
				// A table with a token entry gets status 1 and that token. For example, tokenMap
				// {"5" -> "abc"} gives table number "5" status 1 and token "abc", while every
				// other table keeps its status unset and gets an empty-string token instead of
				// null.
				if(tokenMap.get(tableInfo.getNumber())!=null)
				{
					tableInfo.setStatus(1);
					tableInfo.setToken(tokenMap.get(tableInfo.getNumber()));
				}else{
					tableInfo.setToken("");
				}
				tableInfo.setPeople(cursor.getInt(cursor.getColumnIndex("HD_People")));
				tableInfoList.add(tableInfo);				
			}
		}catch(Exception e){
			Debug.out("------配货单-----数据读取错误"+e.getLocalizedMessage());
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}	
		return tableInfoList;
	}
	/**
	 * Looks up the seat count of table tableNo in hall hallId. If several rows match, the loop
	 * leaves the last row's HD_People; if none match or the query fails, the result stays 0.
	 */
	public static int getTablePeople(SQLiteDatabase mdb,String tableNo,String hallId)
	{
		Cursor cursor=null;
		int people=0;
		try
		{
			String sql = "select * from HallDesk where HD_Number = ? and HD_HallClassId = ?";
			System.out.println("sql:"+sql);
			cursor = mdb.rawQuery(sql, new String[]{String.valueOf(tableNo), String.valueOf(hallId)});
			while(cursor.moveToNext()){
				people = cursor.getInt(cursor.getColumnIndex("HD_People"));
			}
		}catch(Exception e){
			Debug.out("------配货单-----数据读取错误"+e.getLocalizedMessage());
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}	
		return people;
	}
	/**
	 * Returns menus with Prohibit=0 and the given MenuType whose Week text contains day as a
	 * substring, so day "3" matches a Week value of "1,3,5".
	 */
	public static ArrayList<MenuInfo> getMenuList(SQLiteDatabase mdb,String day,String menuType)
	{
		ArrayList <MenuInfo> menuInfoList=null;
		Cursor cursor=null;
		try
		{
			String sql = "select * from Menu where Week like ? and MenuType = ? and Prohibit=0";
			System.out.println("sql:"+sql);
			cursor = mdb.rawQuery(sql, new String[]{"%"+day+"%", String.valueOf(menuType)});
			menuInfoList = new ArrayList<MenuInfo>();
			while(cursor.moveToNext())
			{
				
				// Only the id and the three names are copied onto the bean; the other selected
				// columns are not mapped.
				MenuInfo menuInfo = new MenuInfo();
				String id = cursor.getString(cursor.getColumnIndex("ME_id"));
				menuInfo.setId(id);
				String name = cursor.getString(cursor.getColumnIndex("Name"));
				menuInfo.setName(name);
				String nameCn = cursor.getString(cursor.getColumnIndex("NameCn"));
				menuInfo.setNameCn(nameCn);
				String nameEn = cursor.getString(cursor.getColumnIndex("NameEn"));
				menuInfo.setNameEn(nameEn);
				String time = cursor.getString(cursor.getColumnIndex("Time"));
				System.out.println("Utils.isContainTime(time):"+Utils.isContainTime(time)+"------:time:"+time);
				// Rows that pass the SQL filter are kept only when Utils.isContainTime accepts
				// their Time value; rejected rows are dropped after being read.
				if(Utils.isContainTime(time))
				{
					menuInfoList.add(menuInfo);
				}
			
			}
		}catch(Exception e){
			Debug.out("------配货单-----数据读取错误"+e.getLocalizedMessage());
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}	
		return menuInfoList;
	}
	
	/**
	 * The fixed costs (Menu_Service rows) of the menu with this ME_id.
	 */
	public static ArrayList<ServiceInfo> getMenuServiceList(SQLiteDatabase mdb,String menuId)
	{
		// An empty list means the menu has no Menu_Service rows, while null means rawQuery itself
		// failed.
		Cursor cursor=null;
		ArrayList<ServiceInfo> serviceList= null;
		try
		{					
			String sql = "select * from Menu_Service where  ME_id = ?";
			System.out.println("sql:"+sql);
			cursor = mdb.rawQuery(sql, new String[]{String.valueOf(menuId)});
			serviceList = new ArrayList<ServiceInfo>();
			while(cursor.moveToNext()){
								
				ServiceInfo service = new ServiceInfo();
				service.setId(cursor.getString(cursor.getColumnIndex("MS_id")));
				service.setMenuid(cursor.getString(cursor.getColumnIndex("ME_id")));
				service.setName(cursor.getString(cursor.getColumnIndex("MS_Name")));
				service.setNameCn(cursor.getString(cursor.getColumnIndex("MS_NameCn")));
				service.setNameEn(cursor.getString(cursor.getColumnIndex("MS_NameEn")));
				// Price, discount and IVA are read as floats and the adult and child quantities as
				// ints, straight from the row with no conversion.
				service.setPrice(cursor.getFloat(cursor.getColumnIndex("MS_Price")));
				service.setDiscount(cursor.getFloat(cursor.getColumnIndex("MS_Discount")));
				service.setaQuantity(cursor.getInt(cursor.getColumnIndex("MS_Adult")));
				service.setcQuantity(cursor.getInt(cursor.getColumnIndex("MS_Child")));
				service.setIva(cursor.getFloat(cursor.getColumnIndex("MS_Iva")));
				System.out.println("servicer:"+service.getPrice());
				serviceList.add(service);

			}
		}catch(Exception e){
			Debug.out("------配货单-----数据读取错误"+e.getLocalizedMessage());
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}	
		return serviceList;
	}
	/**
	 * Fetches the full ServiceInfo for one MS_id. Returns null if no row matches or the query
	 * fails.
	 */
	public static ServiceInfo getServiceQuantity(SQLiteDatabase mdb,String msid)
	{
		Cursor cursor=null;
		ServiceInfo service= null;
		try
		{					
			String sql = "select * from Menu_Service where  MS_id = ?";
			System.out.println("sql:"+sql);
			cursor = mdb.rawQuery(sql, new String[]{String.valueOf(msid)});
			while(cursor.moveToNext()){
								
				// A new object is built for each row, so with duplicate ids only the last matching
				// row's values are returned.
				service = new ServiceInfo();
				service.setId(cursor.getString(cursor.getColumnIndex("MS_id")));
				service.setMenuid(cursor.getString(cursor.getColumnIndex("ME_id")));
				service.setName(cursor.getString(cursor.getColumnIndex("MS_Name")));
				service.setNameCn(cursor.getString(cursor.getColumnIndex("MS_NameCn")));
				service.setNameEn(cursor.getString(cursor.getColumnIndex("MS_NameEn")));
				service.setPrice(cursor.getFloat(cursor.getColumnIndex("MS_Price")));
				service.setDiscount(cursor.getFloat(cursor.getColumnIndex("MS_Discount")));
				service.setaQuantity(cursor.getInt(cursor.getColumnIndex("MS_Adult")));
				service.setcQuantity(cursor.getInt(cursor.getColumnIndex("MS_Child")));
				service.setIva(cursor.getFloat(cursor.getColumnIndex("MS_Iva")));


			}
		}catch(Exception e){
			Debug.out("------配货单-----数据读取错误"+e.getLocalizedMessage());
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}	
		return service;
	}
	/**
	 * True when at least one Menu_Service row references menuId, found by walking every row. False
	 * when there are no rows or the query fails.
	 */
	public static boolean isExsitService(SQLiteDatabase mdb,String menuId)
	{
		Cursor cursor=null;
		boolean isExsit = false;
		try
		{					
			String sql = "select * from Menu_Service where  ME_id = ?";
			System.out.println("sql:"+sql);
			cursor = mdb.rawQuery(sql, new String[]{String.valueOf(menuId)});
			while(cursor.moveToNext()){
				isExsit = true;
			}
		}catch(Exception e){
			Debug.out("------配货单-----数据读取错误"+e.getLocalizedMessage());
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}	
		return isExsit;
	}
	public static boolean isExsitDish(SQLiteDatabase mdb,String menuId)
	{
		Cursor cursor=null;
		boolean isExsit = false;
		try
		{					
			String sql = "select * from Menu_Dishes where  ME_id = ?";
			System.out.println("sql:"+sql);
			cursor = mdb.rawQuery(sql, new String[]{String.valueOf(menuId)});
			// On a fresh cursor, moveToNext is true exactly when the result has at least one row,
			// so this single call answers whether menuId has any Menu_Dishes row without reading
			// the rest.
			isExsit = cursor.moveToNext();
		}catch(Exception e){
			Debug.out("------配货单-----数据读取错误"+e.getLocalizedMessage());
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}	
		return isExsit;
	}

}
