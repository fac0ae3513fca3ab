/*
 * Runs a stored procedure. initQuery registers the catalog parameters whose names match the
 * procedure's parameters. createDbQuery turns each procedure parameter into an input ProcParaInfo
 * holding text from the parameter buffer and builds a DbProcedure; _getResultSet runs it and end
 * closes it. The procedure's result columns reach the run's fields through each field's column
 * index, as prepareBuffers sets them.
 */
package jet.universe.engine;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBit;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDate;
import jet.connect.DbProcedure;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.datasource.JRColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUProcParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;

import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcParaInfo;

/**
 * The engine that runs a stored procedure of the catalog (JetUProcedure): each parameter of the
 * procedure takes the value of the catalog parameter of the same name, and the rows are the
 * procedure's first result set.
 */
public class UProcedureEngine extends UQueryEngine
{
	protected JetUProcedure uProcedure;
	/**
	 * Null until createDbQuery; while it is null, _getResultSet and end leave the result set alone
	 * and getSqlStatement answers the catalog SQL.
	 */
	protected DbProcedure dbProcedure = null;

	public UProcedureEngine(JetUUniverse unvs, String dataSourceName, String queryName, Vector mappingFlds,
		Vector groupParams, Vector subLinks, boolean bUseResultFile)
		throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
		FormulaRingException, ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery,
		SubLinkError
	{
		super(unvs, dataSourceName, queryName, mappingFlds, groupParams, subLinks, bUseResultFile);
	}

	protected void setQuery(String dataSourceName, String queryName)
	{
		super.setQuery(dataSourceName, queryName);
		// The named resource must be a JetUProcedure; any other kind fails this cast.
		uProcedure = (JetUProcedure) unvs.getQueriableByResourceName(dataSourceName, queryName);
	}

	/**
	 * The catalog parameters the procedure's parameters take; a sub link on one of them turns
	 * caching off.
	 */
	void initParamNamesInQry()
	{
		initQuery();
		Vector params = uProcedure.getParameters();
		for (int i = 0; i < params.size(); i++)
		{
			String name = ((JetUProcParameter) params.elementAt(i)).getResourceNameInUpperCase();
			// Only parameters that initQuery registered are marked, each of them once.
			if (paramsBuff.containsKey(name) && !uncacheableParamNames.contains(name))
				uncacheableParamNames.addElement(name);
		}
	}

	protected void initQuery()
	{
		JetUDatabase db = unvs.getDatabase(dataSourceName);
		Vector params = uProcedure.getParameters();
		for (int i = 0; i < params.size(); i++)
		{
			JetUProcParameter pp = (JetUProcParameter) params.elementAt(i);
			// Matched by resource name in the database; a procedure parameter with no catalog
			// parameter is skipped.
			JetUParameter p = db.getParameterByResourceName(pp.getResourceName());
			if (p != null)
				putParameter(p.getResourceNameInUpperCase(), p);
		}
	}

	/**
	 * Builds the call with the value of each parameter of this run; dates and times go in the
	 * formats of the connection, as DbProcedure reads them.
	 */
	protected void createDbQuery()
	{
		Vector params = uProcedure.getParameters();
		Vector infos = new Vector(params.size());
		for (int i = 0; i < params.size(); i++)
		{
			JetUProcParameter pp = (JetUProcParameter) params.elementAt(i);
			// Every parameter is passed as an input parameter, whatever its kind in the database.
			ProcParaInfo info = new ProcParaInfo(pp.getResourceName(), pp.getIndex(),
				DatabaseMetaData.procedureColumnIn, pp.getSqlType(), pp.getPrecision(), pp.getScale(),
				pp.getLength());
			ParamDesc pd = (ParamDesc) paramsBuff.get(pp.getResourceName().toUpperCase());
			// No buffered entry, or no value, leaves v null, which sends SQL null.
			DbValue v = pd == null ? null : pd.getValue();
			if (v == null || v.bNull)
				info.setValue(null);
			else if (v instanceof DbDate)
				info.setValue(((DbDateTime) v).toFormatString(jCnnt.getDateFormat()));
			else if (v instanceof DbTime)
				info.setValue(((DbDateTime) v).toFormatString(jCnnt.getTimeFormat()));
			else if (v instanceof DbDateTime)
				info.setValue(((DbDateTime) v).toFormatString(jCnnt.getTimestampFormat()));
			else if (v instanceof DbBit)
				info.setValue(((DbBit) v).get() ? "1" : "0");
			else
				info.setValue(pd.getStrValue());
			infos.addElement(info);
		}
		// Built with the connection's qualified name pattern and with the qualifier, owner and
		// procedure name from the catalog.
		dbProcedure = new DbProcedure(createJdbcDatabase(-1, -1), uProcedure.getQualifier(), uProcedure.getOwner(),
			uProcedure.getProcedureName(), infos, jCnnt.getQualifiedNamePattern(), jCnnt);
	}

	/**
	 * The result set holds the procedure's columns in order; each field used by the run gets its
	 * column's back index.
	 */
	protected void prepareBuffers()
	{
		super.prepareBuffers();
		Vector fields = uProcedure.getFields();
		int n = fields.size();
		vecDbFields = new Vector(htDbFields.size() + 1);
		// Slot c holds the 1-based place in vecDbFields of the field at column c, or -1 when the
		// run does not use it; slot 0 is unused.
		aiDbFieldsBackIndex = new int[n + 1];
		for (int i = 1; i <= n; i++)
			aiDbFieldsBackIndex[i] = -1;
		for (int i = 0; i < n; i++)
		{
			JetUProcField f = (JetUProcField) fields.elementAt(i);
			String name = f.getResourceNameInUpperCase();
			// Fields whose column index lies outside 1..n are ignored.
			if (htDbFields.containsKey(name) && f.getColIndex() > 0 && f.getColIndex() <= n)
			{
				vecDbFields.addElement(name);
				aiDbFieldsBackIndex[f.getColIndex()] = vecDbFields.size();
			}
		}
	}

	protected void _getResultSet() throws SQLException, ClassNotFoundException, ParameterFormatInvalid
	{
		if (dbProcedure != null)
		{
			// Marked started before the call, so the flag stays set even when the run is stopped
			// and rs is left as it was.
			bStarted = true;
			try
			{
				rs = dbProcedure.getResultSet();
			}
			catch (JRStopEngineException e)
			{
				// a stopped run gives no rows
			}
		}
	}

	public void end() throws SQLException
	{
		// The base cleanup runs first; the procedure is then closed and its result set dropped,
		// but dbProcedure is kept, so getSqlStatement still answers its statement.
		super.end();
		if (dbProcedure != null)
		{
			bStarted = false;
			dbProcedure.close();
			rs = null;
		}
	}

	public String getSqlStatement()
	{
		// Before createDbQuery this is the catalog's SQL text; after it, the statement the
		// procedure call uses.
		return dbProcedure == null ? uProcedure.getSQLString() : dbProcedure.getSqlStatement();
	}

	public DbProcedure getDbProcedure()
	{
		return dbProcedure;
	}

	protected void setUserDefinedSqlString()
	{
	}

	protected Vector getTotalCols()
	{
		return uProcedure.getFields();
	}

	public JRColDesc[] getColDescs()
	{
		Vector fields = uProcedure.getFields();
		if (fields.size() == 0)
			return null;
		// Describes every field of the procedure, used or not; slot 0 stays null so entry i + 1 is
		// field i, and no fields gives null.
		JRColDesc[] cds = new JRColDesc[fields.size() + 1];
		for (int i = 0; i < fields.size(); i++)
		{
			JetUProcField f = (JetUProcField) fields.elementAt(i);
			DbColDesc col = f.getColDesc();
			cds[i + 1] = new JRColDesc(f.getResourceName(), col.getSqlType(), col.getPrecision(), col.getScale(), col.getNullable());
		}
		return cds;
	}
}
