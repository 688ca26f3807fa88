/*
 * Parses one framed device reply into the shared protected fields: status, address, message ID,
 * length, HMAC and the two CRC bytes. A reply is a four-byte head (0x02, address, message ID,
 * length byte), then a body, then a 19-byte trailer. ParseResponse splits the reply and runs
 * ParseResponseHead, ParseResponseBody and ParseResponseChecksum in that order. Subclasses
 * override ParseResponseBody to read their own layout, and every error code lands in status.
 */
package com.quabenia.rmanager.cachmatic;

import java.util.Arrays;

public class Response {
	protected char status;
	protected char address;
	protected char messageID;
	protected char lenght;
	protected byte[] hmac;
	protected char crch;
	protected char crcl;
	
	public char getStatus() {
		return status;
	}
	public char getAddress() {
		return address;
	}
	public char getMessageID() {
		return messageID;
	}
	public char getLenght() {
		return lenght;
	}
	public byte[] getHmac() {
		return hmac;
	}
	public char getCrch() {
		return crch;
	}
	public char getCrcl() {
		return crcl;
	}
	
	public Response() {
		
	}
	
	/**
	 * Both text constructors encode the characters as ASCII before handing the bytes to the
	 * byte-array constructor; characters outside ASCII are replaced during encoding.
	 */
	public Response(char[] responseText) throws Exception {
		this(new String(responseText).getBytes("ASCII"));
	}
	
	public Response(String responseText) throws Exception {
		this(responseText.getBytes("ASCII"));
	}
	
	public Response(byte[] responseText) {
		ParseResponse(responseText);
	}
	
	/**
	 * 解析返回数据
	 * @param responseText
	 */
	public void ParseResponse(byte[] responseText) {
		// Needs at least four bytes, because byte 3 is read below; a reply of six bytes or fewer
		// gets status 0xF5, but parsing still goes on.
		if (responseText.length <= 6)
			status = 0xF5;
		
		ParseResponseHead(Arrays.copyOfRange(responseText, 0, 4));
		// A length or head error stays the status whatever status the body carries.
		char headStatus = status;
		
		// The length byte carries the body size plus 32, so a byte of 33 means a one-byte body. A
		// byte below 33, or one of 128 or more (negative as a Java byte), skips body and checksum
		// parsing.
		int lenght = responseText[3] - 32;
		if (lenght > 0) {
			ParseResponseBody(Arrays.copyOfRange(responseText, 4, 4+lenght));
			if (headStatus != 0)
				status = headStatus;
			// Everything after the body is the trailer, so a reply with a one-byte body is 4 + 1 +
			// 19 = 24 bytes long.
			byte[] checksum = Arrays.copyOfRange(responseText, 4+lenght, responseText.length);
			ParseResponseChecksum(Arrays.copyOfRange(responseText, 1, 3+lenght+1), checksum);
		}
	}
	
	/**
	 * 解析返回数据头部信息
	 * @param head
	 */
	protected void ParseResponseHead(byte[] head) {
		if (head[0] != 0x02 ) 
		{
			status = 0xF7;
			System.out.println("正文头部异常");
		}
		else if (head[1] == 0 || head[2] == 0 || head[3] == 0)
		{
			status = 0xFA;
			System.out.println("正文长度异常");
		}
		
		address = (char)head[1];
		messageID = (char)head[2];
		lenght = (char)head[3];
	}
	
	/**
	 * 解析返回数据主体信息
	 * @param body
	 */
	protected void ParseResponseBody(byte[] body) {
		// Reads body byte 0 as the status only for a one-byte body, judged from the raw length
		// byte that ParseResponseHead stored.
		if (lenght - 32 == 1) {
			status = (char)(body[0] & 0xFF);
		}
	}
	
	/**
	 * 解析返回数据校验信息
	 * @param checksum
	 */
	protected void ParseResponseChecksum(byte[] bodyWithHeader, byte[] checksum) {
		// Any check failure sets RESP_RESPONSE_CHECKSUM_ERROR and keeps the fields parsed so far.
		if (checksum.length != 19) {
			status = CashmaticResp.RESP_RESPONSE_CHECKSUM_ERROR;
			System.out.println("校检码长度异常");
			return;
		}
		
		if (checksum[checksum.length-1] != 0x03) {
			status = CashmaticResp.RESP_RESPONSE_CHECKSUM_ERROR;
			System.out.println("正文尾部异常");
			return;
		}
		
		// A valid trailer holds 16 HMAC bytes, then the CRC high and low bytes, then the 0x03 end
		// byte.
		hmac = Arrays.copyOfRange(checksum, 0, 16);
		crch = (char)checksum[16];
		crcl = (char)checksum[17];
		
		try {
			byte[] bytes = CashmaticUtil.CalculateHmac(Cashmatic.KEY.getBytes("ASCII"), bodyWithHeader);
			char crc = CashmaticUtil.CalCrc8Tcp((char) (bodyWithHeader.length + 16), concatAll(bodyWithHeader, bytes), CashmaticUtil.TCP_CRC_8_SEND, CashmaticUtil.TCP_CRC_8_POLY);
			char calCrCh = CashmaticUtil.CalCrcH(crc);
			char calCrCl = CashmaticUtil.CalCrcL(crc);
			
			// Only the first mismatch is reported, checked in the order HMAC, CRC high, CRC low.
			if (!Arrays.equals(bytes, hmac)) {
				status = CashmaticResp.RESP_RESPONSE_CHECKSUM_ERROR;
				System.out.println("hmac不匹配");
			}
			else if (calCrCh != crch) {
				status = CashmaticResp.RESP_RESPONSE_CHECKSUM_ERROR;
				System.out.println("crch不匹配");
			}
			else if (calCrCl != crcl) {
				status = CashmaticResp.RESP_RESPONSE_CHECKSUM_ERROR;
				System.out.println("crcl不匹配");
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			System.out.println("校检码出现异常");
			status = CashmaticResp.RESP_RESPONSE_CHECKSUM_ERROR;
		}
	}
	
	/**
	 * Returns a new array holding first followed by each array of rest, in order.
	 */
	public byte[] concatAll(byte[] first, byte[]... rest) {
	  int totalLength = first.length;
	  for (byte[] array : rest) {
	    totalLength += array.length;
	  }
	  byte[] result = Arrays.copyOf(first, totalLength);
	  int offset = first.length;
	  for (byte[] array : rest) {
	    System.arraycopy(array, 0, result, offset, array.length);
	    offset += array.length;
	  }
	  return result;
	}
}
