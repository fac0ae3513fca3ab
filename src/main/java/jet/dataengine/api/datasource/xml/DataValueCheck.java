/*
 * Validates a string against a numeric type code. It hands the value to the matching
 * DataConverterImpl parser or, for date-time codes, to an XSD or SimpleDateFormat parse. Every
 * check either returns true or lets an exception propagate, so success is shown by the absence of
 * an exception rather than by the return value.
 */
package jet.dataengine.api.datasource.xml;

import com.mirevo.dataservice.relational.datasource.xml.DataConverterImpl;
import com.mirevo.dataservice.uses.org.apache.xerces.internal.jaxp.datatype.XMLGregorianCalendarImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jet.dataengine.api.DSException;

public class DataValueCheck {
	/**
	 * Dispatches on xsdType. datePattern, patternType and locale are used only by codes 18 to 20.
	 * Codes not listed, such as 22 or 29, fall to the default branch and throw DSException 11625.
	 */
	public static boolean checkValue(int xsdType,String value,String datePattern,int patternType, Locale locale) throws DSException{
		switch (xsdType) {
		case 1:
		case 11:
			return checkInt(value);
		case 2:
		case 12:
			return checkShort(value);
		case 3:
			return checkByte(value);
		case 4:
			return checkInteger(value);
		case 9:
		case 10:
			return checkLong(value);
		case 5:
		case 6:
		case 13:
		case 7:
		case 8:
		case 16:
			return checkDecimal(value);
		case 0:
			return checkBoolean(value);
		case 14:		
			return checkFloat(value);
		case 15:
			return checkDouble(value);
			
		case 17:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
		case 44:
			return checkString(value);
		case 21:		
			return checkHexBinary(value);
		case 28:
			return checkBase64Binary(value);
		case 18:
		case 19:
		case 20:
			return validateDateTime(value,datePattern,patternType,locale);
		default:
			throw new DSException(11625, new String[]{"Unsupport xsd Type. xsd type:"+xsdType});
		}
	}

	/**
	 * Accepts the value when it parses; patternType 0 ignores datePattern and locale, and
	 * patternType 1 adds locale only when one is given. Any failure inside the try, including the
	 * DSException 11635 for an unknown patternType, is caught and rethrown as DSException 11623
	 * carrying the value, pattern and type.
	 */
	private static boolean validateDateTime(String value,String datePattern,int patternType,Locale locale) throws DSException{
		try {
			// pattern type 0: XSD date time, 1: SimpleDateFormat pattern
			if(patternType==0){
				XMLGregorianCalendarImpl.parse(value).toGregorianCalendar().getTime();
			}else if(patternType==1){
				SimpleDateFormat f;
				if(locale==null){
					f=new SimpleDateFormat(datePattern);
				}else{
					f=new SimpleDateFormat(datePattern,locale);
				}
				// DateFormat.parse(String) is lenient by default and succeeds once a leading part
				// of value matches the pattern.
				f.parse(value);
			}else{
				throw new DSException(11635,new String[]{" unsupport date time pattern. pattern type :"+patternType});
			}
			return true;
		} catch (Exception e) {
			throw new DSException(11623,new String[]{"The date time value and pattern are invalid. value :"+value,"pattern :"+datePattern+".", " pattern type :"+patternType+"."});
		}
		
	}
	
	private static boolean checkHexBinary(String value) throws DSException {
		DataConverterImpl.parseHexBinary(value);
		return true;
	}


	private static boolean checkBase64Binary(String value) throws DSException{
		DataConverterImpl.parseBase64Binary(value);
		return true;
	}


	/**
	 * Any non-null value passes. A null value makes the String constructor throw
	 * NullPointerException, which is wrapped as DSException 11624.
	 */
	private static boolean checkString(String value) throws DSException {
		try {
			new String(value);
			return true;
		} catch (Exception e) {
			throw new DSException(11624, new String[]{e.getMessage()});
		}
	}

	private static boolean checkDouble(String value) throws DSException {
		DataConverterImpl.parseDouble(value);
		return true;
	}

	private static boolean checkFloat(String value) throws DSException {
		DataConverterImpl.parseFloat(value);
		return true;
	}


	private static boolean checkDecimal(String value) throws DSException {
		DataConverterImpl.parseDecimal(value);
		return true;
		
	}


	private static boolean checkLong(String value) throws DSException {
		DataConverterImpl.parseLong(value);
		return true;
	}


	private static boolean checkInteger(String value) throws DSException {
		DataConverterImpl.parseInteger(value);
		return true;
	}


	private static boolean checkByte(String value) throws DSException {
		DataConverterImpl.parseByte(value);
		return true;
	}


	private static boolean checkShort(String value) throws DSException {
		DataConverterImpl.parseShort(value);
		return true;
	}


	private static boolean checkInt(String value) throws DSException {
		DataConverterImpl.parseInt(value);
		return true;
	}


	private static boolean checkBoolean(String value) throws DSException {
		DataConverterImpl.parseBoolean(value);
		return true;
	}


	public static void main(String[] args) throws ParseException {
		SimpleDateFormat f=new SimpleDateFormat();
		Date date = f.parse("2001-12-12");
		System.out.println(date);
	}

}
