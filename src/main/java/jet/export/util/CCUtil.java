/*
 * Resolves formatting and layout properties of report result objects for exporters, returning them
 * typed as int, String, boolean, Color, Image or float. Most typed getters first call
 * isContainerResult and check whether a template exists. If either holds, the value comes straight
 * from the result's own property through getPropertyByName. Otherwise most names are answered by
 * the template, and typeChangeLevel decides per property whether the template or the result's
 * stored value wins. isChangeByFormularProperty and booleanValue report whether a property may
 * differ per result, and formatValue turns a database value into display text.
 */
package jet.export.util;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Image;
import java.util.Locale;

import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.datastream.DSBody;
import jet.datastream.DSDBField;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSSubReport;
import jet.datastream.DSTOC;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.util.DbValueFormat;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.UpdLFString;

public class CCUtil {

    // Results of these kinds read their properties directly instead of through the template
    private static boolean isContainerResult(JRObjectResult jrobjectresult) {
        // True for body, paragraph, paragraph text, tabular, tabular cell, table, table cell, text
        // box, multi-value container and TOC results, and for any result whose object type is 4096
        // whatever its class. Most getters below call this before deciding whether to use the
        // template.
        if (!(jrobjectresult instanceof DSBody) && !(jrobjectresult instanceof DSParagraphText) && !(jrobjectresult instanceof DSParagraph) && !(jrobjectresult instanceof DSTabular) && !(jrobjectresult instanceof DSTabularCell) && !(jrobjectresult instanceof DSTableObject) && !(jrobjectresult instanceof DSTableCell) && !(jrobjectresult instanceof DSTextBox) && !(jrobjectresult instanceof DSMultiValueContainer) && !(jrobjectresult instanceof DSTOC) && jrobjectresult.getObjectType() != 4096)
            return false;
        return true;
    }

    /**
     * Reads the result's own property, unwrapped from its Propertiable, with no template lookup.
     * When the property is absent, two names get defaults and all others give null, so callers
     * that cast to Number or Boolean must handle null.
     */
    public static Object getPropertyByName(JRObjectResult jrobjectresult, String s) {
        Propertiable propertiable = jrobjectresult.getPropertyByName(s);
        if (propertiable == null) {
            // This match is exact-case, so "fontface" gets null rather than "default".
            // getStringPropertyByName matches FontFace ignoring case, so it may reach this with
            // another spelling.
            if (s.equals("FontFace"))
                return "default";
            // This match ignores case, unlike FontFace. The default 4 is the same one
            // getIntPropertyByName applies in its own ScalingMode branch.
            if (s.equalsIgnoreCase("ScalingMode"))
                return new Integer(4);
            else
                return null;
        } else {
            return propertiable.getObject();
        }
    }

    /**
     * Returns the Propertiable wrapper itself when present and an empty String otherwise. The
     * result is therefore one of two types, and callers must check with instanceof before casting.
     */
    public static Object getPropertiablePropertyByName(JRObjectResult jrobjectresult, String s) {
        Propertiable propertiable = jrobjectresult.getPropertyByName(s);
        if (null != propertiable)
            return propertiable;
        else
            return "";
    }
    

    /**
     * Returns 0 for unknown names and for any exception, because i is only assigned once a value
     * has been fully read. Unknown names and exceptions are traced at level 3. For example,
     * FontSize with a change-by type of 2 and no stored property fails on the Number unboxing, is
     * caught and yields 0.
     */
    public static int getIntPropertyByName(JRObjectResult jrobjectresult, String s) {
        int i = 0;
        try {
            // Container results and results without a template read the stored property for every
            // name. A null property leaves 0, except ScalingMode, which getPropertyByName defaults
            // to 4.
            if (isContainerResult(jrobjectresult) || jrobjectresult.getTemplate() == null) {

                Object obj = getPropertyByName(jrobjectresult, s);
                if (obj != null) {
                    i = ((Number) obj).intValue();
                }
            } else if (s.equalsIgnoreCase("FontSize")) {
                // With typeChangeLevel at 1, a change-by type of 0 or 1 asks the template for the
                // size, while 2 or more reads the result's stored value. The four line branches
                // below follow the same rule.
                if (jrobjectresult.getTemplate().getFontSizeChangeByType() <= typeChangeLevel)
                    return jrobjectresult.getTemplate().getFontSize(jrobjectresult);
                else
                    return ((Number) getPropertyByName(jrobjectresult, s)).intValue();
            } else if (s.equals("BorderWidth")) {
                i = jrobjectresult.getTemplate().getBorderWidth(jrobjectresult);
            } else if (s.equals("TopLine")) {
                if (jrobjectresult.getTemplate().getTopLineChangeByType() <= typeChangeLevel)
                    return jrobjectresult.getTemplate().getTopLine(jrobjectresult);
                else
                    return ((Number) getPropertyByName(jrobjectresult, s)).intValue();
            } else if (s.equals("LeftLine")) {
                if (jrobjectresult.getTemplate().getLeftLineChangeByType() <= typeChangeLevel)
                    return jrobjectresult.getTemplate().getLeftLine(jrobjectresult);
                else
                    return ((Number) getPropertyByName(jrobjectresult, s)).intValue();
            } else if (s.equals("BottomLine")) {
                if (jrobjectresult.getTemplate().getBottomLineChangeByType() <= typeChangeLevel)
                    return jrobjectresult.getTemplate().getBottomLine(jrobjectresult);
                else
                    return ((Number) getPropertyByName(jrobjectresult, s)).intValue();
            } else if (s.equals("RightLine")) {
                if (jrobjectresult.getTemplate().getRightLineChangeByType() <= typeChangeLevel)
                    return jrobjectresult.getTemplate().getRightLine(jrobjectresult);
                else
                    return ((Number) getPropertyByName(jrobjectresult, s)).intValue();
            } else if (s.equals("BorderStyle")) {
                i = jrobjectresult.getTemplate().getBorderStyle(jrobjectresult);
            } else if (s.equals("LineWidth")) {
                i = jrobjectresult.getTemplate().getLineWidth(jrobjectresult);
            } else if (s.equals("LineStyle")) {
                i = jrobjectresult.getTemplate().getLineStyle(jrobjectresult);
            } else if (s.equals("HorizontalAlignment")) {
                // Horizontal and vertical alignment read the stored value directly, while
                // Alignment (any case) further down goes through the template. A missing value
                // here fails on unboxing and ends as 0 in the catch.
                return ((Number) getPropertyByName(jrobjectresult, s)).intValue();
            } else if (s.equals("VerticalAlignment")) {
                return ((Number) getPropertyByName(jrobjectresult, s)).intValue();
            } else if (s.equalsIgnoreCase("Alignment")) {
                i = jrobjectresult.getTemplate().getAlignment(jrobjectresult);
            } else if (s.equals("BottomAttachPosX")) {
                i = jrobjectresult.getTemplate().getBottomAttachPosX(jrobjectresult);
            } else if (s.equals("BottomAttachPosY")) {
                i = jrobjectresult.getTemplate().getBottomAttachPosY(jrobjectresult);
            } else if (s.equals("TopAttachPosX")) {
                i = jrobjectresult.getTemplate().getTopAttachPosX(jrobjectresult);
            } else if (s.equals("TopAttachPosY")) {
                i = jrobjectresult.getTemplate().getTopAttachPosY(jrobjectresult);
            } else if (s.equals("CornerFactor")) {
                i = jrobjectresult.getTemplate().getCornerFactor(jrobjectresult);
            } else if (s.equals("StartAngle")) {
                i = jrobjectresult.getTemplate().getStartAngle(jrobjectresult);
            } else if (s.equals("ArcAngle")) {
                i = jrobjectresult.getTemplate().getArcAngle(jrobjectresult);
            } else if (s.equals("PatternStyle")) {
                i = jrobjectresult.getTemplate().getPatternStyle(jrobjectresult);
            } else if (s.equals("FieldType")) {
                i = jrobjectresult.getTemplate().getFieldType(jrobjectresult);
            } else if (s.equalsIgnoreCase("Rotation")) {
                // Names from Rotation through LinkURLTargetFrame, and the CSS-style position,
                // float, clear and display, bypass the template. Some of these match ignoring case
                // and others only exactly, so callers must pass the exact spelling for the exact
                // ones.
                return ((Number) getPropertyByName(jrobjectresult, s)).intValue();
            } else if (s.equals("position")) {
                return ((Number) getPropertyByName(jrobjectresult, s)).intValue();
            } else if (s.equals("float")) {
                return ((Number) getPropertyByName(jrobjectresult, s)).intValue();
            } else if (s.equals("clear")) {
                return ((Number) getPropertyByName(jrobjectresult, s)).intValue();
            } else if (s.equals("display")) {
                return ((Number) getPropertyByName(jrobjectresult, s)).intValue();
            } else if (s.equalsIgnoreCase("TabIndex")) {
                return ((Number) getPropertyByName(jrobjectresult, s)).intValue();
            } else if (s.equalsIgnoreCase("ExternalTabIndex")) {
                return ((Number) getPropertyByName(jrobjectresult, s)).intValue();
            } else if (s.equalsIgnoreCase("LinkURLTargetFrame")) {
                return ((Number) getPropertyByName(jrobjectresult, s)).intValue();
            }else if (s.equals("ScalingMode")) {
                // Only the exact spelling reaches this branch. A missing ScalingMode ends as 4
                // whether the default comes from getPropertyByName or from the else here.
                Object obj = getPropertyByName(jrobjectresult, s);
                if (obj != null) {
                    i = ((Number) obj).intValue();
                } else {
                    i = 4;
                }
            } else if (s.equals("Image_Display_Width")) {
                // A missing image display width, or height in the next branch, leaves 0 and is not
                // traced, unlike an unknown name.
                Object obj = getPropertyByName(jrobjectresult, s);
                if (obj != null) {
                  i = ((Number) obj).intValue();
                }
            } else if (s.equals("Image_Display_Height")) {
                Object obj = getPropertyByName(jrobjectresult, s);
                if (obj != null) {
                  i = ((Number) obj).intValue();
                }
            }else if (s.equals("X")) {
                i = jrobjectresult.getTemplate().getX(jrobjectresult);
            } else if (s.equals("Y")) {
                i = jrobjectresult.getTemplate().getY(jrobjectresult);
            } else if (s.equals("Width")) {
                i = jrobjectresult.getTemplate().getWidth(jrobjectresult);
            } else if (s.equals("Height")) {
                i = jrobjectresult.getTemplate().getHeight(jrobjectresult);
            } else if (s.equals("border-top-width") 
            		|| s.equals("border-bottom-width") 
            		|| s.equals("border-right-width") 
            		|| s.equals("border-left-width")) {
                // The four CSS border widths read the result's stored value directly. A name
                // matching no branch falls through to the trace below and returns 0.
                return ((Number) getPropertyByName(jrobjectresult, s)).intValue();
            } else if (JRLog.isTrace(3))
                JRLog.trace(3, 3401002, new Object[]
                        {
                            s, jrobjectresult
                        });
        } catch (Exception exception) {
            // Catches a ClassCastException from a stored value that is not a Number and a
            // NullPointerException from a missing value, so a bad or missing value ends as 0
            // instead of an exception.
            if (JRLog.isTrace(3))
                JRLog.trace(3, 3401002, new Object[]
                        {
                            s, jrobjectresult, exception
                        });
        }
        return i;
    }

    /**
     * Unlike the int getter, this method has no catch. A non-String stored value, or a missing
     * value in a branch that calls trim, raises the exception to the caller.
     */
    public static String getStringPropertyByName(JRObjectResult jrobjectresult, String s) {
        // On the direct path the stored string is trimmed and a missing value stays null, except
        // FontFace with the exact spelling, which becomes "default".
        if (isContainerResult(jrobjectresult) || jrobjectresult.getTemplate() == null) {
            String as = (String) getPropertyByName(jrobjectresult, s);
            if (as != null)
                return as.trim();
            else
                return as;
        }
        // A stored Scope whose text is "null" in any case is reported as "none". For example, "
        // NULL " trims to "NULL" and returns "none".
        if (s.equals("Scope")) {
            String s2 = ((String) getPropertyByName(jrobjectresult, s)).trim();
            if (s2.equalsIgnoreCase("null"))
                return "none";
            else
                return s2;
        } else if (s.equals("ExternalCSSClassValue")) {
        	// ExternalCSSClassValue, like ColumnName below, returns "" instead of null when
        	// absent.
        	String s2 = "";
        	Object obj = (Object) getPropertyByName(jrobjectresult, s);
        	if(null != obj)
        		s2 = ((String) obj).trim();
        	return s2;
        } else if (s.equals("Group")) {
            return jrobjectresult.getTemplate().getGroup(jrobjectresult);
        } else if (s.equals("Alt")) {
            return jrobjectresult.getTemplate().getAlt(jrobjectresult);
        } else if (s.equals("Format")) {
            // Format is trimmed after the template returns it, whereas Group, Alt and
            // RunTimeInstName are passed through untrimmed.
            return jrobjectresult.getTemplate().getFormat(jrobjectresult).trim();
        } else if (s.equalsIgnoreCase("FontFace")) {
            // FontFace, matched ignoring case, follows typeChangeLevel like FontSize. A change-by
            // type of 0 or 1 asks the template, and a higher type reads the stored value, which is
            // "default" when absent with the exact spelling.
            if (jrobjectresult.getTemplate().getFontFaceChangeByType() <= typeChangeLevel)
                return jrobjectresult.getTemplate().getFontFace(jrobjectresult);
            else
                return (String) getPropertyByName(jrobjectresult, s);
        } else if (s.equals("ColumnName")) {
        	String s2 = "";
        	String columnName = jrobjectresult.getTemplate().getColumnName(jrobjectresult);
        	if(null != columnName)
        		s2 = columnName;
            return s2;
        } else if (s.equals("RunTimeInstName")) {
            return jrobjectresult.getTemplate().getReport(jrobjectresult);
        } else {
            // Any other name reads the stored value and trims it. An absent value returns null and
            // is traced.
            String s1 = null;
            Object obj = getPropertyByName(jrobjectresult, s);
            if (obj != null) {
                s1 = ((String) obj).trim();
            } else if (JRLog.isTrace(3)) {
                JRLog.trace(3, 3401002, new Object[]
                        {
                            s, jrobjectresult
                        });
            }
            return s1;
        }
    }

    /**
     * Returns false for unknown names on the template path and for missing values on the direct
     * path.
     */
    public static boolean getBooleanPropertyByName(JRObjectResult jrobjectresult, String s) {
        boolean flag = false;
        // EnableHyperlinkOnPDF, EnableHyperlinkOnHTML, EnableHyperlinkOnExcel and ExportToPDF
        // always read the result's own property even when a template exists, as do container
        // results and results with no template.
        if (!isContainerResult(jrobjectresult) && !s.equals("EnableHyperlinkOnPDF") && !s.equals("EnableHyperlinkOnHTML") && !s.equals("EnableHyperlinkOnExcel") && !s.equals("ExportToPDF") && jrobjectresult.getTemplate() != null) {
            if (s.equals("GotoDetail")) {
                Object obj = getPropertyByName(jrobjectresult, s);
                if (obj != null)
                    flag = ((Boolean) obj).booleanValue();
            } else if (s.equals("Underlay")) {
                flag = jrobjectresult.getTemplate().getUnderlay(jrobjectresult);
            }  else if (s.equals("TransWhileToHtml")) {
                flag = jrobjectresult.getTemplate().getTransWhileToHtml(jrobjectresult);
            } else if (s.equals("Invisible")) {
                flag = jrobjectresult.getTemplate().getInvisible(jrobjectresult);
            } else if (s.equals("Bold")) {
                // Bold, Italic and Underline follow typeChangeLevel, while fontBold and fontItalic
                // always ask the template whatever the change-by type. When the stored value is
                // used and missing, the Boolean unboxing raises an exception to the caller.
                if (jrobjectresult.getTemplate().getBoldChangeByType() <= typeChangeLevel)
                    return jrobjectresult.getTemplate().getBold(jrobjectresult);
                else
                    return ((Boolean) getPropertyByName(jrobjectresult, s)).booleanValue();
            } else if (s.equals("fontBold")) {
                flag = jrobjectresult.getTemplate().getBold(jrobjectresult);
            } else if (s.equals("Italic")) {
                if (jrobjectresult.getTemplate().getItalicChangeByType() <= typeChangeLevel)
                    return jrobjectresult.getTemplate().getItalic(jrobjectresult);
                else
                    return ((Boolean) getPropertyByName(jrobjectresult, s)).booleanValue();
            } else if (s.equals("fontItalic")) {
                flag = jrobjectresult.getTemplate().getItalic(jrobjectresult);
            } else if (s.equals("StrikeOut")) {
                flag = jrobjectresult.getTemplate().getStrikeOut(jrobjectresult);
            } else if (s.equals("Underline")) {
                if (jrobjectresult.getTemplate().getUnderlineChangeByType() <= typeChangeLevel)
                    return jrobjectresult.getTemplate().getUnderline(jrobjectresult);
                else
                    return ((Boolean) getPropertyByName(jrobjectresult, s)).booleanValue();
            } else if (s.equals("Shadow")) {
                flag = jrobjectresult.getTemplate().getShadow(jrobjectresult);
            } else if (s.equals("WordWrap")) {
                flag = jrobjectresult.getTemplate().getWordWrap(jrobjectresult);
            } else if (s.equals("Hasborder")) {
                flag = jrobjectresult.getTemplate().getHasBorder(jrobjectresult);
            } else if (s.equals("ShowBottomLine")) {
                flag = jrobjectresult.getTemplate().getShowBottomLine(jrobjectresult);
            } else if (s.equals("Embedded")) {
                // A NullPointerException from the template lookup for Embedded counts as embedded
                // and returns true, not the default false.
                try {
                    flag = jrobjectresult.getTemplate().getEmbedded(jrobjectresult);
                } catch (NullPointerException xe) {
                    return true;
                }
            } else if (s.equals("ShowBorder")) {
                flag = jrobjectresult.getTemplate().getShowBorder(jrobjectresult);
            } else if (s.equals("ExportToCSV")) {
                flag = jrobjectresult.getTemplate().getExportToCSV(jrobjectresult);
            } else if (JRLog.isTrace(3))
                JRLog.trace(3, 3401002, new Object[]
                        {
                            s, jrobjectresult
                        });
        } else {
            // On the direct path a missing property gives false, and a value that is not a Boolean
            // raises ClassCastException to the caller.
            Object obj = getPropertyByName(jrobjectresult, s);
            if (obj == null)
                return false;
            flag = ((Boolean) obj).booleanValue();
        }
        return flag;
    }

    /**
     * Returns null for unknown names, for missing values and after any exception, which is caught
     * and traced.
     */
    public static Color getColorPropertyByName(JRObjectResult jrobjectresult, String s) {
        try {
            if (isContainerResult(jrobjectresult) || jrobjectresult.getTemplate() == null) {
                return (Color) getPropertyByName(jrobjectresult, s);
            }
            // The four CSS border colours are always read from the result's own property, even
            // when a template exists.
            if (s.equals("border-left-color") 
            		|| s.equals("border-bottom-color") 
            		|| s.equals("border-top-color") 
            		|| s.equals("border-right-color")) {
                return (Color) getPropertyByName(jrobjectresult, s);
            } else if (s.equals("BorderColor")) {
                return jrobjectresult.getTemplate().getBorderColor(jrobjectresult);
            } else if (s.equals("Background")) {
                // Background uses getBackgroundByType instead of a ChangeByType getter, but
                // applies the same rule of comparing it with typeChangeLevel.
                if (jrobjectresult.getTemplate().getBackgroundByType() <= typeChangeLevel)
                    return jrobjectresult.getTemplate().getBackground(jrobjectresult);
                else
                    return (Color) getPropertyByName(jrobjectresult, s);
            } else if (s.equals("Foreground")) {
                if (jrobjectresult.getTemplate().getForegroundChangeByType() <= typeChangeLevel)
                    return jrobjectresult.getTemplate().getForeground(jrobjectresult);
                else
                    return (Color) getPropertyByName(jrobjectresult, s);
            } else if (s.equals("LineColor")) {
                return jrobjectresult.getTemplate().getLineColor(jrobjectresult);
            } else if (s.equals("ShadowColor")) {
                return jrobjectresult.getTemplate().getShadowColor(jrobjectresult);
            } else if (s.equals("PatternColor")) {
                return jrobjectresult.getTemplate().getPatternColor(jrobjectresult);
            } else {
                if (JRLog.isTrace(3))
                    JRLog.trace(3, 3401002, new Object[]
                            {
                                s, jrobjectresult
                            });
                return null;
            }
        } catch (Exception exception) {
            if (JRLog.isTrace(3))
                JRLog.trace(3, 3401002, new Object[]
                        {
                            s, jrobjectresult, exception
                        });
        }
        return null;
    }

    /**
     * On the template path only PictureName is resolved, through the template's image. Any other
     * name returns null after a trace, and exceptions are not caught.
     */
    public static Image getImagePropertyByName(JRObjectResult jrobjectresult, String s) {
        if (isContainerResult(jrobjectresult) || jrobjectresult.getTemplate() == null) {
            return (Image) getPropertyByName(jrobjectresult, s);
        }
        if (s.equals("PictureName")) {
            return jrobjectresult.getTemplate().getImg(jrobjectresult);
        } else {
            if (JRLog.isTrace(3))
                JRLog.trace(3, 3401002, new Object[]
                        {
                            s, jrobjectresult
                        });
            return null;
        }
    }

    /**
     * The template answers for ordinary results. Container results and results without a template
     * read their own ExportToXLS property, and a missing one counts as true, so export stays on
     * unless it is switched off.
     */
    public static boolean getExportToXLS(JRObjectResult jrobjectresult) {
        if (!isContainerResult(jrobjectresult) && jrobjectresult.getTemplate() != null) {
            return jrobjectresult.getTemplate().getExportToXLS(jrobjectresult);
        } else {
            Propertiable propertiable = jrobjectresult.getPropertyByName("ExportToXLS");
            if (propertiable != null)
                return ((Boolean) propertiable.getObject()).booleanValue();
            else
                return true;
        }
    }

    public static DbBinary getDbBinaryPropertyByName(DSPicture dspicture, String s) {
        // Reads the picture's data from the record cell whose column the template names. The
        // picture must have a template, and the cell must hold a DbBinary for the cast to succeed.
        return (DbBinary) dspicture.getRecord().getCell(dspicture.getTemplate().getColumnName(dspicture));
    }

    public static boolean getSubReportInvisible(DSSubReport dssubreport, String s) {
        // Goes straight to the template without the container check, so the subreport must have a
        // template.
        return dssubreport.getTemplate().getInvisible(dssubreport);
    }

    /**
     * Reads only the stored property, never the template, and returns 0.0F when it is missing. A
     * ScalingMode lookup here yields 4.0F through the default in getPropertyByName.
     */
    public static float getFloatPropertyByName(JRObjectResult jrobjectresult, String s) {
        Object obj = getPropertyByName(jrobjectresult, s);
        if (obj == null)
            return 0.0F;
        else
            return ((Number) obj).floatValue();
    }
    
    /**
     * Produces display text for a field cell. Null values use the template's null display text,
     * falling back to "NULL". Binary values give the fixed text "DbBinary". Other values are
     * formatted with s when it is set and shown through toString otherwise.
     */
    public static String formatValue(DSDBField field, DbValue dbvalue, String s, Locale locale)
    {
    	String retString = "";
    	
    	String fieldstring;
    	
    	// Both a Java null and a database NULL value take this branch.
    	if(dbvalue == null || dbvalue.isNull())//if the cell is null, check how the null should be displayed
    	{
       	    fieldstring = null;
       	    try
       	    {
                // Any exception from the template, such as a missing template, is logged at error
                // level 2 and leaves fieldstring null. The check below then turns that into
                // "NULL".
                String nullDisplay = field.getTemplate().getDisplayNull(field);                
                if (null == nullDisplay)
                {
                	fieldstring = "NULL";
                }
                else
                {
                	fieldstring = field.getTemplate().getDisplayNull(field);
                }
           	}
           	catch ( Exception e ) {
				if (JRLog.isError(2))
				{
					JRLog.error(2, e);
				}
           	}
           	if(fieldstring == null)
           		fieldstring = "NULL";           	
    	}
    	
    	else
    	{
    		if(dbvalue instanceof DbBinary)
            {
            	return "DbBinary";
            }
    		// A format that is null, empty or the text "null" in any case means unformatted
    		// output, so the value's toString is used.
    		if(s == null || s.equals("") || s.equalsIgnoreCase("null"))// if no format string set, then just output the cell value without format.
    		{
    			fieldstring = dbvalue.toString();   			
    		}
    		
    		else//if the format string set, then use it.
    		{  
                DbValueFormat dbvalueformat = null;
    	
			    // The formatter is chosen from the value's SQL type, the pattern and the locale.
			    // If none is found, toString is used in both branches below.
			    dbvalueformat = ReportFormat.getOneFormat(dbvalue.getSqlType(), s, locale);
	
			    if (dbvalue instanceof DbArray)
			    {
			    	// Array values are formatted with the field's ValueDelimiter, which is first
			    	// passed through UpdLFString.getUpdString.
			    	String s3 = UpdLFString.getUpdString((String)(getPropertyByName(field, "ValueDelimiter")));
			    	fieldstring = (dbvalueformat != null) ? dbvalueformat.format(dbvalue, s3) : dbvalue.toString();
			    } 
			    else
			    {
				    fieldstring = (dbvalueformat != null) ?	dbvalueformat.format(dbvalue) :	dbvalue.toString();
			    }
    		}
    	}
    	
    	retString = fieldstring;
    	return retString;	
    }

    // Change-by types up to this level are resolved through the template
    private static short typeChangeLevel = 1;

    /**
     * Tells whether a property may vary from result to result rather than being fixed by the
     * template, and returns false when there is no template. Properties with a change-by type
     * return the template's ChBy flag when that type is at most typeChangeLevel, and true
     * otherwise. For example, Bold with change-by type 2 returns true. Names that are not listed
     * return false.
     */
    public static boolean isChangeByFormularProperty(JRObjectResult jrobjectresult, String s) {
        DSTemplatible dstemplatible = jrobjectresult.getTemplate();
        if (dstemplatible == null)
            return false;
        if (s.equalsIgnoreCase("Invisible")) {
            return booleanValue(jrobjectresult, s);
        }

        if (s.equalsIgnoreCase("EnableHyperlinkOnPDF")) {
            return booleanValue(jrobjectresult, s);
        }
        if (s.equalsIgnoreCase("MaxScalingRatio")) {
            return booleanValue(jrobjectresult, s);
        }
        if (s.equalsIgnoreCase("Rotation")) {
            return booleanValue(jrobjectresult, s);
        }
        // This check comes after the four named checks but before the rest. For objects of type
        // 4096, every other name is therefore answered by booleanValue, and the ChBy getters below
        // are not consulted.
        if (jrobjectresult.getObjectType() == 4096) {
            return booleanValue(jrobjectresult, s);
        }
        if (s.equalsIgnoreCase("FontFace")) {
            if (dstemplatible.getFontFaceChangeByType() <= typeChangeLevel)
                return dstemplatible.getFontFaceChBy();
            else
                return true;
        }
        if (s.equalsIgnoreCase("FontSize")) {
            if (dstemplatible.getFontSizeChangeByType() <= typeChangeLevel)
                return dstemplatible.getFontSizeChBy();
            else
                return true;
        }
        if (s.equalsIgnoreCase("Italic")) {
            if (dstemplatible.getItalicChangeByType() <= typeChangeLevel)
                return dstemplatible.getItalicChBy();
            else
                return true;
        }
        if (s.equalsIgnoreCase("Bold")) {
            if (dstemplatible.getBoldChangeByType() <= typeChangeLevel)
                return dstemplatible.getBoldChBy();
            else
                return true;
        }
        if (s.equalsIgnoreCase("Foreground")) {
            if (dstemplatible.getForegroundChangeByType() <= typeChangeLevel)
                return dstemplatible.getForegroundChBy();
            else
                return true;
        }
        if (s.equalsIgnoreCase("StrikeOut")) {
            // StrikeOut, Alignment, Shadow, ShadowColor, BorderWidth, BorderColor, PictureName,
            // LineColor and LineStyle have no change-by type check and return the template's flag
            // directly.
            return dstemplatible.getStrikeOutChBy();
        }
        if (s.equalsIgnoreCase("Underline")) {
            if (dstemplatible.getUnderlineChangeByType() <= typeChangeLevel)
                return dstemplatible.getUnderlineChBy();
            else
                return true;
        }
        if (s.equalsIgnoreCase("Alignment")) {
            return dstemplatible.getAlignmentChBy();
        }
        if (s.equalsIgnoreCase("Background")) {
            if (dstemplatible.getBackgroundByType() <= typeChangeLevel)
                return dstemplatible.getBackgroundChBy();
            else
                return true;
        }
        if (s.equalsIgnoreCase("Shadow")) {
            return dstemplatible.getShadowChBy();
        }
        if (s.equalsIgnoreCase("ShadowColor")) {
            return dstemplatible.getShadowColorChBy();
        }
        if (s.equalsIgnoreCase("BorderWidth")) {
            return dstemplatible.getBorderWidthChBy();
        }
        if (s.equalsIgnoreCase("TopLine")) {
            if (dstemplatible.getTopLineChangeByType() <= typeChangeLevel)
                return dstemplatible.getTopLineChBy();
            else
                return true;
        }
        if (s.equalsIgnoreCase("LeftLine")) {
            if (dstemplatible.getLeftLineChangeByType() <= typeChangeLevel)
                return dstemplatible.getLeftLineChBy();
            else
                return true;
        }
        if (s.equalsIgnoreCase("BottomLine")) {
            if (dstemplatible.getBottomLineChangeByType() <= typeChangeLevel)
                return dstemplatible.getBottomLineChBy();
            else
                return true;
        }
        if (s.equalsIgnoreCase("RightLine")) {
            if (dstemplatible.getRightLineChangeByType() <= typeChangeLevel)
                return dstemplatible.getRightLineChBy();
            else
                return true;
        }
        if (s.equalsIgnoreCase("BorderColor")) {
            return dstemplatible.getBorderColorChBy();
        }
        if (s.equalsIgnoreCase("PictureName")) {
            return dstemplatible.getPictureNameChBy();
        }
        if (s.equalsIgnoreCase("LineColor")) {
            return dstemplatible.getLineColorChBy();
        }
        if (s.equalsIgnoreCase("LineStyle")) {
            return dstemplatible.getLineStyleChBy();
        }
        return false;
    }

    private static boolean booleanValue(JRObjectResult jrobjectresult, String s) {
        // Looks the name up on the template, not on the result. Returns true if that property is
        // flagged by any of the three change sources, and false when it is absent.
        Propertiable ppt = jrobjectresult.getTemplate().getPropertyByName(s);
        if (ppt != null && (ppt.isChangeByOther() || ppt.isChagneByFmtt() || ppt.isChangeByBL())) {
            return true;
        }
        return false;
    }

    public static boolean canCacheToXls(JRObjectResult jrobjectresult) {
        // A result whose template marks ExportToXLS as changeable cannot be cached. The result
        // must have a template.
        return !jrobjectresult.getTemplate().getExportToXLSChBy();
    }

}
