package com.quabenia.rmanager.cachmatic;

/** 
 * @Description: 返回的信息
 */
public class CashmaticResp {

	/**
	 * 成功
	 */
	public final static char RESP_OK = 240;
	
	/**
	 * 未知信号
	 */
	public final static char RESP_UNKNOWN = 242;
	
	/**
	 * 参数个数错误
	 */
	public final static char RESP_WRONG_NO_PARAMETERS = 243;
	
	/**
	 * 参数超出范围
	 */
	public final static char RESP_PARAMETER_OUT_OF_RANGE = 244;
	
	/**
	 * 处理机器无法解析命令
	 */
	public final static char RESP_COMMAND_CANNOT_BE_PROCESSED = 245;
	
	/**
	 * 响应校验码错误
	 */
	public final static char RESP_RESPONSE_CHECKSUM_ERROR = 247;
	
	/**
	 * 信息ID重复
	 */
	public final static char RESP_MESSAGE_ID_DUPP_ERROR = 250;
}
