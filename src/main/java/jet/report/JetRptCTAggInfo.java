/*
 * Keeps the function, relative field and index twice: as editable properties made by setEditable
 * and as plain fields that setPrimUnit, setInt and toPrimitive write. getIndex and
 * getRelativeField read the property once setEditable has run, and the plain field before that.
 * The CTAggDef getters always read the plain fields, so they see an edit only after toPrimitive
 * copies it.
 */
package jet.report;

import java.util.HashMap;
import java.util.Hashtable;

import jet.controls.JetBLColumnName;
import jet.controls.JetColumnName;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * The description of one aggregate of a crosstab: the function applied (aggFunc) to the
 * relative field, its label and its index among the aggregates.
 */
public class JetRptCTAggInfo extends JetRptObject implements jet.crosstab.CTAggDef {
	public JetString aggFunc;
	public JetColumnName field;
	public JetString label;
	public JetNumber index;
	public JetBLColumnName blColumnName;
	public JetString mDMName;

	public String sNFunction = "";
	public String sNRelativeField = "";
	public int iNIndex = 0;

	/** the run-time column the aggregate is computed on, when it differs from the field */
	private transient String basedField = "";

	private static final Hashtable propIds = new Hashtable();
	static {
		propIds.put("Function", new Integer(46));
		propIds.put("RelativeField", new Integer(47));
		propIds.put("Index", new Integer(101));
	}

	public JetRptCTAggInfo() {
		super();
	}

	public void setEditable() {
		super.setEditable();
		// The properties start from the plain fields, so values loaded through setPrimUnit and
		// setInt before this call survive it.
		aggFunc = new JetString(this, "Function", sNFunction);
		field = new JetColumnName(this, "RelativeField", sNRelativeField);
		label = new JetString(this, "Label", "");
		index = new JetNumber(this, "Index", iNIndex);
		blColumnName = new JetBLColumnName(this, "BLColumnName", null);
		mDMName = new JetString(this, "MDMName", "");
	}

	public String getInstancePrefix() {
		return "CTAggInfo";
	}

	public Hashtable getPrimProp() {
		// Returns a copy so callers can change the table without altering the shared static one.
		return (Hashtable) propIds.clone();
	}

	/**
	 * Only the three names in getPrimProp are copied; Label, BLColumnName, MDMName and unknown
	 * names leave the plain fields as they are.
	 */
	public void toPrimitive(String propName) {
		if ("Function".equals(propName))
			sNFunction = aggFunc.get();
		else if ("RelativeField".equals(propName))
			sNRelativeField = field.get();
		else if ("Index".equals(propName))
			iNIndex = index.get();
	}

	public void setInt(String name, int value) {
		if ("Index".equals(name))
			iNIndex = value;
	}

	public void setPrimUnit(String name, String value) {
		if ("Function".equals(name))
			sNFunction = value;
		else if ("RelativeField".equals(name))
			sNRelativeField = value;
	}

	public int getIndex() {
		return index != null ? index.get() : iNIndex;
	}

	public String getRelativeField() {
		return field != null ? field.get() : sNRelativeField;
	}

	public String getBasedField() {
		return basedField;
	}

	public void setBasedField(String name) {
		basedField = name;
	}

	private static HashMap indecialMap = null;

	/**
	 * Built on the first call and then shared by every instance. Its numbers continue from the
	 * size of the parent's map: with 10 parent entries, Function gets 10 and MDMName gets 15.
	 */
	public HashMap getIndecialMap() {
		if (indecialMap != null)
			return indecialMap;
		HashMap map = new HashMap();
		HashMap parent = super.getIndecialMap();
		map.putAll(parent);
		int i = parent.size();
		String[] names = { "Function", "RelativeField", "Label", "Index", "BLColumnName", "MDMName" };
		for (int k = 0; k < names.length; k++)
			map.put(names[k], new Integer(i++));
		indecialMap = map;
		return indecialMap;
	}

	public int getAggIndex() {
		return iNIndex;
	}

	public String getAggFunction() {
		return sNFunction;
	}

	public String getAggField() {
		return sNRelativeField;
	}
}
