/*
 * Converts values to and from byte arrays, built on the char, int and long encodings of
 * InnerDataParser. Strings and char arrays take two bytes per char, and int arrays four bytes per
 * element. BigInteger and BigDecimal go through their decimal string, and dates through their
 * millisecond time as a long. Each parse method has a revert method that reads the same layout
 * back.
 */
package jet.dataengine8.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * Parse objects to bytes and revert bytes to objects.
 */
public class DataObjectParser extends InnerDataParser
{

	/**
	 * Copies the first length bytes of source into des, starting at offset destEndian.
	 */
	private static void add( byte[] source,byte[] des, int destEndian, int length)
	{
		System.arraycopy(source,0,des,destEndian,length);
	}

	public static synchronized byte[] parseString(String str)
	{
		int pos=0;
		int strLength = str.length();
		// For example, "12" gives a 4-byte array.
		byte[] des =new byte[strLength*2];
		for(int i=0;i<strLength;i++)
		{
			add(parseChar(str.charAt(i)),des,pos,2);
			pos = pos + 2;
		}
		return des;

	}

	public static synchronized String revertString(byte[] source)
	{
		int pos=0;
		// A trailing odd byte is ignored.
		int charLength = source.length/2;
		char[] des =new char[charLength];
		for(int i=0; i < charLength; i++)
		{
			// twoByteType is a static buffer from the superclass reused for each char; locking the
			// class keeps these methods from interleaving on it.
			twoByteType[0]= source[pos++];
			twoByteType[1]= source[pos++];
			des[i]=revertChar(twoByteType);
		}
		return new String(des);
	}
	public static synchronized byte[] parseBigInteger(BigInteger bigInt)
	{
		String str = bigInt.toString();
		return parseString(str);
	}

	public static synchronized BigInteger revertBigInteger(byte[] bigIntBytes)
	{

		// The bytes must decode to a valid decimal string, or the BigInteger constructor throws
		// NumberFormatException.
		return new BigInteger(revertString(bigIntBytes));
	}

	public static synchronized byte[] parseBigDecimal(BigDecimal bigDecimal )
	{
		String str = bigDecimal.toString();
		return parseString(str);
	}

	public static synchronized BigDecimal revertBigDecimal(byte[] bigDecimalBytes)
	{

		return new BigDecimal(revertString(bigDecimalBytes));
	}

	public static synchronized byte[] parseDate(Date date )
	{
		// Only the millisecond time is kept.
		return parseLong(date.getTime());
	}

	public static synchronized Date revertDate(byte[] dateBytes)
	{

		return new Date(revertLong(dateBytes));
	}

	public static synchronized byte[] parseCharArray(char[] charArray)
	{
		int pos=0;
		int coutLength = charArray.length;
		byte[] des =new byte[coutLength*2];
		for(int i=0;i<coutLength;i++)
		{
			add(parseChar(charArray[i]),des,pos,2);
			pos = pos + 2;
		}
		return des;

	}

	public static synchronized char[] revertCharArray(byte[] charArrayBytes)
	{
		int pos=0;
		int charLength = charArrayBytes.length/2;
		char[] des =new char[charLength];
		for(int i=0; i < charLength; i++)
		{
			twoByteType[0]= charArrayBytes[pos++];
			twoByteType[1]= charArrayBytes[pos++];
			des[i]=revertChar(twoByteType);
		}
		return des;
	}

	public static synchronized byte[] parseIntArray(int[] intArray)
	{
		int pos=0;
		int intLength = intArray.length;
		byte[] des =new byte[intLength*4];
		for(int i=0;i<intLength;i++)
		{
			add(parseInt(intArray[i]),des,pos,4);
			pos = pos + 4;
		}
		return des;

	}

	public static synchronized int[] revertIntArray(byte[] intArrayBytes)
	{
		int pos=0;
		// Bytes past the last full group of four are ignored.
		int intLength = intArrayBytes.length/4;
		int[] des =new int[intLength];
		for(int i=0; i < intLength; i++)
		{
			fourByteType[0]= intArrayBytes[pos++];
			fourByteType[1]= intArrayBytes[pos++];
			fourByteType[2]= intArrayBytes[pos++];
			fourByteType[3]= intArrayBytes[pos++];
			des[i]=revertInt(fourByteType);
		}
		return des;
	}
}
