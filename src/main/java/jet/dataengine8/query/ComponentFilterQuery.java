/*
 * Defines a query that applies a component-level filter expression on top of another query named
 * by baseId, and takes its query option and pushdown support from that base query through the
 * QueryManager. Its setters for parameter values and base id call checkClose and checkCanBeChange,
 * so they work only while the query is open and still changeable. check resolves a catalog and
 * data source name from the base query, then rewrites parameter names and the filter expression
 * against that database. close unregisters this query from the manager's associate map under the
 * base id.
 */
package jet.dataengine8.query;

import java.util.List;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.universe.JetUUniverse;

public class ComponentFilterQuery extends AQuery
    implements JComponentFilterQuery
{
    /**
     * May be null or ParameterValueList.NULL_ParameterList; check skips parameter renaming in both
     * cases.
     */
    private ParameterValueList parameterValues;
    private IExpression componentFilter;
    private int baseId; //baseid 只允许是raw query的ID
    
    public ComponentFilterQuery(QueryManager m_,int id_) throws DSException
    {
        super("ComponentFilterQuery",m_,id_);
    }
    
    public ParameterValueList getParameterValues() throws DSException
    {
        super.checkClose();
        
        return parameterValues;
    }
    
    public void setParameterValues(ParameterValueList v) throws DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        
        parameterValues = v;
    }
    
    public int getBaseId() throws DSException
    {
        super.checkClose();
        
        return baseId;
    }
    
    public void setBaseId(int baseId) throws DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        
        this.baseId = baseId;
    }
    
    public JQuery copy(int id) throws DSException
    {
        super.checkClose();
        
        // The copy gets the same base id and the same filter expression instance; parameterValues
        // is not assigned on the copy.
        ComponentFilterQuery query = new ComponentFilterQuery(manager,id);
        query.baseId = baseId;
        query.componentFilter = componentFilter;
        
        return query;
    }
    
    // implements JComponentFilterQuery
    public AQueryOption getQueryOption()  throws DSException
    {
        // Delegates entirely to the base query, so this relies on the manager holding a query
        // under baseId.
        return manager.getQuery(baseId).getQueryOption();
    }
    
    public IExpression getComponentFilter()
    {
        return componentFilter;
    }

    public void setComponentFilter(IExpression componentFilter)
    {
        this.componentFilter = componentFilter;
    }
    
    public boolean supportPushdown()
    {
        // The cast assumes baseId points at a raw-data query, which is the only kind the base id
        // is meant to hold.
        JRawDataQuery baseQuery = (JRawDataQuery)manager.getQuery(baseId);
        return baseQuery.supportPushdown();
    }
    
    //implements AQuery
    public void close()  throws DSException
    {
        // Returning early makes a repeated close a no-op, so the associate map is not touched
        // again.
        if(isClose)
            return;
        
        super.close();
        
        //remove this query from associate map.
        List child = (List)manager.getAssociateMap().get(new Integer(baseId));
        
        if(child != null)
            child.remove(id);
    }
    
    //override AQeuey
    public void check() throws DSException , JRStopEngineException
    {
        super.check();
        // After this cast, only the four raw query types below are accepted; any other subtype
        // ends in IllegalArgumentException.
        ARawDataQuery baseQuery = (ARawDataQuery)manager.getQuery(baseId);
        
        JetUUniverse catalog;
        String resName;
        
        if(baseQuery instanceof DynamicQuery)
        {
            DataDescription dataDescription = ((DynamicQuery)baseQuery).getDataDescription();
            // For a dynamic base, the 0x100 bit of the description type must be set to read a
            // catalog and the 0x200 bit to read a data source name; if either is clear, check
            // returns without renaming anything. For example, a type of 0x100 alone reads the
            // catalog and then returns.
            if((dataDescription.getType() & 0x100) ==  0x100)
            {
                catalog = dataDescription.getCatalog();
                
                if((dataDescription.getType() &  0x200) !=  0x200)
                {
                    return;
                }
                resName = dataDescription.getDataSourceName();
            }
            else
            {
                return;
            }
        }
        else if(baseQuery instanceof DataSourceQuery)
        {
            catalog = ((DataSourceQuery)baseQuery).getCatalog();
            
            resName = ((DataSourceQuery)baseQuery).getDataSourceName();
        }
        else if(baseQuery instanceof DemandQuery)
        {
            catalog = ((DemandQuery)baseQuery).getCatalog();
            
            resName = ((DemandQuery)baseQuery).getDataSourceName();
        }
        else if(baseQuery instanceof IterativeQuery)
        {
            catalog = ((IterativeQuery)baseQuery).getCatalog();
            
            resName = ((IterativeQuery)baseQuery).getDataSourceName();
        }
        else
        {
            throw new IllegalArgumentException("base query type is wrong" + baseQuery); 
        }
        
        // Both values are required before renaming, and a null catalog and a null name each raise
        // a DSException with its own code.
        if(catalog == null)
            throw new DSException(1055);
      
        if(resName == null)
            throw new DSException(1056);
            
        if(parameterValues != null && parameterValues != ParameterValueList.NULL_ParameterList)
        {
            parameterValues.updateParameterName(catalog.getDatabase(resName));
        }
        
        // The filter is replaced by the renamed result, resolved against the same database used
        // for the parameter names.
        componentFilter = ExpressionToolKit.replaceAllName(catalog.getDatabase(resName),componentFilter);
        
     }
}
