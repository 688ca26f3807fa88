/*
 * Machine address char that Cashmatic writes first after STX.
 */
package com.quabenia.rmanager.cachmatic;

public class CashmaticAddress {

	/**
	 * 零钱机地址
	 */
	public static char AUTOMATIC_CASH = 0x32;//找零机地址2
}
