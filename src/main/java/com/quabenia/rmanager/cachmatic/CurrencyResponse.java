/*
 * Parses a cash-level reply into an insertion-ordered map from denomination value to count. The
 * constructor passes the raw reply to the inherited ParseResponse. ParseResponseBody reads a
 * status byte, a two-digit entry count and a four-digit multiplier, then reads count entries of 9
 * bytes each. getCurrencyMap returns the live map.
 */
package com.quabenia.rmanager.cachmatic;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** 
 * @Description: 查找零信息时返回的数据
 */
public class CurrencyResponse extends Response {

	/**货币种类的集合，货币多少：该货币有几个*/
	private Map currencyMap = new LinkedHashMap();
	
	public Map getCurrencyMap() {
		return currencyMap;
	}
	
	/**
	 * 构造函数
	 * @param response 找零机发送来的二进制流
	 */
	public CurrencyResponse( byte[] response ){
		
		ParseResponse( response );
	}
	
	@Override
	protected void ParseResponseBody( byte[] body ){
		  
		// A body of 3 bytes or fewer is reported as RESP_WRONG_NO_PARAMETERS, and the map
		// stays empty.
		if ( body.length <= 3 ){
		    
			status = CashmaticResp.RESP_WRONG_NO_PARAMETERS;
		    
			return;
		}   
		  
		status = (char) (body[0] & 0xFF);//第1个字节，响应码
		  
		byte[] countBytes = Arrays.copyOfRange(body, 1, 3);//第2，3个字节：货币种类数
		  
		int count = Integer.parseInt(new String(countBytes));
		  
		byte[] multiplierBytes = Arrays.copyOfRange(body, 3, 7);//第4-7个字节  货币种类的倍数
		  
		// The count and multiplier fields are ASCII digits. For a body of 4 to 6 bytes,
		// copyOfRange pads the multiplier with zero bytes, and parseInt then throws
		// NumberFormatException.
		int multiplier = Integer.parseInt(new String(multiplierBytes));
		
		if ( multiplier <= 0)
		    
			multiplier = 1;
		  
		int offset = 7;
		  
		for (int l = 0; l < count; ++l){
		    
			byte[] entry = Arrays.copyOfRange(body, offset, offset + 9);//每种货币的数据
		    
			offset += 9;//所以每次取得9个字节
		    
			byte[] valueBytes = Arrays.copyOfRange(entry, 0, 4);//前0-4个字节，货币面值：100代表1欧元
		    
			byte[] amountBytes = Arrays.copyOfRange(entry, 4, 8);//第4-8个字节 货币数量
		    
			String valueText = new String(valueBytes);
		    
			String amountText = new String(amountBytes);
		    
			// With multiplier "0001", an entry of "0200", "0015" and one more byte gives 200 / 100
			// * 1 = 2.0, mapped to a count of 15; the ninth byte is never read.
			double d = Double.parseDouble(valueText) / 100.0D;
		    
			d *= multiplier;
		    
			int amount = Integer.parseInt(amountText);
		    
			// A repeated value overwrites the earlier count but keeps its original position in the
			// map.
			this.currencyMap.put( d , amount );
		    
			System.out.println("\u8d27\u5e01" + d + ":" + amount);
		}
	}
	
}
