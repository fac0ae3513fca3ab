package jet.reportLogic.objectLogic;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptMultiValueContainer;

/**
 * The fields of a multi-value container are its children, in order: each shows the values of
 * its column (the field's column name) under its label (the field's display name). Positions
 * count the fields from 0; the container holds a single list, so the table and group indexes
 * some callers give do not move a field elsewhere.
 */
class MultiValueContainerLogicImpl extends DataContainerLogicImpl implements MultiValueContainerLogic {

	public JetRptMultiValueContainer createMultiValueContainer(int componentType) {
		return simpleComponentLogic().createMultiValueContainer(componentType);
	}

	private SimpleComponentLogic simpleComponentLogic() {
		return ObjectLogicFactory.getSimpleComponentLogic();
	}

	/** The fields of the container, in order. */
	private Vector fields(JetRptMultiValueContainer container) {
		// Only JetRptField children count as fields. Other children are skipped, so a field's
		// position can differ from its child index.
		Vector v = new Vector();
		Vector children = container.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptField)
				v.addElement(children.elementAt(i));
		}
		return v;
	}

	/** The child position of the position-th field; past the fields, after the last one. */
	private int childIndex(JetRptMultiValueContainer container, int position) {
		Vector fields = fields(container);
		// A position outside 0 to size-1 gives -1, which goes on to add as the index.
		if (position < 0 || position >= fields.size())
			return -1;
		return container.getChildren().indexOf(fields.elementAt(position));
	}

	public JetRptMultiValueContainer insertAField(JetRptMultiValueContainer container, String fieldName,
			int atPosition) {
		JetRptDBField field = simpleComponentLogic().createDBField(fieldName);
		// The label of the new field starts as its column name.
		field.displayName.set(fieldName);
		basicComponentLogic.add(container, field, childIndex(container, atPosition));
		// This runs after add, so the field already has the container as parent, which the hook
		// checks before it copies the mode.
		hookOfFieldInMultivalueContainer(field);
		return container;
	}

	public JetRptMultiValueContainer insertAField(JetRptMultiValueContainer container, String fieldName,
			int atPosition, int groupIndex) {
		return insertAField(container, fieldName, atPosition);
	}

	public JetRptMultiValueContainer insertAField(JetRptMultiValueContainer container, String fieldName,
			int atPosition, int rptTableIndex, int groupIndex) {
		return insertAField(container, fieldName, atPosition);
	}

	/** Moves field to the place of the relateToField-th field. */
	public JetRptMultiValueContainer moveField(JetRptMultiValueContainer container, JetRptField field,
			int relateToField) {
		int oldNO = fields(container).indexOf(field);
		if (oldNO < 0)
			return container;
		return moveField(container, oldNO, relateToField);
	}

	public JetRptMultiValueContainer moveField(JetRptMultiValueContainer container, int oldNO, int newNO) {
		Vector fields = fields(container);
		// An unknown old position, or a move to the same place, changes nothing.
		if (oldNO < 0 || oldNO >= fields.size() || oldNO == newNO)
			return container;
		JetRptField field = (JetRptField) fields.elementAt(oldNO);
		// The field is removed before childIndex runs, so newNO counts the fields without it. With
		// A, B, C, moveField(0, 1) puts A before C, giving B, A, C.
		basicComponentLogic.remove(field);
		basicComponentLogic.add(container, field, childIndex(container, newNO));
		return container;
	}

	public JetRptMultiValueContainer removeAField(JetRptMultiValueContainer container, JetRptField field) {
		// A field of another container is left alone.
		if (fields(container).contains(field))
			basicComponentLogic.remove(field);
		return container;
	}

	public JetRptMultiValueContainer removeAField(JetRptMultiValueContainer container, int number) {
		Vector fields = fields(container);
		if (number >= 0 && number < fields.size())
			basicComponentLogic.remove((JetRptField) fields.elementAt(number));
		return container;
	}

	public JetRptMultiValueContainer changeFieldLabel(JetRptMultiValueContainer container, JetRptField field,
			String titleName) {
		if (fields(container).contains(field))
			field.displayName.set(titleName);
		return container;
	}

	public JetRptMultiValueContainer changeFieldLabel(JetRptMultiValueContainer container, int number,
			String titleName) {
		Vector fields = fields(container);
		if (number >= 0 && number < fields.size())
			changeFieldLabel(container, (JetRptField) fields.elementAt(number), titleName);
		return container;
	}

	public JetRptMultiValueContainer changeFieldValue(JetRptMultiValueContainer container, JetRptField field,
			String avValueName) {
		// Only a DB field has a column to change. Other fields are left as they are.
		if (field instanceof JetRptDBField && fields(container).contains(field))
			((JetRptDBField) field).columnName.set(avValueName);
		return container;
	}

	public JetRptMultiValueContainer changeFieldValue(JetRptMultiValueContainer container, int number,
			String avValueName) {
		Vector fields = fields(container);
		if (number >= 0 && number < fields.size())
			changeFieldValue(container, (JetRptField) fields.elementAt(number), avValueName);
		return container;
	}

	/**
	 * Gives the i-th field the properties of the i-th Hashtable of formatvs (property name to
	 * value); the values they had before come back the same way.
	 */
	public Vector formatMultiValueContainer(JetRptMultiValueContainer container, Vector formatvs) {
		Vector fields = fields(container);
		Vector old = new Vector();
		// Extra Hashtables or extra fields are ignored, and the result has one Hashtable for each
		// field formatted. Names the field has no property for are skipped.
		for (int i = 0; formatvs != null && i < formatvs.size() && i < fields.size(); i++) {
			JetRptField field = (JetRptField) fields.elementAt(i);
			Hashtable props = (Hashtable) formatvs.elementAt(i);
			Hashtable before = new Hashtable();
			for (Enumeration e = props == null ? null : props.keys(); e != null && e.hasMoreElements();) {
				String name = (String) e.nextElement();
				JetProperty p = field.nameToProperty(name);
				if (p == null)
					continue;
				// A property whose unit string is null is still set but is not recorded in the
				// returned values.
				String value = p.toUnitString();
				if (value != null)
					before.put(name, value);
				p.setUnitValue(String.valueOf(props.get(name)));
			}
			old.addElement(before);
		}
		return old;
	}

	public JetRptMultiValueContainer formatMultiValueContainer(JetRptMultiValueContainer container,
			Vector sortby, Vector order, Vector formatvs) {
		// A null sortby or order keeps the current list. An empty one clears it.
		if (sortby != null) {
			container.sortBy.clear();
			for (int i = 0; i < sortby.size(); i++)
				container.sortBy.add(String.valueOf(sortby.elementAt(i)));
		}
		if (order != null) {
			container.sortOrder.clear();
			for (int i = 0; i < order.size(); i++)
				container.sortOrder.add(String.valueOf(order.elementAt(i)));
		}
		// The old values this returns are dropped here.
		formatMultiValueContainer(container, formatvs);
		return container;
	}

	/** A field put in a multi-value container is shown in the container's render mode. */
	public void hookOfFieldInMultivalueContainer(JetRptField field) {
		if (field != null && field.getParent() instanceof JetRptMultiValueContainer) {
			JRObjectTemplate container = (JRObjectTemplate) field.getParent();
			// If the container has no mode, the field keeps its own.
			if (container.refMode.getObject() != null)
				field.refMode.setObject(container.refMode.getObject());
		}
	}
}
