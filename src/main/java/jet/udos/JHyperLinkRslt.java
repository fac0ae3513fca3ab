/*
 * Builds a hyperlink result for both screen layout and HTML export. getLines breaks displayValue
 * into lines once and caches them, and getHyperLinkAreas and getHyperLinks build parallel arrays
 * from those lines, one box and one URL per line. toHTML writes one anchor with the encoded URL,
 * an optional title and the CSS from getStyle. Properties are read by name on each call; a missing
 * value reads as null, and a non-Boolean flag reads as false.
 */
package jet.udos;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.datastream.JRVisiableResult;
import jet.udo.HtmlGeneratable;
import jet.util.FontSets;
import jet.util.Propertiable;

/**
 * The result of a hyperlink object: its text (displayValue) laid out in lines within its width
 * (wrapped when wordWrap is on), each line a hot area that opens URL.
 */
public class JHyperLinkRslt extends JRVisiableResult implements HtmlGeneratable
{
	/**
	 * The cache filled on the first getLines call and never rebuilt afterwards.
	 */
	private List lines;

	public JHyperLinkRslt()
	{
	}

	public Object clone()
	{
		// Passing a new JHyperLinkRslt to dup makes the clone keep this class.
		return dup(new JHyperLinkRslt());
	}

	/**
	 * Returns the value of the named property, or null when the property is absent.
	 */
	private Object property(String name)
	{
		Propertiable p = getPropertyByName(name);
		return p == null ? null : p.getObject();
	}

	private boolean booleanProperty(String name)
	{
		Object value = property(name);
		return value instanceof Boolean && ((Boolean)value).booleanValue();
	}

	private Font font()
	{
		int style = Font.PLAIN;
		if (booleanProperty("fontBold"))
			style |= Font.BOLD;
		if (booleanProperty("fontItalic"))
			style |= Font.ITALIC;
		Object size = property("fontSize");
		// A missing or non-Integer fontSize passes size 0 to FontSets.getFont.
		return FontSets.getFont((String)property("fontFace"), style,
			Unit.convertUnitToPixel(size instanceof Integer ? ((Integer)size).intValue() : 0));
	}

	/**
	 * The lines of the text (JHyperlinkLineInfo), one under another from the top left.
	 */
	public List getLines()
	{
		if (lines == null)
		{
			lines = new ArrayList();
			String text = (String)property("displayValue");
			// Empty or missing text leaves the cached list empty, so the arrays of areas and links
			// are empty too.
			if (text == null || text.length() == 0)
				return lines;
			Font font = font();
			Vector broken = new Vector();
			// Without wordWrap the width is Integer.MAX_VALUE, so width never forces a break;
			// Math.max keeps a zero or negative width at 1.
			int width = booleanProperty("wordWrap") ? Unit.convertUnitToPixel(getWidth()) : Integer.MAX_VALUE;
			Painter.layoutText(broken, text, Math.max(width, 1), font);
			int lineHeight = Toolkit.getDefaultToolkit().getFontMetrics(font).getHeight();
			for (int i = 0; i < broken.size(); i++)
				lines.add(new JHyperlinkLineInfo((String)broken.elementAt(i), 0, Unit.convertPixelToUnit(i * lineHeight)));
		}
		return lines;
	}

	/**
	 * The box of each line, in pixels within the hyperlink.
	 */
	public Rectangle[] getHyperLinkAreas()
	{
		List list = getLines();
		Rectangle[] areas = new Rectangle[list.size()];
		if (areas.length == 0)
			return areas;
		// Widths are measured from each line's own text, so a short last line gets a narrower box;
		// every box is the font's full line height.
		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font());
		for (int i = 0; i < areas.length; i++)
		{
			JHyperlinkLineInfo line = (JHyperlinkLineInfo)list.get(i);
			areas[i] = new Rectangle(Unit.convertUnitToPixel(line.getX()), Unit.convertUnitToPixel(line.getY()),
				fm.stringWidth(line.getLine()), fm.getHeight());
		}
		return areas;
	}

	/**
	 * The URL, once for each line.
	 */
	public String[] getHyperLinks()
	{
		String url = (String)property("URL");
		String[] links = new String[getLines().size()];
		// Every line links to the same URL; a missing URL gives empty strings, which keeps this
		// array the same length as the areas.
		for (int i = 0; i < links.length; i++)
			links[i] = url == null ? "" : url;
		return links;
	}

	/**
	 * A hyperlink has no language of its target nor access key among its properties.
	 */
	public String[] getHreflangs()
	{
		return null;
	}

	public String[] getAccesskeys()
	{
		return null;
	}

	public String toHTML()
	{
		StringBuffer sb = new StringBuffer();
		// encode turns a null URL or null display text into an empty string, so a missing value
		// writes an empty attribute or empty link text.
		sb.append("<a href=\"").append(encode((String)property("URL"))).append('"');
		String tip = (String)property("toolTipText");
		if (tip != null && tip.length() > 0)
			sb.append(" title=\"").append(encode(tip)).append('"');
		sb.append(" style=\"").append(getStyle()).append("\">");
		sb.append(encode((String)property("displayValue"))).append("</a>");
		return sb.toString();
	}

	/**
	 * The CSS of the text: its font, colours and underline.
	 */
	public String getStyle()
	{
		StringBuffer sb = new StringBuffer();
		Object face = property("fontFace");
		if (face != null)
			sb.append("font-family:").append(face).append(';');
		Object size = property("fontSize");
		if (size instanceof Integer)
			sb.append("font-size:").append(Math.round(Unit.convertUnitToInch(((Integer)size).intValue()) * 72)).append("pt;");
		if (booleanProperty("fontBold"))
			sb.append("font-weight:bold;");
		if (booleanProperty("fontItalic"))
			sb.append("font-style:italic;");
		Object foreground = property("foreground");
		if (foreground instanceof Color)
			sb.append("color:").append(hex((Color)foreground)).append(';');
		Object background = property("background");
		if (background instanceof Color)
			sb.append("background-color:").append(hex((Color)background)).append(';');
		// Underline is always written, last and without a trailing semicolon.
		sb.append("text-decoration:underline");
		return sb.toString();
	}

	private static String hex(Color c)
	{
		// Masking drops the alpha byte, and the loop pads to six digits; e.g. Color(0,0,255) gives
		// ff and then #0000ff.
		String s = Integer.toHexString(c.getRGB() & 0xffffff);
		while (s.length() < 6)
			s = "0" + s;
		return "#" + s;
	}

	private static String encode(String s)
	{
		if (s == null)
			return "";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			// Escapes <, >, & and the double quote; every other character is copied as it is.
			switch (c)
			{
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '&':
					sb.append("&amp;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}
}
