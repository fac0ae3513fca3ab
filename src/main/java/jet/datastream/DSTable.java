package jet.datastream;

import java.util.Vector;

/**
 * The result of a table of the old kind: its columns (DSColumn) and the fields of its rows, which
 * the columns refer to by qualify name.
 */
public class DSTable extends DSContainer {

	public DSTable() {
	}

	/**
	 * The fields in the table, outside its columns, in the order they lie in it.
	 */
	public Vector getTableFields() {
		Vector fields = new Vector();
		collectFields(this, fields);
		return fields;
	}

	private static void collectFields(JRObjectResult result, Vector fields) {
		Vector children = result.getChildren();
		if (children == null)
			return;
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult child = (JRObjectResult) children.elementAt(i);
			// Columns are skipped whole, content included, so only fields outside the columns are
			// collected.
			if (child instanceof DSColumn)
				continue;
			// A field is taken as it is and not searched into; any other child is searched depth
			// first, which keeps the order the fields lie in.
			if (child instanceof DSField)
				fields.addElement(child);
			else
				collectFields(child, fields);
		}
	}

	public Object clone() {
		return dup(new DSTable());
	}

	public DSTable dup(DSTable result) {
		super.dup(result);
		return result;
	}
}
