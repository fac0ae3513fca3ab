/*
 * A report DB-text field that can hold child objects and can take its rendering properties from a
 * matching map DB field instead of its own settings. When the UseDefault flag is on, the colour,
 * border, font, format, visibility, export, change-flag and null-display getters all ask the map
 * field found by getBasedMapDBField. That map field is searched for among the children of this
 * object's grandparent, matching by business-logic column name or else by column name. A static
 * table groups the property names, and forbidenEditOnProps uses it to lock properties while
 * defaults are in use. A lazily built index map shared by every instance extends the superclass's
 * map with the two boolean properties added here.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.util.HashVector;

public class JetRptAreaDBText extends JetRptDBField
	implements JetContainable {
	/**
	 * Child objects in display order; add appends at the end for index -1 and otherwise inserts at
	 * the given position.
	 */
	Vector childObjects = new Vector();


	/**
	 * 取得子物件
	 */
	public Vector getChildren() {
		return this.childObjects;
	}

	/**
	 * 新增子物件
	 */
	public JetObject add(JetObject p_oChild) {
		// Appending is expressed as index -1, which the two-argument add treats as "add at the
		// end".
		return this.add(p_oChild, -1);
	}

	/**
	 * 指定順序新增子物件
	 */
	public JetObject add(JetObject p_oChild, int p_nIndex) {
		// Detaching from the old parent first keeps a child in one container at a time; if the old
		// parent is this object, remove runs beforeRemoved and clears the parent before the child
		// is reinserted.
		if (p_oChild.getParent() != null)
		 	p_oChild.getParent().remove(p_oChild);
		// Any index other than -1 goes to Vector.insertElementAt, which throws
		// ArrayIndexOutOfBoundsException when the index is negative or past the current size.
		if (p_nIndex == -1)
	 		this.childObjects.addElement(p_oChild);
	 	else
			this.childObjects.insertElementAt(p_oChild, p_nIndex);
	 	// The parent link is set only after the vector holds the child, so getParent and
	 	// getChildren agree once the method returns.
	 	p_oChild.setParent(this);
	 	return p_oChild;
	}

	/**
	 * 廣播屬性正在變動中
	 */
	public void broadcast(JetObject p_oObject, int p_nPropertyIndex) {

	}

	/**
	 * The superclass hook runs first, then each child is notified in order; children stay in the
	 * vector and keep their parent link.
	 */
	public void beforeRemoved() {
		super.beforeRemoved();
		int i, size;
		JetObject obj;
		size = this.childObjects.size();
		for (i=0;i<size;i++) {
			obj = (JetObject)this.childObjects.elementAt(i);
			obj.beforeRemoved();
		}
	}

	/**
	 * 移除子物件
	 */
	public JetObject remove(JetObject p_oChild) {
		// A child not held here is returned unchanged with no callbacks, so calling remove twice
		// is harmless.
		if (this.childObjects.contains(p_oChild)) {
			// beforeRemoved runs while the child still has its parent, then the link is cleared
			// and the child is dropped from the vector.
			p_oChild.beforeRemoved();
			p_oChild.setParent(null);
			this.childObjects.removeElement(p_oChild);
		}
		return p_oChild;
	}

	public String getInstancePrefix() {
		 return "AreaDBText";
	}

	/**
	 * 建構子
	 */
	public JetRptAreaDBText() {
		super();
	    // Sets the type code the framework uses for this object kind; the number is passed through
	    // unchanged.
	    this.setObjectType(393514);

	    // The names given to these JetBooleans match the keys in the property group table and in
	    // getIndecialMap.
	    this.autoConnector = new JetBoolean(this, "AutoConnector");
	    this.useDefault = new JetBoolean(this, "UseDefault");
		// UseDefault and the business-logic column name are locked against change through all
		// three setCanChangeBy channels.
		this.useDefault.setCanChangeByBL(false);
		this.useDefault.setCanChangeByFmtt(false);
		this.useDefault.setCanChangeByOthers(false);
	    // The business-logic column starts empty, so getBasedMapDBField matches by plain column
	    // name until one is set.
	    this.blColumnName.set("");
		this.blColumnName.setCanChangeByBL(false);
		this.blColumnName.setCanChangeByFmtt(false);
		this.blColumnName.setCanChangeByOthers(false);
	}

	/**
	 * The two column names stored by these setters are the keys that getBasedMapDBField compares
	 * against the map fields.
	 */
	public void setBasedDBColumn(String p_sNColumnName) {
		this.sNColumnName = p_sNColumnName;
	}

	public void setBasedDBBLColumn(String p_sBLColumnName) {
		this.blColumnName.set(p_sBLColumnName);
	}

	public String getBasedDBColumn() {
		return this.sNColumnName;
	}

	public String getBasedDBBLColumn() {
		return this.blColumnName.get();
	}


	/**
	 *	取得自己被定義的MapDBField為何，如果失敗則傳回null
	 */
	public DSTemplatible getBasedMapDBField() {
		// Requires a parent, because getParent() is dereferenced before any check; only the
		// grandparent is searched.
		JetObject objMapParent =
			(JetObject)
				((JetObject)this.getParent())
				.getParent();
		// A grandparent that is not a JetRptMap gives null, which the delegating getters below
		// cannot tolerate while UseDefault is on.
		if (objMapParent instanceof JetRptMap) {
			Vector mapChildren = objMapParent.getChildren();
			// Children are scanned in order and the first matching JetRptMapDBField wins, so a
			// duplicate column name later in the map is never reached.
			for (int i=0; i<mapChildren.size(); i++) {
				if (mapChildren.elementAt(i) instanceof JetRptMapDBField) {
					JetRptMapDBField objMapField =(JetRptMapDBField)
						mapChildren.elementAt(i);
					String sMapFieldBLColumn =
						objMapField.blColumnName.get();
					String sThisBLColumn = this.blColumnName.get();
					/* 使用BL名稱尋找 */
					if (sMapFieldBLColumn.trim().length() > 0 &&
						sThisBLColumn.trim().length() > 0) {
						if (sMapFieldBLColumn.equalsIgnoreCase(sThisBLColumn))
							return objMapField;
					}
					/* 使用Column Name尋找 */
					else {
						// This fallback applies when either business-logic name is blank; the map
						// field's column must be non-blank, and it is compared case-insensitively
						// with this field's column.
						String sMapFieldColumn = objMapField.sNColumnName;
						String sThisColumn = this.sNColumnName;
						if (sMapFieldColumn.trim().length() > 0 &&
							sMapFieldColumn.equalsIgnoreCase(sThisColumn))
							return objMapField;
					}
				}
			}
			return null;
		}
		else
			return null;
	}

	/**
	 *	取得本MapDBField所定義的DB Text的屬性
	 */
	public Hashtable getDefaultProperties() {
		// Gives null when no map field matches; otherwise gives the DB-text default settings table
		// held by the matched map field.
		Hashtable defProps = null;
		//Get the MapDBField object defined as default
		JetRptMapDBField objBasedMapDBField =
			(JetRptMapDBField)getBasedMapDBField();
		if (objBasedMapDBField == null)
			return null;
		else
			return objBasedMapDBField.getAreaDBTextDefSettings();
	}

	public void afterInit() {
		super.afterInit();
	}

	/**
	 * Only acts while UseDefault is on; when it is off, no edit flags are changed here.
	 */
	public void forbidenEditOnProps() {
		if (this.useDefault.booleanValue()) {
			HashVector desc = this.getPropGrpsDesc();
			// Groups are read by position to get the group name, and then by name to get that
			// group's property list.
			for (int i=0; i<desc.size(); i++) {
				String key = (String)desc.get(i);
				// The General group is skipped so that UseDefault itself stays editable and
				// defaults can still be switched off.
				if (!key.equals("General")) {
					List subDesc = (List)desc.get(key);
					for (int j=0; j<subDesc.size(); j++) {
						String iName = (String)subDesc.get(j);
						// Properties named in JetRptMapDBField.unDefPropKeys stay editable; every
						// other listed property gets edit flag 0.
						if (!JetRptMapDBField.unDefPropKeys.contains(iName))
							this.nameToProperty(iName).setEditFlag(0);
					}
				}
			}
		}
	}

	/* 走Map所定義的方法，而不是本身所描述 */
	public boolean getInvisible(JRObjectResult p_oResultParent) {
		// Each getter of this kind picks the map field's value when UseDefault is on and the
		// inherited value otherwise. While UseDefault is on, a matching map field must exist,
		// because the result of getBasedMapDBField is dereferenced directly.
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getInvisible(p_oResultParent) :
			super.getInvisible(p_oResultParent);
	}
	public Color getBackground(JRObjectResult p_oResultParent) {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getBackground(p_oResultParent) :
			super.getBackground(p_oResultParent);
	}
	public boolean getExportToCSV(JRObjectResult p_oResultParent) {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getExportToCSV(p_oResultParent) :
			super.getExportToCSV(p_oResultParent);
	}
	public boolean getExportToXLS(JRObjectResult p_oResultParent) {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getExportToXLS(p_oResultParent) :
			super.getExportToXLS(p_oResultParent);
	}
	public int getBorderWidth(JRObjectResult p_oResultParent) {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getBorderWidth(p_oResultParent) :
			super.getBorderWidth(p_oResultParent);
	}
	public int getTopLine(JRObjectResult p_oResultParent) {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getTopLine(p_oResultParent) :
			super.getTopLine(p_oResultParent);
	}
	public int getBottomLine(JRObjectResult p_oResultParent) {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getBottomLine(p_oResultParent) :
			super.getBottomLine(p_oResultParent);
	}
	public int getLeftLine(JRObjectResult p_oResultParent) {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getLeftLine(p_oResultParent) :
			super.getLeftLine(p_oResultParent);
	}
	public int getRightLine(JRObjectResult p_oResultParent) {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getRightLine(p_oResultParent) :
			super.getRightLine(p_oResultParent);
	}
	public Color getBorderColor(JRObjectResult p_oResultParent) {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getBorderColor(p_oResultParent) :
			super.getBorderColor(p_oResultParent);
	}
	public Color getShadowColor(JRObjectResult p_oResultParent) {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getShadowColor(p_oResultParent) :
			super.getShadowColor(p_oResultParent);
	}
	public boolean getShadow(JRObjectResult p_oResultParent) {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getShadow(p_oResultParent) :
			super.getShadow(p_oResultParent);
	}
	public String getFontFace(JRObjectResult p_oResultParent) {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getFontFace(p_oResultParent) :
			super.getFontFace(p_oResultParent);
	}
	public int getFontSize(JRObjectResult p_oResultParent) {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getFontSize(p_oResultParent) :
			super.getFontSize(p_oResultParent);
	}
	public boolean getBold(JRObjectResult p_oResultParent) {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getBold(p_oResultParent) :
			super.getBold(p_oResultParent);
	}
	public boolean getItalic(JRObjectResult p_oResultParent) {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getItalic(p_oResultParent) :
			super.getItalic(p_oResultParent);
	}
	public boolean getStrikeOut(JRObjectResult p_oResultParent) {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getStrikeOut(p_oResultParent) :
			super.getStrikeOut(p_oResultParent);
	}
	public boolean getUnderline(JRObjectResult p_oResultParent) {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getUnderline(p_oResultParent) :
			super.getUnderline(p_oResultParent);
	}
	public int getMaxWidth(JRObjectResult p_oResultParent) {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getMaxWidth(p_oResultParent) :
			super.getMaxWidth(p_oResultParent);
	}
	public boolean getAutoFit(JRObjectResult p_oResultParent) {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getAutoFit(p_oResultParent) :
			super.getAutoFit(p_oResultParent);
	}
	public boolean getWordWrap(JRObjectResult p_oResultParent) {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getWordWrap(p_oResultParent) :
			super.getWordWrap(p_oResultParent);
	}
	public int getPatternStyle(JRObjectResult p_oResultParent) {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getPatternStyle(p_oResultParent) :
			super.getPatternStyle(p_oResultParent);
	}
	public Color getPatternColor(JRObjectResult p_oResultParent) {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getPatternColor(p_oResultParent) :
			super.getPatternColor(p_oResultParent);
	}
	public Color getForeground(JRObjectResult p_oResultParent) {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getForeground(p_oResultParent) :
			super.getForeground(p_oResultParent);
	}
	public String getFormat(JRObjectResult p_oResultParent) {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getFormat(p_oResultParent) :
			super.getFormat(p_oResultParent);
	}

	/* 走場地聚合方法，而不是JetRptDBField本身所描述 */
	public boolean getInvisible(JRObjectResult p_oResultParent,
								Record p_oRecordAggrParent) {
		// The record-aware overloads cast to JetRptMapDBField to reach their two-argument forms.
		// The cast holds because getBasedMapDBField only returns that type or null.
		return this.useDefault.booleanValue() ?
			((JetRptMapDBField)this.getBasedMapDBField()).getInvisible(
									p_oResultParent,
									p_oRecordAggrParent) :
			super.getInvisible(p_oResultParent,
							   p_oRecordAggrParent);
	}
	public Color getBackground(JRObjectResult p_oResultParent,
							   Record p_oRecordAggrParent) {
		return this.useDefault.booleanValue() ?
			((JetRptMapDBField)this.getBasedMapDBField()).
			getBackground(
				p_oResultParent, p_oRecordAggrParent) :
			super.getBackground(
				p_oResultParent,
				p_oRecordAggrParent);
	}
	public boolean getExportToCSV(JRObjectResult p_oResultParent,
								  Record p_oRecordAggrParent) {
		return this.useDefault.booleanValue() ?
			((JetRptMapDBField)this.getBasedMapDBField()).
			getExportToCSV(
				p_oResultParent, p_oRecordAggrParent) :
			super.getExportToCSV(
				p_oResultParent,
				p_oRecordAggrParent);
	}
	public boolean getExportToXLS(JRObjectResult p_oResultParent,
								  Record p_oRecordAggrParent) {
		return this.useDefault.booleanValue() ?
			((JetRptMapDBField)this.getBasedMapDBField()).
			getExportToXLS(
				p_oResultParent, p_oRecordAggrParent) :
			super.getExportToXLS(
				p_oResultParent,
				p_oRecordAggrParent);
	}
	public boolean getShadow(JRObjectResult p_oResultParent,
							 Record p_oRecordAggrParent) {
		return this.useDefault.booleanValue() ?
			((JetRptMapDBField)this.getBasedMapDBField()).
			getShadow(p_oResultParent, p_oRecordAggrParent) :
			super.getShadow(p_oResultParent, p_oRecordAggrParent);
	}
	public Color getBorderColor(JRObjectResult p_oResultParent,
							    Record p_oRecordAggrParent) {
		return this.useDefault.booleanValue() ?
			((JetRptMapDBField)this.getBasedMapDBField()).
			getBorderColor(
				p_oResultParent, p_oRecordAggrParent) :
			super.getBorderColor(
				p_oResultParent, p_oRecordAggrParent);
	}
	public Color getShadowColor(JRObjectResult p_oResultParent,
							    Record p_oRecordAggrParent) {
		return this.useDefault.booleanValue() ?
			((JetRptMapDBField)this.getBasedMapDBField()).
			getShadowColor(
				p_oResultParent, p_oRecordAggrParent) :
			super.getShadowColor(
				p_oResultParent, p_oRecordAggrParent);
	}

	/**
	 * The change-flag getters follow the same switch, so with UseDefault on they report the map
	 * field's flags rather than this field's.
	 */
	public boolean getShadowChBy() {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getShadowChBy() :
			super.getShadowChBy();
	}
	public boolean getBorderColorChBy() {
		return this.useDefault.booleanValue() ?
		this.getBasedMapDBField().getBorderColorChBy() :
		super.getBorderColorChBy();
	}
	public boolean getShadowColorChBy() {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getShadowColorChBy() :
			super.getShadowColorChBy();
	}

	public String getFontFace(JRObjectResult p_oResultParent,
							  Record p_oRecordAggrParent) {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getFontFace(p_oResultParent) :
			super.getFontFace(p_oResultParent);
	}
	public boolean getBold(JRObjectResult p_oResultParent,
						   Record p_oRecordAggrParent) {
		return this.useDefault.booleanValue() ?
			((JetRptMapDBField)this.getBasedMapDBField()).getBold(
							p_oResultParent, p_oRecordAggrParent) :
			super.getBold(
						p_oResultParent, p_oRecordAggrParent);
	}
	public boolean getItalic(JRObjectResult p_oResultParent,
						     Record p_oRecordAggrParent) {
		return this.useDefault.booleanValue() ?
			((JetRptMapDBField)this.getBasedMapDBField()).getItalic(
							p_oResultParent, p_oRecordAggrParent) :
			super.getItalic(
						p_oResultParent, p_oRecordAggrParent);
	}
	public boolean getStrikeOut(JRObjectResult p_oResultParent,
								Record p_oRecordAggrParent) {
		return this.useDefault.booleanValue() ?
			((JetRptMapDBField)this.getBasedMapDBField()).getStrikeOut(
							p_oResultParent, p_oRecordAggrParent) :
			super.getStrikeOut(
						p_oResultParent, p_oRecordAggrParent);
	}
	public boolean getUnderline(JRObjectResult p_oResultParent,
								Record p_oRecordAggrParent) {
		return this.useDefault.booleanValue() ?
			((JetRptMapDBField)this.getBasedMapDBField()).getUnderline(
							p_oResultParent, p_oRecordAggrParent) :
			super.getUnderline(
						p_oResultParent, p_oRecordAggrParent);
	}
	public boolean getAutoFit(JRObjectResult p_oResultParent,
							  Record p_oRecordAggrParent) {
		return this.useDefault.booleanValue() ?
			((JetRptMapDBField)this.getBasedMapDBField()).getAutoFit(
							p_oResultParent, p_oRecordAggrParent) :
			super.getAutoFit(
						p_oResultParent, p_oRecordAggrParent);
	}
	public boolean getWordWrap(JRObjectResult p_oResultParent,
							   Record p_oRecordAggrParent) {
		return this.useDefault.booleanValue() ?
			((JetRptMapDBField)this.getBasedMapDBField()).getWordWrap(
							p_oResultParent, p_oRecordAggrParent) :
			super.getWordWrap(
						p_oResultParent, p_oRecordAggrParent);
	}
	public Color getPatternColor(JRObjectResult p_oResultParent,
								 Record p_oRecordAggrParent) {
		return this.useDefault.booleanValue() ?
			((JetRptMapDBField)this.getBasedMapDBField()).getPatternColor(
							p_oResultParent, p_oRecordAggrParent) :
			super.getPatternColor(
						p_oResultParent, p_oRecordAggrParent);
	}
	public Color getForeground(JRObjectResult p_oResultParent,
							   Record p_oRecordAggrParent) {
		return this.useDefault.booleanValue() ?
			((JetRptMapDBField)this.getBasedMapDBField()).getForeground(
							p_oResultParent, p_oRecordAggrParent) :
			super.getForeground(
						p_oResultParent, p_oRecordAggrParent);
	}
	public String getFormat(JRObjectResult p_oResultParent,
							Record p_oRecordAggrParent) {
		return this.useDefault.booleanValue() ?
			((JetRptMapDBField)this.getBasedMapDBField()).getFormat(
							p_oResultParent, p_oRecordAggrParent) :
			super.getFormat(
						p_oResultParent, p_oRecordAggrParent);
	}

	public boolean getFontFaceChBy() {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getFontFaceChBy() :
			super.getFontFaceChBy();
	}
	public boolean getBoldChBy() {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getBoldChBy() :
			super.getBoldChBy();
	}
	public boolean getItalicChBy() {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getItalicChBy() :
			super.getItalicChBy();
	}
	public boolean getStrikeOutChBy() {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getStrikeOutChBy() :
			super.getStrikeOutChBy();
	}
	public boolean getUnderlineChBy() {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getUnderlineChBy() :
			super.getUnderlineChBy();
	}
	public boolean getForegroundChBy() {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getForegroundChBy() :
			super.getForegroundChBy();
	}

	public String getDisplayNull(JRObjectResult p_oResultParent) {
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getDisplayNull(p_oResultParent) :
			super.getDisplayNull(p_oResultParent);
	}
	public String getDisplayNull(JRObjectResult p_oResultParent,
								 Record p_oRecordAggrParent) {
		// The map field is called directly through the DSTemplatible return type here, without the
		// cast used by the other record-aware getters.
		return this.useDefault.booleanValue() ?
			this.getBasedMapDBField().getDisplayNull(p_oResultParent,
												     p_oRecordAggrParent) :
			super.getDisplayNull(p_oResultParent, p_oRecordAggrParent);
	}

	/**
	 * Created in the constructor under the name "AutoConnector"; in this class it is only listed
	 * in the Others group and given an index in getIndecialMap.
	 */
	private JetBoolean autoConnector;

	/**
	 * The switch read by every delegating getter and by forbidenEditOnProps; it is locked in the
	 * constructor against change through the setCanChangeBy channels.
	 */
	private JetBoolean useDefault;

	/**
	 * Shared by all instances; groups are stored in insertion order from Geometry to General, and
	 * that order is the order in which forbidenEditOnProps walks them.
	 */
	private static final HashVector propGrpsDescMap;
	/**
	 * Static, so the first getIndecialMap call builds one map that every later instance reuses.
	 */
	private static HashMap indecialMapCache;
	static {
		// Initial capacity 10 leaves room for the nine groups added below.
		propGrpsDescMap = new HashVector(10);
						//Geometry
		String grpName = "Geometry";
		Vector grpSubNames = new Vector(4);
		grpSubNames.add("X");
		grpSubNames.add("Y");
		grpSubNames.add("Width");
		grpSubNames.add("Height");
		propGrpsDescMap.put(grpName, grpSubNames);
						//Color
		grpName = "Color";
		grpSubNames = new Vector(2);
		grpSubNames.add("Background");
		grpSubNames.add("Foreground");
		propGrpsDescMap.put(grpName, grpSubNames);
						//Padding
		grpName = "Padding";
		grpSubNames = new Vector(4);
		grpSubNames.add("padding-top");
		grpSubNames.add("padding-bottom");
		grpSubNames.add("padding-left");
		grpSubNames.add("padding-right");
		propGrpsDescMap.put(grpName, grpSubNames);
						//Border
		grpName = "Border";
		grpSubNames = new Vector(8);
		grpSubNames.add("BorderWidth");
		grpSubNames.add("TopLine");
		grpSubNames.add("BottomLine");
		grpSubNames.add("LeftLine");
		grpSubNames.add("RightLine");
		grpSubNames.add("Shadow");
		grpSubNames.add("BorderColor");
		grpSubNames.add("ShadowColor");
		propGrpsDescMap.put(grpName, grpSubNames);
						//Pattern
		grpName = "Pattern";
		grpSubNames = new Vector(2);
		grpSubNames.add("PatternColor");
		grpSubNames.add("PatternStyle");
		propGrpsDescMap.put(grpName, grpSubNames);
						//TextFormat
		grpName = "TextFormat";
		grpSubNames = new Vector(12);
		grpSubNames.add("FontFace");
		grpSubNames.add("FontSize");
		grpSubNames.add("Bold");
		grpSubNames.add("Italic");
		grpSubNames.add("StrikeOut");
		grpSubNames.add("Underline");
		grpSubNames.add("Format");
		grpSubNames.add("AutoFit");
		grpSubNames.add("MaxWidth");
		grpSubNames.add("WordWrap");
		grpSubNames.add("VerticalAlignment");
		grpSubNames.add("HorizontalAlignment");
		propGrpsDescMap.put(grpName, grpSubNames);
						//Others
		grpName = "Others";
		grpSubNames = new Vector(6);
		grpSubNames.add("Invisible");
		// The Others group lists AutoConnector alongside the inherited names, which is how it
		// reaches the property editor.
		grpSubNames.add("DataMappingFile");
		grpSubNames.add("DisplayNull");
		grpSubNames.add("ColumnName");
		grpSubNames.add("CacheValue");
		grpSubNames.add("AutoConnector");
		propGrpsDescMap.put(grpName, grpSubNames);
						//Accessibility
		grpName = "Accessibility";
		grpSubNames = new Vector(10);
		grpSubNames.add("ExternalCSSClassValue");
		grpSubNames.add("ExternalID");
		grpSubNames.add("ExternalStyle");
		grpSubNames.add("ExternalAccessKey");
		grpSubNames.add("ExternalDir");
		grpSubNames.add("ExternalTabIndex");
		grpSubNames.add("ExternalTitle");
		grpSubNames.add("LongDesc");
		grpSubNames.add("Lang");
		grpSubNames.add("HrefLang");
		propGrpsDescMap.put(grpName, grpSubNames);
						//General
		grpName = "General";
		// General holds only UseDefault; forbidenEditOnProps never locks this group.
		grpSubNames = new Vector(1);
		grpSubNames.add("UseDefault");
		propGrpsDescMap.put(grpName, grpSubNames);

		// A null cache makes the first getIndecialMap call build the map.
		indecialMapCache = null;
	}

	public HashVector getPropGrpsDesc() {
		// Returns the shared static table itself, so any change a caller makes to it affects every
		// instance.
		return propGrpsDescMap;
	}

	public HashMap getIndecialMap() {
		// The cache is static and reached through this, so once it is built, every instance gets
		// the same map.
		if (this.indecialMapCache != null)
			return this.indecialMapCache;
		else {
			this.indecialMapCache = new HashMap();
			// All superclass entries are copied first, so the two new properties number on from
			// the superclass map's size without clashing.
			HashMap superIndecialMap = super.getIndecialMap();
			this.indecialMapCache.putAll(superIndecialMap);
			// If the superclass map has 40 entries, AutoConnector gets index 40 and UseDefault
			// gets 41; changing the order of the two put calls would swap their indices.
			int i = superIndecialMap.size();
			this.indecialMapCache.put(
				"AutoConnector", new Integer(i++));
			this.indecialMapCache.put(
				"UseDefault", new Integer(i++));
			return this.indecialMapCache;
		}
	}

}
