/*
 * Abstract base for raw-data queries that adds data-fetch settings to AQuery's close, cancel and
 * formula handling: mapping names, parameter values, special fields, security context, filters,
 * sort order, options and report formulas. Most setters call checkClose and then checkCanBeChange,
 * and setCannotBeChange marks the nested parameter list and option as unchangeable or puts shared
 * defaults in their place. check validates the settings before a run, checkDataSourceName and
 * checkMappingName resolve names against a universe, and close refuses while the manager's
 * associate map holds a non-empty list for this id. copyRawDataQuery carries settings into another
 * instance.
 */
package jet.dataengine8.query;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.DSLog;
import jet.formula.JetRptFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

import toolkit.db.PsqlJoin;

public abstract class ARawDataQuery extends AQuery implements JRawDataQuery
{
    private static String dumpTag = "ARawDataQuery";
    
    protected static final MappingNameBindInfo[] ZERO_MAPPING_NAME_ARRAY = new MappingNameBindInfo[0];
    
    protected static final JetRptFormula[] ZERO_FORMULA_ARRAY = new JetRptFormula[0];
    
    protected static final String[] ZERO_STRING_ARRAY = new String[0];
    
    protected static final PsqlJoin[] ZERO_JOIN_ARRAY = new PsqlJoin[0];
    
    /**
     * Never left null by setMappingNames, which ignores a null argument; only clearMemory sets it
     * to null.
     */
    protected String[] mappingNames = ZERO_STRING_ARRAY; // default to 0 length string array
    
    protected ParameterValueList parameterValueList; // default to null;
    
    protected SpecialFields specialFields;// default to null
    
    protected SecurityContext securityContext;// default to null;
    
    protected IExpression filters;// default to null;
    
    protected ISortExpression sorter;//default to null;
    
    protected boolean isBatchRun = false;
    
    /**
     * Stays null until setCannotBeChange puts the shared default option in its place; dump logs
     * that default while it is still null.
     */
    protected RawDataQueryOption option;
    
    protected String strFilters;//the filter condition in string form
    
    /**
     * Whether this query is a shared query.
     */
    protected boolean share;

    protected ARawDataQuery(QueryManager manager, int queryId) throws DSException
    {
        super("RawDataQuery", manager, queryId);
    }

    /**
     * After this, parameterValueList and option are non-null, either the caller's objects now
     * marked unchangeable or the shared NULL_ParameterList and defaultOption, until clearMemory
     * clears them.
     */
    public void setCannotBeChange()
    {
        super.setCannotBeChange();
        
        if (parameterValueList == null)
        {
            parameterValueList = ParameterValueList.NULL_ParameterList;
        }
        else {
            parameterValueList.setCannotBeChange();
        }
        
        if (option == null)
        {
            option = RawDataQueryOption.defaultOption;
        }
        else
        {
            option.setCannotBeChange();
        }
    }
    
    public int getRawDataId() throws DSException
    {
        super.checkClose();
        return super.getQueryId();
    }
    
    public String[] getMappingNames() throws DSException
    {
        super.checkClose();
        // Returns a copy so callers cannot change the stored names; checkClose runs first, which
        // keeps the null array left by clearMemory from being cloned.
        return (String[]) mappingNames.clone();
    }
    
    public void setMappingNames(String[] mappingNames) throws DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        
        if (mappingNames != null) {
            // Copies the caller's array; a null argument leaves the previous names in place.
            this.mappingNames = (String[]) mappingNames.clone();
        }
    }
    
    public ParameterValueList getParameterValues() throws DSException
    {
        super.checkClose();
        return parameterValueList;
    }
    
    public void setParameterValues(ParameterValueList parameterValueList) throws DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        
        this.parameterValueList = parameterValueList;
    }
    
    public SpecialFields getSpecialFields() throws DSException
    {
        super.checkClose();
        return specialFields;
    }
    
    public void setSpecialFields(SpecialFields specialFields) throws DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        
        this.specialFields = specialFields; 
    }
    
    public SecurityContext getSecurityContext() throws DSException
    {
        super.checkClose();
        return securityContext;
    }
    
    public void setSecurityContext(SecurityContext security) throws DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        
        this.securityContext = security;
    }
    
    public IExpression getFilters() throws DSException
    {
        super.checkClose();
        return filters;
    }
    
    public void setFilters(IExpression filters) throws DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        
        this.filters = filters;
    }
    
    public String getStringFormatCondition() throws DSException
    {
        super.checkClose();
        return strFilters;
    }
    
    public void setStringFormatCondition(String strFilters) throws DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        this.strFilters = strFilters;
    }
    
    /**
     * If isBatchRun is true, the engine is running in batch mode.
     */
    public boolean isBatchRun() throws DSException
    {
        super.checkClose();
        return this.isBatchRun;
    }
    
    public void setBatchRun(boolean isBatchRun) throws DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        this.isBatchRun = isBatchRun;
    }
    
    public RawDataQueryOption getOption() throws DSException
    {
        super.checkClose();
        return option;
    }
    
    public void setOption(RawDataQueryOption option) throws DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        
        this.option = option;
        // setCacheZip reaches the option just stored through getQueryOption and writes the engine
        // option's cache-zip flag into it, replacing whatever the caller had set there.
        super.setCacheZip();
    }
    
    // The function is used to copy the information to the target instance 
    protected void copyRawDataQuery(ARawDataQuery to) throws DSException 
    {
		
		// Parameter list, option and special fields are copied through their own copy methods,
		// while the security context and filter expression are shared by reference; mappingNames,
		// strFilters, sorter and share are left as they are on the target.
		if(this.parameterValueList!=null)
		{
			to.parameterValueList=(ParameterValueList)this.parameterValueList.copy();
		}
		to.securityContext=this.securityContext;
		to.filters=this.filters;
		to.isBatchRun=this.isBatchRun;
		if(this.option!=null)
		{
			to.option=(RawDataQueryOption)this.option.copy();
		}
	        
		if(this.specialFields!=null)
		{
			to.specialFields = specialFields.copy();
		}
		
		if(this.reportFormulas!=null)
		{
			// Only the table is cloned; both queries share the formula objects it holds.
			to.reportFormulas = (Hashtable)this.reportFormulas.clone();
		}
	}
    
    public void check() throws DSException, JRStopEngineException
    {
        // AQuery's check runs first, so a closed, cancelled or still changeable query, or one with
        // no formula, fails before the mapping names are examined.
        super.check();
        if (mappingNames == null || mappingNames.length < 1)
        {
            throw new DSException(1058);
        }
        else
        {
            if(specialFields == null)
            {
                throw new DSException(1108);
            }
            specialFields.check();
            // Names are compared with String equality, so {"A","B","A"} fails with 1107 naming A,
            // while {"a","A"} passes.
            Set checkSet = new HashSet();
            
            for(int i=0,len=mappingNames.length;i<len;i++)
            {
                String mappingName =  mappingNames[i];
                if (mappingName == null)
                {
                    throw new DSException(1122);
                }
                if(checkSet.contains(mappingName))
                {
                    throw new DSException(1107,new Object[]{mappingName});
                }
                else
                {
                    checkSet.add(mappingName);
                }
            }
        }
        
    }
    
    public void dump() throws DSException
    {
        checkClose();
        if (DSLog.isAdhoc() && log.isDebugEnabled())
        {
            log.debug("ARawDataQuery: ");
            log.indent(dumpTag);
            // The parent dump logs its own block inside this one's indentation.
            super.dump();
            
            log.debug("Mapping names: size = " + mappingNames.length); 
            log.indent(dumpTag);
            for (int i = 0, len = mappingNames.length; i < len; i++)
            {
                String name = mappingNames[i];
                log.debug(name);
            }
            log.deIndent(dumpTag);
            log.debug("End Mapping names.");
            
            // The shared empty parameter list is logged as null, the same as no list at all.
            if (parameterValueList != null
                    && parameterValueList != ParameterValueList.NULL_ParameterList)
            {
                parameterValueList.dump();
            }
            else
            {
                log.debug("parameterValueList is null");
            }
            
            if(this.specialFields==null)
            {
            	log.debug("specialFields is null");
            }
            else 
            {
            	this.specialFields.dump();
            }
            
            log.debug("SecurityContext: " + this.securityContext);
            log.debug("record level filter: " + this.filters);
            
            log.debug("isBatchRun: " + this.isBatchRun);
            if (option == null)
            {
                log.debug("option is null, use default options");
                RawDataQueryOption.defaultOption.dump();
            }
            else
            {
                option.dump();
            }
            log.deIndent(dumpTag);
            log.debug("End ARawDataQuery.");
        }
        
    }
    
    public AQueryOption getQueryOption() throws DSException
    {
        super.checkClose();
        return getOption();
    }
    
    /**
     * Expects the database for dataSource to exist, which checkDataSourceName checks; each name is
     * looked up as a database resource first and then among the report formulas under its
     * upper-cased form, so a name "total" finds the key "TOTAL".
     */
    protected final void checkMappingName(JetUUniverse u,String dataSource) throws DSException 
    {
    	JetUDatabase db = u.getDatabase(dataSource);
		for(int i=0,len=this.mappingNames.length;i<len;i++)
		{
			String mn = this.mappingNames[i];
			JetUResourceEntity fact = db.getResourceByName(mn);
			if(fact==null && this.reportFormulas!=null)
			{
				fact = (JetUFormula)this.reportFormulas.get(mn.toUpperCase());// Formula has it's own FactName
			}
			if(fact==null)
			{
				throw new DSException(1151,new Object[]{mn,dataSource});
			}
			// Rewrites the array in place with the resolved resource name, so later readers of
			// mappingNames see the universe name instead of the one the caller gave.
			this.mappingNames[i] = fact.getResourceName();//replace the user input name with the universe name
		}
	}
    
    protected final void checkDataSourceName(JetUUniverse u,String dataSource) throws DSException{
    	JetUDatabase db = u.getDatabase(dataSource);
		if(db==null)
		{
			throw new DSException(1135,new Object[]{dataSource});
		}
	
	}
    protected final void checkQueryName(JetUUniverse u,String dataSource,String queryName) throws DSException  {
	}
    
    public void close() throws DSException
    {
        if (isClose)
        {
            return;
        }
        // The associate map is keyed by this query's id; while its list is non-empty the call
        // throws and the query stays open and registered.
        List list = (List) manager.getAssociateMap().get(id);
        if (list != null && !list.isEmpty())
        {
            throw new DSException(1135, new Object[]{id.toString() , list.toString()});
        }
        super.close();
    }
    
    /**
     * Runs from AQuery.close once the query is already marked closed, so the checkClose in each
     * getter stops anything from reading these nulls.
     */
    protected void clearMemory()
    {
        super.clearMemory();
        mappingNames = null;
        
        parameterValueList = null;
        specialFields = null;
        securityContext = null;
        filters = null;
        option = null;
        strFilters = null;
    }
    
    /**
     * The share flag, sorter and report formulas have no close or change checks, so they can still
     * be set after setCannotBeChange.
     */
    public boolean isShare() {
        return share;
    }
    public void setShare(boolean share) {
        this.share = share;
    }

	public ISortExpression getSorter() 
	{
		return sorter;
	}
	public void setSorter(ISortExpression sorter)
	{
		this.sorter = sorter;
	}
	
	private Hashtable reportFormulas;
	public void setReportFormulas(Hashtable reportFormulas){
		this.reportFormulas = reportFormulas;
	}
	/**
	 * With no table set, returns a new empty Hashtable each time, so entries put into it are not
	 * kept by the query.
	 */
	public Hashtable getReportFormulas() {
		if(this.reportFormulas!=null){
			return this.reportFormulas;
		}else{
			return new Hashtable();
		}
	}
    
}
