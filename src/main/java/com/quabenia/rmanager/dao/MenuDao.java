/*
 * Reads rows from the local SQLite menu database and turns them into bean objects for categories,
 * dishes, printers, taste properties, menus, print titles and discounts. Every method is static,
 * takes an already open SQLiteDatabase, runs one raw query, and maps columns by name into fresh
 * beans, so no state is kept between calls. Each query sits in a try that catches Exception, logs
 * through Debug.out and returns whatever was built so far, so callers must handle null or partial
 * results. The cursor is closed in finally in every case. Dish beans built here get an empty meal
 * time, and getPrintDishList uses that to choose which dishes to route to printers.
 */
package com.quabenia.rmanager.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quabenia.rmanager.bean.CategoryInfo;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.bean.MenuInfo;
import com.quabenia.rmanager.bean.PrintInfo;
import com.quabenia.rmanager.bean.PropertyInfo;
import com.quabenia.rmanager.utils.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class MenuDao {

	/**
	 * 获取分类菜单列表
	 */
	public static ArrayList<CategoryInfo> getCategoryList(SQLiteDatabase db) {
		// The list is created only after rawQuery succeeds, so a failing query returns null, while
		// an error inside the loop returns the categories read so far.
		Cursor cursor = null;
		ArrayList<CategoryInfo> list = null;
		try {
			String sql = "select * from cpfl order by FL_SortId";
			cursor = db.rawQuery(sql, null);
			list = new ArrayList<CategoryInfo>();
			while (cursor.moveToNext()) {
				CategoryInfo categoryInfo = new CategoryInfo();
				categoryInfo.setId(cursor.getString(cursor
						.getColumnIndex("FL_id")));
				categoryInfo.setName(cursor.getString(cursor
						.getColumnIndex("FL_Name")));
				categoryInfo.setNameCn(cursor.getString(cursor
						.getColumnIndex("FL_NameCn")));
				categoryInfo.setNameEn(cursor.getString(cursor
						.getColumnIndex("FL_NameEn")));
				categoryInfo.setImage(cursor.getString(cursor
						.getColumnIndex("FL_Image")));
				list.add(categoryInfo);
			}
		} catch (Exception e) {
			Debug.out("------配货单-----数据读取错误"
					+ e.getLocalizedMessage());
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return list;
	}

	/**
	 * 根据菜单Id 获取菜品列表
	 */
	public static ArrayList<DishInfo> getAllDishList(SQLiteDatabase db,
			String menuId, HashMap<String, Integer> mIdNoMap) {
		Cursor cursor = null;
		ArrayList<DishInfo> list = null;
		try {
			// The subquery groups cpda_image by cp_id_no, so a dish with several images still
			// yields one row. The left join keeps dishes with no image, which get a null cp_image.
			// Rows come back sorted by dish Code.
			String sql = "select a.*,b.*,cp_image from Menu_Dishes a join cpda b on id_no = a.CP_id_no left join (select cp_image,cp_id_no from cpda_image group by cp_id_no ) c on c.cp_id_no  = id_no where ME_id = ? order by code";
			System.out.println("sql:" + sql);
			// String.valueOf turns a null menuId into the text "null", which matches no menu rows
			// and gives an empty list.
			cursor = db.rawQuery(sql, new String[] { String.valueOf(menuId) });
			list = new ArrayList<DishInfo>();
			while (cursor.moveToNext()) {
				DishInfo dishInfo = new DishInfo();
				dishInfo.setId(cursor
						.getString(cursor.getColumnIndex("id")));
				dishInfo.setName(cursor.getString(cursor
						.getColumnIndex("Name")));
				dishInfo.setNameCn(cursor.getString(cursor
						.getColumnIndex("NameCn")));
				dishInfo.setNameEn(cursor.getString(cursor
						.getColumnIndex("NameEn")));
				dishInfo.setFlcode(cursor.getString(cursor
						.getColumnIndex("CpflCode")));
				dishInfo.setIdno(cursor.getString(cursor
						.getColumnIndex("id_no")));
				dishInfo.setCode(cursor.getString(cursor
						.getColumnIndex("Code")));
				dishInfo.setpPrice(cursor.getFloat(cursor
						.getColumnIndex("P_Price")));
				dishInfo.setIva(cursor.getFloat(cursor
						.getColumnIndex("Iva")));
				dishInfo.setsPrice(cursor.getFloat(cursor
						.getColumnIndex("S_Price")));
				// The menu-specific MD_Price becomes the working price, while P_Price and S_Price
				// keep the values stored in cpda.
				dishInfo.settPrice(cursor.getFloat(cursor
						.getColumnIndex("MD_Price")));
				dishInfo.setDiscount(cursor.getFloat(cursor
						.getColumnIndex("MD_Discount")));
				dishInfo.setProperty(cursor.getString(cursor
						.getColumnIndex("Property")));
				dishInfo.setImagePath(cursor.getString(cursor
						.getColumnIndex("cp_image")));
				// An empty meal time is the condition getPrintDishList filters on when it picks
				// dishes to send to printers.
				dishInfo.setMealTime("");
				// mIdNoMap carries quantities keyed by id_no. For example, {"17": 2} gives dish 17
				// quantity 2, and dishes without a key keep the bean's default. A null map throws
				// inside the try, so only the dishes read so far are returned.
				if (mIdNoMap.get(dishInfo.getIdno()) != null) {
					dishInfo.setQuantity(mIdNoMap.get(dishInfo.getIdno()));
				}
				list.add(dishInfo);
			}
		} catch (Exception e) {
			Debug.out("------配货单-----数据读取错误"
					+ e.getLocalizedMessage());
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return list;

	}

	public static DishInfo getDishList(SQLiteDatabase db, String code,
			String menuId) {
		Cursor cursor = null;
		DishInfo info = null;
		try {
			// This is the same join as getAllDishList, narrowed to one dish Code within one menu.
			String sql = "select a.*,b.*,cp_image from Menu_Dishes a join cpda b on id_no = a.CP_id_no left join (select cp_image,cp_id_no from cpda_image group by cp_id_no ) c on c.cp_id_no  = id_no where Code = ? and  ME_id = ?";
			System.out.println("sql:" + sql);
			cursor = db.rawQuery(sql, new String[] { String.valueOf(code),
					String.valueOf(menuId) });
			// Each matching row overwrites info, so the last row wins. With no match, null is
			// returned.
			while (cursor.moveToNext()) {
				info = new DishInfo();
				info.setId(cursor.getString(cursor
						.getColumnIndex("id")));
				info.setName(cursor.getString(cursor
						.getColumnIndex("Name")));
				info.setNameCn(cursor.getString(cursor
						.getColumnIndex("NameCn")));
				info.setNameEn(cursor.getString(cursor
						.getColumnIndex("NameEn")));
				info.setFlcode(cursor.getString(cursor
						.getColumnIndex("CpflCode")));
				info.setIdno(cursor.getString(cursor
						.getColumnIndex("id_no")));
				info.setCode(cursor.getString(cursor
						.getColumnIndex("Code")));
				info.setpPrice(cursor.getFloat(cursor
						.getColumnIndex("P_Price")));
				info.setIva(cursor.getFloat(cursor
						.getColumnIndex("Iva")));
				info.setsPrice(cursor.getFloat(cursor
						.getColumnIndex("S_Price")));
				info.settPrice(cursor.getFloat(cursor
						.getColumnIndex("MD_Price")));
				info.setDiscount(cursor.getFloat(cursor
						.getColumnIndex("MD_Discount")));
				info.setProperty(cursor.getString(cursor
						.getColumnIndex("Property")));
				info.setImagePath(cursor.getString(cursor
						.getColumnIndex("cp_image")));
				info.setMealTime("");
				info.setOperateType("");
			}
		} catch (Exception e) {
			Debug.out("------配货单-----数据读取错误"
					+ e.getLocalizedMessage());
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return info;

	}

	public static DishInfo getOriginalDishInfo(SQLiteDatabase db, String code) {
		Cursor cursor = null;
		DishInfo info = null;
		try {
			// Reads the dish straight from cpda with no menu involved, so no MD_Price or
			// MD_Discount is available.
			String sql = "select b.*,cp_image from cpda b left join (select cp_image,cp_id_no from cpda_image group by cp_id_no ) c on c.cp_id_no  = id_no where Code = ?";
			System.out.println("sql:" + sql);
			cursor = db.rawQuery(sql, new String[] { String.valueOf(code) });
			while (cursor.moveToNext()) {
				info = new DishInfo();
				info.setId(cursor.getString(cursor
						.getColumnIndex("id")));
				info.setName(cursor.getString(cursor
						.getColumnIndex("Name")));
				info.setNameCn(cursor.getString(cursor
						.getColumnIndex("NameCn")));
				info.setNameEn(cursor.getString(cursor
						.getColumnIndex("NameEn")));
				info.setFlcode(cursor.getString(cursor
						.getColumnIndex("CpflCode")));
				info.setIdno(cursor.getString(cursor
						.getColumnIndex("id_no")));
				info.setCode(cursor.getString(cursor
						.getColumnIndex("Code")));
				info.setpPrice(cursor.getFloat(cursor
						.getColumnIndex("P_Price")));
				info.setIva(cursor.getFloat(cursor
						.getColumnIndex("Iva")));
				info.setsPrice(cursor.getFloat(cursor
						.getColumnIndex("S_Price")));
				// With no menu price, the working price falls back to S_Price, and the discount
				// keeps the bean's default.
				info.settPrice(cursor.getFloat(cursor
						.getColumnIndex("S_Price")));
				info.setProperty(cursor.getString(cursor
						.getColumnIndex("Property")));
				info.setImagePath(cursor.getString(cursor
						.getColumnIndex("cp_image")));
				info.setMealTime("");
			}
		} catch (Exception e) {
			Debug.out("------配货单-----数据读取错误"
					+ e.getLocalizedMessage());
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return info;

	}

	public static ArrayList<PrintInfo> getPrintDishList(SQLiteDatabase db,
			ArrayList<DishInfo> mDatas) {
		Cursor cursor = null;
		ArrayList<PrintInfo> list = null;

		// This filtering runs outside the try, so a DishInfo whose meal time is null makes the
		// whole method throw instead of returning null.
		ArrayList<DishInfo> mDishList = new ArrayList<>();
		ArrayList<String> idList = new ArrayList<>();
		String placeholders = "";
		for (DishInfo info : mDatas) {
			if (info.getMealTime().isEmpty()) {
				mDishList.add(info);
				System.out.println("json:" + info.getHHName());
				// Adds one placeholder per selected dish. For example, three dishes give "?,?,?"
				// once the trailing comma is cut below, matching idList in size and order.
				placeholders += "?,";
				idList.add(String.valueOf(info.getIdno()));
			}
		}
		if (!placeholders.isEmpty()) {
			placeholders = placeholders.substring(0, placeholders.length() - 1);
		}
		System.out.println("id:" + idList);

		try {
			// Keyed by printer IP, the LinkedHashMap keeps the P_IP order of the query and folds
			// several rows for one printer into one entry.
			HashMap<String, PrintInfo> map = new LinkedHashMap<>();
			HashMap<String, DishInfo> midMap = new HashMap<>();
			String sql = "select * from Print join Print_Dishes on  P_Id = PD_P_Id where pd_id_no in ("
					+ placeholders + ") and P_Enable = 1  order by P_IP";
			System.out.println("sql:" + sql);
			cursor = db.rawQuery(sql, idList.toArray(new String[idList.size()]));
			ArrayList<PrintInfo> allList = new ArrayList<PrintInfo>();
			while (cursor.moveToNext()) {
				String cpId = cursor.getString(cursor
						.getColumnIndex("PD_id_no"));
				String pIp = cursor.getString(cursor
						.getColumnIndex("P_IP"));
				PrintInfo info = new PrintInfo();
				info.setIp(cursor.getString(cursor
						.getColumnIndex("P_IP")));
				info.setCpidno(cpId);
				info.setPort(cursor.getInt(cursor
						.getColumnIndex("P_Port")));
				info.setName(cursor.getString(cursor
						.getColumnIndex("P_Name")));
				info.setIsEnable(cursor.getInt(cursor
						.getColumnIndex("P_Enable")));
				info.setPrintLanguage(cursor.getInt(cursor
						.getColumnIndex("P_PrintLanguage")));
				info.setpFirst(cursor.getInt(cursor
						.getColumnIndex("P_First")));
				info.setpSecond(cursor.getInt(cursor
						.getColumnIndex("P_Second")));
				info.setpThird(cursor.getInt(cursor
						.getColumnIndex("P_Third")));
				info.setPaperWith(cursor.getInt(cursor
						.getColumnIndex("P_PaperWidth")));
				info.setFontsize(cursor.getInt(cursor
						.getColumnIndex("P_FontSize")));
				info.setFontPropertySize(cursor.getInt(cursor
						.getColumnIndex("P_FontPropertySize")));
				info.setDishList(new ArrayList<DishInfo>());
				// Only the first row seen for an IP supplies that printer's settings. Later rows
				// for the same IP only add their dish id.
				if (map.get(pIp) == null) {
					map.put(pIp, info);

				}
				// This stub dish holds just the id_no, to record which dishes this printer is
				// mapped to. The full caller beans are matched to it below.
				DishInfo mdi = new DishInfo();
				mdi.setIdno(cpId);
				map.get(pIp).getDishList().add(mdi);
				allList.add(info);
			}
			ArrayList<PrintInfo> alist = new ArrayList<>();
			list = new ArrayList<>();
			Iterator iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				String keyName = iterator.next().toString();
				alist.add(map.get(keyName));
			}
			// Each printer is copied into a fresh PrintInfo, and its dish list is rebuilt from the
			// caller's full DishInfo objects in mDishList order. For example, printer A mapped to
			// id 1 and printer B mapped to ids 1 and 2, with dishes X(1) and Y(2) selected, gives
			// A [X] and B [X, Y].
			for (PrintInfo printInfo : alist) {
				PrintInfo pi = new PrintInfo();
				pi.setIp(printInfo.getIp());
				pi.setPort(printInfo.getPort());
				pi.setName(printInfo.getName());
				pi.setIsEnable(printInfo.getIsEnable());
				pi.setPrintLanguage(printInfo.getPrintLanguage());
				pi.setpFirst(printInfo.getpFirst());
				pi.setpSecond(printInfo.getpSecond());
				pi.setpThird(printInfo.getpThird());
				pi.setPaperWith(printInfo.getPaperWith());
				pi.setFontsize(printInfo.getFontsize());
				pi.setFontPropertySize(printInfo.getFontPropertySize());
				pi.setDishList(new ArrayList<DishInfo>());
				ArrayList<DishInfo> d1 = printInfo.getDishList();
				for (DishInfo d2 : mDishList) {
					System.out.println("d2:" + d2.getIdno() + "=====code:"
							+ d2.getCode() + "====property:"
							+ d2.getProperty());
					for (DishInfo d3 : d1) {
						System.out.println("d2:" + d2.getIdno() + "====d1:"
								+ d3.getIdno());
						// The break adds each caller dish at most once per printer, even if the
						// printer maps its id twice. A null id_no throws here, so the method
						// returns the printers built so far.
						if (d2.getIdno().equals(d3.getIdno())) {
							pi.getDishList().add(d2);
							break;
						}
					}
				}

				list.add(pi);
			}
			for (PrintInfo printInfo : list) {
				System.out.println("mDatas:"
						+ printInfo.getDishList().size());
			}

		} catch (Exception e) {
			Debug.out("------配货单-----数据读取错误"
					+ e.getLocalizedMessage());
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return list;
	}

	/**
	 * 根据菜品/Id_no集合获取属性taste
	 */
	public static ArrayList<PropertyInfo> getDishPropertyList(SQLiteDatabase db,
			String props, double tPrice) {
		ArrayList<PropertyInfo> resList = null;
		ArrayList<PropertyInfo> list = null;
		Cursor cursor = null;
		try {
			HashMap<String, Float> priceMap = new LinkedHashMap<>();
			// props holds "flcode,price" entries separated by '|'. For example, "0101,2.5|0203,1"
			// gives {0101=2.5, 0203=1.0}. Empty entries between bars are skipped.
			String[] priArray = props.split("\\|");
			String[] singleArray = null;
			for (String pStr : priArray) {
				if (pStr.isEmpty()) {
					continue;
				}
				singleArray = pStr.split(",");
				// When tPrice is exactly zero, every listed taste is priced 0 and the second field
				// is never read, so entries may then leave the price out.
				if (tPrice == 0) {
					priceMap.put(singleArray[0], 0f);
				} else {
					priceMap.put(singleArray[0], Float.valueOf(singleArray[1]));
				}
			}
			String sql = "select * from Taste order by TA_FL_Code";
			System.out.println("sql:" + sql);
			cursor = db.rawQuery(sql, null);
			resList = null;
			PropertyInfo groupInfo = new PropertyInfo();
			list = new ArrayList<PropertyInfo>();
			// groupCode holds the full TA_FL_Code of the row that opened the current group. It
			// starts empty, so the first row always opens a group.
			String groupCode = "";
			while (cursor.moveToNext()) {
				PropertyInfo info = new PropertyInfo();
				String flcode = cursor.getString(cursor
						.getColumnIndex("TA_FL_Code"));
				// A TA_FL_Code shorter than two characters throws here, and the method then
				// returns null.
				String code = flcode.substring(0, 2);
				info.setId(cursor.getString(cursor
						.getColumnIndex("TA_id")));
				info.setFlcode(flcode);
				info.setName(cursor.getString(cursor
						.getColumnIndex("TA_Name")));
				info.setNameCn(cursor.getString(cursor
						.getColumnIndex("TA_NameCn")));
				info.setNameEn(cursor.getString(cursor
						.getColumnIndex("TA_NameEn")));
				info.setIsSelect(cursor.getInt(cursor
						.getColumnIndex("TA_IsSelectS")));

				// 前两位与当前分组编码相同的口味归入该分组，否则作为新分组
				if (!code.equals("") && groupCode.equals(code)) {
					// A group head is marked checked when any of its member tastes appears in
					// props.
					if (priceMap.get(info.getFlcode()) != null) {
						groupInfo.setCheck(true);
					}
					groupInfo.getList().add(info);
				} else {
					// Opening rows store their full code, and later rows compare only their first
					// two characters against it. So members gather only under a two-character
					// opener, such as "01" followed by "0101" and "0102". Rows after a longer
					// opener each start their own group.
					groupCode = info.getFlcode();
					info.setList(new ArrayList<PropertyInfo>());
					list.add(info);
					groupInfo = info;
				}
			}
			resList = new ArrayList<PropertyInfo>();
			// The second pass keeps only tastes listed in props, giving each its price, and drops
			// groups left with none.
			for (PropertyInfo info : list) {
				ArrayList<PropertyInfo> mList = info.getList();
				info.setList(new ArrayList<PropertyInfo>());
				boolean isAdd = false;
				int i = 0;
				for (PropertyInfo pInfo : mList) {
					if (priceMap.get(pInfo.getFlcode()) != null) {
						// When the group's TA_IsSelectS is 0, the first kept taste is pre-checked.
						// i counts kept tastes only, so skipped tastes never take that mark.
						if (i == 0 && info.getIsSelect() == 0) {
							pInfo.setCheck(true);
						}
						pInfo.setPrice(priceMap.get(pInfo.getFlcode()));
						info.getList().add(pInfo);
						i++;
						isAdd = true;
					}
				}
				if (isAdd) {
					resList.add(info);
				}
			}
		} catch (Exception e) {
			Debug.out("------getDishPropertyList-----数据读取错误"
					+ e.getLocalizedMessage());
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return resList;
	}

	public static ArrayList<PropertyInfo> getPropertyInfo(SQLiteDatabase db,
			String flcodes) {
		ArrayList<PropertyInfo> list = null;
		Cursor cursor = null;
		try {
			System.out.println();
			// The -1 limit keeps trailing empty fields, so "01,02," yields three arguments and
			// three placeholders. A null flcodes throws, and null is returned.
			String[] args = flcodes.split(",", -1);
			StringBuilder st = new StringBuilder();
			for (int i = 0; i < args.length; i++) {
				st.append(i == 0 ? "?" : ",?");
			}
			String sql = "select * from Taste where TA_FL_Code in (" + st
					+ ")";
			System.out.println("sql:" + sql);
			cursor = db.rawQuery(sql, args);
			list = new ArrayList<PropertyInfo>();
			while (cursor.moveToNext()) {
				PropertyInfo info = new PropertyInfo();
				String flcode = cursor.getString(cursor
						.getColumnIndex("TA_FL_Code"));
				info.setId(cursor.getString(cursor
						.getColumnIndex("TA_id")));
				info.setFlcode(flcode);
				info.setName(cursor.getString(cursor
						.getColumnIndex("TA_Name")));
				info.setNameCn(cursor.getString(cursor
						.getColumnIndex("TA_NameCn")));
				info.setNameEn(cursor.getString(cursor
						.getColumnIndex("TA_NameEn")));
				info.setIsSelect(cursor.getInt(cursor
						.getColumnIndex("TA_IsSelectS")));
				list.add(info);
			}
		} catch (Exception e) {
			Debug.out("------配货单-----数据读取错误"
					+ e.getLocalizedMessage());
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return list;

	}

	public static MenuInfo getMenuName(SQLiteDatabase db, String me_id) {
		Cursor cursor = null;
		MenuInfo info = null;
		try {
			System.out.println();
			String sql = "select * from Menu where ME_id =  ?";
			System.out.println("sql:" + sql);
			cursor = db.rawQuery(sql, new String[] { String.valueOf(me_id) });
			// If several rows share the id, the last one wins. With no row, null is returned.
			while (cursor.moveToNext()) {
				info = new MenuInfo();
				info.setName(cursor.getString(cursor
						.getColumnIndex("Name")));
				info.setNameCn(cursor.getString(cursor
						.getColumnIndex("NameCn")));
				info.setNameEn(cursor.getString(cursor
						.getColumnIndex("NameEn")));
			}
		} catch (Exception e) {
			Debug.out("------配货单-----数据读取错误"
					+ e.getLocalizedMessage());
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return info;

	}

	public static HashMap<String, String> getPrintTitleInfo(SQLiteDatabase db) {
		Cursor cursor = null;
		HashMap<String, String> map = null;
		try {
			System.out.println();
			String sql = "select * from jiedianshu";
			System.out.println("sql:" + sql);

			cursor = db.rawQuery(sql, null);

			// The map is recreated for every row, so only the last row of jiedianshu survives. An
			// empty table returns null.
			while (cursor.moveToNext()) {
				map = new HashMap<String, String>();
				map.put(
						"T1",
						cursor.getString(cursor
								.getColumnIndex("T1")));
				map.put(
						"T2",
						cursor.getString(cursor
								.getColumnIndex("T2")));
				map.put(
						"T3",
						cursor.getString(cursor
								.getColumnIndex("T3")));
				map.put(
						"T4",
						cursor.getString(cursor
								.getColumnIndex("T4")));
				map.put(
						"T5",
						cursor.getString(cursor
								.getColumnIndex("T5")));
				map.put(
						"W1",
						cursor.getString(cursor
								.getColumnIndex("W1")));
				map.put(
						"W2",
						cursor.getString(cursor
								.getColumnIndex("W2")));
			}
		} catch (Exception e) {
			Debug.out("------配货单-----数据读取错误"
					+ e.getLocalizedMessage());
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return map;

	}

	public static String getCategoryName(SQLiteDatabase db, String id, int type) {
		Cursor cursor = null;
		String name = "";
		try {
			System.out.println();
			String sql = "select * from cpfl where FL_id = ?";
			System.out.println("sql:" + sql);
			cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
			while (cursor.moveToNext()) {
				// type 1, 2 and 3 choose FL_Name, FL_NameCn and FL_NameEn. Any other type, or an
				// unknown category id, leaves the empty string.
				switch (type) {
				case 1:
					name = cursor.getString(cursor
							.getColumnIndex("FL_Name"));
					break;
				case 2:
					name = cursor.getString(cursor
							.getColumnIndex("FL_NameCn"));
					break;
				case 3:
					name = cursor.getString(cursor
							.getColumnIndex("FL_NameEn"));
					break;

				}

			}
		} catch (Exception e) {
			Debug.out("------配货单-----数据读取错误"
					+ e.getLocalizedMessage());
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return name;
	}

	public static ArrayList<Float> getDiscountList(SQLiteDatabase db) {
		ArrayList<Float> list = null;
		Cursor cursor = null;
		try {
			System.out.println();
			String sql = "select * from Pay_Discount";
			System.out.println("sql:" + sql);

			// There is no ORDER BY, so discounts come back in whatever order SQLite returns the
			// rows.
			cursor = db.rawQuery(sql, null);
			list = new ArrayList<Float>();
			while (cursor.moveToNext()) {
				Float discount = cursor.getFloat(cursor
						.getColumnIndex("PayD_Discount"));
				list.add(discount);
			}
		} catch (Exception e) {
			Debug.out("------配货单-----数据读取错误"
					+ e.getLocalizedMessage());
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return list;

	}
}
