package jet.cs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.log.JRLogger;

/**
 * A report parameter as the report server's parameter engine hands it to a client: the parts of a
 * ParamDesc that a parameter dialog needs, kept as text so that they cross the wire.
 * <p>
 * The server's reply holds one block of "key=value" lines per parameter, ended by an empty line;
 * values are URL-encoded (UTF-8), flags are "true" or "false", and the keys that hold lists
 * (limit, default, value, referedby) repeat.
 * A line "[name]" starts the parameters of a further report sheet.
 */
public class Param implements Serializable {
	private static JRLogger logger = JRLogger.getLogger(Param.class.getName());

	private static final String ENC = "UTF-8";

	private String name;
	private String type;
	private String prompt = "";
	private String format = "";
	// the pattern a String parameter's value must match; empty for none
	private String stringFormat = "";
	private int operation;
	private int defaultIndex;
	private Vector limit = new Vector();
	private Vector defaultValues = new Vector();
	// the current value(s), in the parameter's internal form
	private Vector values = new Vector();
	private boolean required;
	private boolean multipleValue;
	private boolean allowAll;
	private boolean allSelected;
	/**
	 * A reply without an allowtypein line leaves typing in allowed.
	 */
	private boolean allowTypeIn = true;
	private boolean cascading;
	private String chainID;
	private String previousLevel;
	private String nextLevel;
	private boolean setAsParameter;
	// names of the parameters that refer to this one
	private Vector referedBy = new Vector();

	public String getName() {
		return name;
	}

	public Vector getReferedBy() {
		return referedBy;
	}

	/**
	 * A ParamDesc built from the parameter; a current value that the parameter refuses leaves it
	 * at its initial value.
	 */
	public static ParamDesc toParamDesc(Param p, Locale locale) {
		ParamDesc desc = new ParamDesc(p.name, p.type, p.prompt, p.limit, p.defaultValues,
				p.format, p.operation, p.defaultIndex, ParamDesc.NORMAL, null, null,
				new Vector(6), null, false, p.required, p.multipleValue);
		desc.stringFormat = p.stringFormat;
		desc.setAllowAll(p.allowAll);
		desc.setAllSelected(p.allSelected);
		desc.setAllowTypeIn(p.allowTypeIn);
		desc.setIsCascading(p.cascading);
		desc.setCascadingInfo(p.chainID, p.previousLevel, p.nextLevel, p.setAsParameter);
		try {
			// A multi-valued parameter takes all values; a single one takes only the first, parsed
			// from its internal form. With no value the ParamDesc keeps its initial one.
			if (p.multipleValue) {
				String[] vs = new String[p.values.size()];
				p.values.copyInto(vs);
				desc.setValue(vs, locale);
			} else if (p.values.size() > 0) {
				desc.setValue(desc.parseInternalValue((String) p.values.elementAt(0)), locale);
			}
		} catch (InvalidParameterException e) {
			if (logger.isErrorEnabled())
				logger.error(p.name, e);
		}
		return desc;
	}

	public static Param parseFromParamDescToParam(ParamDesc desc) {
		Param p = new Param();
		p.name = desc.getName();
		p.type = desc.getType();
		p.prompt = desc.getPrompt();
		p.format = desc.getFormat();
		// A null pattern keeps the empty one.
		if (desc.stringFormat != null)
			p.stringFormat = desc.stringFormat;
		p.operation = desc.getOperation();
		p.defaultIndex = desc.getDefaultIndex();
		p.limit.addAll(desc.getLimit());
		if (desc.getDefaultValues() != null)
			p.defaultValues.addAll(desc.getDefaultValues());
		if (desc.isMultipleValue()) {
			String[] vs = desc.getMultiStrValue();
			for (int i = 0; i < vs.length; i++)
				p.values.addElement(vs[i]);
		} else {
			p.values.addElement(desc.getStrValue());
		}
		p.required = desc.isRequired();
		p.multipleValue = desc.isMultipleValue();
		p.allowAll = desc.isAllowAll();
		p.allSelected = desc.isAllSelected();
		p.allowTypeIn = desc.isAllowTypeIn();
		p.cascading = desc.isCascading();
		p.chainID = desc.getChainID();
		p.previousLevel = desc.getPreviousLevel();
		p.nextLevel = desc.getNextLevel();
		p.setAsParameter = desc.isSetAsParameter();
		Vector refs = desc.getReferedBy();
		// Only the names are kept, not the ParamDescs themselves.
		for (int i = 0; refs != null && i < refs.size(); i++)
			p.referedBy.addElement(((ParamDesc) refs.elementAt(i)).getName());
		return p;
	}

	/**
	 * The ParamDescs by their names, as given (ParamDesc.changedVectorToHash upper-cases them).
	 */
	public static Hashtable changedVectorToHash(Vector paramDescs) {
		Hashtable ht = new Hashtable();
		// A null vector gives an empty table. Null entries are skipped, and a later ParamDesc with
		// the same name replaces an earlier one.
		for (int i = 0; paramDescs != null && i < paramDescs.size(); i++) {
			ParamDesc p = (ParamDesc) paramDescs.elementAt(i);
			if (p != null)
				ht.put(p.getName(), p);
		}
		return ht;
	}

	/**
	 * Reads the server's reply: one Vector of Params per report sheet, the main report's first.
	 * Each Param is also put into params by name, when params is given.
	 */
	public static Vector[] parseParamDescStream(BufferedReader r, Hashtable params)
			throws IOException {
		// The main sheet's vector exists before any line is read, so an empty reply gives one
		// empty sheet.
		Vector sheets = new Vector();
		Vector current = new Vector();
		sheets.addElement(current);
		Param p = null;
		String line;
		while ((line = r.readLine()) != null) {
			// An empty line ends the block; the next key line starts a new Param.
			if (line.length() == 0) {
				p = null;
				continue;
			}
			// Only a new sheet starts; the name between the brackets is not kept.
			if (line.startsWith("[") && line.endsWith("]")) {
				current = new Vector();
				sheets.addElement(current);
				p = null;
				continue;
			}
			int eq = line.indexOf('=');
			// Lines without '=' are ignored.
			if (eq < 0)
				continue;
			if (p == null) {
				p = new Param();
				current.addElement(p);
			}
			// Only the value is decoded; '+' turns into a space. A malformed escape throws
			// IllegalArgumentException out of the method.
			p.set(line.substring(0, eq), URLDecoder.decode(line.substring(eq + 1), ENC));
			// The Param is put again after each line once named. A later Param with the same name
			// replaces it.
			if (params != null && p.name != null)
				params.put(p.name, p);
		}
		Vector[] result = new Vector[sheets.size()];
		sheets.copyInto(result);
		return result;
	}

	private void set(String key, String value) {
		// Keys must match in lower case; unknown keys are ignored. A repeated single-valued key
		// keeps its last value, while list keys add one entry per line.
		if ("name".equals(key))
			name = value;
		else if ("type".equals(key))
			type = value;
		else if ("prompt".equals(key))
			prompt = value;
		else if ("format".equals(key))
			format = value;
		else if ("stringformat".equals(key))
			stringFormat = value;
		else if ("operation".equals(key))
			operation = Integer.parseInt(value);
		else if ("defaultindex".equals(key))
			defaultIndex = Integer.parseInt(value);
		else if ("limit".equals(key))
			limit.addElement(value);
		else if ("default".equals(key))
			defaultValues.addElement(value);
		else if ("value".equals(key))
			values.addElement(value);
		else if ("required".equals(key))
			required = CSUtil.getBoolean(value);
		else if ("multiple".equals(key))
			multipleValue = CSUtil.getBoolean(value);
		else if ("allowall".equals(key))
			allowAll = CSUtil.getBoolean(value);
		else if ("allselected".equals(key))
			allSelected = CSUtil.getBoolean(value);
		else if ("allowtypein".equals(key))
			allowTypeIn = CSUtil.getBoolean(value);
		else if ("cascading".equals(key))
			cascading = CSUtil.getBoolean(value);
		else if ("chainid".equals(key))
			chainID = value;
		else if ("previouslevel".equals(key))
			previousLevel = value;
		else if ("nextlevel".equals(key))
			nextLevel = value;
		else if ("setasparameter".equals(key))
			setAsParameter = CSUtil.getBoolean(value);
		else if ("referedby".equals(key))
			referedBy.addElement(value);
	}
}
