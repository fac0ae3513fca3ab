/*
 * Describes a link between a main column and a sub column joined by a comparison operator, kept
 * both as plain strings (the sN fields) and, after setEditable, as editable controls. Which
 * constructor ran decides whether setEditable seeds the controls with just the default operator or
 * with the given strings. toPrimitive copies control values back into the strings, setPrimUnit
 * loads the strings by property name, and writePrim serializes the three strings. The three names
 * map to codes 115 to 117 through one static table shared by every instance.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

import jet.controls.JetBLColumnName;
import jet.controls.JetColumnName;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.DbValueComparer;
import jet.util.HashVector;

public class JetRptSubLink extends JetRptObject {
	public JetString mainColumn;

	public JetString subColumn;

	public JetString operator;

	public String sNMainColumn;
	public String sNSubColumn;
	public String sNOperator;

	/**
	 * 1 after the no-argument constructor and 2 after the three-argument one; setEditable uses
	 * this to choose how to seed the controls.
	 */
	private short append;

	public boolean getMainColumnChBy() {
		return false;
	}

	public short primProSize = 3;


	private boolean clone = false;

	/**
	 * Static and shared, so every instance and getPrimProp read the same name-to-code entries.
	 */
	private static Hashtable intValue = new Hashtable();

	static {
		intValue.put("MainColumn", new Integer(115));
		intValue.put("SubColumn", new Integer(116));
		intValue.put("Operator", new Integer(117));
	}


	public JetBLColumnName blMainColumn;

	public JetBLColumnName blSubColumn;

	/**
	 * Property names mapped to positions 0 to 8 in insertion order, so BLSubColumn is 0 and
	 * TOCAnchor is 8.
	 */
	private static final HashMap indecialMap;
	static {
		int i = 0;
		indecialMap = new HashMap(9);
		indecialMap.put("BLSubColumn", new Integer(i++));
		indecialMap.put("MainColumn", new Integer(i++));
		indecialMap.put("Operator", new Integer(i++));
		indecialMap.put("DisplayName", new Integer(i++));
		indecialMap.put("BLMainColumn", new Integer(i++));
		indecialMap.put("SubColumn", new Integer(i++));
		indecialMap.put("StyleName", new Integer(i++));
		indecialMap.put("AnchorDispValue", new Integer(i++));
		indecialMap.put("TOCAnchor", new Integer(i++));
	}

	public JetRptSubLink() {
		super();
		addPrimByF();
		sNOperator = DbValueComparer.strOper[0];
		append = 1;
	}

	public JetRptSubLink(String mainColumn, String operator, String subColumn) {
		super();
		addPrimByF();
		// The main column is stored upper-cased, while the operator and sub column are kept
		// exactly as passed.
		if (mainColumn != null) {
			sNMainColumn = mainColumn.toUpperCase();
		}
		else {
			sNMainColumn = null;
		}
		sNOperator = operator;
		sNSubColumn = subColumn;
		append = 2;
	}

	/**
	 * Returns a copy so callers can change their table without touching the shared static one.
	 */
	public Hashtable getPrimProp() {
		if (clone == false) {
			clone = true;
			intValue.put("MainColumn", new Integer(115));
			intValue.put("SubColumn", new Integer(116));
			intValue.put("Operator", new Integer(117));
		}
		return (Hashtable)intValue.clone();
	}

	public void setEditable() {
		super.setEditable();
		// Creates the three controls, so this must run before toPrimitive, which does nothing
		// while operator is still null.
		append();
		if (append == 1) {
			operator.set(DbValueComparer.strOper[0]);
		}
		else {
			mainColumn.set(sNMainColumn);
			operator.set(sNOperator);
			subColumn.set(sNSubColumn);
		}
	}

	public void toPrimitive(String property) {
		if (operator != null) {
			int img = 0;
			String str = null;
			int ptype = 0;
			// Names other than the three link properties go to the superclass.
			Integer iObj = (Integer) intValue.get(property);
			if (iObj == null) {
				super.toPrimitive(property);
				return;
			}
			int intProp = iObj.intValue();

			switch (intProp) {
				case 115:
					img = 1;
					sNMainColumn = mainColumn.get();
					break;
				case 116:
					img = 1;
					sNSubColumn = subColumn.get();
					break;
				case 117:
					img = 1;
					sNOperator = operator.get();
					break;
			}
			if (str != null) {
				addPrimByF(str, intProp);
			}
		}
	}

	public boolean canBeBrowse() {
		return false;
	}

	public String getInstancePrefix() {
		return "SubLink";
	}

	public String getMainColumn(JRObjectResult jr) {
		return sNMainColumn;
	}

	public String getSubColumn(JRObjectResult jr) {
		return sNSubColumn;
	}

	public String getOperator(JRObjectResult jr) {
		return sNOperator;
	}

		/**
		 * Unknown names are ignored; primValue must be non-null for MainColumn because it is
		 * upper-cased.
		 */
		public void setPrimUnit(String primName, String primValue) {
			short ptype;
			Integer iObj = (Integer) intValue.get(primName);
			if (iObj == null) {
				return;
			}
			int intProp = iObj.intValue();
			switch (intProp) {
				case 115:
					sNMainColumn = primValue.toUpperCase();
					addPrimByF(primValue, 115);
					break;
				case 116:
					sNSubColumn = primValue;
					break;
				case 117:
					sNOperator = primValue;
					break;
			}
	}

	/**
	 * Reuses the key index already recorded for each name in primKeyIndex and assigns the next
	 * number only to names not yet seen. For example, with initIndex 5 and an empty map the names
	 * get 5, 6 and 7 and the method returns 8, while if all three are present it returns 5.
	 */
	public short writePrim(short initIndex, HashVector primKeyIndex, DataOutput os) throws IOException {
		short nextIndex = initIndex;
		Short sObj;
		sObj = (Short) primKeyIndex.get("MainColumn");
		if (sObj == null) {
			sObj = new Short(nextIndex++);
			primKeyIndex.put("MainColumn", sObj);
		}
		WriterTool.writePrimString(sObj, false, sNMainColumn, null, os);
		sObj = (Short) primKeyIndex.get("SubColumn");
		if (sObj == null) {
			sObj = new Short(nextIndex++);
			primKeyIndex.put("SubColumn", sObj);
		}
		WriterTool.writePrimString(sObj, false, sNSubColumn, null, os);
		sObj = (Short) primKeyIndex.get("Operator");
		if (sObj == null) {
			sObj = new Short(nextIndex++);
			primKeyIndex.put("Operator", sObj);
		}
		WriterTool.writePrimString(sObj, false, sNOperator, null, os);

		return nextIndex;
	}

		public String toString() {
			return super.toString() + "(" + mainColumn + " " + operator + " " + subColumn + ")";
	}

	public HashMap getIndecialMap() {
		return indecialMap;
	}

		private void addPrimByF() {
			blMainColumn = new JetBLColumnName(this, "BLMainColumn");
			blSubColumn = new JetBLColumnName(this, "BLSubColumn");
	}

		private void append() {
			mainColumn = new JetColumnName(this, "MainColumn");
			subColumn = new JetString(this, "SubColumn");
			operator = new JetString(this, "Operator");
	}
}
