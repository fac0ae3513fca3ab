/*
 * Resolves names found in a SQL text against one database of a universe, as a NameFinder.
 * isLocalName classifies each MappingName in place by setting its type code, paramVal and obj: an
 * @ name that DbTools.isSpecialField answers with 0 becomes type 4, a formula type 1, a parameter
 * type 2, and a plain field type 0. getFieldName relies on the type and obj stored that way and,
 * for a type 0 name holding a field, builds a qualified, quoted column reference from the prefix,
 * quote, suffix and qualifyMode given at construction. Parameter values and subqueries are not
 * resolved here, and those methods return null.
 */
package jet.universe;

import jet.dataengine8.core.queryengine.sqltoolkit.ColumnReference;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.SqlTools;
import jet.dataengine8.core.queryengine.sqltoolkit.Subquery;
import jet.universe.psql.RptPsqlTools;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.api.SQLMapInfo;

class DataCollectionNameFinder implements NameFinder {
	private JetUUniverse universe;
	private String dbName;
	private JetUDatabase database;
	private String rawValue;
	String prefix = "";
	String quote = "\"";
	String suffix = "";
	int qualifyMode;

	public DataCollectionNameFinder(JetUUniverse universe, String dbName,
			String rawValue, String prefix, String quote, String suffix,
			int qualifyMode) {
		super();
		this.universe = universe;
		this.dbName = dbName;
		// The database is looked up once here, and every later lookup in isLocalName goes through
		// this instance.
		database = universe.getDatabase(dbName);
		this.rawValue = rawValue;
		this.suffix = suffix;
		this.prefix = prefix;
		this.quote = quote;
		this.qualifyMode = qualifyMode;
	}

	/**
	 * Resolves a mapping name against the formulas, parameters and resources
	 * of the database.
	 * 
	 * @return true only if the name refers to a formula query field
	 */
	public boolean isLocalName(MappingName name) {

		// For a name marked with @, a 0 from DbTools.isSpecialField makes it type 4, with rawValue
		// turned into a SQL string as its value; any other result falls through to the ordinary
		// lookups below.
		if (name != null && name.hasAt) {
			switch (DbTools.isSpecialField(name.name)) {
			case 0:
				name.type = 4;
				name.paramVal = DbTools.makeSqlString(rawValue);
				return false;
			default:
				break;
			}
		}

		
		// Column references are tried as a formula, then a parameter, then a table or resource
		// field. A formula or parameter matches only when the reference has no table qualifier.
		if (name instanceof ColumnReference) {
			ColumnReference ref = (ColumnReference) name;
			String fieldName = SqlTools.removeQuotes(ref.col);
			name.obj = database.getFormulaByResourceName(fieldName);
			if (name.obj != null && ref.tab == null) {
				ref.type = 1;
				ref.name = fieldName;
				return false;
			}

			JetUParameter param = database.getParameterByResourceName(fieldName);
			if (param != null && ref.tab == null) {
				name.obj = param;
				ref.type = 2;
				ref.name = fieldName;
				ref.paramVal = RptPsqlTools
						.getDefaultValueOfUParameter(param);
				return false;
			}
			String tabName = SqlTools.removeQuotes(ref.tab);

			JetUTableView table = null;
			// With a table qualifier, the table is found by its real name within dbName, and the
			// column is then looked up in that table.
			if (ref.tab != null) {
				tabName = tabName;
				table = database.GetTableOrViewByRealName(dbName, tabName);
			} else {
					JetUResourceEntity entity = database
							.getResourceByName(fieldName);
					if (entity != null
							&& (entity instanceof JetUField || (entity instanceof JetUFldQueryField))) {
						// field
						name.obj = entity;
						ref.name = fieldName;
						return false;
					}
			}
			JetUField field = null;
			// When no table was resolved, the stripped name is kept and obj ends up null. When the
			// table has a matching field, the reference takes that field's resource name.
			if (table == null) {
				ref.name = fieldName;
			} else {
				field = table.getFieldByFieldName(fieldName);
				if (field != null)
					ref.name = field.getResourceName();
				else
					ref.name = fieldName;
			}
			name.obj = field;
			return false;
		}

		// Plain names use the same order: formula, parameter, then any resource. Only a formula
		// query field makes the method return true.
		String fieldName = SqlTools.removeQuotes(name.name);
		name.obj = database.getFormulaByResourceName(fieldName);
		if (name.obj != null) {
			name.type = 1;
			name.paramVal = name.name;
			return false;
		}

		JetUParameter param = database.getParameterByResourceName(fieldName);
		if (param != null) {
			name.type = 2;
			name.paramVal = name.name;
			name.obj = param;
			return false;
		}

		JetUResourceEntity entity = database.getResourceByName(fieldName);
		name.obj = entity;
		if (entity != null) {
			// A resource of any other kind stays in obj, but the type is left unchanged and false
			// is returned.
			if (entity instanceof JetUField || (entity instanceof JetUFldQueryField)) {
				name.type = 0;
				return false;
			} else if (entity instanceof JetUFmlQueryField) {
				name.type = 1;
				return true;
			}
		}

			return false;
	}

	/**
	 * Gets the field name of the mapped object.
	 * 
	 * @param name
	 *            Mapping name.
	 * 
	 * @return Field name.
	 */
	public String getFieldName(MappingName name) {
		String field = name.name;

		// Only type 0 is rewritten. Every other type, and a type 0 name whose obj is null, returns
		// name.name unchanged.
		switch (name.type) {
		case 0:
			if (name.obj != null) {
				// map stays null for every name-building call below.
				SQLMapInfo map = null;
				if (name.obj instanceof JetUField) {
					JetUField field2 = (JetUField) name.obj;
					JetUTableView tab = field2.getTable();

					// The result has the form qualified table name + "." + quoted column; a field
					// with no table gets only the quoted column.
					if (tab != null) {
						field = PsqlTable
								.getQaulifiedName(qualifyMode,
										tab.getQualifier(), tab.getOwner(), tab
												.getTableName(),
										tab.getResourceName(), prefix, quote,
										suffix, map)
								+ "."
								+ PsqlColumn.getQuotedName(field2.getFldName(),
										field2.getResourceName(),  prefix, quote,
										suffix, map);
					} else {
						field = PsqlColumn.getQuotedName(field2.getFldName(),
								field2.getResourceName(),  prefix, quote,
								suffix, map);
					}
				} else if (name.obj instanceof JetUFldQueryField) {
					JetUFldQueryField field2 = (JetUFldQueryField) name.obj;
					PsqlSelColumn column = field2.getPsqlSelColumn();
					if (column != null) {
						// A computed column returns its expression with no table qualification.
						if (column.isCompCol()) {
							field = column.getExpressionOfCompCol();
						} else {
							PsqlTable corrTable = column.getPsqlTable();
							if (corrTable != null) {
								field = corrTable.getQaulifiedNameCorr(
										qualifyMode, prefix,
										quote, suffix, map)
										+ "."
										+ column.getQuotedName(prefix, quote,
												suffix, map);
							} else {
								// Without a correlated table, the field's own table name is
								// qualified with an empty qualifier and owner.
								field = PsqlTable.getQaulifiedName(
										qualifyMode, "", "",
										field2.getTable().getTableName(), field2
												.getTable().getResourceName(),
										prefix, quote, suffix, map) + "."
										+ PsqlColumn.getQuotedName(field2.getFldName(), field2.getResourceName(),  prefix, quote, suffix, map);
							}
						}
					} else {
						field = PsqlTable.getQaulifiedName(qualifyMode, "", "", field2.getTable().getTableName(), field2.getTable().getResourceName(),  prefix, quote, suffix, map) + "." + 
						PsqlColumn.getQuotedName(field2.getFldName(), field2.getResourceName(),  prefix, quote, suffix, map);
					}
				}
			}
			break;
		}
		return field;
	}

	/**
	 * Parameter values are not resolved here.
	 * 
	 * @param pUUID
	 *            Parameter ID.
	 * 
	 * @return always null.
	 */
	public String getParameterValue(String pUUID) {
		return null;
	}

	/**
	 * Subqueries are not prepared here.
	 * 
	 * @param subquery
	 *            Subquery structure.
	 * 
	 * @return always null.
	 */
	public Object prepareSubquery(Subquery subquery) {
		return null;
	}

	/**
	 * Subqueries are not resolved here.
	 * 
	 * @param subquery
	 *            Subquery object.
	 * 
	 * @return always null.
	 */
	public String getResolvedStatement(Subquery subquery) {
		return null;
	}

}
