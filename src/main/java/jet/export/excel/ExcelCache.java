package jet.export.excel;

import java.util.Hashtable;
import java.util.Vector;

import jet.datastream.DSContainer;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.export.util.ExportCache;

/**
 * What one Excel export remembers beside its temporary files: which objects are exported, the
 * keys that tell the instances of subreports and tables apart (their formulas are kept per key),
 * and the Excel names of fonts and of the report's summary functions.
 */
public class ExcelCache extends ExportCache
{
	/**
	 * Summary functions of the report and the Excel function that computes them; the DEVSQn
	 * names stand for the expressions built from DEVSQ and COUNT (see ExcelFormularImp).
	 * DISTINCTCOUNT has none, and is written as its value.
	 */
	static final String[][] FUNCTIONS = {
		{"SUM", "SUM"}, {"COUNT", "COUNT"}, {"MAXIMUM", "MAX"}, {"MAX", "MAX"}, {"MINIMUM", "MIN"},
		{"MIN", "MIN"}, {"AVERAGE", "AVERAGE"}, {"POPULATIONSTDDEV", "DEVSQ1"}, {"STDDEV", "DEVSQ2"},
		{"POPULATIONVARIANCE", "DEVSQ3"}, {"VARIANCE", "DEVSQ4"}
	};

	static final String[][] FONTS = {
		{"Dialog", "Arial"}, {"SansSerif", "Arial"}, {"Helvetica", "Arial"}, {"Serif", "Times New Roman"},
		{"TimesRoman", "Times New Roman"}, {"Monospaced", "Courier New"}, {"DialogInput", "Courier New"},
		{"Courier", "Courier New"}
	};

	private Hashtable exports = new Hashtable();
	private Hashtable keys = new Hashtable();

	public ExcelCache(String path)
	{
		super(path, "xls");
	}

	/**
	 * Whether the object goes to Excel: not invisible, and its ExportToXLS property not off.
	 * Answers are kept per template.
	 */
	public boolean isExport(JRObjectResult obj)
	{
		Object template = obj.getTemplate();
		// Objects without a template are tested on every call and their answer is never kept.
		Boolean b = template == null ? null : (Boolean)exports.get(template);
		if (b == null)
		{
			// The answer is kept per template, so every instance of a template gets the answer of
			// the first one asked.
			b = new Boolean(!CCUtil.getBooleanPropertyByName(obj, "Invisible") && CCUtil.getExportToXLS(obj));
			if (template != null)
				exports.put(template, b);
		}
		return b.booleanValue();
	}

	/**
	 * The key of a subreport or table instance: its template and instance index. The key of an
	 * object met again (on a later page or pass) is the one it was given first; scope is the
	 * page (or group of pages) the caller is in.
	 */
	public Object getKey(JRObjectResult obj, int scope)
	{
		// An object keeps the key it was given first until resetKey or clear.
		Object key = keys.get(obj);
		if (key == null)
		{
			int subIdx = 0;
			if (obj instanceof DSSubReport)
				subIdx = ((DSSubReport)obj).getSubIdx();
			else if (obj instanceof DSTableObject)
				subIdx = ((DSTableObject)obj).getSubIdx();
			// For example, template index 3 and sub index 2 give the key "3*2"; other objects
			// always use sub index 0.
			key = new StringBuffer().append(obj.getTemplateIndex()).append('*').append(subIdx).toString();
			keys.put(obj, key);
		}
		return key;
	}

	/**
	 * Forgets the keys given, before a new pass over the pages.
	 */
	public void resetKey()
	{
		keys.clear();
	}

	/**
	 * Whether the container, or a section in it, goes on onto the next page.
	 */
	public boolean isSplit(DSContainer container)
	{
		// A section whose split has not finished makes every container above it count as split.
		if (container instanceof DSSection && !((DSSection)container).getSplitFinishStatus())
			return true;
		Vector children = container.getChildren();
		// Only children that are containers are searched, depth first.
		if (children != null)
			for (int i = 0; i < children.size(); i++)
				if (children.elementAt(i) instanceof DSContainer && isSplit((DSContainer)children.elementAt(i)))
					return true;
		return false;
	}

	public String getExcelFontName(String fontName)
	{
		// A null font name becomes Arial.
		if (fontName == null)
			return "Arial";
		// Names match ignoring case, so "serif" gives "Times New Roman"; names not in the table
		// are returned unchanged.
		for (int i = 0; i < FONTS.length; i++)
			if (FONTS[i][0].equalsIgnoreCase(fontName))
				return FONTS[i][1];
		return fontName;
	}

	/**
	 * The Excel function for a summary function of the report, null when there is none.
	 */
	public String getExcelFunction(String function)
	{
		if (function == null)
			return null;
		// Names match ignoring case, so "maximum" gives "MAX".
		for (int i = 0; i < FUNCTIONS.length; i++)
			if (FUNCTIONS[i][0].equalsIgnoreCase(function))
				return FUNCTIONS[i][1];
		return null;
	}

	public synchronized void clear()
	{
		// Clears the temporary files of the base cache along with the answers and keys kept here.
		super.clear();
		exports.clear();
		keys.clear();
	}
}
