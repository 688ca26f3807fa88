/*
 * Single-char command codes that Cashmatic writes right after a frame's length char. There,
 * CMD_START_TRANSACTION and CMD_START_WITHDRAWAL are followed by an eight-digit amount and a
 * currency char (transactions add four tex digits), CMD_SET_TCP_KEY is followed by the new key
 * text, and each other code is sent alone.
 */
package com.quabenia.rmanager.cachmatic;

/** 
 * @Description: 命令字
 */
public class CashmaticCommand {
	
	/**
	 * 同步(获取最后一次操作的信息)
	 */
	public final static char CMD_SYNC = '!';
	
	/**
	 * 开始接受纸币和硬币（支付）
	 */
	public final static char CMD_START_TRANSACTION = '\"';
	
	/**
	 * 取消当前交易
	 */
	public final static char CMD_CANCEL_TRANSACTION = '#';
	
	/**
	 * 交易状态
	 */
	public final static char CMD_TRANSACTION_STATUS = ',';
	
	/**
	 * Feerbox or Staker 作为一个可以用来接受现金的普通存钱罐支付模式
	 */
	public final static char CMD_START_REFIL = '$';
	
	/**
	 * 停止以feerbox or staker 模式接受纸币和硬币
	 */
	public final static char CMD_STOP_REFIL = '%';
	
	/**
	 * 开始提款
	 */
	public final static char CMD_START_WITHDRAWAL = '&';
	
	public final static char CMD_COIN_PARTIAL_WITHDRAWAL = '\'';
	
	public final static char CMD_COIN_TOTAL_WITHDRAWAL = '(';
	
	public final static char CMD_START_WITHDRAWAL_BY_DENOMINATION = '9';
	
	public final static char CMD_NOTE_PARTIAL_TRANSFER = ')';
	
	public final static char CMD_NOTE_TOTAL_TRANSFER = '*';
	
	public final static char CMD_NOTE_TOTAL_WITHDRAWAL = '+';
	
	public final static char CMD_GET_COINS_LEVEL = '-';
	
	public final static char CMD_GET_NOTES_LEVEL = '.';
	
	public final static char CMD_GET_STAKER_LEVEL = '/';
	
	/**
	 * SetCoinsFloatLevel sends this code with no value after it, as the other Set...Level methods
	 * in Cashmatic do.
	 */
	public final static char CMD_SET_COINS_FLOAT_LEVEL = '0';
	
	public final static char CMD_GET_COINS_FLOAT_LEVEL = '1';
	
	public final static char CMD_SET_NOTES_FLOAT_LEVEL = '2';
	
	public final static char CMD_GET_NOTES_FLOAT_LEVEL = '3';
	
	public final static char CMD_SET_NOTES_MAX_LEVEL = '4';
	
	public final static char CMD_GET_NOTES_MAX_LEVEL = '5';
	
	public final static char CMD_SET_TCP_KEY = '8';
	
	public final static char CMD_COMMIT_TRANSACTION = '@';
}
