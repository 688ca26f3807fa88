/*
 * Helpers that each run one TableDao query against a per-user SQLite file named Account.user plus
 * ".db" and return the result. Every method opens the file in private mode (creating it if
 * absent), calls a single TableDao method, and closes the handle in a finally block, so no
 * connection stays open between calls and each call reopens the file. Account.user is static
 * shared state and must name the current user before any call. Exceptions are caught and logged,
 * never thrown, so callers get a default value instead: an empty list, 0, null or false.
 */
package com.quabenia.rmanager.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quabenia.rmanager.bean.Account;
import com.quabenia.rmanager.bean.HallInfo;
import com.quabenia.rmanager.bean.MenuInfo;
import com.quabenia.rmanager.bean.ServiceInfo;
import com.quabenia.rmanager.bean.TableInfo;
import com.quabenia.rmanager.dao.TableDao;
import com.quabenia.rmanager.utils.Debug;

import java.util.ArrayList;
import java.util.HashMap;

public class TableManager {
    public static ArrayList<HallInfo> getHallList(Context context){
        // Pre-allocated so that the caller gets an empty list rather than null when opening or
        // querying throws.
        ArrayList<HallInfo> list = new ArrayList<HallInfo>();

        SQLiteDatabase db=null;
        // Logs which database file is about to be opened; the same trace appears in every query
        // method except the two existence checks.
        System.out.println("Account:" +Account.user + ".db");
        try{
            //获取对应数据库db
            db = context.openOrCreateDatabase(Account.user + ".db", context.MODE_PRIVATE, null);
            // Replaces the pre-allocated list with whatever the DAO returns; if the DAO throws,
            // the empty list from above is returned.
            list=TableDao.getHallList(db);
        }catch(Exception e){
            Debug.out("----------获取订货客户getClient----查询出错----");
        }finally{
            // The handle is null only if the open call threw, so close is skipped in that case;
            // otherwise it runs on both success and failure.
            if(db != null)
                db.close();
        }
        return list;
    }

    /**
     * Hall id and the pairs map go unchanged to TableDao.getTableList; their meaning as filters is
     * decided there.
     */
    public static ArrayList<TableInfo> getTableList(Context context, String hallId, HashMap<String, String> pairs){
        ArrayList<TableInfo> list = new ArrayList<TableInfo>();

        SQLiteDatabase db=null;
        System.out.println("Account:" +Account.user + ".db");
        try{
            //获取对应数据库db
            db = context.openOrCreateDatabase(Account.user + ".db", context.MODE_PRIVATE, null);
            list=TableDao.getTableList(db, hallId, pairs);
        }catch(Exception e){
            Debug.out("----------获取订货客户getClient----查询出错----");
        }finally{
            if(db != null)
                db.close();
        }
        return list;
    }

    public static Integer getTablePeople(Context context, String tableNo, String hallId){
        SQLiteDatabase db=null;
        // Stays 0 when the query fails, so a failure reads the same as a table with no people; the
        // int is boxed into the Integer return.
        int people = 0;
        System.out.println("Account:" +Account.user + ".db");
        try{
            //获取对应数据库db
            db = context.openOrCreateDatabase(Account.user + ".db", context.MODE_PRIVATE, null);
            people= TableDao.getTablePeople(db, tableNo, hallId);
        }catch(Exception e){
            Debug.out("----------获取订货客户getClient----查询出错----");
        }finally{
            if(db != null)
                db.close();
        }
        return people;
    }

    /**
     * Day and menu type are passed straight through to TableDao.getMenuList as its selection
     * values.
     */
    public static ArrayList<MenuInfo> getMenuList(Context context, String day, String menuType) {
        ArrayList<MenuInfo> list = new ArrayList<MenuInfo>();
        SQLiteDatabase db=null;
        System.out.println("Account:" +Account.user + ".db");
        try{
            //获取对应数据库db
            db = context.openOrCreateDatabase(Account.user + ".db", context.MODE_PRIVATE, null);
            list=TableDao.getMenuList(db, day, menuType);
        }catch(Exception e){
            Debug.out("----------获取订货客户getClient----查询出错----");
        }finally{
            if(db != null)
                db.close();
        }
        return list;
    }

    public static ArrayList<ServiceInfo> getMenuServiceList(Context context, String menuId) {
        ArrayList<ServiceInfo> list = new ArrayList<ServiceInfo>();
        SQLiteDatabase db=null;
        System.out.println("Account:" +Account.user + ".db");
        try{
            //获取对应数据库db
            db = context.openOrCreateDatabase(Account.user + ".db", context.MODE_PRIVATE, null);
            list = TableDao.getMenuServiceList(db, menuId);
        }catch(Exception e){
            Debug.out("----------获取订货客户getClient----查询出错----");
        }finally{
            if(db != null)
                db.close();
        }
        return list;
    }

    public static ServiceInfo getServiceQuantity(Context context, String serviceId) {
        // Stays null on any failure, so callers must null-check the returned ServiceInfo.
        ServiceInfo info = null;
        SQLiteDatabase db=null;
        System.out.println("Account:" +Account.user + ".db");
        try{
            //获取对应数据库db
            db = context.openOrCreateDatabase(Account.user + ".db", context.MODE_PRIVATE, null);
            info = TableDao.getServiceQuantity(db, serviceId);
        }catch(Exception e){
            Debug.out("----------获取订货客户getClient----查询出错----");
        }finally{
            if(db != null)
                db.close();
        }
        return info;
    }

    public static boolean isExsitService(Context context, String menuId) {
        SQLiteDatabase db=null;
        // False is returned both when nothing matches and when the query throws; callers cannot
        // tell the two apart.
        boolean exsit = false;
        try{
            //获取对应数据库db
            db = context.openOrCreateDatabase(Account.user + ".db", context.MODE_PRIVATE, null);
            exsit = TableDao.isExsitService(db, menuId);
        }catch(Exception e){
            Debug.out("----------获取订货客户getClient----查询出错----");
        }finally{
            if(db != null)
                db.close();
        }
        return exsit;
    }

    public static boolean isExsitDish(Context context, String menuId) {
        SQLiteDatabase db=null;
        // Same contract as isExsitService: false on no match or on any error.
        boolean exsit = false;
        try{
            //获取对应数据库db
            db = context.openOrCreateDatabase(Account.user + ".db", context.MODE_PRIVATE, null);
            exsit = TableDao.isExsitDish(db, menuId);
        }catch(Exception e){
            Debug.out("----------获取订货客户getClient----查询出错----");
        }finally{
            if(db != null)
                db.close();
        }
        return exsit;
    }
}
