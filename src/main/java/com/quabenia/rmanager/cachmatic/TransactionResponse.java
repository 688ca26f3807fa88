/*
 * Reads the 40-byte body of a transaction reply into machine status, transaction status, four
 * money amounts, a currency byte and an order ID. The base class framing and checksum checks still
 * apply.
 */
package com.quabenia.rmanager.cachmatic;

import java.util.Arrays;

public class TransactionResponse extends Response {
	private char machineStatus;
	private char transactionStatus;
	private double requiredAmount;
	private double amountPaid;
	private double changeAmount;
	private double missingAmount;
	private char currency;
	private int orderID;
	
	public char getMachineStatus() {
		return machineStatus;
	}
	public char getTransactionStatus() {
		return transactionStatus;
	}
	public double getRequiredAmount() {
		return requiredAmount;
	}
	public double getAmountPaid() {
		return amountPaid;
	}
	public double getChangeAmount() {
		return changeAmount;
	}
	public double getMissingAmount() {
		return missingAmount;
	}
	public char getCurrency() {
		return currency;
	}
	public int getOrderID() {
		return orderID;
	}



	/**
	 * Uses the empty base constructor and then runs ParseResponse itself, so the overridden body
	 * parser handles the bytes.
	 */
	public TransactionResponse(byte[] responseText) {
		ParseResponse(responseText);
	}
	
	@Override
	protected void ParseResponseBody(byte[] body) {
		// The base parser always hands over exactly length byte minus 32 bytes, so only a length
		// byte of 72 arrives here with 40 bytes.
		if (body.length != 40) {
			status = CashmaticResp.RESP_WRONG_NO_PARAMETERS;
			return;
		}
		
		status = (char)(body[0] & 0xFF);
		machineStatus = (char)(body[1] & 0xFF);
		transactionStatus = (char)(body[2] & 0xFF);
		
		// Each amount is eight ASCII digits in hundredths, so "00001250" becomes 12.5; a
		// non-numeric field throws NumberFormatException out of the constructor.
		byte[] requiredAmountBytes = Arrays.copyOfRange(body, 3, 3+8);
		requiredAmount = Double.parseDouble(new String(requiredAmountBytes)) / 100d;
		System.out.println("requiredAmount:" + requiredAmount);
		
		byte[] amountPaidBytes = Arrays.copyOfRange(body, 3+8, 3+16);
		amountPaid = Double.parseDouble(new String(amountPaidBytes)) / 100d;
		System.out.println("amountPaid:" + amountPaid);
		
		byte[] changeAmountBytes = Arrays.copyOfRange(body, 3+16, 3+24);
		changeAmount = Double.parseDouble(new String(changeAmountBytes)) / 100d;
		System.out.println("changeAmount:" + changeAmount);
		
		byte[] missingAmountBytes = Arrays.copyOfRange(body, 3+24, 3+32);
		missingAmount = Double.parseDouble(new String(missingAmountBytes)) / 100d;
		System.out.println("missingAmount:" + missingAmount);
		
		// Byte 35 is the currency, and bytes 36 to 39 hold a four-digit order ID.
		currency = (char)(body[3+32] & 0xFF);
		
		byte[] orderIDBytes = Arrays.copyOfRange(body, 3+33, 3+37);
		orderID = Integer.parseInt(new String(orderIDBytes));
		System.out.println("orderID:" + orderID);
	}
}
