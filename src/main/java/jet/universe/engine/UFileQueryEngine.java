/*
 * Runs a file query: the statement read from its file is parsed against the connection, the
 * parameters it refers to enter the parameter buffer, and at run time their buffered values go
 * into the statement's parameter/value pairs before the resolved SQL is handed to a DbQuery.
 * initQuery must parse the statement before the pairs are read, since parsing is what fills them.
 * Result columns reach the run's fields through each field's column index, and getColDescs
 * describes every field of the file query, whether the run uses it or not.
 */
package jet.universe.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbQuery;
import jet.datasource.JRColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.FileQuery;

/**
 * The engine that runs a file query: the SQL statement read from its file, with the parameter
 * values of the run put in.
 */
public class UFileQueryEngine extends UQueryEngine
{
	protected JetUFileQuery uFileQuery;

	public UFileQueryEngine(JetUUniverse unvs, String dataSourceName, String queryName, Vector mappingFlds,
		Vector groupParams, Vector subLinks, Vector rptSubLinks, boolean bUseResultFile)
		throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
		FormulaRingException, ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery,
		SubLinkError
	{
		super(unvs, dataSourceName, queryName, mappingFlds, groupParams, subLinks, rptSubLinks, bUseResultFile);
	}

	protected void setQuery(String dataSourceName, String queryName)
	{
		super.setQuery(dataSourceName, queryName);
		// The named resource must be a JetUFileQuery; any other kind fails this cast.
		uFileQuery = (JetUFileQuery) unvs.getQueriableByResourceName(dataSourceName, queryName);
	}

	/**
	 * The parameters the file query's statement refers to; a sub link on one of them turns caching off.
	 */
	void initParamNamesInQry()
	{
		initQuery();
		for (Enumeration e = uFileQuery.getFileQuery().getParameterValuePairs().keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			// Names are stored upper-case and added only once, so repeated calls leave the list
			// unchanged.
			if (key instanceof JetUParameter && !uncacheableParamNames.contains(((JetUParameter) key).getResourceNameInUpperCase()))
				uncacheableParamNames.addElement(((JetUParameter) key).getResourceNameInUpperCase());
		}
	}

	protected void initQuery()
	{
		FileQuery q = uFileQuery.getFileQuery();
		// With no statement object there is nothing to parse or register.
		if (q == null)
			return;
		q.parseStatement(unvs, dataSourceName, uFileQuery.getConnection());
		for (Enumeration e = q.getParameterValuePairs().keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			// Only parameter keys are registered; other keys in the pairs are skipped.
			if (key instanceof JetUParameter)
				putParameter(((JetUParameter) key).getResourceNameInUpperCase(), (JetUParameter) key);
		}
	}

	protected void createDbQuery()
	{
		FileQuery q = uFileQuery.getFileQuery();
		Hashtable pairs = q.getParameterValuePairs();
		for (Enumeration e = pairs.keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			if (key instanceof JetUParameter)
			{
				Object value = paramsBuff.get(((JetUParameter) key).getResourceNameInUpperCase());
				// A parameter with no buffered value keeps whatever value its pair already holds.
				if (value != null)
					pairs.put(key, value);
			}
		}
		// Resolved only after the loop, so the SQL carries this run's values.
		String sql = q.getResolvedStatement(unvs, dataSourceName, uFileQuery.getConnection());
		dbQuery = new DbQuery(createJdbcDatabase(-1, -1));
		dbQuery.setFileQueryId();
		dbQuery.setSqlStatement(sql);
	}

	/**
	 * The statement selects the file query's columns in order; each field used by the run gets its
	 * column's back index.
	 */
	protected void prepareBuffers()
	{
		super.prepareBuffers();
		Vector fields = uFileQuery.getFields();
		int n = fields.size();
		vecDbFields = new Vector(htDbFields.size() + 1);
		// Indexed by the 1-based column index, with slot 0 unused; each slot holds the field's
		// 1-based place in vecDbFields, or -1 when the run does not use that column. Example:
		// fields A, B, C at columns 1, 2, 3, with the run using A and C, give vecDbFields [A, C]
		// and slots 1, 2, 3 holding 1, -1, 2.
		aiDbFieldsBackIndex = new int[n + 1];
		for (int i = 1; i <= n; i++)
			aiDbFieldsBackIndex[i] = -1;
		for (int i = 0; i < n; i++)
		{
			JetUFileQueryField f = (JetUFileQueryField) fields.elementAt(i);
			String name = f.getResourceNameInUpperCase();
			// A column index outside 1..n is ignored, so such a field never reaches vecDbFields.
			if (htDbFields.containsKey(name) && f.getColIndex() > 0 && f.getColIndex() <= n)
			{
				vecDbFields.addElement(name);
				aiDbFieldsBackIndex[f.getColIndex()] = vecDbFields.size();
			}
		}
	}

	protected void setUserDefinedSqlString()
	{
	}

	protected Vector getTotalCols()
	{
		return uFileQuery.getFields();
	}

	public JRColDesc[] getColDescs()
	{
		// Rebuilds the buffers as a side effect before describing the columns.
		prepareBuffers();
		Vector fields = uFileQuery.getFields();
		if (fields.size() == 0)
			return null;
		// Slot 0 stays null, so entry i + 1 describes field i, matching the 1-based column
		// numbering; no fields gives null instead of an array.
		JRColDesc[] cds = new JRColDesc[fields.size() + 1];
		for (int i = 0; i < fields.size(); i++)
		{
			JetUFileQueryField f = (JetUFileQueryField) fields.elementAt(i);
			DbColDesc col = f.getColDesc();
			cds[i + 1] = new JRColDesc(f.getResourceName(), col.getSqlType(), col.getPrecision(), col.getScale(), col.getNullable());
		}
		return cds;
	}
}
