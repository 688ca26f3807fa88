/*
 * Builds command frames for a Cashmatic cash machine as strings. Each public method supplies a
 * command char, adding amount, currency and number fields for transactions and withdrawals, and
 * passes the result to FormatFillCMD. FormatFillCMD puts the machine address, MessageID and a
 * length char before the command. It signs that text with an HMAC under KEY, appends a two-char
 * CRC and wraps the whole frame in STX and ETX. KEY and MessageID are shared static state read for
 * every frame; nothing here changes them, so callers set them before building frames.
 */
package com.quabenia.rmanager.cachmatic;

import java.text.DecimalFormat;

public abstract class Cashmatic{
	
	/**
	 * HMAC key used to sign every frame built here. SetTcpKey only builds a command carrying a new
	 * key and does not update this field.
	 */
	public static String KEY = "YOUR_CASHMATIC_KEY";//找零机加密key
	
	/**
	 * Written into each frame as the char 0x20 + MessageID, so 1 gives 0x21. FormatFillCMD reads
	 * it but never increments it.
	 */
	public static int MessageID = 1;
	
	private final static char STX = 2;//数据包开始标志
	private final static char ETX = 3;//数据包结束标志
	
	public static String Sync() throws Exception{
		
		return FormatFillCMD(CashmaticCommand.CMD_SYNC);
	}
	
	public static String Transaction(double amount , int tex) throws Exception{
		
		return Transaction( amount ,  tex , CashmaticCurrency.EURO );
	}
	
	/**
	 * The amount is sent in hundredths, padded to eight digits: 12.5 becomes 1250 and then
	 * "00001250". DecimalFormat rounds half-even, so 0.125 gives 12.5 and then "00000012". Next
	 * comes the currency char, then tex as four digits (3 gives "0003"). For 12.5 euro with tex 3
	 * the command text is '"' + "00001250" + ':' + "0003".
	 */
	public static String Transaction(double amount , int tex , char currency ) throws Exception{
		
		StringBuffer str = new StringBuffer();
		
		str.append(CashmaticCommand.CMD_START_TRANSACTION);
		
		//double
		DecimalFormat df0 = new DecimalFormat("00000000");
		
		str.append( df0.format( amount * 100 ) );
		
		str.append(currency);
		
		//int
		DecimalFormat df2 = new DecimalFormat("0000");
		
		str.append(df2.format( tex));
		
		return FormatFillCMD( str.toString() );
	}
	
	public static String CancelTransaction() throws Exception{
		
		return FormatFillCMD(CashmaticCommand.CMD_CANCEL_TRANSACTION);
	}
	
	public static String TransactionStatus() throws Exception{
		
		return FormatFillCMD(CashmaticCommand.CMD_TRANSACTION_STATUS);
	}
	
	public static String StartRefil() throws Exception{
		
		return FormatFillCMD(CashmaticCommand.CMD_START_REFIL);
	}
	
	public static String StopRefil() throws Exception{
		
		return FormatFillCMD(CashmaticCommand.CMD_STOP_REFIL);
	}
	
	public static String StartWithdrawal(double amount) throws Exception{
		
		return StartWithdrawal( amount , CashmaticCurrency.EURO );
	}
	
	/**
	 * Uses the same amount encoding as Transaction but has no tex field, so 5.0 euro gives '&' +
	 * "00000500" + ':'.
	 */
	public static String StartWithdrawal(double amount , char currency) throws Exception{
		
		StringBuffer str = new StringBuffer();
		
		str.append(CashmaticCommand.CMD_START_WITHDRAWAL);
		//double
		DecimalFormat df0 = new DecimalFormat("00000000");
		
		str.append( df0.format( amount * 100 ) );
		
		str.append(currency);
		
		return FormatFillCMD( str.toString() );
	}
	
	public static String CoinPartialWithdrawal() throws Exception{
		
		return FormatFillCMD(CashmaticCommand.CMD_COIN_PARTIAL_WITHDRAWAL);
	}
	
	public static String CoinTotalWithdrawal() throws Exception{
		
		return FormatFillCMD(CashmaticCommand.CMD_COIN_TOTAL_WITHDRAWAL);
	}
	
	public static String StartWithdrawalByDenomination() throws Exception{
		
		return FormatFillCMD(CashmaticCommand.CMD_START_WITHDRAWAL_BY_DENOMINATION);
	}
	
	public static String NotePartialTransfer() throws Exception{
		
		return FormatFillCMD(CashmaticCommand.CMD_NOTE_PARTIAL_TRANSFER);
	}
	
	public static String NoteTotalTransfer() throws Exception{
		
		return FormatFillCMD(CashmaticCommand.CMD_NOTE_TOTAL_TRANSFER);
	}
	
	public static String NoteTotalWithdrawal() throws Exception{
		
		return FormatFillCMD(CashmaticCommand.CMD_NOTE_TOTAL_WITHDRAWAL);
	}
	
	public static String GetCoinsLevel() throws Exception{
		
		return FormatFillCMD(CashmaticCommand.CMD_GET_COINS_LEVEL);
	}
	
	public static String GetNotesLevel() throws Exception{
		
		return FormatFillCMD(CashmaticCommand.CMD_GET_NOTES_LEVEL);
	}
	
	public static String GetStakerLevel() throws Exception{
		
		return FormatFillCMD(CashmaticCommand.CMD_GET_STAKER_LEVEL);
	}
	
	public static String SetCoinsFloatLevel() throws Exception{
		
		return FormatFillCMD(CashmaticCommand.CMD_SET_COINS_FLOAT_LEVEL);
	}
	
	public static String GetCoinsFloatLevel() throws Exception{
		
		return FormatFillCMD(CashmaticCommand.CMD_GET_COINS_FLOAT_LEVEL);
	}
	
	public static String SetNotesFloatLevel() throws Exception{
		
		return FormatFillCMD(CashmaticCommand.CMD_SET_NOTES_FLOAT_LEVEL);
	}
	
	public static String GetNotesFloatLevel() throws Exception{
		
		return FormatFillCMD(CashmaticCommand.CMD_GET_NOTES_FLOAT_LEVEL);
	}
	
	public static String SetNotesMaxLevel() throws Exception{
		
		return FormatFillCMD(CashmaticCommand.CMD_SET_NOTES_MAX_LEVEL);
	}
	
	public static String GetNotesMaxLevel() throws Exception{
		
		return FormatFillCMD(CashmaticCommand.CMD_GET_NOTES_MAX_LEVEL);
	}
	
	/**
	 * The new key is appended as text after CMD_SET_TCP_KEY, but this frame is still signed with
	 * the current KEY.
	 */
	public static String SetTcpKey( String key ) throws Exception{
		
		return FormatFillCMD(CashmaticCommand.CMD_SET_TCP_KEY + key );
	}
	
	public static String CommitTransaction() throws Exception{
		
		return FormatFillCMD(CashmaticCommand.CMD_COMMIT_TRANSACTION);
	}
	
	private static String FormatFillCMD( char cmd ) throws Exception{
		
		return FormatFillCMD( new char[]{cmd} );
	}
	
	private static String FormatFillCMD( String cmd ) throws Exception{
		
		return FormatFillCMD( cmd.toCharArray() );
	}
	
	private static String FormatFillCMD(char[] cmd) throws Exception {

		StringBuilder builder = new StringBuilder();

		try {

			// Counts only the command chars, offset by 0x20: Sync's one char gives 0x21, and
			// Transaction's 14 chars give 0x2E.
			int length = 0x20 + cmd.length;
			
			builder.append(CashmaticAddress.AUTOMATIC_CASH);
			  
			builder.append( (char) ( 0x20 + MessageID ) );
		
			builder.append( (char) length );
			
			builder.append(cmd);

			// The HMAC covers the address, id, length and command, computed before the HMAC, CRC,
			// STX and ETX are added. It returns 16 ASCII hex bytes, and each is appended as one
			// char.
			byte[] hmac = CashmaticUtil.CalculateHmac(KEY , "" + builder.toString() );

			for ( int j = 0; j < hmac.length ; ++j ){
				
				builder.append((char) hmac[j]);
			}
			  
			// The CRC runs over everything built so far, HMAC included, so it must come after the
			// HMAC step. It is written as two uppercase hex chars, high nibble first.
			char crc = CashmaticUtil.CalCrc8Tcp((char) builder.length(), builder.toString().toCharArray(), CashmaticUtil.TCP_CRC_8_SEND, CashmaticUtil.TCP_CRC_8_POLY );
			
			char crcHigh = CashmaticUtil.CalCrcH(crc);
			
			char crcLow = CashmaticUtil.CalCrcL(crc);
			  
			builder.append(crcHigh);
			
			builder.append(crcLow);
			
			// STX is inserted only now, so neither the HMAC nor the CRC covers it. The full frame
			// is STX, address, id, length, command, 16 HMAC chars, 2 CRC chars and ETX, which is
			// 24 chars for Sync.
			builder.insert(0, STX);//数据包开始
			
			builder.append(ETX);//数据包结束

		} catch ( Exception e ) {
			  
			// Failures from the charset or Mac lookup are printed and rethrown, so callers still
			// get the exception.
			e.printStackTrace();
			  
			throw e;
		}
		
		return builder.toString();
	}
}
