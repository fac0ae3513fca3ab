/*
 * Builds RelationMetaData, the ordered attribute list of a relation, from an AttributeContainer in
 * three ways. It can join the database fields and functions, keep only those whose alias matches a
 * list of mapping names, or give each database field the 1-based result set column it reads from.
 * Column positions come from declared order, from JDBC findColumn, or from a scan of
 * ResultSetMetaData that compares column names and labels and, depending on the container's
 * qualification option, table, schema and catalog names. Positions are written back into the field
 * objects themselves, and the final attribute array is sorted with RdbDataFieldComparator.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbDataField;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.util.IntSet;

public class RelationMetaDataFactory {
	/**
	 * Debug output of the mapping-name path goes here; the result set and declared-order paths log
	 * nothing.
	 */
	private static final DSLog logger = DSLog
			.getDSLog(RelationMetaDataFactory.class.getName());

	/**
	 * Puts every database field first and every function after it, in container order, with no
	 * filtering and no column lookup; for example 3 fields and 2 functions give a 5-slot array
	 * with the functions at positions 3 and 4.
	 */
	public static RelationMetaData create(String qualifyFields,
			AttributeContainer attributes) {
		RelationMetaData result = null;
		JDSDataField[] f = attributes.getAllDBFields();
		FormulaMapping[] functions = attributes.getAllFunctions();
		JAttribute[] unionAttribute = new JAttribute[f.length + functions.length];
		int n = 0;
		int len = f.length;
		for (int i = 0; i < len; i++) {
			unionAttribute[n] = f[i];
			n++;
		}
		len = functions.length;
		for (int i = 0; i < len; i++) {
			unionAttribute[n] = functions[i];
			n++;
		}
		result = new RelationMetaData(qualifyFields, unionAttribute);
		return result;
	}

	/**
	 * Keeps only the fields and functions whose alias equals one of the mapping names ignoring
	 * case, after dropping names that belong to parameters. The result follows container order
	 * (fields, then functions), not the order of names. Every remaining name must be matched or
	 * IllegalStateException is thrown. For example, names [ID, Name, P1] with a parameter aliased
	 * p1 become [ID, Name]; fields aliased id, name and extra match twice, so j = 2 equals the
	 * name count and the metadata holds id and name.
	 */
	public static RelationMetaData create(String qualifyFields, String[] names,
			AttributeContainer attributes) throws DSException {
		if (names == null) {
			throw new IllegalArgumentException("mapping name can be not null");
		}
		logger.debug("Relation metadata start :");
		// An empty name list is only logged, not rejected: nothing can match, j stays 0 and an
		// empty attribute array results.
		if (names.length < 1) {
			logger.debug("mapping name length = " + names.length);
		}
		if (attributes == null) {
			throw new IllegalArgumentException(
					"attribute container can not null");
		}
		RelationMetaData result = null;
		JDSDataField[] f = attributes.getAllDBFields();
		FormulaMapping[] functions = attributes.getAllFunctions();
		ParameterMapping[] parameters = attributes.getAllParameters();

		// Parameter aliases are not result columns, so they are removed before the array is sized
		// and before the final count check.
		names = excludeMappedNames(names, parameters);
		// Sized from the names left once parameter names are dropped, so no slot stays null.
		JAttribute[] a = new JAttribute[names.length];

		int j = 0;
		StringBuffer buffer = new StringBuffer();
		// A null or empty field array is skipped, so a name list that only functions satisfy still
		// passes the count check.
		if (f != null && f.length > 0) {
			for (int i = 0; i < f.length; i++) {
				if (add(names, f[i].getAliasName())) {
					a[j++] = f[i];
				} else {
					buffer.append(f[i].getAliasName()).append(", ");
				}
			}

		}
		if (functions != null && functions.length > 0) {
			for (int i = 0; i < functions.length; i++) {
				if (add(names, functions[i].getAliasName())) {
					a[j++] = functions[i];
				} else {
					buffer.append(functions[i].getAliasName()).append(", ");
				}
			}

		}
		// Logged before the check, so the debug output shows the names and the matches even when
		// the exception follows.
		logNames(names, a, j);
		if (j != names.length) {
			throw new IllegalStateException(
					"can not found all mapping names in ResultSet");
		}
		logger.debug("Relation metadata end");
		result = new RelationMetaData(qualifyFields, a);

		return result;
	}

	/**
	 * Returns the names that equal no parameter alias, ignoring case, in their original order;
	 * with no parameters the same array object comes back, otherwise a new one.
	 */
	private static String[] excludeMappedNames(String[] names,
			ParameterMapping[] parameters) {
		if (parameters != null && parameters.length > 0) {
			String[] mapped = new String[parameters.length];
			for (int i = 0; i < parameters.length; i++) {
				mapped[i] = parameters[i].getAliasName();
			}
			List notMappedNames = new ArrayList();
			for (int i = 0; i < names.length; i++) {
				if (add(mapped, names[i])) {
					continue;
				}
				notMappedNames.add(names[i]);
			}
			return (String[]) notMappedNames.toArray(new String[0]);
		}
		return names;
	}

	/**
	 * Writes two debug lines: every mapping name, then the aliases of the first j matched
	 * attributes, so slots past j are never read.
	 */
	private static void logNames(String[] names, JAttribute[] a, int j) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("\tmapping name");

		buffer.append("   ");
		buffer.append(": [");
		for (int i = 0; i < names.length; i++) {
			buffer.append(names[i]);
			if (i < names.length - 1) {
				buffer.append(", ");
			}
		}
		buffer.append("]");
		logger.debug(buffer.toString());

		StringBuffer metadata = new StringBuffer();
		metadata.append("\tmetadata names");
		metadata.append(" : [");
		for (int i = 0; i < j; i++) {
			metadata.append(a[i].getAliasName());
			if (i < j - 1) {
				metadata.append(", ");
			}
		}
		metadata.append("]");
		logger.debug(metadata.toString());
	}

	/**
	 * Tests membership only and changes nothing: true when some entry equals fieldName ignoring
	 * case; a null fieldName never matches.
	 */
	private static boolean add(String[] names, String fieldName) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(fieldName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Chooses how column positions are found: isOOJDBC or a plain query numbers fields by declared
	 * order, useAsName resolves against the result set, and user-defined SQL matches result set
	 * metadata. On the user-defined path, any failure is thrown as a DSException.
	 */
	public static RelationMetaData create(String qualifyFields, ResultSet rs,
			AttributeContainer attributes) throws DSException {

		// The OOJDBC case is checked first and wins over both useAsName and user-defined SQL.
		if (attributes.isOOJDBC()) {
			return init(attributes);
		}
		if (attributes.useAsName()) {
			return append(rs, attributes);
		} else if (attributes.isUserDefineSQLStatement()) {
			RelationMetaData metaData = null;
			try {
				metaData = createFromMetaData(rs.getMetaData(), attributes);
			} catch (SQLException e) {
				throw new DSException(2089, e);
			}
			return metaData;
		} else {
			return init(attributes);
		}
	}

	/**
	 * Resolves each data field to a 1-based column of rs. An index already set (not -1) is kept;
	 * otherwise findColumn is tried with the alias, then with the attribute name, and the metadata
	 * is scanned only when both throw. Elements that are not DSDataField are left out. The index
	 * is written into each field, and the kept fields are sorted into metadata that carries no
	 * qualifyFields.
	 */
	private static RelationMetaData append(ResultSet rs,
			AttributeContainer attributes) throws DSException {
		// With no result set there is nothing to look up, so null is rejected with
		// UnsupportedOperationException instead of DSException.
		if (rs == null) {
			throw new UnsupportedOperationException();
		} else {
			int index = 0;
			List list = new ArrayList();
			String fieldName = null;
			String schemaName = null;
			String catalogName = null;
			ResultSetMetaData rsMetaInfo = null;
			int total = 0;
			int rsSize = 0;
			try {
				rsMetaInfo = rs.getMetaData();
				rsSize = rsMetaInfo.getColumnCount();
			} catch (SQLException e) {
				throw new DSException(2090, e);
			}
			// total comes from size() while each pass indexes getAllElements(), so the two must
			// agree in length.
			total = attributes.size();

			for (int i = 0; i < total; i++) {
				JAttribute element = attributes.getAllElements()[i];
				DSDataField field;
				if (element instanceof DSDataField) {
					field = (DSDataField) element;
					if (field.getFieldIndex() != -1) {
						index = field.getFieldIndex();
					} else {
						try {
							index = rs.findColumn(field.getAliasName());
						} catch (Exception e) {
							try {
								index = rs.findColumn(field.getAliasName());
							} catch (Exception ex) {
								try {
									index = rs
											.findColumn(field.getAttributeName());
								} catch (Exception exc) {
									// Last resort is a scan of the metadata columns: a field with
									// a non-blank expression is matched by alias, and one with no
									// record model by name alone; otherwise its relation model's
									// table, schema and catalog names also filter the columns.
									String expression = null;
									String relModelName = null;
									fieldName = null;
									index = -1;
									boolean needFindByName = false;
									RdbDataField dbField = (RdbDataField) field;
									expression = dbField.getExpression();
									if (!StringTools
											.isEmptyStringWithTrim(expression)) {
										needFindByName = true;
										fieldName = dbField.getAliasName();
									} else {
										fieldName = dbField.getName();
										if (dbField.getRecordModel() != null) {
											relModelName = dbField
													.getRelationModel()
													.getName();
											schemaName = ((RdbRelationModel) dbField
													.getRelationModel())
													.getSchemaName();
											catalogName = ((RdbRelationModel) dbField
													.getRelationModel())
													.getCatalogName();
										} else {
											needFindByName = true;
										}
									}
									// Columns are 1-based, so col runs from 1 to rsSize inclusive,
									// and the first column that passes every test wins.
									for (int col = 1; col < (1 + rsSize); col++) {
										if (field.getFieldIndex() != -1) {
											continue;
										}
										if (needFindByName) {
											String alias;
											try {
												alias = rsMetaInfo
														.getColumnName(col);
												if (fieldName
														.equalsIgnoreCase(alias)
														|| fieldName
																.equalsIgnoreCase(rsMetaInfo
																		.getColumnLabel(col))) {
													index = col;
													break;
												}
											} catch (SQLException e1) {
												throw new DSException(2090, e1);
											}
										} else {
											// A column matches when its name or label equals the
											// field name ignoring case; each table, schema and
											// catalog check rejects it only when both the column's
											// value and the model's value are non-blank and
											// differ, so a driver reporting an empty table name
											// does not block a match.
											boolean isFound = false;
											String ac = null;
											try {
												ac = rsMetaInfo
														.getTableName(col);
											} catch (SQLException e1) {
												// assert false raises only when assertions are
												// enabled; otherwise the failure is ignored, ac
												// stays null and the table check is skipped.
												assert false : "Get table Name from ResultSet error!";
											}
											try {
												if ((!fieldName
														.equalsIgnoreCase(rsMetaInfo
																.getColumnName(col)))
														&& (!fieldName
																.equalsIgnoreCase(rsMetaInfo
																		.getColumnLabel(col)))) {
													isFound = false;
												} else if ((ac != null)
														&& (!StringTools
																.isEmptyStringWithTrim(relModelName))
														&& (ac.trim().length() >= 1)
														&& (!relModelName
																.equalsIgnoreCase(ac))) {
													isFound = false;
												} else {
													isFound = true;
												}
											} catch (SQLException e1) {
												// If reading the name or label fails with assertions
												// off, isFound stays false and this column is passed
												// over.
												assert false : "Get column Name from ResultSet error!";
											}
											try {
												// A qualification option of 1 or more adds the
												// schema check, and exactly 2 also adds the catalog
												// check below; with option 1 a column in schema S2
												// is rejected for a model in schema S1 whatever its
												// catalog.
												if ((isFound)
														&& (attributes
																.getQlfOpt() >= 1)) {
													ac = rsMetaInfo
															.getSchemaName(col);
													if ((ac != null)
															&& (!StringTools
																	.isEmptyStringWithTrim(schemaName))
															&& (ac.trim()
																	.length() >= 1)
															&& (!schemaName
																	.equalsIgnoreCase(ac))) {
														isFound = false;
													}
												}
											} catch (SQLException e1) {
												assert false : "Get schema Name from ResultSet error!";
											}
											try {
												if ((isFound)
														&& (attributes
																.getQlfOpt() == 2)) {
													ac = rsMetaInfo
															.getCatalogName(col);
													if ((ac != null)
															&& (!StringTools
																	.isEmptyStringWithTrim(catalogName))
															&& (ac.trim()
																	.length() >= 1)
															&& (!catalogName
																	.equalsIgnoreCase(ac))) {
														isFound = false;
													}
												}
											} catch (SQLException e1) {
												assert false : "Get catalog Name from ResultSet error!";
											}

											if (isFound) {
												index = col;
												break;
											}
										}

									}

								}

							}
						}
					}

					// If no column matches, the field keeps index -1, so no column is read for it.
					field.setFieldIndex(index);
					list.add(field);
				}
			}
			// The list is copied into a new array, so the sort below reorders this copy rather
			// than the container's element array.
			int attLength = list.size();
			DSDataField[] attArray = new DSDataField[attLength];
			for (int i = 0; i < attLength; i++) {
				attArray[i] = (DSDataField) list.get(i);
			}
			JAttribute[] ex = sortAttributes(attArray);
			RelationMetaData relMetaData = new RelationMetaData(ex);
			return relMetaData;
		}
	}

	/**
	 * Used when no result set lookup is needed: if the first field is an RdbDataField still at
	 * index -1, every field is numbered by position, so three fields get 1, 2 and 3. Only the
	 * first field is tested, so if it already has an index, no field is renumbered.
	 */
	private static RelationMetaData init(AttributeContainer attributes) {
		JDSDataField[] dbFields = attributes.getAllDBFields();
		if ((dbFields.length > 0) && (dbFields[0] instanceof RdbDataField)
				&& (((JRdbDataField) dbFields[0]).getFieldIndex() == -1)) {
			for (int i = 0; i < dbFields.length; i++) {
				((RdbDataField) dbFields[i]).setFieldIndex(i + 1);
			}
		}
		JAttribute[] attArray = new JAttribute[dbFields.length];
		for (int i = 0; i < dbFields.length; i++) {
			attArray[i] = (DSDataField) dbFields[i];
		}
		// The array returned by getAllDBFields is itself sorted in place and handed to the
		// metadata.
		JAttribute[] ex = sortAttributes(dbFields);

		RelationMetaData relMetaData = new RelationMetaData(ex);
		return relMetaData;
	}

	/**
	 * Matches database fields to result set columns for user-defined SQL. Existing indexes are
	 * reused unless needsFieldIndexes asks for a fresh resolution; then every index is reset to -1
	 * and each field takes the first column that passes the name and qualification tests. Fields
	 * that match nothing stay at -1. A failure to read the column count, or a name or label on the
	 * name-only path, becomes a DSException.
	 */
	private static RelationMetaData createFromMetaData(ResultSetMetaData rsMeta,
			AttributeContainer attributes) throws DSException {

		int i = 0;
		int rsSize = 0;

		try {
			rsSize = rsMeta.getColumnCount();
		} catch (SQLException e) {
			throw new DSException(2089, e);
		}

		JDSDataField[] dbFields = attributes.getAllDBFields();

		boolean isFirstCreate = needsFieldIndexes(dbFields);

		if (isFirstCreate) {

			for (JDSDataField dbField : dbFields) {
				((RdbDataField) dbField).setFieldIndex(-1);
			}

			String tableName = null;
			String schemaName = null;
			String catalogName = null;

			for (i = 0; i < dbFields.length; i++) {
				tableName = null;
				schemaName = null;
				catalogName = null;
				String tempName = null;

				boolean byName = false;
				RdbDataField field = (RdbDataField) dbFields[i];
				tempName = field.getExpression();
				if (!(StringTools.isEmptyStringWithTrim(tempName))) {
					byName = true;
					tempName = field.getAliasName();
				} else {
					tempName = field.getName();
					// Unlike append, the qualified match here also needs the qualification option
					// to be 0 or more; a negative option falls back to matching by name only.
					if (field.getRecordModel() != null && attributes.getQlfOpt() >= 0) {
						tableName = field.getRelationModel().getName();
						schemaName = ((RdbRelationModel) field
								.getRelationModel()).getSchemaName();
						catalogName = ((RdbRelationModel) field
								.getRelationModel()).getCatalogName();
					} else {
						byName = true;
					}
				}

				// j walks columns 1 to rsSize and stops at the first match, so when two columns
				// share a name the leftmost one is taken.
				for (int j = 1; j < (1 + rsSize); j++) {
					if (((RdbDataField) dbFields[i]).getFieldIndex() != -1) {
						continue;
					}

					if (byName) {
						try {
							if (tempName.equalsIgnoreCase(rsMeta.getColumnName(j))
									|| tempName.equalsIgnoreCase(rsMeta
											.getColumnLabel(j))) {
								((RdbDataField) dbFields[i]).setFieldIndex(j);
								break;
							}
						} catch (SQLException e1) {
							throw new DSException(2090, e1);
						}

					} else {
						String rsColumnTableName = null;
						boolean isFound = false;
						try {
							rsColumnTableName = rsMeta.getTableName(j);
						} catch (SQLException e) {
							assert false : "Get table Name from ResultSet error!";
						}

						try {
							// One test covers both rejections: no name or label equals tempName,
							// or both table names are non-blank and differ.
							if ((!tempName.equalsIgnoreCase(rsMeta
									.getColumnName(j)))
									&& (!tempName.equalsIgnoreCase(rsMeta
											.getColumnLabel(j)))
									|| ((rsColumnTableName != null)
											&& (!StringTools
													.isEmptyStringWithTrim(tableName))
											&& (rsColumnTableName.trim()
													.length() >= 1) && (!tableName
												.equalsIgnoreCase(rsColumnTableName)))) {
								isFound = false;
							} else {
								isFound = true;
							}
						} catch (SQLException e) {
							assert false : "Get column Name from ResultSet error!";
						}

						try {
							// The assignment inside the condition reuses rsColumnTableName for the
							// schema name (and below for the catalog name); it runs only when the
							// terms before it are true.
							if ((isFound)
									&& (attributes.getQlfOpt() >= 1)
									&& ((rsColumnTableName = rsMeta
											.getSchemaName(j)) != null)
									&& (!StringTools
											.isEmptyStringWithTrim(schemaName))
									&& (rsColumnTableName.trim().length() >= 1)
									&& (!schemaName
											.equalsIgnoreCase(rsColumnTableName))) {
								isFound = false;
							}
						} catch (SQLException e) {
							assert false : "Get schema Name from ResultSet error!";
						}
						try {
							if ((isFound)
									&& (attributes.getQlfOpt() == 2)
									&& ((rsColumnTableName = rsMeta
											.getCatalogName(j)) != null)
									&& (!StringTools
											.isEmptyStringWithTrim(catalogName))
									&& (rsColumnTableName.trim().length() >= 1)
									&& (!catalogName
											.equalsIgnoreCase(rsColumnTableName))) {
								isFound = false;
							}
						} catch (SQLException e) {
							assert false : "Get catalog Name from ResultSet error!";
						}

						if (isFound) {
							((RdbDataField) dbFields[i]).setFieldIndex(j);
							break;
						}
					}
				}

			}

		}

		DSDataField[] attArray = new DSDataField[dbFields.length];
		for (i = 0; i < dbFields.length; i++) {
			attArray[i] = (DSDataField) dbFields[i];
		}

		JAttribute[] ex = sortAttributes(dbFields);
		RelationMetaData relMetaData = new RelationMetaData(ex);
		return relMetaData;
	}

	/**
	 * Sorts the given array in place with RdbDataFieldComparator and returns the same array
	 * object, so the caller's array is reordered too.
	 */
	private static JAttribute[] sortAttributes(JAttribute[] dbFields) {
		JAttribute[] ex = dbFields;
		Arrays.sort(ex, new RdbDataFieldComparator());
		return ex;
	}

	/**
	 * Returns true when indexes should be resolved again: when every field is still -1 (including
	 * when there are no fields), or when the IntSet filled with all the indexes reports a size
	 * different from the field count. For indexes -1, -1 the answer is true at once; for 1, 2, 3
	 * the size is 3 against 3 fields, so the existing indexes are kept.
	 */
	private static boolean needsFieldIndexes(JDSDataField[] dbFields) {
		boolean isFirst = true;
		IntSet intSet = new IntSet();
		int t = -1;
		for (JDSDataField dbField : dbFields) {
			t = ((RdbDataField) dbField).getFieldIndex();
			isFirst = isFirst && t == -1;
			intSet.add(t);
		}
		if (!isFirst) {
			isFirst = dbFields.length == intSet.size();
		} else {
			return isFirst;
		}

		return !isFirst;
	}

	/**
	 * Instance form: hide_rid is ignored and the call goes to the static three-argument create.
	 */
	public RelationMetaData create(String qualifyFields, ResultSet rs,
			AttributeContainer attributes, boolean hide_rid) throws DSException {
		return create(qualifyFields, rs, attributes);
	}
}
