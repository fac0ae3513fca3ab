package jet.export.excel.v7x.xlsAffix;

import java.awt.Color;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelToolkit;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.report.xls.BLabel;
import jet.report.xls.BNumber;
import jet.report.xls.Biff;
import jet.report.xls.Blank;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.HLink;

/**
 * Writes one object of the report into a cell of column index: a number or a date keeps its
 * value, with the field's format turned into an Excel one; anything else is its text. The cell
 * format takes the object's font, colours (colors: foreground, background or -1, border, as
 * RGB), alignment and border. A link to a page of the report comes as an HLink beside the
 * cell; a picture comes as a PictureInfo, placed later.
 */
public class Column
{
	public int index;
	private String value;
	private int[] colors;
	private JRObjectResult obj;
	private String encoding;
	private Locale locale;
	private boolean isList;
	private boolean isTextField;

	/**
	 * Milliseconds spent reading the values of the fields in getField.
	 */
	public long getDbValue;
	private ImageEngine imageEngine;
	private boolean isColumned;
	private ExcelCache cache;

	public Column(int index, String value, int[] colors, JRObjectResult obj, String encoding, Locale locale,
		ImageEngine imageEngine, boolean isColumned, ExcelCache cache)
	{
		this.index = index;
		this.value = value;
		this.colors = colors;
		this.obj = obj;
		this.encoding = encoding;
		this.locale = locale;
		this.imageEngine = imageEngine;
		this.isColumned = isColumned;
		this.cache = cache;
	}

	public Column(int index, String value, int[] colors, Object obj, Communicator commu, Communicator currentCommu,
		ImageEngine imageEngine, boolean isColumned, ExcelCache cache)
	{
		this(index, value, colors, obj, commu, currentCommu, false, imageEngine, isColumned, cache);
	}

	/**
	 * isList: the value is a list of lines, wrapped in its cell.
	 */
	public Column(int index, String value, int[] colors, Object obj, Communicator commu, Communicator currentCommu,
		boolean isList, ImageEngine imageEngine, boolean isColumned, ExcelCache cache)
	{
		this(index, value, colors, (JRObjectResult)obj, (currentCommu != null ? currentCommu : commu).getEncoding(),
			(currentCommu != null ? currentCommu : commu).getLocale(), imageEngine, isColumned, cache);
		this.isList = isList;
	}

	/**
	 * A text field: its value is written as text even when it holds a number or a date.
	 */
	public void setIsTextField(boolean isTextField)
	{
		this.isTextField = isTextField;
	}

	/**
	 * The cell at row: a Blank (BNumber, BLabel), an array of the cell and its HLink, or a
	 * PictureInfo.
	 */
	public Object getField(int row, GlobalWorksheet gs)
	{
		HLink link = getLink(row);
		if (obj instanceof DSPicture)
			return new PictureInfo((DSPicture)obj, link);
		long dbStart = System.currentTimeMillis();
		// A text field never reads its value, so a number or date held in it falls to the label
		// branch below.
		DbValue dbValue = obj instanceof DSField && !isTextField ? ((DSField)obj).getValue() : null;
		// Only the time of reading the value is added here.
		getDbValue += System.currentTimeMillis() - dbStart;
		String format = obj instanceof DSField ? CCUtil.getStringPropertyByName(obj, "Format") : null;
		Blank cell;
		// A null number or date is written as its text, an empty label when value is null.
		if (dbValue instanceof DbNumber && !dbValue.isNull())
		{
			int xf = getStyle(gs, gs.getFormatIndex(toExcelNumberFormat(format), "number"));
			cell = new BNumber(row, index, xf, ((DbNumber)dbValue).doubleValue());
		}
		else if (dbValue instanceof DbDateTime && !dbValue.isNull())
		{
			boolean time = dbValue instanceof DbTime;
			String excelFormat = toExcelDateFormat(format, time);
			int xf = getStyle(gs, gs.getFormatIndex(excelFormat, "date"));
			// A time value keeps only the fraction of its day, see toSerial.
			cell = new BNumber(row, index, xf, toSerial(((DbDateTime)dbValue).get(), time));
		}
		else
			cell = new BLabel(row, index, getStyle(gs, 0), value == null ? "" : value, encoding);
		if (link != null)
			return new Biff[] {cell, link};
		return cell;
	}

	/**
	 * A link to a page of the report, when the object has one and links are on for Excel.
	 */
	HLink getLink(int row)
	{
		// A negative link page means the object links nowhere.
		if (obj == null || obj.getLinkPage() < 0 || !CCUtil.getBooleanPropertyByName(obj, "EnableHyperlinkOnExcel"))
			return null;
		return new HLink(HLink.PAGE, row, index, String.valueOf(obj.getLinkPage()), value);
	}

	/**
	 * The cell format of the object with the number format given.
	 */
	int getStyle(GlobalWorksheet gs, int format)
	{
		if (!(obj instanceof JRVisiableResult))
			return gs.getStyleIndex(0, format, 0, 2, isList, colors != null ? colors[1] : -1, 0, 0);
		JRVisiableResult rslt = (JRVisiableResult)obj;
		String face = CCUtil.getStringPropertyByName(obj, ExcelToolkit.getFontFacePropertyNamebyObject(rslt));
		if (cache != null)
			face = cache.getExcelFontName(face);
		else if (face == null)
			face = "Arial";
		int size = CCUtil.getIntPropertyByName(obj, ExcelToolkit.getFontSizePropertyNamebyObject(rslt));
		if (size <= 0)
			size = 10;
		boolean bold = CCUtil.getBooleanPropertyByName(obj, ExcelToolkit.getFontBoldPropertyNamebyObject(rslt));
		boolean italic = CCUtil.getBooleanPropertyByName(obj, ExcelToolkit.getFontItalicPropertyNamebyObject(rslt));
		boolean underline = CCUtil.getBooleanPropertyByName(obj, "Underline");
		int foreground = colors != null ? colors[0] : -1;
		// The size is in points and the font takes twentieths of a point: 10 becomes 200.
		int font = gs.getFontIndex(face, size * 20, bold, italic, underline, foreground);
		// the report's alignments: left 0, right 1, centre 2; top 1, centre 0, bottom 2
		int hAlign;
		// Excel's horizontal alignments are 1 left, 2 centre, 3 right, 5 justify; any other report
		// value becomes 5.
		switch (CCUtil.getIntPropertyByName(obj, "HorizontalAlignment"))
		{
			case 0:
				hAlign = 1;
				break;
			case 1:
				hAlign = 3;
				break;
			case 2:
				hAlign = 2;
				break;
			default:
				hAlign = 5;
		}
		int v = CCUtil.getIntPropertyByName(obj, "VerticalAlignment");
		// Excel's vertical alignments are 0 top, 1 centre, 2 bottom; any report value but 1 and 0
		// becomes bottom.
		int vAlign = v == 1 ? 0 : v == 0 ? 1 : 2;
		boolean wrap = isList || CCUtil.getBooleanPropertyByName(obj, "WordWrap");
		boolean border = CCUtil.getIntPropertyByName(obj, "TopLine") > 0 || CCUtil.getIntPropertyByName(obj, "BottomLine") > 0
			|| CCUtil.getIntPropertyByName(obj, "LeftLine") > 0 || CCUtil.getIntPropertyByName(obj, "RightLine") > 0;
		// A border colour in colors wins; the object's BorderColor is read only when no colors
		// were given.
		int borderColor = colors != null && colors[2] >= 0 ? colors[2] : 0;
		if (border && colors == null)
		{
			Color c = CCUtil.getColorPropertyByName(obj, "BorderColor");
			if (c != null)
				borderColor = ExcelToolkit.calculateColor(c);
		}
		return gs.getStyleIndex(font, format, hAlign, vAlign, wrap, colors != null ? colors[1] : -1, border ? 1 : 0, borderColor);
	}

	/**
	 * A number pattern of the report (a DecimalFormat pattern) as an Excel format; most are
	 * the same text.
	 */
	static String toExcelNumberFormat(String format)
	{
		if (format == null || format.length() == 0)
			return "General";
		// The currency sign of a DecimalFormat pattern becomes '$'; all other characters pass
		// unchanged.
		return format.replace('\u00a4', '$');
	}

	/**
	 * A date pattern of the report (a SimpleDateFormat pattern) as an Excel format: months are
	 * m, hours h, the day of the week ddd, the marker AM/PM.
	 */
	static String toExcelDateFormat(String format, boolean time)
	{
		if (format == null || format.length() == 0)
			return time ? "h:mm:ss" : "yyyy-mm-dd";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < format.length(); i++)
		{
			char c = format.charAt(i);
			switch (c)
			{
				case 'M':
					sb.append('m');
					break;
				case 'H':
				// The 24-hour and 1-based hour letters all become h; Excel reads an hour as
				// 12-hour only when AM/PM is in the format.
				case 'k':
				case 'K':
					sb.append('h');
					break;
				// Each E becomes one d, so EEE gives ddd and EEEE gives dddd.
				case 'E':
					sb.append('d');
					break;
				case 'a':
					sb.append("AM/PM");
					// A run such as aa collapses into one AM/PM.
					while (i + 1 < format.length() && format.charAt(i + 1) == 'a')
						i++;
					break;
				case 'S':
					// Each millisecond digit becomes a 0, so ss.SSS gives ss.000.
					sb.append('0');
					break;
				case '\'':
					// A quoted literal is wrapped in double quotes; an unclosed quote runs to the
					// end of the pattern and an empty pair adds nothing.
					int end = format.indexOf('\'', i + 1);
					if (end < 0)
						end = format.length();
					if (end > i + 1)
						sb.append('"').append(format.substring(i + 1, end)).append('"');
					i = end;
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Milliseconds since the epoch as Excel's serial date: days since 1899-12-30, local time.
	 */
	static double toSerial(long millis, boolean time)
	{
		// The offset is taken at that instant, so summer time applies to summer dates.
		long local = millis + TimeZone.getDefault().getOffset(millis);
		// 25569 is the number of days from 1899-12-30 to 1970-01-01: midnight of 1970-01-01 local
		// time gives 25569.0, noon 25569.5.
		double days = local / 86400000.0 + 25569.0;
		// For a time only the fraction stays, e.g. 25569.75 gives 0.75, which is 18:00.
		return time ? days - Math.floor(days) : days;
	}
}
