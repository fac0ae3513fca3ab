package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.util.Containable;
import jet.util.Propertiable;
import jet.util.VersionControlable;

/**
 * A table column, a component of a table, holding the fields it refers to.
 */
public class DSColumn extends JRVisiableResult {
	// A vector containing DSField objects.
	Vector dsFields = new Vector();

	/**
	 * Delimited list of field qualify names, read from the stream or taken lazily from the
	 * "Reference" property; null until one of those fills it.
	 */
	String	 referenceNames;
	/**
	 * Separator between names in referenceNames; StringTokenizer treats each character as a
	 * delimiter and skips empty tokens.
	 */
	public static String DELIM = "\007";

	/**
	 * Uses the parent table's resolution so a column measures the same way as its table; a column
	 * outside a table falls back to the global unit resolution.
	 */
	public int getResolution() {
		Containable parent = getParent();

		if(parent instanceof DSTable) {
			return ((DSTable)parent).getResolution();
		} else {
			return Unit.getResolution();
		}
	}

	/**
	 * Add fields to the column.
	 * @param	dsFields	A vector of DSField objects.
	 */
	public void addDSField(Vector dsFields) {
		if(dsFields == null) return;

		Enumeration enums = dsFields.elements();
		while(enums.hasMoreElements()) {
			Object obj = enums.nextElement();
			if(obj instanceof DSField) {
				this.addDSField((DSField)obj);
			}
		}
	}

	/**
	 * Add a field to the column, if it isn't already there.
	 * @param	dsField	A DSField object.
	 */
	public void addDSField(DSField dsField) {
		// Duplicates are skipped by equals(), so adding the same field twice leaves one entry.
		if(!dsFields.contains(dsField)) this.dsFields.addElement(dsField);
	}

	/**
	 * Set the fields of the column.
	 * @param	dsFields	A vector of DSField objects.
	 */
	public void setDSFields(Vector dsFields) {
		// Stores the caller's vector itself, so later changes by the caller show up in this
		// column.
		this.dsFields = dsFields;
	}

	/**
	 * Get the fields of the column.
	 * @return the fields of the column.
	 */
	public Vector getDSFields() {
		// An empty list is filled lazily from the parent table on first read; if nothing matches
		// it stays empty and is looked up again next time.
		if(dsFields.size() == 0) {
			populateFieldsFromTable();
		}

		return dsFields;
	}

	public Object clone() {
		return dup(new DSColumn());
	}

	public DSColumn dup(DSColumn col) {
		super.dup(col);

		col.referenceNames = referenceNames;
		// Shallow copy: the clone gets its own vector but shares the DSField objects.
		col.dsFields = (Vector)dsFields.clone();
		
		return col;
	}

	protected void readProperties(DataInput in, DSDataStreamable docRef) throws IOException, JRStopEngineException {
		super.readProperties(in, docRef);

		// The reference names are only present in unversioned streams or from version 131083 on.
		if(in instanceof VersionControlable) {
			int version = ((VersionControlable)in).getVersion();
			if (version >= 131083 || version == 0) {
				referenceNames = in.readUTF();
			}
		}
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);

		if(referenceNames == null) {
			// Reading back from the property keeps writeProperties and propLength consistent; both
			// must produce the same string or the computed length will not match the bytes
			// written.
			referenceNames = ((Propertiable)getPropertyByName("Reference")).toString();
		}
		out.writeUTF(referenceNames);
	}

	protected int propLength() {
		int len = super.propLength();

		if(referenceNames == null) {
			referenceNames = ((Propertiable)getPropertyByName("Reference")).toString();
		}
		// writeUTF emits a 2-byte length prefix before the modified UTF-8 bytes.
		len += (2 + UTFLength(referenceNames));

		return len;
	}

	public Vector getNames() {
		Vector nameList = new Vector();

		if(referenceNames == null) {
			referenceNames = ((Propertiable)getPropertyByName("Reference")).toString();
		}
		StringTokenizer st = new StringTokenizer(referenceNames, this.DELIM);
		while(st.hasMoreTokens()) {
			nameList.addElement(st.nextToken());
		}
		return nameList;
	}

	private void populateFieldsFromTable() {
		Containable parent = getParent();

		if(parent instanceof DSTable) {
			Vector refFields = ((DSTable)parent).getTableFields();

			// referenceNames is filled from the property here when it was not read from the
			// stream.
			if(referenceNames == null) {
				referenceNames = ((Propertiable)getPropertyByName("Reference")).toString();
			}
			StringTokenizer st = new StringTokenizer(referenceNames, this.DELIM);
			// The loop ends only when nextToken throws, so the exception is logged on every call,
			// including a normal end of tokens.
			try {
				while(true) {
					collectFieldsByName(st.nextToken(), refFields);
				}
			} catch (NoSuchElementException ne) {
				JRLog.error(2, ne);
			}
		} 
	}

	private void collectFieldsByName(String objName, Vector refFields) {
		int count = refFields.size();
		for(int i=0; i< count; i++) {
			DSField field = (DSField)refFields.elementAt(i);

			Propertiable propName = field.getPropertyByName("QualifyName");
			if(propName != null) {
				if( propName.toString().equals(objName)) {
					// Every table field whose qualify name matches is added, so one name can add
					// several fields.
					dsFields.addElement(field);
				}
			}
		}	
	}

	public void paint(Graphics g) {
		boolean hasBorder = getTemplate().getShowBorder(this);
		Color bgColor = getTemplate().getBackground(this);
		int width = getBounds().width;
		int height = getBounds().height;
		if(bgColor != null) {
			g.setColor(bgColor);
			g.fillRect(0, 0, width, height);
		}
		if(hasBorder) {
			g.setColor(Color.black);
			// Draws the right edge on the last pixel column inside the bounds, width - 1.
			width --;
			g.drawLine(width, 0, width, height - 1);
		}
	}
}
