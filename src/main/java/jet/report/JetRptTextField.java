/*
 * A label field whose Text is held both as an editable JetString and as primitive fields: plain
 * text sNText, formula cFText and flag bFText. toPrimitive copies the editable property into those
 * fields, while setPrimUnit and setChangeBy fill them directly. writePrim serialises them. getText
 * evaluates the formula against a result, and optionally a record, with sNText as the fallback.
 * The constructor makes sure the label style is in the style list, putting it first when the list
 * lacks it.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

import jet.connect.Record;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

/**
 * A label: a field that shows a fixed text.
 */
public class JetRptTextField extends JetRptField {
	public JetString text;

	public String sNText = "";
	public boolean bFText = false;
	public String cFText;

	private boolean primPropsLoaded = false;
	private Hashtable primPropTable;

	public JetRptTextField() {
		super();
		// Counts the one primitive this class adds, Text.
		primProSize += 1;
		setObjectType(257); // a field (0x100) of fixed text: the exporters and the viewer take 257 for labels
		style.setDefault(JRObjectTemplate.LABEL_STL);
		if (style.getList() == null) {
			java.util.Vector v = new java.util.Vector();
			v.add(JRObjectTemplate.LABEL_STL);
			style.setList(v);
		} else if (!style.getList().contains(JRObjectTemplate.LABEL_STL))
			style.getList().insertElementAt(JRObjectTemplate.LABEL_STL, 0);
	}

	public String getInstancePrefix() {
		return "Label";
	}

	public Hashtable getPrimProp() {
		if (!primPropsLoaded) {
			primPropsLoaded = true;
			primPropTable = super.getPrimProp();
			// Text is keyed by 30, the same number passed to addPrimByF for its formula.
			primPropTable.put("Text", new Integer(30));
		}
		return primPropTable;
	}

	public void setEditable() {
		super.setEditable();
		// Until this runs, text is null and toPrimitive("Text") falls through to the superclass.
		text = new JetString(this, "Text", sNText);
	}

	public void toPrimitive(String propName) {
		if ("Text".equals(propName) && text != null) {
			sNText = text.get();
			cFText = (String) text.getChangeByObject();
			// A property without a formula leaves cFText null and bFText false.
			bFText = cFText != null;
			if (bFText)
				addPrimByF(cFText, 30);
			return;
		}
		super.toPrimitive(propName);
	}

	public void setPrimUnit(String name, String value) {
		if ("Text".equals(name))
			sNText = value;
		else
			super.setPrimUnit(name, value);
	}

	public void setChangeBy(String name, String expr) {
		if ("Text".equals(name)) {
			bFText = true;
			cFText = expr;
			addPrimByF(expr, 30);
		} else
			super.setChangeBy(name, expr);
	}

	public short writePrim(short startId, HashVector indexof, DataOutput out)
			throws IOException {
		startId = super.writePrim(startId, indexof, out);
		// An id already in indexof is reused; otherwise the next id is taken, so a startId of 5
		// from super gives Text 5 and returns 6.
		Short id = (Short) indexof.get("Text");
		if (id == null) {
			id = new Short(startId++);
			indexof.put("Text", id);
		}
		WriterTool.writePrimString(id, bFText, sNText, cFText, out);
		return startId;
	}

	private static HashMap indecialMap = null;

	public HashMap getIndecialMap() {
		if (indecialMap != null)
			return indecialMap;
		HashMap map = new HashMap();
		HashMap parent = super.getIndecialMap();
		map.putAll(parent);
		map.put("Text", new Integer(parent.size()));
		indecialMap = map;
		return indecialMap;
	}

	public String getText(JRObjectResult res) {
		// The formula's result, with sNText as the default value.
		return bFText ? res.getString(cFText, sNText) : sNText;
	}

	public String getText(JRObjectResult res, Record rec) {
		return bFText ? res.getString(cFText, rec, sNText) : sNText;
	}

	public boolean getTextChBy() {
		return bFText;
	}

	/** Takes away the edit rights on the properties that the field takes from elsewhere; none here. */
	public void forbidenEditFlagOnProps() {
	}
}
