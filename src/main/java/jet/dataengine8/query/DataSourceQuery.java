/*
 * Describes a raw-data query read from a named data source and stored query inside a JetUUniverse
 * catalog, with an optional where portion, pass-1 formulas, a policy string and an optional input
 * stream factory. Setters for the definition fields demand an open, changeable query. check
 * requires catalog, data source name and query name, runs the inherited name checks, rewrites
 * filter and parameter names against the source's database, and rejects certain summary formulas.
 * supportPushdown inspects the connection and stored query to decide whether work may be pushed to
 * the data source, and copy rebuilds the definition under a new id through copyRawDataQuery.
 */
package jet.dataengine8.query;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.datasource.InputStreamFactory;
import jet.formula.JetRptFormula;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUXMLConnection;

public class DataSourceQuery extends ARawDataQuery implements JDataSourceQuery
{
    private static String queryLogName = "DataSourceQuery";
    private JetUUniverse catalog;
    private String dataSourceName; 
    private String queryName;
    private String wherePortion;
    /**
     * Starts as the shared empty array so its length can be read without a null check until
     * clearMemory runs.
     */
    private JetRptFormula[] pass1Formulas = ZERO_FORMULA_ARRAY;
    private String policy;
    private InputStreamFactory inputStreamFactory;
    /**
     * setInputStreamFactory keeps this true exactly when the factory it last received was
     * non-null.
     */
    private boolean hasInputStream = false;
    
    public DataSourceQuery(QueryManager manager_, int id_) throws DSException
    {
        super(manager_, id_);
    }
    
    public JetUUniverse getCatalog()  throws DSException
    {
        super.checkClose();
        return catalog;
    }
    
    public void setCatalog(JetUUniverse catalog) throws DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        this.catalog = catalog;
    }
    
    public String getDataSourceName()  throws DSException
    {
        super.checkClose();
        return dataSourceName;
    }
    
    public void setDataSourceName(String dataSourceName)  throws DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        this.dataSourceName = dataSourceName;
    }
    
    public String getQueryName()  throws DSException
    {
        super.checkClose();
        return queryName;
    }
    
    public void setQueryName(String queryName)  throws DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        this.queryName = queryName;
    }

    public String getWherePortion()  throws DSException
    {
        super.checkClose();
        return wherePortion;
    }

    public void setWherePortion(String wherePortion) throws DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        this.wherePortion = wherePortion;
    }

    public JetRptFormula[] getPass1Formulas()  throws DSException
    {
        super.checkClose();
        return (JetRptFormula[]) pass1Formulas.clone();
    }
    
    public void setPass1Formulas(JetRptFormula[] formulaList)  throws DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        // A null list is ignored and the previous formulas stay.
        if (formulaList != null)
        {
            this.pass1Formulas = (JetRptFormula[]) formulaList.clone();
        }
    }

    public void setPolicy(String policy)  throws DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        this.policy = policy;
    }
    
    public String getPolicy()  throws DSException
    {
        super.checkClose();
        return policy;
    }
    
    //Override AQeuery
    public void check()  throws DSException , JRStopEngineException
    {
        super.check();
        if (catalog == null)
        {
            throw new DSException(1055);
        }
        if (dataSourceName == null)
        {
            throw new DSException(1056);
        }
        // Unlike the two null checks above, a query name that is empty or only whitespace is also
        // rejected.
        if (StringTools.isEmptyStringWithTrim(queryName))
        {
            throw new DSException(1057);
        }

        // These inherited checks on source, query and mapping names run before any name is
        // rewritten below.
        checkDataSourceName(catalog, dataSourceName);
        checkQueryName(catalog, dataSourceName, queryName);
        checkMappingName(catalog, dataSourceName);

        // The filters are renamed against the database of this data source; parameter names are
        // renamed too unless the list is null or the NULL list.
        filters = ExpressionToolKit.replaceAllName(catalog.getDatabase(dataSourceName),filters);
        if (parameterValueList != null && parameterValueList != ParameterValueList.NULL_ParameterList)
        {
        	parameterValueList.updateParameterName(catalog.getDatabase(dataSourceName));
        }
        
        JetRptFormula f;
        for(int i = 0, length = pass1Formulas.length; i < length; i++)
        {
            f = pass1Formulas[i];
            // A formula is rejected when it is a summary formula whose type attribute is not 9 and
            // that uses neither system variables nor next/previous. For example, a sum formula
            // with attribute 1 and no such use throws, while the same formula using system
            // variables passes.
            if(f.formulainfo.formulatype.getAttr() != 9
                 && !f.useSysVars() && !f.isNextPrev() && f.isSumFormula())
            {
                throw new DSException(1106, new Object[]{f.getName()});
            }
        }
    }
   
    
    public void dump()  throws DSException
    {
        checkClose();
        // Dump output needs both ad hoc mode and debug logging; the second debug test below
        // repeats part of this one.
        if (!DSLog.isAdhoc() || !log.isDebugEnabled())
            return;
        
        if (!log.isDebugEnabled())
            return;

        log.debug("DataSource Query:");
        log.indent(queryLogName);
        super.dump();
        
        log.debug("universe: " + (catalog == null ? "null" : catalog.getName()));
        log.debug("dataSourceName: " + dataSourceName);
        log.debug("queryName: " + queryName);
        log.debug("wherePortion: " + wherePortion);
        log.debug("Pass1 formulas: size = " + pass1Formulas.length);
        
        log.indent(queryLogName);
        JetRptFormula f;
        for (int i = 0, length = pass1Formulas.length; i < length; i++)
        {
            f = pass1Formulas[i];
            
            log.debug(f.getName());
        }
        log.deIndent(queryLogName);
        log.debug("End Pass1 formulas");
        
        log.debug("Policy: " + policy);
        log.deIndent(queryLogName);
        log.debug("End DataSource Query.");
    }    
   
   	public JQuery copy(int newQueryID) throws DSException
   	{
   	    super.checkClose();
   	    
   	    DataSourceQuery q = new DataSourceQuery(this.manager,newQueryID);
   	    
   	    //super
   	    this.copyRawDataQuery(q);
   	    
   	    q.catalog = catalog;
   	    q.dataSourceName = dataSourceName;
   	    q.queryName = queryName;
   	    
   	    // Arrays are cloned only when they are not the shared empty constants, so a copy of an
   	    // unset query still points at those constants.
   	    if(mappingNames != ZERO_STRING_ARRAY)
   	    {
   	        q.mappingNames = (String[])mappingNames.clone();
   	    }
   	    
   	    q.wherePortion = wherePortion;
   	    
   	    if(pass1Formulas != ZERO_FORMULA_ARRAY)
   	    {
   	        q.pass1Formulas = (JetRptFormula[])pass1Formulas.clone();
   	    }
   	    
   	    q.policy = policy;
   	    
   	    return q;
   	}
    
    public boolean supportPushdown()
    {
        JetUConnection conn = catalog.getDatabase(dataSourceName).getConnection();
        
        // Pushdown is refused with no connection or an XML connection; any other connection is
        // cast to a JDBC connection below.
        if(conn == null || conn instanceof JetUXMLConnection)
            return false;
        
        String jdbcDriver = ((JetUJDBCConnection)conn).getJdbcDriver();
        // One specific driver class name also turns pushdown off.
        if (jdbcDriver != null && jdbcDriver.equals("com.mirevo.jdbc.obj.ObjectDriver"))
        {
            return false;
        }
        
        JetUQuery query = catalog.GetQueryByResourceName(dataSourceName,queryName);
        
        // Serves as a non-null test on the stored query looked up by source and query name.
        if (query instanceof JetUQuery)
        {
            JetUQuery resultQuery = (JetUQuery)query;
            
            // With the SQL statement creator enabled pushdown is allowed; otherwise it is allowed
            // only when the user-defined statement is blank and the union list is empty.
            if(resultQuery.enableSQLStmtCreator.get() == true)
            {
                return true;
            }
            else 
            {
                if(!StringTools.isEmptyStringWithTrim((resultQuery.getPsqlQuery().getUserDefinedQueryStmt())))
                {
                    return false;
                }
                if(resultQuery.getPsqlQuery().getUnionVector().size() != 0)
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
        }
        else
        {
           return false;
        }
    }
    
    protected void clearMemory()
    {
        // Besides the superclass's own cleanup, every field here except the input stream factory
        // and its flag is set to null.
        super.clearMemory();
        
        catalog = null;
        dataSourceName = null; 
        queryName = null;
        wherePortion = null;
        pass1Formulas = null;
        policy = null;
    }

	/* (non-Javadoc)
	 * @see jet.dataengine.api.query.JDataSourceQuery#getInputStremFactory()
	 */
	public InputStreamFactory getInputStremFactory() throws DSException
	{
		return this.inputStreamFactory;
	}
	
	public boolean hasInputStreamFactory()
	{
	    return this.hasInputStream;
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.query.JDataSourceQuery#setInputStreamFactory(jet.datasource.InputStreamFactory)
	 */
	public void setInputStreamFactory(InputStreamFactory inputStreamFactory)
			throws DSException
	{
		// No close or change check guards this setter, and the flag is set from the factory's
		// nullness before the factory is stored.
		if(inputStreamFactory == null)
		    hasInputStream = false;
		else
		    hasInputStream = true;
		this.inputStreamFactory = inputStreamFactory;
		
		// Both lines are written only when debug logging is on, reporting the flag and the factory
		// together.
		if (log.isDebugEnabled())
		{
			log.debug( " *** Query : HDSQuery. hasStreamFactory:"+this.hasInputStream+"." );
		    log.debug(" *** InputStreamFactory: " + this.inputStreamFactory);
		}
	}
}
