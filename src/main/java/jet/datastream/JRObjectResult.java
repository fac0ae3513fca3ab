package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.util.Containable;
import jet.util.Propertiable;
import jet.util.VersionControlable;

/**
 * One object of a report result. A result keeps a reference to the template of its report
 * object and to the record it was made from; a property that the template marks as changed by
 * a formula (or by a format or block variable) is read from that record, the rest from the
 * template.
 *
 * In a stream a result is its object type (int), its template index (short), then its
 * properties: the link communicator, condition and page (ints), a flag byte and, with flag bit 1,
 * the anchor.
 */
public class JRObjectResult implements Containable, Cloneable, jet.util.PropertySetable {

	protected DSTemplatible template;
	protected short templateIndex = -1;
	protected int linkComm = -1;
	protected int linkCondition = -1;
	protected int linkPage = -1;
	/** The name this result is reached by from a table of contents, or null. */
	protected String anchor;
	protected byte flag = 0;

	/** The container that holds this result. */
	protected Containable parent;
	/** The stream this result was read from or made for. */
	protected DSDataStreamable dataInfo;
	protected Communicator communicator;
	/** A record set by the engine; it wins over the record of the data stream. */
	protected Record cacheRecord;
	/** The section this result lies in, looked up once. */
	protected DSSection section;
	/** Values that hold for the whole page (page header and footer fields), by upper-case name. */
	protected Hashtable pageLevelValues;

	protected boolean dirty = false;

	/** Properties of this result alone, by name; they win over the template's. */
	protected Hashtable instanceProperties;

	public JRObjectResult() {
	}

	public void setTemplate(DSTemplatible template) {
		this.template = template;
	}

	public DSTemplatible getTemplate() {
		return template;
	}

	public void setTemplateIndex(short index) {
		templateIndex = index;
	}

	public short getTemplateIndex() {
		return templateIndex;
	}

	public int getObjectType() {
		return template == null ? 0 : template.getObjectType();
	}

	public String getInstName() {
		return template == null ? null : template.getInstName();
	}

	public void setParent(Containable parent) {
		this.parent = parent;
	}

	public Containable getParent() {
		return parent;
	}

	/**
	 * A plain result holds no children.
	 */
	public Vector getChildren() {
		return null;
	}

	public void setDataInfo(DSDataStreamable dataInfo) {
		this.dataInfo = dataInfo;
	}

	public DSDataStreamable getDataInfo() {
		// A result with no stream of its own uses the nearest parent's.
		if (dataInfo == null && parent instanceof JRObjectResult)
			return ((JRObjectResult) parent).getDataInfo();
		return dataInfo;
	}

	public void setCommunicator(Communicator communicator) {
		this.communicator = communicator;
	}

	/**
	 * The communicator set on this result, else the one of its data stream, else the parent's.
	 */
	public Communicator getCommunicator() {
		if (communicator != null)
			return communicator;
		if (dataInfo != null)
			return dataInfo.getCommunicator();
		if (parent instanceof JRObjectResult)
			return ((JRObjectResult) parent).getCommunicator();
		return null;
	}

	public void setLinkComm(int linkComm) {
		this.linkComm = linkComm;
	}

	public int getLinkComm() {
		return linkComm;
	}

	public void setLinkCondition(int linkCondition) {
		this.linkCondition = linkCondition;
	}

	public int getLinkCondition() {
		return linkCondition;
	}

	public void setLinkPage(int linkPage) {
		this.linkPage = linkPage;
	}

	public int getLinkPage() {
		return linkPage;
	}

	/**
	 * The report (link communicator), page and condition that a click on this result leads to;
	 * -1 for none.
	 */
	public void setLink(int linkComm, int linkPage, int linkCondition) {
		this.linkComm = linkComm;
		this.linkPage = linkPage;
		this.linkCondition = linkCondition;
	}

	public String getAnchor() {
		return anchor;
	}

	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}

	public String getJetObjInstName() {
		return getInstName();
	}

	/**
	 * The resolution of the communicator, else Unit's.
	 */
	public int getResolution() {
		Communicator comm = getCommunicator();
		if (comm != null)
			return comm.getResolution();
		return guitools.toolkit.Unit.getResolution();
	}

	public void setCacheRecord(Record record) {
		cacheRecord = record;
	}

	public Record getCacheRecord() {
		return cacheRecord;
	}

	public void clearCacheRecord() {
		cacheRecord = null;
	}

	/**
	 * The cached record, else the record of the section this result lies in.
	 */
	public JRecord getRecord() {
		// A cached record that is not a JRecord is ignored here.
		if (cacheRecord instanceof JRecord)
			return (JRecord) cacheRecord;
		// The section is cached once found; a null lookup is tried again on the next call.
		if (section == null)
			section = getSection();
		return section == null ? null : section.getRecord();
	}

	/**
	 * The record that property values are computed from.
	 */
	public JRecord getCalculateRecord() {
		if (section == null)
			section = getSection();
		return section == null ? getRecord() : section.getCalculateRecord();
	}

	public void setPageLevelValues(Hashtable values) {
		pageLevelValues = values;
	}

	public Hashtable getPageLevelValues() {
		return pageLevelValues;
	}

	/**
	 * A value that holds for the page of this result: the nearest result up the parents that
	 * holds one under the name.
	 */
	public DbValue getPagelevel(String name, int sectionType) {
		Object result = this;
		// The walk starts at this result, and a name whose value is not a DbValue is passed over
		// to the parents.
		while (result instanceof JRObjectResult) {
			Hashtable values = ((JRObjectResult) result).pageLevelValues;
			if (values != null && name != null) {
				Object v = values.get(name.toUpperCase());
				if (v instanceof DbValue)
					return (DbValue) v;
			}
			result = ((JRObjectResult) result).getParent();
		}
		return null;
	}

	/**
	 * The section this result lies in, or null.
	 */
	public DSSection getSection() {
		Containable c = getParent();
		while (c != null) {
			if (c instanceof DSSection)
				return (DSSection) c;
			// The walk stops at the first parent that is not a result.
			if (!(c instanceof JRObjectResult))
				return null;
			c = ((JRObjectResult) c).getParent();
		}
		return null;
	}

	/**
	 * The page this result lies on, or null.
	 */
	public DSPage getPage() {
		// The walk starts at this result, so a page returns itself.
		Containable c = this;
		while (c != null) {
			if (c instanceof DSPage)
				return (DSPage) c;
			if (!(c instanceof JRObjectResult))
				return null;
			c = ((JRObjectResult) c).getParent();
		}
		return null;
	}

	public Locale getLocale() {
		Containable c = getParent();
		// Only containers up the parents with a locale count; then the communicator's locale, then
		// the JVM default.
		while (c instanceof JRObjectResult) {
			if (c instanceof DSContainer && ((DSContainer) c).locale != null)
				return ((DSContainer) c).locale;
			c = ((JRObjectResult) c).getParent();
		}
		Communicator comm = getCommunicator();
		return comm != null ? comm.getLocale() : Locale.getDefault();
	}

	public TimeZone getTimeZone() {
		Containable c = getParent();
		while (c instanceof JRObjectResult) {
			if (c instanceof DSContainer && ((DSContainer) c).timeZone != null)
				return ((DSContainer) c).timeZone;
			c = ((JRObjectResult) c).getParent();
		}
		Communicator comm = getCommunicator();
		return comm != null ? comm.getTimeZone() : TimeZone.getDefault();
	}

	public Propertiable getPropertyByName(String name) {
		return getPropertyByName(name, getRecord());
	}

	/**
	 * The template's property; when the template marks it as changed by a formula, a format or a
	 * block variable, a copy that holds the value of that column of the record (or of the page
	 * level values, in page header and footer sections).
	 */
	public Propertiable getPropertyByName(String name, Record record) {
		// A name stored with a null value falls through to the template.
		if (instanceProperties != null && instanceProperties.get(name) != null)
			return (Propertiable) instanceProperties.get(name);
		if (template == null)
			return null;
		Propertiable prop = template.getPropertyByName(name);
		// a property known by its conditional format control name (TopLine: the box's top line)
		if (prop == null && template instanceof ConditionalFormatable && JetRptConditionalFormat.getIndecialMapForCF().containsKey(name))
			prop = ((ConditionalFormatable) template).getPropertyByCFControlName(name);
		if (prop == null)
			return null;
		// With no marker set, the property comes back as the template gives it, not as a copy.
		boolean byOther = prop.isChangeByOther();
		boolean byFmtt = prop.isChagneByFmtt();
		boolean byBL = prop.isChangeByBL();
		if (!byOther && !byFmtt && !byBL)
			return prop;
		Object o;
		// When several markers are set, a format wins over a formula, and a formula wins over a
		// block variable.
		if (byFmtt)
			o = prop.getUnifiedObject();
		else if (byOther)
			o = prop.getObject();
		else
			o = prop.getChangeByBL();
		if (o == null)
			return prop;
		// A property changed by a format needs a record; without one the template's value stands.
		if (byFmtt && record == null)
			return prop;
		// Column and page level names are matched in upper case.
		String cellName = o.toString().toUpperCase();
		try {
			DbValue value = null;
			if (section == null)
				section = getSection();
			int type = section == null ? 0 : section.getObjectType();
			// In these section types the page level values are tried before the record.
			if (type == 517 || type == 514 || type == 2564 || type == 2563)
				value = getPagelevel(cellName, type);
			if (value == null && record != null)
				value = record.getCell(cellName);
			// If no value is found, the copy holds the template's own value (convertValue returns
			// it for a null value).
			return initialProperty(name, cellName, prop, value);
		} catch (Exception e) {
			// Any failure is logged and the template's property is returned unchanged.
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
		return prop;
	}

	/**
	 * Gives this result a property of its own, which wins over the template's.
	 */
	public void setInstanceProperty(String name, Propertiable prop) {
		if (instanceProperties == null)
			instanceProperties = new Hashtable();
		instanceProperties.put(name, prop);
	}

	/**
	 * A copy of the template's property that holds the value of the record's cell.
	 */
	public Propertiable initialProperty(String name, String cellName, Propertiable prop, DbValue value) {
		PropertyValue copy = new PropertyValue();
		Object o = convertValue(value, prop.getObject());
		// a colour left transparent has no value to tell its type by: the property's own type tells it
		copy.setObject(o instanceof String && prop.getPropType() == 2 ? jet.util.MiscTools.mapStringToColor((String) o) : o);
		return copy;
	}

	/**
	 * The cell's value as the type of the template's value (Integer, Boolean, Color or String).
	 */
	static Object convertValue(DbValue value, Object like) {
		// A missing or SQL-null value gives back the template's value.
		if (value == null || value.isNull())
			return like;
		String s = value.toString();
		try {
			if (like instanceof Integer)
				return new Integer((int) Double.parseDouble(s.trim()));
			if (like instanceof Boolean)
				return Boolean.valueOf(s.trim().equalsIgnoreCase("true") || s.trim().equals("1"));
			// a colour is its number, or its text as a colour property writes it ("0xFF0000")
			if (like instanceof Color)
				return s.trim().startsWith("0x") ? jet.util.MiscTools._mapStringToColor(s) : new Color((int) Double.parseDouble(s.trim()));
		} catch (NumberFormatException e) {
			// Unparseable numbers give back the template's value. A type other than Integer,
			// Boolean or Color gets the cell's text.
			return like;
		}
		return s;
	}

	/**
	 * The value of a column of this result's record, or the default.
	 */
	private DbValue cell(String name, Record record) {
		if (name == null)
			return null;
		if (record == null)
			record = getRecord();
		DbValue value = null;
		if (section == null)
			section = getSection();
		int type = section == null ? 0 : section.getObjectType();
		// in page sections, and for a crosstab cell with values of its own (its formats, JDSCrossTab)
		if (type == 517 || type == 514 || type == 2564 || type == 2563 || (pageLevelValues != null && this instanceof DSCTField))
			value = getPagelevel(name, type);
		if (value == null && record != null)
			value = record.getCell(name.toUpperCase());
		return value;
	}

	public int getInt(String name, boolean isUnit, int def) {
		return getInt(name, isUnit, null, def);
	}

	/**
	 * An int from a formula column of the record. isUnit means the value is a length in report
	 * units.
	 */
	public int getInt(String name, boolean isUnit, Record record, int def) {
		// A missing or null cell gives def.
		DbValue v = cell(name, record);
		if (v == null || v.isNull())
			return def;
		Object o = convertValue(v, new Integer(def));
		return o instanceof Integer ? ((Integer) o).intValue() : def;
	}

	public boolean getBoolean(String name, boolean def) {
		return getBoolean(name, null, def);
	}

	public boolean getBoolean(String name, Record record, boolean def) {
		DbValue v = cell(name, record);
		if (v == null || v.isNull())
			return def;
		// convertValue returns a Boolean whenever it is given one, so this cast holds.
		return ((Boolean) convertValue(v, Boolean.valueOf(def))).booleanValue();
	}

	public Color getColor(String name, Color def) {
		return getColor(name, null, def);
	}

	public Color getColor(String name, Record record, Color def) {
		DbValue v = cell(name, record);
		if (v == null || v.isNull())
			return def;
		// With def null, black only stands in as the type. An unparseable value then gives
		// Color.black, not null.
		Object o = convertValue(v, def == null ? Color.black : def);
		return o instanceof Color ? (Color) o : def;
	}

	public String getString(String name, String def) {
		return getString(name, null, def);
	}

	public String getString(String name, Record record, String def) {
		DbValue v = cell(name, record);
		if (v == null || v.isNull())
			return def;
		return v.toString();
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Reads the template index, takes the template from the stream, then reads the properties;
	 * the object type has been read by the caller.
	 */
	public void read(DataInput in, DSDataStreamable dataInfo) throws IOException, JRStopEngineException {
		// dataInfo is set before the template is looked up. Without one the template stays as it
		// was, and getters that need it give their defaults.
		this.dataInfo = dataInfo;
		templateIndex = in.readShort();
		if (dataInfo != null)
			template = dataInfo.getTemplate(templateIndex);
		readProperties(in, dataInfo);
	}

	/**
	 * Writes the object type, then the properties.
	 */
	public void write(DataOutput out) throws IOException {
		// Both write and length call beforeWrite first, so the flags they see are the same and
		// length matches the bytes written.
		beforeWrite();
		int type = getObjectType();
		out.writeInt(type);
		// a user drawn object is read back by its class name (DSPage.readUDO)
		if ((type & 0x1000) != 0)
			out.writeUTF(getClass().getName());
		out.writeShort(templateIndex);
		writeProperties(out);
	}

	/**
	 * The number of bytes write() gives.
	 */
	public int length() {
		beforeWrite();
		// The type takes 4 bytes, the index 2, then the properties. Without an anchor a plain
		// result is 4 + 2 + 13 = 19 bytes; with the anchor "Top" it is 19 + 2 + 3 = 24.
		int len = 4 + 2 + propLength();
		if ((getObjectType() & 0x1000) != 0)
			len += 2 + UTFLength(getClass().getName());
		return len;
	}

	/**
	 * Sets the flags that writeProperties writes.
	 */
	protected void beforeWrite() {
	}

	protected void readProperties(DataInput in, DSDataStreamable dataInfo) throws IOException, JRStopEngineException {
		// A dataInfo already set by read is kept.
		if (this.dataInfo == null)
			this.dataInfo = dataInfo;
		linkComm = in.readInt();
		linkCondition = in.readInt();
		linkPage = in.readInt();
		flag = in.readByte();
		if ((flag & 0x01) != 0)
			anchor = in.readUTF();
	}

	protected void writeProperties(DataOutput out) throws IOException {
		out.writeInt(linkComm);
		out.writeInt(linkCondition);
		out.writeInt(linkPage);
		// Bit 1 of the written flag follows the anchor, whatever the stored flag holds, so read
		// knows whether a UTF string follows.
		out.writeByte(anchor != null ? (flag | 0x01) : (flag & ~0x01));
		if (anchor != null)
			out.writeUTF(anchor);
	}

	protected int propLength() {
		// This must stay in step with writeProperties: three ints, the flag byte, and the UTF
		// length prefix plus bytes when there is an anchor.
		return 4 + 4 + 4 + 1 + (anchor != null ? 2 + UTFLength(anchor) : 0);
	}

	/**
	 * The bytes of memory this result takes, roughly: its stream length.
	 */
	public int memoryLength() {
		return length();
	}

	/**
	 * The number of bytes DataOutput.writeUTF writes for the string, less its 2-byte length.
	 */
	public static int UTFLength(String str) {
		// This is the modified UTF-8 count. '\0' takes 2 bytes, and each half of a surrogate pair
		// takes 3. For example, "a" is 1, "é" is 2, "€" is 3 and "a\0" is 3.
		if (str == null)
			return 0;
		int len = 0;
		int n = str.length();
		for (int i = 0; i < n; i++) {
			int c = str.charAt(i);
			if (c >= 0x0001 && c <= 0x007F)
				len++;
			else if (c > 0x07FF)
				len += 3;
			else
				len += 2;
		}
		return len;
	}

	public void dump(PrintStream out) {
		out.println(getClass().getName() + " type=" + getObjectType() + " name=" + getInstName());
	}

	public Object clone() {
		return dup(new JRObjectResult());
	}

	public JRObjectResult dup(JRObjectResult result) {
		result.template = template;
		result.templateIndex = templateIndex;
		result.linkComm = linkComm;
		result.linkCondition = linkCondition;
		result.linkPage = linkPage;
		result.anchor = anchor;
		result.flag = flag;
		result.dataInfo = dataInfo;
		result.communicator = communicator;
		result.cacheRecord = cacheRecord;
		result.pageLevelValues = pageLevelValues;
		result.dirty = dirty;
		// The table is copied shallowly, so both results share the same Propertiable objects. The
		// template, records and page level values are shared; parent and section are not copied,
		// so the copy has no parent.
		result.instanceProperties = instanceProperties == null ? null : (Hashtable) instanceProperties.clone();
		return result;
	}

	/**
	 * Reads a version from a stream that knows one, else 0 (the current version).
	 */
	protected static int versionOf(DataInput in) {
		if (in instanceof VersionControlable)
			return ((VersionControlable) in).getVersion();
		return 0;
	}
}
