/*
 * Currency marker that Cashmatic appends right after the eight-digit amount.
 */
package com.quabenia.rmanager.cachmatic;

/** 
 * @Description: 货币种类
 */
public class CashmaticCurrency {

	public final static char EURO = ':';
	
}
