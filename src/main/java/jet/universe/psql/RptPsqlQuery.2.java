package jet.universe.psql;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUUniverse;
import jet.util.StringTools;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.QueryIntf;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.sql.ColumnReference;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.MappingName;
import toolkit.db.sql.SqlTools;

/**
 * Builds WHERE text from joins and condition parts, split into a server-side SQL condition and a
 * local formula (logTag) that is evaluated outside the database.
 */
public class RptPsqlQuery extends PsqlQuery implements QueryIntf {
	private final int NODE = 0;
	private final int PO_PAIRS = 1;
	private transient boolean queryChecked = false;
	private transient JetUUniverse universe = null;
	private transient JetUConnection uConnection = null;
	private transient String resourceName = null;
	private transient String logTag = "";
	private transient String serverSideCondition = "";
	private transient boolean whereModified = false;
	private transient boolean whereResolved = false;
	private transient boolean rebuildPending = false;
	private transient Hashtable fieldMap = new Hashtable(5);
	private transient Hashtable formulaMap = new Hashtable(5);
	private transient Hashtable andWhereTable = null;
	private transient Hashtable secondAddedTable = null;
	private transient Hashtable firstAddedTable = null;
	private transient Hashtable extWhereTable = null;
	private transient Hashtable replWhereTable = null;
	private transient Hashtable altWhereTable = null;
	private transient Vector andWhereVector = null;
	private transient Vector secondAddedVector = null;
	private transient Vector firstAddedVector = null;
	private transient Vector extWhereVector = null;
	private transient Vector replWhereVector = null;
	private transient Vector altWhereVector = null;
	private transient CritNode andWhereNode = null;
	private transient CritNode secondAddedNode = null;
	private transient CritNode firstAddedNode = null;
	private transient CritNode extWhereNode = null;
	private transient CritNode replWhereNode = null;
	private transient CritNode altWhereNode = null;
	private transient String firstAddedWhere = null;
	private transient String secondAddedWhere = null;
	private transient String parseErrors = null;
	/**
	 * These three start from the DbTools defaults and are replaced from the support info whenever
	 * a connection is present, so they keep the defaults only without one.
	 */
	private String strExtraNameChar = DbTools.sExtraNameChar;
	private String strQuoteChar = DbTools.sQuoteChar;
	private String strExtraKeywords = DbTools.strExtraKeywords;
	private transient Hashtable simpleTableWhere = new Hashtable();
	private boolean bGotSTW = false;
	String dataSourceName = "";
	private String joinCnd = null;
	private String whereCnd = null;

	public String getWhereClauseString(boolean join_with_newlines) {
		uConnection = this.getUConnection();
		if (this.uConnection != null) {
			this.strExtraNameChar = this.getSupportInfo().getExtraNameChar();
			this.strQuoteChar = this.getSupportInfo().getQuoteChar();
			this.strExtraKeywords = this.getSupportInfo().getExtraKeywords();
		}
		// The where clause is rebuilt only after one of its parts has changed
		if (this.whereModified || !this.whereResolved) {
			// Clearing this makes getSimpleTableWhere rebuild from the freshly resolved nodes.
			this.bGotSTW = false;
			this.prepareWhereResolution();
			this.resolveFormulaWhere();
			Object rslt = null;
			Object tempo = null;
			String joinStr = null;
			StringBuffer buf = new StringBuffer();
			boolean hasCond = false;
			// In this protocol, joins and added conditions go into the local formula with "&&",
			// not into the SQL.
			boolean forceParens = this.isMirevoObjProtocal();
			joinStr = this.getJoinString(join_with_newlines, this.uConnection == null ? 0
					: this.uConnection.getQualifiedNamePattern(), this.strExtraNameChar, this.strQuoteChar,
					this.strExtraKeywords, forceParens, this.sqlMapInfo);
			this.logTag = "";
			this.serverSideCondition = "";
			String stringOfClause = null;
			// Precedence: an alternate clause replaces everything, including joins. A replaced
			// where keeps the joins but drops the AND, first, second and extended parts.
			if (this.altWhereClause == null) {
				if (!StringTools.nullOrAllSpaces(joinStr)) {
					if (forceParens) {
						this.logTag = joinStr;
					} else {
						hasCond = true;
						buf.append(joinStr);
					}
				}
				if (this.sReplWhere == null) {
					if (!StringTools.nullOrAllSpaces(this.sAndExpression)) {
						// Without a node the whole text is resolved into SQL. With a node it is
						// split: the server part goes to SQL and the local part to logTag.
						if (this.andWhereNode == null) {
							// All three lookup structures must be present to resolve through
							// FileQuery; otherwise it falls back to resolveCondition.
							if (this.fieldMap != null && this.andWhereTable != null && this.andWhereVector != null) {
								stringOfClause = FileQuery.getResolvedStatement(this.sAndExpression,
										this.fieldMap, this.andWhereTable, this.formulaMap,
										this.andWhereVector, this.universe, this.dataSourceName,
										this.uConnection, this.getSupportInfo(), this.sqlMapInfo);
							} else {
								stringOfClause = this.resolveCondition(this.sAndExpression);
							}
						} else {
							CritNode server = this.andWhereNode.getServerNode();
							String logicalExp = this.andWhereNode.getLocalNode().getFormulaString();
							if (!StringTools.allSpaces(logicalExp)) {
								if (!StringTools.allSpaces(this.logTag)) {
									if (join_with_newlines) {
										this.logTag += "\n";
									}
									this.logTag += " && (" + logicalExp + ")";
								} else {
									this.logTag = "(" + logicalExp + ")";
								}
							}
							stringOfClause = server.getConditionString();
						}
						if (!StringTools.allSpaces(stringOfClause)) {
							if (hasCond) {
								if (join_with_newlines) {
									buf.append("\n");
								}
								buf.append(" AND ");
							}
							hasCond = true;
							buf.append("(");
							buf.append(stringOfClause);
							buf.append(")");
						}
					}

					// Each part is wrapped in parentheses and joined with " AND ", e.g. join "(a)"
					// plus part "x" gives "(a) AND (x)".
					if (!StringTools.nullOrAllSpaces(this.firstAddedWhere)) {
						if (this.firstAddedNode == null) {
							if (this.fieldMap != null && this.firstAddedTable != null && this.firstAddedVector != null) {
								stringOfClause = FileQuery.getResolvedStatement(this.firstAddedWhere,
										this.fieldMap, this.firstAddedTable, this.formulaMap, this.firstAddedVector,
										this.universe, this.dataSourceName, this.uConnection,
										this.getSupportInfo(), this.sqlMapInfo);
							} else {
								stringOfClause = this.resolveCondition(this.firstAddedWhere);
							}

							// The resolved text is moved into the local formula and cleared, so it
							// is not also sent to the server.
							if (forceParens) {
								if (!StringTools.allSpaces(this.logTag)) {
									if (join_with_newlines) {
										this.logTag += "\n";
									}
									this.logTag += " && (" + stringOfClause + ")";
								} else {
									this.logTag = "(" + stringOfClause + ")";
								}

								stringOfClause = "";
							}
						} else {
							CritNode server = this.firstAddedNode.getServerNode();
							String logicalExp = this.firstAddedNode.getLocalNode().getFormulaString();
							if (!StringTools.allSpaces(logicalExp)) {
								if (!StringTools.allSpaces(this.logTag)) {
									if (join_with_newlines) {
										this.logTag += "\n";
									}
									this.logTag += " && (" + logicalExp + ")";
								} else {
									this.logTag = "(" + logicalExp + ")";
								}
							}

							stringOfClause = server.getConditionString();
						}

						if (!StringTools.allSpaces(stringOfClause)) {
							if (hasCond) {
								if (join_with_newlines) {
									buf.append("\n");
								}
								buf.append(" AND ");
							}

							hasCond = true;
							buf.append("(");
							buf.append(stringOfClause);
							buf.append(")");
						}
					}

					if (!StringTools.nullOrAllSpaces(this.secondAddedWhere)) {
						if (this.secondAddedNode == null) {
							if (this.fieldMap != null && this.secondAddedTable != null && this.secondAddedVector != null) {
								stringOfClause = FileQuery.getResolvedStatement(this.secondAddedWhere,
										this.fieldMap, this.secondAddedTable, this.formulaMap, this.secondAddedVector,
										this.universe, this.dataSourceName,
										this.uConnection, this.getSupportInfo(), this.sqlMapInfo);
							} else {
								stringOfClause = this.resolveCondition(this.secondAddedWhere);
							}

							if (forceParens) {
								if (!StringTools.allSpaces(this.logTag)) {
									if (join_with_newlines) {
										this.logTag += "\n";
									}

									this.logTag = this.logTag + " && (" + stringOfClause + ")";
								} else {
									this.logTag = "(" + stringOfClause + ")";
								}

								stringOfClause = "";
							}
						} else {
							CritNode server = this.secondAddedNode.getServerNode();
							String logicalExp = this.secondAddedNode.getLocalNode().getFormulaString();
							if (!StringTools.allSpaces(logicalExp)) {
								if (!StringTools.allSpaces(this.logTag)) {
									if (join_with_newlines) {
										this.logTag += "\n";
									}

									this.logTag = this.logTag + " && (" + logicalExp + ")";
								} else {
									this.logTag = "(" + logicalExp + ")";
								}
							}

							stringOfClause = server.getConditionString();
						}

						if (!StringTools.allSpaces(stringOfClause)) {
							if (hasCond) {
								if (join_with_newlines) {
									buf.append("\n");
								}
								buf.append(" AND ");
							}

							hasCond = true;
							buf.append("(");
							buf.append(stringOfClause);
							buf.append(")");
						}
					}

					// Unlike the first and second parts, an extended where without a node stays in
					// the SQL even in this protocol. The return value is ignored, so hasCond is
					// not updated.
					if (!StringTools.nullOrAllSpaces(this.sExtWhere)) {
						this.appendExtendedWhere(buf, this.extWhereNode, this.sExtWhere, hasCond, join_with_newlines,
								this.extWhereTable, this.extWhereVector);
					}
				} else if (!StringTools.allSpaces(this.sReplWhere)) {
					if (this.replWhereNode == null) {
						// In this protocol the replaced where goes only to logTag and
						// stringOfClause stays null.
						if (forceParens) {
							if (!StringTools.allSpaces(this.logTag)) {
								if (join_with_newlines) {
									this.logTag += "\n";
								}
								this.logTag += " && (" + this.sReplWhere + ")";
							} else {
								this.logTag = "(" + this.sReplWhere + ")";
							}
						} else if (this.fieldMap != null && this.replWhereTable != null && this.replWhereVector != null) {
							stringOfClause = FileQuery.getResolvedStatement(this.sReplWhere, this.fieldMap,
									this.replWhereTable, this.formulaMap, this.replWhereVector, this.universe,
									this.dataSourceName, this.uConnection, this.getSupportInfo(),
									this.sqlMapInfo);
						} else {
							stringOfClause = this.resolveCondition(this.sReplWhere);
						}
					} else {
						CritNode server = this.replWhereNode.getServerNode();
						CritNode local = this.replWhereNode.getLocalNode();
						if (!StringTools.allSpaces(this.logTag)) {
							if (join_with_newlines) {
								this.logTag += "\n";
							}
							this.logTag += " && (" + local.getFormulaString() + ")";
						} else {
							this.logTag = "(" + local.getFormulaString() + ")";
						}
						stringOfClause = server.getConditionString();
					}

					if (!StringTools.allSpaces(stringOfClause)) {
						if (hasCond) {
							if (join_with_newlines) {
								buf.append("\n");
							}
							buf.append(" AND ");
						}
						hasCond = true;
						buf.append("(");
						buf.append(stringOfClause);
						buf.append(")");
					}
				}
			} else {
				if (this.altWhereNode == null) {
					if (forceParens) {
						// Assignment, not append: the alternate clause replaces any join text
						// already in logTag.
						this.logTag = this.altWhereClause;
					} else if (this.fieldMap != null && this.altWhereTable != null && this.altWhereVector != null) {
						stringOfClause = FileQuery.getResolvedStatement(this.altWhereClause, this.fieldMap,
								this.altWhereTable, this.formulaMap, this.altWhereVector, this.universe,
								this.dataSourceName, this.uConnection, this.getSupportInfo(), this.sqlMapInfo);
					} else {
						stringOfClause = this.resolveCondition(this.altWhereClause);
					}
				} else {
					CritNode server = this.altWhereNode.getServerNode();
					// Also an assignment, so the local formula holds only the alternate clause's
					// local part.
					this.logTag = this.altWhereNode.getLocalNode().getFormulaString();
					stringOfClause = server.getConditionString();
				}

				// The alternate clause is added without parentheses or a leading AND.
				if (!StringTools.nullOrAllSpaces(stringOfClause)) {
					buf.append(stringOfClause);
				}
			}

			this.serverSideCondition = buf.toString();
			this.whereResolved = true;
			this.rebuildPending = false;
		}

		return this.serverSideCondition;
	}

	/**
	 * Joins each join condition in parentheses, e.g. "(a) AND (b)", or "(a)\n  AND (b)" with
	 * newlines; "&& " replaces "AND " in the local-formula mode.
	 */
	public String getJoinString(boolean join_with_newlines, int pattern, String ExtraNameChar, String QuoteChar,
			String ExtraKeywords, boolean forceParens, SQLMapInfo sqlMapInfo) {
		StringBuffer tO_join_string = new StringBuffer("");
		boolean sql92Join = false;
		boolean firstEntry = false;
		PsqlJoin psqlJoin = null;
		int size = vPsqlJoin.size();
		for (int i = 0; i < size; ++i) {
			psqlJoin = (PsqlJoin)vPsqlJoin.elementAt(i);
			// SQL-92 outer joins are left out of this condition string.
			if (psqlJoin.isOuterJoin() && psqlJoin.isSql92()) continue;
			if (firstEntry) {
				if (join_with_newlines) {
					tO_join_string.append("\n  ");
				} else {
					tO_join_string.append(" ");
				}
				tO_join_string.append(forceParens ? "&& " : "AND ");
			} else {
				firstEntry = true;
			}
			String strOperator = psqlJoin.getOperatorString(this.isMirevoObjProtocal());
			tO_join_string.append("(");
			tO_join_string.append(ExpressionToolKit.getJoinCondition(psqlJoin, (IUnCheckedExpression)psqlJoin.getJoinCondition(), this.universe, this.dataSourceName, this.getMappingName()));
			tO_join_string.append(")");
		}
		return tO_join_string.toString();
	}

	/**
	 * Returns the cached SQL condition, rebuilding it first when a where part changed.
	 */
	public String getServerSideCondition() {
		if (this.whereModified || !this.whereResolved) {
			this.getWhereClauseString(false);
		}
		return this.serverSideCondition;
	}

	/**
	 * Marks the where clause dirty before delegating, so the next read rebuilds it.
	 */
	public void setExtendedWhere(String extWhereExpr) {
		this.whereModified = true;
		this.whereResolved = false;
		super.setExtendedWhere(extWhereExpr);
	}

	public void setReplacedWhere(String replWhereExpr) {
		this.whereModified = true;
		this.whereResolved = false;
		super.setReplacedWhere(replWhereExpr);
	}

	public void setAltWhereClause(String altWhereExpr) {
		this.whereModified = true;
		this.whereResolved = false;
		super.setAltWhereClause(altWhereExpr);
	}

	/**
	 * Returns the local-formula part, which is only filled in by getWhereClauseString.
	 */
	public String getFormulaSelectionString() {
		if (this.whereModified || !this.whereResolved) {
			this.getWhereClauseString(false);
		}
		return this.logTag;
	}

	/**
	 * Does not rebuild the where clause itself; it reads whatever nodes the last resolution left.
	 */
	public Hashtable getSimpleTableWhere() {
		if (!this.bGotSTW) {
			this.buildSimpleTableWhere();
		}
		return this.simpleTableWhere;
	}

	/**
	 * Maps each table name to a SimpleTableWhereImpl[], taken from the same nodes and with the
	 * same precedence as the where clause. The extended where node is not included.
	 */
	private void buildSimpleTableWhere() {
		this.bGotSTW = true;
		Vector stwVector = new Vector();
		this.simpleTableWhere.clear();
		if (this.altWhereClause != null) {
			if (this.altWhereNode != null) {
				this.altWhereNode.getSTW(stwVector);
			}
		} else if (this.sReplWhere == null) {
			if (this.andWhereNode != null) {
				this.andWhereNode.getSTW(stwVector);
			}
			if (this.firstAddedNode != null) {
				this.firstAddedNode.getSTW(stwVector);
			}
			if (this.secondAddedNode != null) {
				this.secondAddedNode.getSTW(stwVector);
			}
		} else if (this.replWhereNode != null) {
			this.replWhereNode.getSTW(stwVector);
		}
		int size = stwVector.size();
		for (int i = 0; i < size; ++i) {
			MappingName mpn;
			String tab = null;
			String col = null;
			// Each entry is {MappingName, String, String}; the two strings go into
			// SimpleTableWhereImpl unchanged.
			Object[] infoO = (Object[])stwVector.elementAt(i);
			mpn = (MappingName)infoO[0];
			if (mpn instanceof ColumnReference) {
				tab = SqlTools.removeQuotes(((ColumnReference)mpn).tab);
				col = SqlTools.removeQuotes(((ColumnReference)mpn).col);
			} else if (mpn.obj != null) {
				if (mpn.obj instanceof JetUField) {
					tab = ((JetUField)mpn.obj).getTableName();
					col = ((JetUField)mpn.obj).getFldName();
				} else if (mpn.obj instanceof JetUFldQueryField) {
					PsqlSelColumn psc = ((JetUFldQueryField)mpn.obj).getPsqlSelColumn();
					if (psc != null) {
						tab = psc.getTableName();
						col = psc.getName();
					}
				}
			}
			// Entries whose table or column can't be determined are dropped.
			if (tab == null || col == null) continue;
			Vector tableInfos = (Vector)this.simpleTableWhere.get(tab);
			if (tableInfos == null) {
				tableInfos = new Vector();
				this.simpleTableWhere.put(tab, tableInfos);
			}
			SimpleTableWhereImpl stw = new SimpleTableWhereImpl(col, (String)infoO[1], (String)infoO[2]);
			tableInfos.addElement(stw);
		}
		// Vectors are used while grouping, then every value is replaced by an array. Callers
		// therefore always see arrays.
		Hashtable finalHt = new Hashtable();
		Enumeration keys = this.simpleTableWhere.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Vector tableInfos = (Vector)this.simpleTableWhere.get(key);
			size = tableInfos.size();
			SimpleTableWhereImpl[] swaInfos = new SimpleTableWhereImpl[size];
			for (int i = 0; i < size; ++i) {
				swaInfos[i] = (SimpleTableWhereImpl)tableInfos.elementAt(i);
			}
			finalHt.put(key, swaInfos);
		}
		this.simpleTableWhere = finalHt;
	}

	public String getParseErrors() {
		return this.parseErrors;
	}

	private boolean appendExtendedWhere(StringBuffer tO_where_string, CritNode crit_node_expression, String sExtWhere,
			boolean whereStrNotNull, boolean join_with_newlines, Hashtable hashtable, Vector vector) {
		String strExtWhere = null;
		boolean subQuery = false;
		if (!StringTools.nullOrAllSpaces(sExtWhere)) {
			Object trExp = null;
			Object trExp2 = null;
			if (crit_node_expression == null) {
				if (this.fieldMap != null && hashtable != null && vector != null) {
					strExtWhere = FileQuery.getResolvedStatement(sExtWhere, this.fieldMap, hashtable,
							this.formulaMap, vector, this.universe, this.dataSourceName,
							this.uConnection, this.getSupportInfo(), this.sqlMapInfo);
				} else {
					strExtWhere = this.resolveCondition(sExtWhere);
				}
			} else {
				CritNode server = crit_node_expression.getServerNode();
				String logicalExp = crit_node_expression.getLocalNode().getFormulaString();
				if (!StringTools.allSpaces(logicalExp)) {
					if (!StringTools.allSpaces(this.logTag)) {
						if (join_with_newlines) {
							this.logTag += "\n";
						}
						this.logTag = this.logTag + " && (" + logicalExp + ")";
					} else {
						this.logTag = "(" + logicalExp + ")";
					}
				}
				strExtWhere = server.getConditionString();
			}
			if (!StringTools.allSpaces(strExtWhere)) {
				if (whereStrNotNull) {
					if (join_with_newlines) {
						tO_where_string.append("\n");
					}
					tO_where_string.append(" AND ");
				}
				subQuery = true;
				tO_where_string.append("(");
				tO_where_string.append(strExtWhere);
				tO_where_string.append(")");
			}
		}
		return subQuery;
	}

	public String getRawWhereClauseString(boolean join_with_newlines) {
		return this.getRawWhereClauseString(join_with_newlines, false);
	}

	/**
	 * Builds the clause from the unresolved expressions and caches the join and where parts in
	 * joinCnd and whereCnd. Each call overwrites both.
	 */
	public String getRawWhereClauseString(boolean join_with_newlines, boolean resolveColumns) {
		String parensString = "";
		this.uConnection = this.getUConnection();
		if (this.uConnection != null) {
			this.strExtraNameChar = this.getSupportInfo().getExtraNameChar();
			this.strQuoteChar = this.getSupportInfo().getQuoteChar();
			this.strExtraKeywords = this.getSupportInfo().getExtraKeywords();
		}
		StringBuffer buf = new StringBuffer("");
		buf.setLength(0);
		boolean hasCond = false;
		boolean forceParens = this.isMirevoObjProtocal();
		parensString = this.getJoinString(join_with_newlines, this.uConnection == null ? 0
				: this.uConnection.getQualifiedNamePattern(), this.strExtraNameChar, this.strQuoteChar,
				this.strExtraKeywords, forceParens, null);
		// The whole join string gets an outer pair of parentheses, e.g. "((a) AND (b))".
		if (!StringTools.nullOrAllSpaces(parensString)) {
			hasCond = true;
			buf.append("(");
			buf.append(parensString);
			buf.append(")");
		}
		this.joinCnd = buf.toString().trim();
		buf.setLength(0);
		// The where part is counted from scratch because it is stored apart from the join part.
		hasCond = false;
		if (!StringTools.nullOrAllSpaces(this.sAndExpression)) {
			if (hasCond) {
				if (join_with_newlines) {
					buf.append("\n");
				}
				buf.append(" AND ");
			}
			hasCond = true;
			buf.append("(");
			buf.append(this.sAndExpression);
			buf.append(")");
		}
		// parensString is reused as a temporary. The assignment in the condition only runs when a
		// search condition expression exists.
		if (this.searchConditionExpression != null && !StringTools.nullOrAllSpaces(parensString = this
				.getStringOfSearchConditionGroups())) {
			if (hasCond) {
				if (join_with_newlines) {
					buf.append("\n");
				}
				buf.append(" AND ");
			}
			hasCond = true;
			buf.append("(");
			buf.append(parensString);
			buf.append(")");
		}
		if (!StringTools.nullOrAllSpaces(parensString = this.getAdditionalWhereString(null, join_with_newlines))) {
			if (hasCond) {
				if (join_with_newlines) {
					buf.append("\n");
				}
				buf.append(" AND ");
			}
			hasCond = true;
			buf.append("(");
			buf.append(parensString);
			buf.append(")");
		}
		this.whereCnd = buf.toString().trim();
		// Only the where part has its column names resolved; joinCnd stays raw.
		if (resolveColumns && this.whereCnd.length() > 0) {
			this.whereCnd = this.resolveColumnNames(this.whereCnd, join_with_newlines);
		}
		if (this.joinCnd.length() == 0) {
			return this.whereCnd;
		}
		if (this.whereCnd.length() == 0) {
			return this.joinCnd;
		}
		// E.g. joinCnd "((a))" and whereCnd "(x)" give "((a)) AND (x)".
		return this.joinCnd + (join_with_newlines ? "\n" : "") + " AND " + this.whereCnd;
	}

	/**
	 * Computed once with newlines and resolved columns. Any later getRawWhereClauseString call
	 * replaces the cached value with its own arguments.
	 */
	public String getInnerJoinCnd() {
		if (this.joinCnd == null) {
			this.getRawWhereClauseString(true, true);
		}
		return this.joinCnd;
	}

	public String getWhereCnd() {
		if (this.whereCnd == null) {
			this.getRawWhereClauseString(true, true);
		}
		return this.whereCnd;
	}

	/**
	 * Clears earlier errors, then runs the checks in order and returns the accumulated resolve
	 * errors.
	 */
	public String check() {
		this.checkId = true;
		this.errors = "";
		this.checkUniverse(this.universe);
		this.checkResourceNames();
		this.checkPairs();
		this.checkNodes();
		this.checkId = true;
		return this.getResolveErrors();
	}

	public void resolveAll() {
		this.resolveAll(this.universe);
	}
}
