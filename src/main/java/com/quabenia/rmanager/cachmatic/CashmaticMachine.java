package com.quabenia.rmanager.cachmatic;

/** 
 * @Description: 找零机的状态
 */
public class CashmaticMachine {

	/**
	 * 正常
	 */
	public final static char NO_ERROR = 170;
	
	/**
	 * 纸币故障
	 */
	public final static char BANKNOTE_ERROR = 171;
	
	/**
	 * 硬币故障
	 */
	public final static char COIN_ERROR = 172;
}
