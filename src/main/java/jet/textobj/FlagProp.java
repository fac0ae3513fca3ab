/*
 * Defines a property whose selectable names come either from the mapping names of a FlagPropTbl's
 * items, in table order, or from the pair "off" and "on" when there is no table. Each constructor
 * calls super first and then init, which rebuilds listItems from flagTbl. getOrgValue maps a name
 * back through its list position to the matching table item's id, or to the position itself when
 * there is no table.
 */
package jet.textobj;

import java.util.Vector;

import jet.util.HashVector;

/**
 * 布尔属性。没有对应的FlagPropTbl时，可选值为"off"和"on"；
 * 否则可选值为FlagPropTbl中各项的映射名。
 */
public class FlagProp extends Prop {
	FlagPropTbl flagTbl = null;

	public FlagProp(String name, String type, int vitality, int updatecontrol) {

		super(name, type, 2, vitality, updatecontrol);

		init();
	}

	public FlagProp(
		String name,
		String type,
		int vitality,
		int updatecontrol,
		int defaultOnOffState) {

		super(
			name,
			type,
			2,
			vitality,
			updatecontrol,
			new Integer(defaultOnOffState));

		init();
	}

	public FlagProp(
		String name,
		String type,
		int vitality,
		int updatecontrol,
		FlagPropTbl flagTbl) {

		super(name, type, 2, vitality, updatecontrol);

		// Assigned before init so that init builds the list from this table's items instead of
		// "off" and "on".
		this.flagTbl = flagTbl;
		// The default becomes 0 only when the table returns a keyword for 0; otherwise the default
		// set by super stays.
		if (flagTbl.getKwd(0) != null) {
			defaultValue = new Integer(0);
		}

		init();
	}

	public FlagProp(
		String name,
		String type,
		int vitality,
		int updatecontrol,
		FlagPropTbl flagTbl,
		int defaultOnOffState) {

		super(
			name,
			type,
			2,
			vitality,
			updatecontrol,
			new Integer(defaultOnOffState));

		this.flagTbl = flagTbl;

		init();
	}

	public FlagPropTbl getFlagTbl() {
		return flagTbl;
	}

	void init() {
		listItems = new Vector();

		if (flagTbl != null) {
			HashVector kwdTbl = flagTbl.getKwdTbl();
			for (int i = 0; i < kwdTbl.size(); i++) {
				listItems.addElement(
					((FlagPropTblItem) kwdTbl.objAt(i)).getMappingName());
			}
		} else {
			listItems.addElement("off");
			listItems.addElement("on");
		}
	}

	/** 根据当前的统一字符串获得对应的原始flagTbl的字符串，
	 * 然后取原始FlagPropTbl的相应的项的id值。
	 * 若没有查到，则返回-1。
	 */
	public int getOrgValue(String mappingName) {
		int i = indexOfListItems(mappingName);

		if (i == -1)
			return -1;

		if (flagTbl == null)
			return i;
		// init added the mapping names in kwdTbl order, so list position i is table item i.
		// Without a table, "off" gives 0 and "on" gives 1.
		return ((FlagPropTblItem) flagTbl.getKwdTbl().objAt(i)).getId();
	}
}
