/*
 * Turns date strings into Date values in one of two modes picked by patternType. Type 0 reads W3C
 * XML dateTime text, and type 1 uses a SimpleDateFormat built from the given pattern and locale.
 * The constructor sets the mode through setupPattern and throws DSException 11612 for any other
 * type or a rejected pattern. parser first looks the raw string up in a 100-entry DateCache and
 * stores each new result there. Parse failures are rethrown as DSException 11636 or 11637.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import javax.xml.datatype.XMLGregorianCalendar;
import com.mirevo.dataservice.uses.org.apache.xerces.internal.jaxp.datatype.XMLGregorianCalendarImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class DateTimeFormatter
{
  private DSLog log=DSLog.getDSLog(getClass().getName());
  
  private SimpleDateFormat formatter=null;

  private String pattern=null;

  /**
   * Keyed by the exact input string, so a repeated string skips parsing and gets back the same
   * Date instance.
   */
  private DateCache cache=new DateCache(100);

  private boolean xmlMode=false;

  private TimeZone timeZone=null;
  
  public DateTimeFormatter(String pattern,int patternType,TimeZone defaultTimeZone,Locale locale) throws DSException
  {
    log.debug("****[DateTimeFormatter] was create. parrten is :"+pattern+", pattern type is :"+patternType+" . ****");
    // The pattern must be non-null in both modes because it is trimmed here, although type 0 never
    // uses its text.
    this.pattern=pattern.trim();
    this.timeZone = defaultTimeZone;

    if (this.setupPattern(this.pattern,patternType,locale)==false)
    {
      throw new DSException(11612,new String[]{"unsupport pattern :"+pattern,"pattern type :"+patternType});
    }

    // In XML mode the formatter is null. A pattern with an unquoted zone letter, such as "HH:mm
    // z", keeps the formatter's own zone.
    if(xmlMode==false && hasTimeZoneLetter(pattern)==false)
    {
      formatter.setTimeZone(defaultTimeZone);
    }
  }

  public Date parser(String dateStr) throws DSException
  {
    Date date=cache.getValue(dateStr);
    if(date!=null)
      return date;

    try
    {
      if (this.xmlMode==true)
      {
        XMLGregorianCalendar tempCal=XMLGregorianCalendarImpl.parse(dateStr);
        // a value without its own offset is read in the default zone, summer time included
        date=tempCal.toGregorianCalendar(this.timeZone,null,null).getTime();
        cache.put(dateStr,date);
        return date;
      }

      // DateFormat.parse reads from the start of the string and does not require it to consume all
      // of the text.
      date = formatter.parse(dateStr);
      cache.put(dateStr,date);
      return date;
    }
    catch(ParseException pe)
    {
      throw new DSException(11636,new String[]{
        "An exception was thrown when parsing date."+
        " The given date string '"+dateStr+"' does not conform to the specified pattern '"+this.pattern+"'."+
        " Details: "+pe.getMessage()+"."});
    }
    catch (IllegalArgumentException iae)
    {
      // Reached in XML mode when the text is not a valid lexical dateTime.
      throw new DSException(11637,new String[]{
        "An exception was thrown when parsing date string."+
        " The given date string '"+dateStr+"' does not conform to the W3C document of DateTime."+
        " Details: "+iae.getMessage()+"."});
    }
  }
  
  /**
   * Returns false for an empty pattern in type 1, for a pattern SimpleDateFormat refuses, or for
   * any type other than 0 or 1.
   */
  private boolean setupPattern(String pattern,int patternType,Locale locale)
  {
    // W3C XML date time
    if (patternType==0)
    {
      xmlMode=true;
      return true;
    }

    // user defined pattern
    if(patternType==1)
    {
      if(pattern==null || pattern.length()<=0)
      {
        return false;
      }
      try
      {
        formatter=new SimpleDateFormat(pattern,locale);
      }
      catch(Exception e)
      {
        return false;
      }
      return true;
    }
    
    return false;
  }
  
  /**
   * check if this pattern has a time zone letter <tt>zZ</tt> that is not
   * inside <tt>''</tt> quote.
   */
  private boolean hasTimeZoneLetter(String pattern)
  {
    // Quick exit when no z or Z occurs anywhere in the pattern.
    if((pattern.lastIndexOf('z')==-1 && pattern.lastIndexOf('Z')==-1))
      return false;

    boolean quoted = false;
    for (int i = 0, len = pattern.length(); i < len; i++)
    {
      switch (pattern.charAt(i))
      {
        // Each quote flips the state, so a doubled '' leaves it unchanged. For example, "HH 'z'
        // mm" yields false.
        case '\'':
          quoted = !quoted;
          break;
        case 'Z':
        case 'z':
          if (!quoted)
          {
            return true;
          }
      }
    }

    return false;
  }

  public String getOriginalPattern()
  {
    return this.pattern;
  }
  
  /**
   * With type 0 the first argument only serves as the recorded pattern, and the time zone and
   * locale are null.
   */
  public static void main(String[] args) throws ParseException, DSException
  {
    DateTimeFormatter dtf=new DateTimeFormatter("2001-12-1 12:12:12",0,null,null);
    System.out.println(dtf.parser("2001-12-1 12:12:12"));
  }
}
