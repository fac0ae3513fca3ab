package jet.util;

import java.sql.SQLException;
import java.text.ParseException;

import jet.connect.DbValue;

public interface DbValueFormat {


	/**
	*format the value
	*
	*@param	value	the dbvalue
	*@return 	string for the formated value
	*/
	String format(DbValue value);

	/**
	*format the value
	*
	*@param	value	the dbvalue
	*@param	pattern	format string
	*@return		string for the formated value
	*/
	String format(DbValue value,String pattern);

	/**
	*return the format string
	*@return		string for the format
	*/
	String getPattern();
	/**
	*return local format string
	*@return		string for the format
	*/
	String getLocalizedPattern();
	
	
	/** apply the pattern.
	 *@param pattern the pattern
	 */
	void applyPattern(String pattern);
	/** apply the localized pattern.
	 *@param pattern the pattern
	 */
	void applyLocalizedPattern(String pattern);

	/**
	 * Parses text into the given value, which is changed in place.
	 */
	void parse(DbValue value,String text) throws ParseException;

	void parse(DbValue value,String text,String format)						
                        throws ParseException,SQLException;

}
