package jet.reportLogic.objectInfo;

import java.util.Hashtable;

/**
 * The description of a field shown by a data component, as the logic builds and reads it: what
 * it shows (field type, business logic name, field name, summary), its label (title), its place
 * and size, and its other properties as unit strings (marks tell which are bound to an object).
 */
public class DisplayFieldInfo {
	private String blName;
	private String fieldName;
	private String displayName;
	private String aggFunc;
	private String breakFieldName;
	private String sumOnFieldName;
	private String oldFieldName;
	private String instName;
	private String objectInstName;

	private int fieldType;
	private int systemFieldType;
	private int sqlType;
	private int renderType;
	private int actionStatus;
	private int refClmIndex = -1;

	private int width;
	private int height;
	private int x;
	private int y;

	private boolean summary;
	private boolean formula;
	private boolean specialLayout;
	private boolean dataMatch = true;

	private DisplayFieldInfo title;
	private Object parent;

	private Hashtable properties = new Hashtable();
	private Hashtable marks = new Hashtable();

	/**
	 * Only the names are set. Type, size, place and summary stay at 0 or false, and refClmIndex
	 * stays at -1.
	 */
	public DisplayFieldInfo(String blName, String fieldName, String displayName, String aggFunc) {
		this.blName = blName;
		this.fieldName = fieldName;
		this.displayName = displayName;
		this.aggFunc = aggFunc;
	}

	public DisplayFieldInfo(String blName, String fieldName, String displayName, String aggFunc,
			int width, int height, int x, int y) {
		this(blName, fieldName, displayName, aggFunc);
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
	}

	public String getBLName() {
		return blName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getAggFunc() {
		return aggFunc;
	}

	public String getBreakFieldName() {
		return breakFieldName;
	}

	/**
	 * Makes the field a summary (or not), computed by aggFunc and broken by breakFieldName.
	 */
	public void setSummaryInfo(boolean summary, String aggFunc, String breakFieldName) {
		// aggFunc and breakFieldName are replaced even when summary is false.
		this.summary = summary;
		this.aggFunc = aggFunc;
		this.breakFieldName = breakFieldName;
	}

	public boolean isSummary() {
		return summary;
	}

	public String getSumOnFieldName() {
		return sumOnFieldName;
	}

	public void setSumOnFieldName(String name) {
		sumOnFieldName = name;
	}

	public String getOldFieldName() {
		return oldFieldName;
	}

	public boolean isDataMatch() {
		return dataMatch;
	}

	public String getInstName() {
		return instName;
	}

	public void setInstName(String name) {
		instName = name;
	}

	public void setObjectInstName(String name) {
		objectInstName = name;
	}

	public int getFieldType() {
		return fieldType;
	}

	public void setFieldType(int type) {
		fieldType = type;
	}

	public int getSystemFieldType() {
		return systemFieldType;
	}

	public void setSystemFieldType(int type) {
		systemFieldType = type;
	}

	public int getSqlType() {
		return sqlType;
	}

	public void setSqlType(int type) {
		sqlType = type;
	}

	public int getRenderType() {
		return renderType;
	}

	public void setRenderType(int type) {
		renderType = type;
	}

	public boolean isFormula() {
		return formula;
	}

	public void setFormula(boolean formula) {
		this.formula = formula;
	}

	public boolean isSpecialLayout() {
		return specialLayout;
	}

	public void setSpecialLayout(boolean special) {
		specialLayout = special;
	}

	/** What the logic did to the field: 0 nothing, 1 added, 2 changed. */
	public int getActionStatus() {
		return actionStatus;
	}

	public void setActionStatus(int status) {
		actionStatus = status;
	}

	/** The column of the table the field refers to; -1 when none. */
	public int getRefClmIndex() {
		return refClmIndex;
	}

	public void setRefClmIndex(int index) {
		refClmIndex = index;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	/** The label of the field; null when it has none. */
	public DisplayFieldInfo getTitle() {
		return title;
	}

	public void setTitle(DisplayFieldInfo title) {
		this.title = title;
	}

	/** Whether this field is the label of another one. */
	public boolean isTitle() {
		// Counts as a label only when its type is 9, it has no label of its own, and it is held by
		// a parent. A type 9 field not yet placed is not counted.
		return fieldType == 9 && title == null && parent != null;
	}

	/**
	 * Where the label stands: the header, footer or detail that holds it, or this field itself
	 * when it has no label placed elsewhere.
	 */
	public Object getTitleAttachingPlace() {
		// Falls back to this field when there is no title, or when the title is not held by any
		// header, footer or detail.
		if (title == null || title.getParent() == null)
			return this;
		return title.getParent();
	}

	/** The header, footer or detail info that holds the field. */
	public Object getParent() {
		return parent;
	}

	/**
	 * The info at the top of the tree that holds the field (a SectionObjectInfo, for instance).
	 */
	public Object getRoot() {
		// Walks up through the parents and returns the last holder found. A field with no parent
		// returns itself. A holder of a type not listed below ends the walk and is itself
		// returned.
		Object cur = this;
		Object up = parent;
		while (up != null) {
			cur = up;
			if (up instanceof DisplayFieldInfo)
				up = ((DisplayFieldInfo) up).getParent();
			else if (up instanceof HeaderInfo)
				up = ((HeaderInfo) up).getParent();
			else if (up instanceof FooterInfo)
				up = ((FooterInfo) up).getParent();
			else if (up instanceof DetailInfo)
				up = ((DetailInfo) up).getParent();
			else if (up instanceof GroupInfo)
				up = ((GroupInfo) up).getParent();
			else if (up instanceof SectionObjectInfo)
				up = ((SectionObjectInfo) up).getParent();
			else
				up = null;
		}
		return cur;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	public Hashtable getProperties() {
		return properties;
	}

	public void setProperties(Hashtable properties) {
		// Null becomes an empty table, so the property methods never meet null.
		this.properties = properties == null ? new Hashtable() : properties;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, Object value) {
		// A null value removes the property, since a Hashtable cannot hold null.
		if (value == null)
			properties.remove(name);
		else
			properties.put(name, value);
	}

	public Hashtable getMarks() {
		return marks;
	}

	public void setMarks(Hashtable marks) {
		// Null becomes an empty table, so setMark can always put into it.
		this.marks = marks == null ? new Hashtable() : marks;
	}

	/** Marks a property as bound to the object it names rather than holding a value. */
	public void setMark(String name, boolean mark) {
		// Stored as a Boolean object, so readers of getMarks get Boolean values.
		marks.put(name, new Boolean(mark));
	}
}
