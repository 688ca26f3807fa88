/*
 * Formats restaurant order tickets and payment receipts and sends them to network printers.
 * printData runs on a background thread: it sorts the dishes, opens one Pos connection and prints
 * up to three layouts, picked by the three slots of a PrintInfo. The layouts are the whole order,
 * one ticket per unit, or one ticket per category, and all of them share that connection until it
 * closes. Receipts are either built as one delimited command string sent over a plain socket
 * (printNonFiscale, printFiscale) or printed through Pos calls (printPost). The text helpers pad
 * to a fixed 48-byte line, and printFiscale uses changeTotal to round cash amounts to 0.05 steps.
 */
package com.quabenia.rmanager.table.utils;

import android.content.Context;

import com.quabenia.rmanager.bean.Account;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.bean.MenuInfo;
import com.quabenia.rmanager.bean.PrintInfo;
import com.quabenia.rmanager.bean.PropertyInfo;
import com.quabenia.rmanager.manager.MenuManager;
import com.quabenia.rmanager.sort.DishInfoSort;
import com.quabenia.rmanager.utils.Pos;
import com.quabenia.rmanager.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only static members and constants, so each print call works only on its arguments and on the Pos
 * or socket it opens itself.
 */
public class PrintUtils {
	/**
	 * Values read by getAlignCmd; any other value leaves the command byte at 0x00, the same byte
	 * as left.
	 */
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;

	/**
	 * 根据语言获得菜单名称
	 **/
	public static String getMenuNameLanguage(int print_language, MenuInfo menu) {
		// Language code 1, 2 or 3 picks getName, getNameCn or getNameEn. Any other code returns
		// "", and printData also keeps "" when no menu is found, so the header's menu line prints
		// empty.
		String name="";
		switch (print_language) {
		case 1:
			name = menu.getName();
			break;
		case 2:
			name = menu.getNameCn();
			break;
		case 3:
			name = menu.getNameEn();
			break;
		default:
			break;
		}

		return name;
	}

	/**
	 * 获得菜品打印名称
	 */
	public static String getPrintLanguage(int language, DishInfo dish) {
		// Same code-to-getter mapping as getMenuNameLanguage; an unknown code gives "", so the
		// dish line ends with just quantity and code.
		String name = "";
		switch (language) {
		case 1:
			name = dish.getName();
			break;
		case 2:
			name = dish.getNameCn();
			break;
		case 3:
			name = dish.getNameEn();
			break;
		default:
			break;
		}

		// Debug output only; it calls all three getters, and a missing name shows here as "null"
		// without changing the result.
		System.out.println("dish.getName():" + dish.getName() + "=====dish.getNameCn()" + dish.getNameCn() + "====dish.getNameEn():"
				+ dish.getNameEn() + "=====name:" + name);

		return name;
	}
	/**
	 * 获得菜品属性或附加项
	 */
	public static String getPrintPopertyLanguage(int language, PropertyInfo property) {
		// Same mapping for property names. With an unknown code each name is "", but callers still
		// add a comma after each one, so the joined text is only commas.
		String name = "";
		System.out.println("i:" + language);
		switch (language) {
		case 1:
			name = property.getName();
			break;
		case 2:
			name = property.getNameCn();
			break;
		case 3:
			name = property.getNameEn();
			break;
		default:
			break;
		}

		return name;
	}

	/**
	 * 返回 ESC a n 对齐命令
	 * 
	 * @param align
	 *            ：对齐方式
	 */
	public static String getAlignCmd(int align) {
		// The command is the bytes ESC, 'a', n; n starts at 0x00 so an unknown align value falls
		// back to the left setting.
		byte[] result = new byte[3];
			result[0] = Pos.ESC;
			result[1] = 0x61;
			result[2] = 0x00;

		if (align == ALIGN_LEFT) {
			// 居左（左对齐）命令
			result[2] = 0x00;
		} else if (align == ALIGN_CENTER) {
			// 居中对齐
			result[2] = 0x01;
		} else if (align == ALIGN_RIGHT) {
			// 居右（右对齐）命令
			result[2] = 0x02;
		}
		// All three bytes are ASCII values, so the default-charset String keeps them as three
		// chars.
		return new String(result);
	}

	/**
	 * 这里判断字符串的长度，将中文转换成utf-8的格式，判断长度
	 */
	public static int getBytesLength(String str) {
		// Callers use the UTF-8 byte count as the printed width: ASCII counts 1 per char and a CJK
		// char counts 3, so "EURO" gives 4.
		return str.getBytes(Charset.forName("UTF-8")).length;
	}

	/**
	 * 行宽为48字节，只打印两列的数据
	 */
	public static String printTwoData(String leftStr, String rightStr) {
		StringBuilder sb = new StringBuilder();

		int leftLen = getBytesLength(leftStr);
		int rightLen = getBytesLength(rightStr);

		// For example, printTwoData("", "EURO") gives 44 spaces then EURO, right-aligned in 48. If
		// the two sides exceed 48 bytes, space is negative, the loop adds nothing and the texts
		// touch.
		int space = 48 - leftLen - rightLen;

		sb.append(leftStr);
		for (int i = 0; i < space; i++) {
			sb.append(" ");
		}
		sb.append(rightStr);

		return sb.toString();
	}

	/**
	 * 居中打印文本
	 */
	public static String printDataCenter(String data) {
		StringBuilder sb = new StringBuilder();

		int totalLen = 48;
		int len = getBytesLength(data);

		// Integer division drops an odd remainder: "TOTAL" (5 bytes) gets 21 spaces on each side,
		// 47 bytes in all. Text longer than 48 bytes gets no padding.
		int space = (totalLen - len) / 2;

		for (int i = 0; i < space; i++) {
			sb.append(" ");
		}

		sb.append(data);

		for (int i = 0; i < space; i++) {
			sb.append(" ");
		}

		return sb.toString();
	}

	/**
	 * 输出48字节分割线
	 */
	public static String printLine() {
		// 48 dashes, the same width that printTwoData and printDataCenter pad to.
		StringBuilder sb = new StringBuilder();
		int len = 48;
		for (int i = 0; i < len; i++) {
			sb.append("-");
		}

		return sb.toString();
	}

	/**
	 * 在后台线程中按打印配置打印订单
	 */
	public static void printData(final Context mContext, final String tablenumber, final String menuType, final String takeTime,
			final String remark, final String menuid, final ArrayList<DishInfo> list, final String ip, final int port, final int language,
			final PrintInfo print) {
		// The method returns as soon as the thread starts; the caller gets no result, and an
		// IOException is only logged.
		new Thread() {
			public void run() {

				try {
					// The sort runs once, before the three slots, so every layout reads the list
					// in the same order.
					new DishInfoSort().sortByCode(list);
					Pos pos;
					// This single connection, using the gb2312 charset, serves every layout below
					// and is closed only at the end.
					pos = new Pos(ip, port, "gb2312");

					System.out.println("pos:" + pos);
					pos.initPos();
					MenuInfo menuInfo = MenuManager.getMenuName(mContext, menuid);
					System.out.println("print.getpFirst():" + print.getpFirst() + "=====print.getpSecond():" + print.getpSecond()
							+ "------:" + print.getpThird());
					System.out.println("remark:" + menuid + "=====takeTime:");
					String menuname = "";
					if (menuInfo != null) {
						menuname = getMenuNameLanguage(language, menuInfo);
					}

					// Slot codes: 1 prints the whole order, 2 prints one ticket per unit, 3 prints
					// one ticket per category, and any other value skips the slot. The slots run
					// first, second, third on the same connection, so a code set in two slots
					// prints that layout twice.
					if (print.getpFirst() == 1) {
						getAllOrder(pos, mContext, tablenumber, menuname, takeTime, remark, list, language, print.getPaperWith(),
								print.getFontsize(), print.getFontPropertySize());
					} else if (print.getpFirst() == 2) {
						getAllDish(pos, mContext, tablenumber, menuname, takeTime, remark, list, language, print.getPaperWith(),
								print.getFontsize(), print.getFontPropertySize());
					} else if (print.getpFirst() == 3) {
						getAllProperty(pos, mContext, tablenumber, menuname, takeTime, remark, list, language, print.getPaperWith(),
								print.getFontsize(), print.getFontPropertySize());
					}
					if (print.getpSecond() == 1) {
						getAllOrder(pos, mContext, tablenumber, menuname, takeTime, remark, list, language, print.getPaperWith(),
								print.getFontsize(), print.getFontPropertySize());
					} else if (print.getpSecond() == 2) {
						getAllDish(pos, mContext, tablenumber, menuname, takeTime, remark, list, language, print.getPaperWith(),
								print.getFontsize(), print.getFontPropertySize());
					} else if (print.getpSecond() == 3) {
						getAllProperty(pos, mContext, tablenumber, menuname, takeTime, remark, list, language, print.getPaperWith(),
								print.getFontsize(), print.getFontPropertySize());
					}

					if (print.getpThird() == 1) {
						getAllOrder(pos, mContext, tablenumber, menuname, takeTime, remark, list, language, print.getPaperWith(),
								print.getFontsize(), print.getFontPropertySize());
					} else if (print.getpThird() == 2) {
						getAllDish(pos, mContext, tablenumber, menuname, takeTime, remark, list, language, print.getPaperWith(),
								print.getFontsize(), print.getFontPropertySize());
					} else if (print.getpThird() == 3) {
						getAllProperty(pos, mContext, tablenumber, menuname, takeTime, remark, list, language, print.getPaperWith(),
								print.getFontsize(), print.getFontPropertySize());
					}
					// A takeaway number slip is added only for menuType "2" and only on the
					// printer whose IP equals Account.printip.
					if (Account.printip.equals(print.getIp()) && menuType.equals("2")) {
						printTakeAwayNumber(pos, tablenumber);
					}
					// Reached only if every step succeeds; an IOException jumps straight to the
					// catch, which logs it.
					pos.closeIOAndSocket();

				} catch (IOException e) {
					System.out.println("enter");
					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * 获得所有订单
	 * 
	 * @throws IOException
	 */
	public static void getAllOrder(Pos pos, Context mContext, String tablenumber, String menuname, String takeTime, String remark,
			ArrayList<DishInfo> list, int language, double paperWith, int fontsize, int fontPropertySize) throws IOException {
		System.out.println("type------getAllOrder");
		// Header in size 3 bold: table number and menu name, plus takeTime and remark only when
		// they are non-null and non-empty. The size is reset to 0 before the separator.
		pos.setTextSize(3);
		pos.bold(true);
		pos.printTextNewLine(tablenumber);
		pos.printTextNewLine(menuname);
		if (takeTime != null && !takeTime.isEmpty()) {
			pos.printTextNewLine(takeTime);
		}
		if (remark != null && !remark.isEmpty()) {
			pos.printTextNewLine(remark);
		}
		pos.bold(false);
		pos.setTextSize(0);
		pos.printRow(1);
		pos.printLine();
		pos.printRow(1);

		int size = list.size();
		System.out.println("json:" + list.size());

		for (int j = 0; j < size; j++) {
			DishInfo dish = list.get(j);

			System.out.println("json:" + dish.getHHName());
			pos.setSize(fontsize);
			pos.bold(true);
			// For example, "2 X A12 Ramen". The cut counts chars, not bytes: with paperWith 20.5 a
			// 25-char line is cut to 20, because the cast truncates.
			String info = dish.getQuantity() + " X " + dish.getCode() + " " + getPrintLanguage(language, dish);
			System.out.println("info:" + info.length() + "-------width:" + paperWith + "----font:" + fontsize);
			if (info.length() > paperWith) {
				info = info.substring(0, (int) (paperWith));
			}
			System.out.println("info:" + info);
			pos.printText(info);
			pos.bold(false);
			pos.setTextSize(0);
			// Property ids are resolved by MenuManager.getPropertyInfo, and their names are joined
			// with commas, dropping the last comma, e.g. "spicy,no onion".
			if (!dish.getProperty().isEmpty()) {
				pos.setSize(fontPropertySize);
				List<PropertyInfo> properties = MenuManager.getPropertyInfo(mContext, dish.getProperty());
				String property = "";
				for (PropertyInfo propertyInfo : properties) {
					property += getPrintPopertyLanguage(language, propertyInfo) + ",";
				}

				if (!property.isEmpty()) {
					property = property.substring(0, property.length() - 1);
				}
				System.out.println("property:" + property);
				pos.printText(property);

			}

			// Size is reset and a row is added after each dish, so the next dish starts at the
			// base size.
			pos.setTextSize(0);
			pos.printRow(1);
		}
		// One footer with the print time and one cut for the whole order.
		pos.printLine();
		pos.printRow(1);
		pos.printTextNewLine("Stampa Ore:" + Utils.getTime());
		pos.feedAndCut();

	}

	/**
	 * 获得所有菜品，把数量是1打印出来
	 * 
	 * @throws IOException
	 */
	public static void getAllDish(Pos pos, Context mContext, String tablenumber, String menuname, String takeTime, String remark,
			ArrayList<DishInfo> list, int language, double paperWith, int fontsize, int fontPropertySize) throws IOException {
		System.out.println("type------getAllDish");
		// A full ticket (header, one dish line, footer, cut) is printed per unit: quantity 3 gives
		// three tickets, each showing "1 X", and quantity 0 gives none.
		for (int j = 0; j < list.size(); j++) {
			DishInfo dish = list.get(j);

			for (int i = 0; i < dish.getQuantity(); i++) {
				pos.setTextSize(3);
				pos.bold(true);
				pos.printTextNewLine(tablenumber);
				pos.printTextNewLine(menuname);
				if (takeTime != null && !takeTime.isEmpty()) {
					pos.printTextNewLine(takeTime);
				}
				if (remark != null && !remark.isEmpty()) {
					pos.printTextNewLine(remark);
				}
				pos.bold(false);
				pos.setTextSize(0);
				pos.printRow(1);
				pos.printLine();
				pos.printRow(1);
				pos.setTextSize(fontsize);
				pos.bold(true);
				String info = 1 + " X " + dish.getCode() + " " + getPrintLanguage(language, dish);
				System.out.println("info:" + info.length() + "-------width:" + paperWith + "----font:" + fontsize);
				if (info.length() > paperWith) {
					info = info.substring(0, (int) (paperWith));
				}
				pos.printText(info);
				pos.bold(false);
				pos.setTextSize(0);
				if (!dish.getProperty().isEmpty()) {
					pos.setSize(fontPropertySize);
					List<PropertyInfo> properties = MenuManager.getPropertyInfo(mContext, dish.getProperty());
					String property = "";
					for (PropertyInfo propertyInfo : properties) {
						property += getPrintPopertyLanguage(language, propertyInfo) + ",";
					}

					if (!property.isEmpty()) {
						property = property.substring(0, property.length() - 1);
					}
					System.out.println("property:" + property);
					pos.printText(property);

				}

				pos.setTextSize(0);
				pos.printRow(1);

				pos.printLine();
				pos.printRow(1);
				pos.printTextNewLine("Stampa Ore:" + Utils.getTime());
				pos.feedAndCut();
			}

		}

	}

	/**
	 * 按照分类打印
	 * 
	 * @throws IOException
	 */
	public static void getAllProperty(Pos pos, Context mContext, String tablenumber, String menuname, String takeTime, String remark,
			ArrayList<DishInfo> list, int language, double paperWith, int fontsize, int fontPropertySize) throws IOException {
		System.out.println("type------getAllProperty");
		// Groups dishes by getFlcode, keeping list order within each group. HashMap iteration sets
		// no order, so the category tickets can print in any order.
		Map<String, ArrayList<DishInfo>> map = new HashMap<String, ArrayList<DishInfo>>();
		for (DishInfo dish : list) {
			if (map.get(dish.getFlcode()) == null) {
				map.put(dish.getFlcode(), new ArrayList<DishInfo>());
			}
			System.out.println("dish.getFlcode():" + dish.getFlcode());
			map.get(dish.getFlcode()).add(dish);
		}

		System.out.println("map:" + map);
		for (Map.Entry<String, ArrayList<DishInfo>> entry : map.entrySet()) {
			ArrayList<DishInfo> dishes = entry.getValue();
			// The category name is looked up per group and printed in the header after the remark.
			String typeName = MenuManager.getCategoryName(mContext, entry.getKey(), language);
			int size = dishes.size();
			pos.setTextSize(3);
			pos.bold(true);
			pos.printTextNewLine(tablenumber);
			pos.printTextNewLine(menuname);

			if (takeTime != null && !takeTime.isEmpty()) {
				pos.printTextNewLine(takeTime);
			}
			if (remark != null && !remark.isEmpty()) {
				pos.printTextNewLine(remark);
			}
			pos.printTextNewLine(typeName);
			pos.bold(false);
			pos.setTextSize(fontsize);
			pos.setTextSize(0);
			pos.printRow(1);
			pos.printLine();
			pos.printRow(1);
			for (int j = 0; j < size; j++) {
				DishInfo dish = dishes.get(j);
				pos.setSize(fontsize);
				// Dish lines here are not set bold, unlike in the other two layouts; the same
				// paperWith cut applies.
				String info = dish.getQuantity() + " X " + dish.getCode() + " " + getPrintLanguage(language, dish);
				System.out.println("info:" + info + "-------width:" + paperWith);
				if (info.length() > paperWith) {
					info = info.substring(0, (int) (paperWith));
				}
				pos.printText(info);

				if (!dish.getProperty().isEmpty()) {
					pos.setSize(fontPropertySize);
					List<PropertyInfo> properties = MenuManager.getPropertyInfo(mContext, dish.getProperty());
					String property = "";
					for (PropertyInfo propertyInfo : properties) {
						property += getPrintPopertyLanguage(language, propertyInfo) + ",";
					}

					if (!property.isEmpty()) {
						property = property.substring(0, property.length() - 1);
					}
					System.out.println("property:" + property);
					pos.printText(property);

				}

				pos.setTextSize(0);
				pos.printRow(1);
			}
			// Each group ends with its own footer and cut, which gives one ticket per category.
			pos.printLine();
			pos.printRow(1);
			pos.printTextNewLine("Stampa Ore:" + Utils.getTime());
			pos.feedAndCut();
		}

	}

	/**
	 * 只打印外带的编号
	 * 
	 * @throws IOException
	 */
	public static void printTakeAwayNumber(Pos pos, String tablenumber) throws IOException {
		// Prints the number large and centered, with printRow(4) before and after, then cuts.
		pos.bold(true);
		pos.printRow(4);
		pos.fontSize(Pos.FONT_BIG);
		pos.alignment(Pos.ALIGN_CENTER);
		pos.printTextNewLine(tablenumber);
		pos.printRow(4);
		pos.feedAndCut();
	}

	/**
	 * 打印非税控的单据
	 */
	public static void printNonFiscale(final ArrayList<DishInfo> orderList, final String ip, final int port, final float cash, final float bank,
			float discountF, final float balance) {
		// The payload starts with "j", wraps each line in double quotes followed by "@", and ends
		// with "JA"; each line is padded to 48 bytes.
		String finalStr = "";
		finalStr = finalStr + "j" + "\"" + PrintUtils.printTwoData("", "EURO") + "\"" + "@";

		System.out.println("bank:" + bank);

		double total = 0;
		for (DishInfo dish : orderList) {
			// Quantities above 1 get a centered unit-price line first, e.g. 3 at 2.5 gives "3 X
			// 2.50" in a locale whose decimal mark is a point.
			if (dish.getQuantity() > 1) {
				finalStr = finalStr + "\"" + PrintUtils.printDataCenter(dish.getQuantity() + " X " + String.format("%.2f", dish.gettPrice()))
						+ "\"" + "@";
			}
			// The name is cut to 40 chars; the amount is quantity × unit price, and total adds up
			// these unrounded products.
			finalStr = finalStr
					+ "\""
					+ PrintUtils.printTwoData(dish.getName().length() > 40 ? (dish.getName().substring(0, 40)) : (dish.getName()), String
							.format("%.2f", dish.getQuantity() * dish.gettPrice()))
					+ "\"" + "@";
			total += dish.getQuantity() * dish.gettPrice();
		}
		// The discount shows as a negative line and is subtracted in the total: lines of 20.00
		// with discount 2.00 print TOTAL EURO 18.00.
		if (discountF > 0) {
			finalStr = finalStr + "\"" + PrintUtils.printTwoData("SCONTO", String.format("%.2f", -discountF)) + "\"" + "@";
		}
		finalStr += "\"" + printLine() + "\"" + "@";
		finalStr += "\"" + PrintUtils.printTwoData("TOTAL EURO", String.format("%.2f", total - discountF)) + "\"" + "@";
		// Cash, card and change lines appear only when their value is positive.
		if (cash > 0) {
			finalStr += "\"" + PrintUtils.printTwoData("CONTANTI", String.format("%.2f", cash)) + "\"" + "@";
		}
		if (bank > 0) {
			finalStr += "\"" + PrintUtils.printTwoData("CARTE DI CREDITO", String.format("%.2f", bank)) + "\"" + "@";
		}
		if (balance > 0) {
			finalStr += "\"" + PrintUtils.printTwoData("RESTO", String.format("%.2f", balance)) + "\"" + "@";
		}

		finalStr = finalStr + "JA";
		System.out.println("finalStr" + finalStr);
		final String finalStrs = finalStr;
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// Writes the whole payload, then shutdownOutput ends the request side, and the
					// loop reads the reply until the printer closes the stream.
					Socket socket = new Socket(ip, port);
					OutputStream out = socket.getOutputStream();
					String str = new String(finalStrs.getBytes(), "UTF-8");
					out.write(str.getBytes());
					out.flush();
					socket.shutdownOutput();
					InputStream in = socket.getInputStream();
					System.out.println("s1:" + str.length());
					byte[] buffer = new byte[1024];
					StringBuffer sb = new StringBuffer();
					for (int len; (len = in.read(buffer)) != -1;) {
						String result = new String(buffer, 0, len, "UTF-8");
						sb.append(result);
					}

					if (in != null)
						in.close();
					if (out != null)
						out.close();
					if (socket != null)
						socket.close();
				} catch (UnknownHostException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

		};
		thread.start();
	}

	/**
	 * 打印税控单据
	 */
	public static void printFiscale(final ArrayList<DishInfo> orderList, final String ip, final int port, final float cash, final float bank,
			final float discount, final float change) {
		System.out.println("======");
		String finalStr = "";
		// Each dish adds its quoted name (cut to 40), quantity, "*", unit price in cents and "H",
		// e.g. 2 at 3.50 gives "\"Pizza\"2*350H".
		for (DishInfo dish : orderList) {
			finalStr = finalStr
					+ "\""
					+ (dish.getName().length() > 40 ? (dish.getName().substring(0, 40)) : (dish.getName())) + "\""
					+ dish.getQuantity()
					+ "*"
					+ (int) (Utils.round(dish.gettPrice() * 100, 0))
					+ "H";

			
			System.out.println("iva:"+dish.getIva());
			
			// The VAT rate picks the suffix. 10, 4 and 22 each map to their own code and any other
			// rate gets "4R". The float equality means a rate must be exactly one of these values.
			if (dish.getIva() == 10.0f) {
				finalStr = finalStr + "2R";
			} else if (dish.getIva() == 4.0f) {
				finalStr = finalStr + "3R";
			} else if (dish.getIva() == 22.0f) {
				finalStr += "1R";
			}else{
				finalStr += "4R";
			}
		}
		// A nonzero discount is added in cents: 1.50 gives "=150H4M".
		if (discount != 0) {
			finalStr = finalStr + "=" + (int) (Utils.round(discount * 100, 0)) + "H" + "4M";
		}
		if (cash > 0 && bank == 0) {
			// The cash amount is sent only when changeTotal rounds it upward or change is nonzero:
			// cash 12.34 rounds to 12.35, so "1234H" goes before "1T".
			if ((changeTotal(cash) - cash > 0) | change != 0) {
				finalStr = finalStr + (int) (Utils.round(cash * 100, 0)) + "H";

			}
			finalStr += "1T";
		} else if (cash == 0 && bank > 0) {
			finalStr = finalStr + (int) (Utils.round(bank * 100, 0)) + "H";
			finalStr += "4T";
		} else {
			if (cash > 0) {
				finalStr = finalStr + (int) (Utils.round(cash * 100, 0)) + "H";
				finalStr += "1T";
			}
			System.out.println("discount：" + discount + "======cash：" + cash);
			if (bank > 0) {
				finalStr = finalStr + (int) (Utils.round(bank * 100, 0)) + "H";
				finalStr += "4T";

			}
		}

		System.out.println("str:" + finalStr);
		System.out.println("cash:" + cash + "-------");
		final String finalStrs = finalStr;
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					Socket socket = new Socket(ip, port);
					OutputStream out = socket.getOutputStream();
					String str = new String(finalStrs.getBytes(), "UTF-8");
					out.write(str.getBytes());
					out.flush();
					socket.shutdownOutput();
					InputStream in = socket.getInputStream();
					System.out.println("s1:" + str.length());
					byte[] buffer = new byte[1024];
					StringBuffer sb = new StringBuffer();
					for (int len; (len = in.read(buffer)) != -1;) {
						String result = new String(buffer, 0, len, "UTF-8");
						sb.append(result);
					}

					if (in != null)
						in.close();
					if (out != null)
						out.close();
					if (socket != null)
						socket.close();
				} catch (UnknownHostException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

		};
		thread.start();
	}

	/**
	 * Prints a receipt through Pos on a background thread: T1 to T5 centered (T1 at size 1), item
	 * lines, totals, time, then W1 and W2 and a cut.
	 */
	public static void printPost(final Context mContext, final ArrayList<DishInfo> orderList, final String ip, final int port, final float amount,
			final double cash, final double bank,final double discount, final float change) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				System.out.println("ip:"+ip+"======port:"+port);
				Pos pos;
				try {
					pos = new Pos(ip, port, "gb2312");
					System.out.println("pos:" + pos);
					HashMap<String, String> titles = MenuManager.getPrintTitleInfo(mContext);
					pos.initPos();
					pos.setSize(1);
					pos.printText(PrintUtils.printDataCenter(titles.get("T1")));
					pos.setSize(0);
					pos.printText(PrintUtils.printDataCenter(titles.get("T2")));
					pos.printText(PrintUtils.printDataCenter(titles.get("T3")));
					pos.printText(PrintUtils.printDataCenter(titles.get("T4")));
					pos.printText(PrintUtils.printDataCenter(titles.get("T5")));

					pos.printRow(1);
					pos.printTwoData("", "EURO");
					int size = orderList.size();

					for (int i = 0; i < size; i++) {
						DishInfo info = orderList.get(i);
						if (info.getQuantity() > 1) {
							pos.printText(PrintUtils.printDataCenter(info.getQuantity() + " X " + String.format("%.2f", info.gettPrice())));
						}
						// Names always use language code 1 and are cut to 30 chars.
						String name = PrintUtils.getPrintLanguage(1, info);
						if (name.length() > 30) {
							name = name.substring(0, 30);
						}
						;
						pos.printTwoData(name, String.format("%.2f", info.getQuantity() * info.gettPrice()));

					}
					if (discount > 0) {
						pos.printTwoData("SCONTO", String.format("%.2f", -discount));
					}
					pos.printLine();
					// The total comes from the amount argument, not from the item lines, minus the
					// discount; RESTO prints even when change is zero.
					pos.printTwoData("TOTAL EURO", String.format("%.2f", amount-discount));
					if (cash > 0) {
						pos.printTwoData("CONTANTI", String.format("%.2f",cash));
					}
					if (bank >0) {
						pos.printTwoData("CARTE DI CREDITO", String.format("%.2f", bank));
					}
					pos.printTwoData("RESTO", String.format("%.2f", change));
					pos.printRow(1);
					pos.printTwoData("", Utils.getTime());
					pos.printRow(1);
					pos.printText(PrintUtils.printDataCenter(titles.get("W1")));
					pos.printText(PrintUtils.printDataCenter(titles.get("W2")));
					pos.feedAndCut();
					pos.closeIOAndSocket();
				} catch (IOException e) {

					e.printStackTrace();
				}

			}
		};
		thread.start();
	}
	
	
	
	
	/**
	 * Rounds the amount to a 0.05EUR interval, based on the amount
	 * with its last printed digit cut off.
	 *
	 * @param amount
	 * @return
	 */
	public static float changeTotal(float amount) {
		// The float is printed with String.valueOf and its last printed digit is dropped, so base is
		// the amount cut to one fewer decimal. For example, 12.34 gives "12.34", base is 12.3, and
		// the cut-offs are 12.325 and 12.375. So 12.31 becomes 12.3, 12.34 becomes 12.35 and 12.38
		// becomes 12.4.
		String amountText = String.valueOf(amount);
		// A one-decimal form loses its only decimal: 5.0 prints "5.0", base parses "5." as 5.0,
		// 5.0 is below 5.025, and floor(50)/10 returns 5.0.
		float base = Float.parseFloat(amountText.substring(0, amountText.length()-1));
		float lowerCut = base+0.025f;
		float upperCut= base+0.075f;
		float result ;
		// An amount exactly equal to lowerCut fails both strict tests and falls to the ceil branch.
		// The floor and ceil work in tenths, so the result is divided by 10 at the end.
		if(amount < lowerCut){
			result = (float) Math.floor(amount * 10);
		}else if(amount > lowerCut && amount < upperCut){
			// The middle band returns the half-step directly, skipping the divide by ten.
			return base+0.05f;
		}else{
			result = (float) Math.ceil(amount * 10);
		}
		return result/10;
	

	}
	
	
}
