package jet.report;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetObject;
import jet.reportset.JetRptReport;
import jet.controls.JetProperty;
import jet.util.NLSBundleInfo;
import jet.util.NLSResourceBundle;
import jet.util.NLSResourceBundleManager;

/**
 * National language support of reports: the texts of the labels (text fields) are taken from
 * the language file of the report ("name_locale.properties" beside it, key "Text." and the
 * instance name) or mapped by a bundle; the font faces are mapped by a font map (face to face).
 * What is changed is put into the properties table given, key to new value, so callers know
 * whether the report changed.
 */
public class JReportNLSSupport {
	/** the category of the texts of labels in a language file */
	public static final String TEXT_CATEGORY = "Text";
	/** the category of the prompt texts of parameters in a language file */
	public static final String PROMPT_CATEGORY = "Prompt";
	/** the key prefix of changed font faces in the properties table */
	public static final String FONT_CATEGORY = "FontFace";

	private JReportNLSSupport() {
	}

	/** The objects of the report, itself first, then all below it. */
	static Vector allObjects(JetObject root) {
		Vector v = new Vector();
		collect(root, v);
		return v;
	}

	private static void collect(JetObject obj, Vector v) {
		// The order is depth-first, parent before children. Children that are not JetObjects are
		// skipped, and a null child list counts as none.
		v.addElement(obj);
		Vector children = obj.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
			if (children.elementAt(i) instanceof JetObject)
				collect((JetObject) children.elementAt(i), v);
	}

	/** Whether the report has a language file for the locale (or for its language). */
	public static boolean isNLSResourceBundleReady(String reportFile, Locale locale) throws IOException {
		if (reportFile == null || locale == null)
			return false;
		Locale[] locales = NLSResourceBundleManager.getAvailableLocalesOfReport(reportFile);
		for (int i = 0; i < locales.length; i++) {
			// This is an exact match, such as fr_CA for fr_CA.
			if (locales[i].equals(locale))
				return true;
			// Otherwise a file for the language alone serves every country: a "fr" file serves
			// fr_CA, but an fr_FR file does not.
			if (locales[i].getCountry().length() == 0 && locales[i].getLanguage().equals(locale.getLanguage()))
				return true;
		}
		return false;
	}

	/** Puts the texts of the labels of the report into the bundle, by instance name. */
	public static void abstractResources(JetRptReport report, NLSResourceBundle target) {
		Vector objs = allObjects(report);
		for (int i = 0; i < objs.size(); i++) {
			Object o = objs.elementAt(i);
			if (o instanceof JetRptTextField) {
				JetRptTextField f = (JetRptTextField) o;
				String text = f.text.get();
				// Null or empty texts are not written, so those labels get no key.
				if (text != null && text.length() > 0)
					target.put(TEXT_CATEGORY, f.getInstName(), text);
			}
		}
	}

	/** Gives the labels the texts of the language file of the report for the locale. */
	public static void doProcessNLS(JetRptReport report, String reportFile, Locale locale, Hashtable properties)
			throws IOException {
		// This overload does not check isNLSResourceBundleReady; the combined overload does that
		// before calling it.
		NLSResourceBundle bundle = NLSResourceBundleManager.loadReportNLS(reportFile, locale);
		Vector objs = allObjects(report);
		for (int i = 0; i < objs.size(); i++) {
			Object o = objs.elementAt(i);
			if (!(o instanceof JetRptTextField))
				continue;
			JetRptTextField f = (JetRptTextField) o;
			String text = bundle.get(TEXT_CATEGORY, f.getInstName());
			// A label with no key in the file keeps its text, because setText ignores null.
			setText(f, text, properties);
		}
	}

	/** Maps the font faces of the report by the font map; encoding is that of the map's values. */
	public static void doProcessNLS(JetRptReport report, Properties fontMap, String encoding, Hashtable properties) {
		if (fontMap == null || fontMap.size() == 0)
			return;
		Vector objs = allObjects(report);
		for (int i = 0; i < objs.size(); i++) {
			JetObject o = (JetObject) objs.elementAt(i);
			// Objects without a FontFace property, or with it unset, are left alone.
			JetProperty face = o.nameToProperty("FontFace");
			if (face == null || face.isNull())
				continue;
			String mapped = fontMap.getProperty(face.toString());
			if (mapped == null)
				continue;
			// Only the mapped value is decoded; the lookup compares the face as stored.
			mapped = decode(mapped, encoding);
			// Only a real change is made and recorded, so the properties table shows what changed.
			if (!mapped.equals(face.toString())) {
				face.set(mapped);
				properties.put(FONT_CATEGORY + "." + o.getInstName(), mapped);
			}
		}
	}

	/** Both: the texts of the language file, then the font faces of the map. */
	public static void doProcessNLS(JetRptReport report, Properties fontMap, String encoding, String reportFile,
			Locale locale, Hashtable properties) throws IOException {
		// The texts are applied only when a language file fits the locale; the font map is applied
		// either way.
		if (isNLSResourceBundleReady(reportFile, locale))
			doProcessNLS(report, reportFile, locale, properties);
		doProcessNLS(report, fontMap, encoding, properties);
	}

	/** Gives the labels the texts the bundle maps their texts to. */
	public static void doProcessNLS(JetRptReport report, NLSBundleInfo bundle, Hashtable properties) {
		if (bundle == null)
			return;
		Vector objs = allObjects(report);
		for (int i = 0; i < objs.size(); i++) {
			Object o = objs.elementAt(i);
			if (o instanceof JetRptTextField) {
				JetRptTextField f = (JetRptTextField) o;
				String text = f.text.get();
				// A text the bundle does not map comes back null and stays as it was.
				setText(f, text == null ? null : bundle.getDataMapped(text), properties);
			}
		}
	}

	/**
	 * Gives the parameters (name to ParamDesc) the prompt texts of the language file of the
	 * report for the locale (key "Prompt." and the parameter name), when it has one.
	 */
	public static void doParameterPromptNLS(String reportFile, Locale locale, Hashtable params, Hashtable properties)
			throws IOException {
		if (params == null || !isNLSResourceBundleReady(reportFile, locale))
			return;
		NLSResourceBundle bundle = NLSResourceBundleManager.loadReportNLS(reportFile, locale);
		for (java.util.Enumeration e = params.keys(); e.hasMoreElements();) {
			Object name = e.nextElement();
			Object o = params.get(name);
			if (!(o instanceof jet.formula.ParamDesc))
				continue;
			jet.formula.ParamDesc pd = (jet.formula.ParamDesc) o;
			// The key is the parameter name as a string, after "Prompt.".
			String prompt = bundle.get(PROMPT_CATEGORY, String.valueOf(name));
			// A prompt that is missing or unchanged is not recorded.
			if (prompt != null && !prompt.equals(pd.promptText)) {
				pd.promptText = prompt;
				properties.put(PROMPT_CATEGORY + "." + name, prompt);
			}
		}
	}

	private static void setText(JetRptTextField f, String text, Hashtable properties) {
		if (text == null || text.equals(f.text.get()))
			return;
		// The property and sNText are set together so the two agree.
		f.text.set(text);
		f.sNText = text;
		properties.put(TEXT_CATEGORY + "." + f.getInstName(), text);
	}

	private static String decode(String value, String encoding) {
		if (encoding == null || encoding.length() == 0)
			return value;
		try {
			// The map was read as ISO-8859-1, as Properties.load reads a stream. Turning the value
			// back into those bytes and decoding them with the real encoding recovers the text.
			return new String(value.getBytes("ISO-8859-1"), encoding);
		}
		catch (UnsupportedEncodingException e) {
			// If the encoding is unknown, the value is kept as read.
			return value;
		}
	}
}
