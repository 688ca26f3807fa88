/*
 * Checksum and signing helpers for Cashmatic frames. Cashmatic calls them in this order:
 * CalculateHmac signs the frame text with HMAC-SHA256 and returns the digest tail as ASCII hex
 * bytes. CalCrc8Tcp then folds the frame into one check char, and CalCrcH and CalCrcL turn that
 * char into two hex digits.
 */
package com.quabenia.rmanager.cachmatic;

import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CashmaticUtil {
	
	public static final char TCP_CRC_8_POLY = 0xd5;
	public static final char TCP_CRC_8_SEND = 0x55;   
	
	/**
	 * XORs crc with each of the first length elements, each cast to byte. Starting from 0x55 with
	 * data {0x01, 0x02}, it gives 0x54 and then 0x56. Because this is a do-while, it reads data[0]
	 * even when length is 0.
	 */
	public static char CalCrc8Tcp(char length , char[] data , char crc , char poly ){
	
		int i = 0;
		  
		do {
		
			// A byte above 0x7F sign-extends, so the char can carry high bits. CalCrcH and CalCrcL
			// mask single nibbles, so only the low 8 bits reach the frame.
			crc = (char)((byte)crc ^ (byte)data[i]);
		
			++i;
		
		} while ( i < length );
		return crc;
	}   
	
	public static char CalCrc8Tcp(char length , byte[] data , char crc , char poly ){

		int i = 0;
		  
		do {
		
			crc = (char)((byte)crc ^ data[i]);
		
			++i;
		
		} while ( i < length );
		return crc;
	}     
	
	public static char CalCrcL( char crc ){
		
		char[] hexChars = "0123456789ABCDEF".toCharArray();
		  
		return hexChars[(crc & 0xF)];
	}   
	
	/**
	 * High nibble as an uppercase hex digit, so 0x5A gives '5'.
	 */
	public static char CalCrcH( char crc ){
		
		char[] hexChars = "0123456789ABCDEF".toCharArray();
		  
		return hexChars[( crc >> 4 & 0xF )];
	} 
	
	
	/** 
	 * @Description: 计算HMAC认证码，取后8个字节转为16个十六进制字符
	 * @Title: CalculateHmac 
	 * @return byte[]
	 */  
	public static byte[] CalculateHmac(String key, String data) throws Exception {
	  
		byte[] dataBytes = data.getBytes("ASCII");
	
		Mac mac = Mac.getInstance("HmacSHA256");
	  
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("ASCII"), "HmacSHA256");
	  
		mac.init(keySpec);
	  
		byte[] digest = mac.doFinal(dataBytes);
	  
		// Takes the last 8 of SHA-256's 32 digest bytes. The high nibble goes to the even index,
		// so the byte 0xA7 yields 'A' and then '7'.
		byte[] tail = Arrays.copyOfRange(digest, digest.length - 8, digest.length);
	  
		byte[] result = new byte[tail.length * 2];
	  
		int i = 0;
	  
		do {
	    
			char[] hexChars = "0123456789ABCDEF".toCharArray();
	    
			result[(1 + i * 2)] = (byte)hexChars[(tail[i] & 0xF)];
	    
			result[(i * 2)] = (byte)hexChars[(tail[i] >> 4 & 0xF)];
	    
			++i;
	    
		} while (i < tail.length);
	  
		return result;
	}   
	
	public static byte[] CalculateHmac( byte[] key, byte[] data ) throws Exception{
	  
		Mac mac = Mac.getInstance("HmacSHA256");
		  
		SecretKeySpec keySpec = new SecretKeySpec(key, "HmacSHA256");
		  
		mac.init(keySpec);
		  
		byte[] digest = mac.doFinal(data);
		  
		byte[] tail = Arrays.copyOfRange(digest, digest.length - 8, digest.length);
		  
		byte[] result = new byte[tail.length * 2];
		  
		int i = 0;
		  
		do {
		    
			char[] hexChars = "0123456789ABCDEF".toCharArray();
		    
			result[(1 + i * 2)] = (byte)hexChars[(tail[i] & 0xF)];
		    
			result[i * 2] = (byte)hexChars[(tail[i] >> 4 & 0xF)];
		    
			++i;
		    
		}while (i < tail.length);
		  
		return result;
	}
  
}
