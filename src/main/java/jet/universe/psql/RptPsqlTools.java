/*
 * Helpers that connect the universe catalog model to the toolkit SQL model. They gather the
 * database fields a formula depends on, turn a catalog table view into a PsqlTable with its
 * columns, quote parameter defaults for SQL text, and find a formula column by name.
 * getRefTablesOfFormula first uses getColumnsOfFormula to flatten nested formulas into field
 * names. It then resolves each name in the formula's own database.
 */
package jet.universe.psql;

import java.util.Vector;

import jet.universe.JetUField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlTable;

public class RptPsqlTools{
	/**
	 * Each operator constant has a space on both sides, so "a" + ADD + "b" gives "a + b" with no
	 * extra spacing code.
	 */
	public static final String ADD =" + ";

	public static final String MIN = " - ";

	public static final String MUL = " * ";

	public static final String DIV = " / ";

	public static final String CMPL =" < " ;

	public static final String CMPG = " > ";

	public static final String CMPE = " = ";

	public static final String CMPLE =" <= " ;

	public static final String CMPGE= " >= ";

	public static final String CMPNE =" <> ";

	public static final String AND = " AND ";

	public static final String OR = " OR ";

	public static final String NOT = " NOT ";

	/**
	 * This is the SQL string concatenation operator, so "x" + CONCAT + "y" yields "x || y".
	 */
	public static final String CONCAT = " || ";

	/**
	 * Returns the tables of the database fields referenced by the formula,
	 * including those referenced through nested formulas.
	 */
	public static Vector getRefTablesOfFormula(JetUUniverse universe, JetUFormula formula) {
		Vector v = new Vector();
		// A null universe or formula gives an empty vector rather than null, so callers can
		// iterate without a check.
		if(universe==null || formula==null)
			return v;
		// Names are resolved in the database that owns the formula, which is also the database
		// getColumnsOfFormula searches.
		String dbName = formula.getDatabase().getResourceName();

		Vector fields = new Vector();
		getColumnsOfFormula(universe, formula, fields);
		int size = fields.size();
		for(int i=0; i<size; i++){
			String field = (String)fields.elementAt(i);
			if(field == null) continue;
			// A table is added once for each field that refers to it, so two fields of one table
			// put that table in the result twice.
			JetUResourceEntity f = universe.getDatabase(dbName).getResourceByName(field);
			// A name that resolves to nothing, or to something other than a field, is skipped.
			if(f != null && f instanceof JetUField){
				JetUTableView table = ((JetUField)f).getTable();
				if(table != null){
					v.addElement(table);
				}
			}
		}
		return v;
	}//end of getRefTablesOfFormula

	/**
	 * 得到公式中的字段名[数据库字段和报表公式]
	 */
	public static void getColumnsOfFormula(JetUUniverse universe, JetUFormula formula, Vector columns){
		// Direct field names are added first, skipping nulls and names already present. Names of
		// referenced formulas are not added; each is resolved and searched recursively. columns is
		// the accumulator and the duplicate filter for every call. Example: F1 uses field A and
		// formula F2, and F2 uses A and B; the result is [A, B].
		String dbName = formula.getDatabase().getResourceName();
		{
			Vector sqlColumns = formula.getRefDbFld();
			int size = sqlColumns.size();
			for(int i=0; i<size; i++){
				String col = (String)sqlColumns.elementAt(i);
				if(col!=null && !DbTools.hasTheStringInVector(col, columns))
					columns.addElement(col);
			}
		}
		{
			Vector formuColumns = formula.getRefFormuFld();
			int size = formuColumns.size();
			for(int i=0; i<size; i++){
				String col = (String)formuColumns.elementAt(i);
				if(col == null) continue;
				JetUResourceEntity ent = universe.getDatabase(dbName).getResourceByName(col);
				// A referenced name that is not a formula in this database is ignored.
				if(ent != null && ent instanceof JetUFormula){
					getColumnsOfFormula(universe, (JetUFormula)ent,columns);
				}
			}
		}
	}//end of getColunmsOfFormula

	/**
	 * change a JetUTableView to a PsqlTable
	 */
	public static PsqlTable UTableToPsqlTable(JetUTableView uTable, boolean showMappingName){
		// A null view gives null. Otherwise the table is built from qualifier, owner and name, and
		// its type string is always TABLE.
		if(uTable == null) return null;
		String schema = uTable.getQualifier();
		String owner = uTable.getOwner();
		String name = uTable.getTableName();
		PsqlTable ptable = new PsqlTable(schema, owner, name, "TABLE");

		// The connection object is stored as data and its resource name as the connection name.
		// The catalog resource name becomes the mapping name, which is shown when showMappingName
		// is set.
		ptable.setDataObj(uTable.getConnection());
		ptable.setConnection(uTable.getConnection().getResourceName());
		ptable.setMappingName(uTable.getResourceName());
		ptable.setShowMappingName(showMappingName);

		Vector uFs = uTable.getFields();
		// A view with no field list is returned with no columns.
		if(uFs == null) return ptable;
		int size = uFs.size();
		for(int i=0; i<size; i++){
			JetUField uField = (JetUField)uFs.elementAt(i);
			// Precision fills two consecutive arguments and the constant 10 is passed as given.
			// Each column takes the field's resource name as its mapping name and the same
			// showMappingName flag as the table.
			PsqlColumn pColunm = new PsqlColumn(
			uField.getFldName(),
			uField.getSqlType(),
			null,
			uField.getPrecision(),
			uField.getPrecision(),
			uField.getScale(),
			10,
			uField.getNullable(),
			null, uField.getArray());
			pColunm.setMappingName(uField.getResourceName());
			pColunm.setShowMappingName(showMappingName);
			ptable.addPsqlColumn(pColunm);
		}
		return ptable;
	}

	/**
	 * A null parameter gives null. For types string, date, time and datetime, matched ignoring
	 * case, the default is wrapped in single quotes for use as an SQL literal, so abc becomes
	 * 'abc'. Every other type returns the default unchanged.
	 */
	public static String getDefaultValueOfUParameter(JetUParameter para){
		if(para == null) return null;
		if(para.getType().equalsIgnoreCase("string") ||
		para.getType().equalsIgnoreCase("date") ||
		para.getType().equalsIgnoreCase("time") ||
		para.getType().equalsIgnoreCase("datetime")
		){
			return ("'"+para.getDefaultValue()+"'");
		}
		return para.getDefaultValue();
	}

	/**
	 * A linear scan returns the first RptPsqlFormulaColumn whose name equals the formula's
	 * resource name exactly, with case counted. Elements of other types are skipped, and no match
	 * gives null.
	 */
	public static RptPsqlFormulaColumn getPsqlFmlCol(Vector fmlCols, JetUFormula sel){
		int size = fmlCols.size();
		for(int i=0; i<size; i++){
			Object fmlCol = fmlCols.elementAt(i);
			if(fmlCol instanceof RptPsqlFormulaColumn){
				if(((RptPsqlFormulaColumn)fmlCol).getName().equals(sel.getResourceName())){
					return (RptPsqlFormulaColumn)fmlCol;
				}
			}
		}

		return null;
	}
}
