/*
 * Holds one selected column's identity (name, table, qualifier, owner, mapping name, computed
 * expression) and its type metadata as named Jet properties. The PsqlSelColumn constructor copies
 * a column in, and makeStmtSelCol or makeCompCol copies it back out. Both of those go through
 * copyFields. propertyIndexes gives each property name a fixed index, and getIndecialMap exposes
 * it.
 */
package jet.universe.psql;

import jet.util.HashVector;

import toolkit.db.PsqlSelColumn;
import toolkit.db.StmtSelCol;

public class JetStmtSelCol extends jet.controls.JetObject {
	public jet.controls.JetString name = new jet.controls.JetString(this, "name");
	public jet.controls.JetString tableName = new jet.controls.JetString(this, "TableName");
	public jet.controls.JetString qlf = new jet.controls.JetString(this, "Qualifier");
	public jet.controls.JetString owner = new jet.controls.JetString(this, "Owner");
	public jet.controls.JetString mappingName = new jet.controls.JetString(this, "mappingName");
	public jet.controls.JetString expr = new jet.controls.JetString(this, "expression");

	public jet.controls.JetBoolean isTypeSet = new jet.controls.JetBoolean(this, "isTypeSet");

	public jet.controls.JetNumber type = new jet.controls.JetNumber(this, "type");
	public jet.controls.JetString type_name = new jet.controls.JetString(this, "typeName");

	public jet.controls.JetNumber precision = new jet.controls.JetNumber(this, "precision");
	public jet.controls.JetNumber length = new jet.controls.JetNumber(this, "length");
	public jet.controls.JetNumber scale = new jet.controls.JetNumber(this, "scale");
	public jet.controls.JetNumber radix = new jet.controls.JetNumber(this, "radix");
	public jet.controls.JetNumber nullable = new jet.controls.JetNumber(this, "nullable");
	public jet.controls.JetString remarks = new jet.controls.JetString(this, "remarks");

	public JetStmtSelCol() {
	
	}

	/**
	 * Copies every property, including isTypeSet and the expression, so both make methods can
	 * rebuild the column from this object.
	 */
	public JetStmtSelCol(PsqlSelColumn col) {
		name.set(col.getName());
		tableName.set(col.sTableName);
		qlf.set(col.qualifier);
		owner.set(col.owner);
		mappingName.set(col.getMappingName());
		expr.set(col.getExpressionOfCompCol());

		isTypeSet.set(col.isTypeSet);

		type.set(col.type);
		type_name.set(col.type_name);
		precision.set(col.precision);
		length.set(col.length);
		scale.set(col.scale);
		radix.set(col.radix);
		nullable.set(col.nullable);
		remarks.set(col.remarks);
	}

	/**
	 * copyFields takes a PsqlSelColumn, so StmtSelCol must be a subtype of it. Only the fields set
	 * there are carried over; isTypeSet and the expression are left at StmtSelCol's defaults.
	 */
	public StmtSelCol makeStmtSelCol() {
		StmtSelCol col = new StmtSelCol();
		copyFields(col);

		return col;
	}

	public PsqlSelColumn makeCompCol() {
		PsqlSelColumn col = new PsqlSelColumn();
		copyFields(col);
		

		// Set here rather than in copyFields, so only computed columns get the flag back.
		col.isTypeSet = this.isTypeSet.get(); 

		String s_expr = expr.get();
		// A null or blank expression is normalized, so "   " or null becomes "" before it is
		// stored on the column.
		if (s_expr == null || s_expr.trim().length() == 0) {
			s_expr = "";
		}
		col.setExpressionOfCompCol(s_expr);
		col.setCompCol(true);

		return col;
	}

	/**
	 * Name and mapping name go through setters, while the remaining fields are assigned directly
	 * on the public members.
	 */
	private void copyFields(PsqlSelColumn col) {
		col.setName(name.get());
		col.setMappingName(mappingName.get());
		col.qualifier = qlf.get();
		col.owner = owner.get();
		col.sTableName = tableName.get();

		col.type = type.get();
		col.type_name = type_name.get();

		col.precision = precision.get();
		col.length = length.get();
		col.scale = scale.get();
		col.radix = radix.get();
		col.nullable = nullable.get();
		col.remarks = remarks.get();
	}

	@Override
	public String getInstancePrefix() {
		return "SelectColumn";
	}
	
	/**
	 * Keys are the property names passed to the field constructors, such as "Qualifier" for qlf
	 * and "typeName" for type_name. They map to indices 0 through 14, one per property.
	 */
	private final static java.util.HashMap propertyIndexes = new java.util.HashMap(15);

	static {
		propertyIndexes.put("Qualifier", new Integer(0));
		propertyIndexes.put("precision", new Integer(1));
		propertyIndexes.put("name", new Integer(2));
		propertyIndexes.put("radix", new Integer(3));
		propertyIndexes.put("length", new Integer(4));
		propertyIndexes.put("isTypeSet", new Integer(5));
		propertyIndexes.put("remarks", new Integer(6));
		propertyIndexes.put("scale", new Integer(7));
		propertyIndexes.put("mappingName", new Integer(8));
		propertyIndexes.put("nullable", new Integer(9));
		propertyIndexes.put("expression", new Integer(10));
		propertyIndexes.put("type", new Integer(11));
		propertyIndexes.put("typeName", new Integer(12));
		propertyIndexes.put("TableName", new Integer(13));
		propertyIndexes.put("Owner", new Integer(14));
	}

	public java.util.HashMap getIndecialMap() {
		return propertyIndexes;
	}

	public HashVector getPropertyGroups() {
		HashVector groups = super.getPropertyGroups();
		// An empty group set from the superclass is reported as null rather than an empty
		// HashVector.
		if (groups.size() == 0)
			return null;
		return groups;
	}
}
