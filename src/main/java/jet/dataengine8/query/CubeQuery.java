/*
 * Holds a cube query definition: a base raw-data query id, an optional record-level filter, arrays
 * of dimensions, measure members and details, and a CubeQueryOption. Setters require the query to
 * be open and changeable; setCannotBeChange freezes it and installs the default option when none
 * was set. check accepts only a frozen query, verifies that the base query is an open raw-data
 * query and checks it, then requires every dimension, measure and detail name to be unique across
 * all three arrays. close unregisters from the manager's associate map before the superclass
 * close, and clearMemory drops every reference held here.
 */
package jet.dataengine8.query;

import java.util.HashMap;
import java.util.List;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.CubeQueryOption;
import jet.dataengine.api.query.Detail;
import jet.dataengine.api.query.Dimension;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MeasureMember;

public class CubeQuery extends AQuery 
    implements JCubeQuery
{
    /**
     * Shared zero-length arrays give the array fields a non-null start, so getters, check and dump
     * can read lengths before any setter runs.
     */
    private final static Dimension[] emptyDimensions = new Dimension[0];
    private final static MeasureMember[] emptyMeasureMembers = new MeasureMember[0];
    private final static Detail[] emptyDetails = new Detail[0];

    private int baseQueryId;
    private IExpression recordLevelFilter;
    private Dimension[] dimensions = emptyDimensions;
    private MeasureMember[] measureMembers = emptyMeasureMembers;
    private Detail[] details = emptyDetails;
    
    private CubeQueryOption option;
    
    public CubeQuery(QueryManager m_, int id_) throws DSException
    {
        super("CubeQuery",m_, id_);
        
        log.externalDebug(1007,new Object[]{"CubeQuery",String.valueOf(id_)});
    }

    public void setCannotBeChange() 
    {
       super.setCannotBeChange();
       // Freezing without an explicit option installs the shared default option; an explicit
       // option is frozen along with the query.
       if(option == null)
       {
           option = CubeQueryOption.defaultOption;
       }
       else
       {
           option.setCannotBeChange();
       }
    }

    //implement JCubeQuery
    public int getCubeQueryId()throws DSException
    {
        // The cube query id is just this query's own id.
        return getQueryId();
    }
    
    public int getBaseId() throws DSException
    {
        super.checkClose();
        return baseQueryId;
    }

    public void setBaseID(int id) throws DSException 
    {
        super.checkClose();
        super.checkCanBeChange();
        baseQueryId = id;
    }

    public IExpression getRecordLevelFilter() throws DSException  
    {
        super.checkClose();
        return recordLevelFilter;
    }

    public void setRecordLevelFilter(IExpression filter) throws DSException  
    {
        super.checkClose();
        super.checkCanBeChange();
        recordLevelFilter = filter;
    }
    
    public JQuery copy(int id) throws DSException
    {
        super.checkClose();
        
        CubeQuery query = new CubeQuery(manager,id);
        query.baseQueryId = baseQueryId;
        query.recordLevelFilter = recordLevelFilter;
        
        // The copy shares these array instances; the setters never write into a stored array
        // because they always store clones, while the option is duplicated through option.copy().
        query.dimensions = dimensions;
        query.measureMembers = measureMembers;
        query.details = details;
        if(this.option != null)
        {
        	query.option = option.copy();
        }
        return query;
    }

    public void check() throws DSException, JRStopEngineException
    {
        super.checkClose();

        // check needs a frozen query: one still changeable, i.e. setCannotBeChange has not run,
        // raises a DSException carrying this query's id.
        if(this.canBeChange == true)
            throw new DSException(1094, new Object[]{String.valueOf(id)});

        //must have at least one dimension
        if(dimensions.length < 1)
            throw new DSException(1064);
        
        //base query must check before return.
        JQuery baseQuery = manager.getQuery(baseQueryId);
        // The base must exist, be a raw-data query and be open; it is then checked itself before
        // this query's names are validated.
        if ((baseQuery == null) || !(baseQuery instanceof JRawDataQuery))
        {
            throw  new DSException(1065, new Object[]{String.valueOf(baseQueryId)});// should depend on baseQuery is a raw data query
        }
        if (baseQuery.isClosed())
        {
            throw new DSException(1134, new Object[]{id.toString(), String.valueOf(baseQueryId)});
        }
        baseQuery.check();
        
        // One map collects names from all three arrays in turn, so a name repeated within or
        // across them fails on its second occurrence. For example, dimensions {Region} and
        // measures {Region} pass the dimension loop and throw on the measure.
        HashMap valueMap = new HashMap(dimensions.length + measureMembers.length + details.length);
        String name;
        
        for(int i = 0, length = dimensions.length; i < length; i++)
        {
        	name = dimensions[i].getName();
        	
        	if(valueMap.get(name) != null)
        		throw new DSException(1066, new Object[]{name});

        	valueMap.put(name, name);
        }

        for(int i = 0, length = measureMembers.length; i < length; i++)
        {
        	name = measureMembers[i].getName();
        	
        	if(valueMap.get(name) != null)
        		throw new DSException(1066, new Object[]{name});

        	valueMap.put(name, name);
        }
        
        for(int i = 0, length = details.length; i < length; i++)
        {
        	name = details[i].getName();
        	
        	if(valueMap.get(name) != null)
        		throw new DSException(1066, new Object[]{name});

        	valueMap.put(name, name);
        }
    }

    public Dimension[] getDimensions() throws DSException
    {
        super.checkClose();
        // Getters hand out clones, so callers cannot change the stored arrays by writing into the
        // result.
        return (Dimension[])dimensions.clone();
    }

    public void setDimensions(Dimension[] dimensions) throws DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        // A null argument is ignored and the current array stays in place.
        if (dimensions != null)
        {
            this.dimensions = (Dimension[])dimensions.clone();
        }
    }

    public MeasureMember[] getMeasureMembers() throws DSException
    {
        super.checkClose();
        return (MeasureMember[])measureMembers.clone();
    }

    public void setMeasureMembers(MeasureMember[] measureMembers) throws DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        if (measureMembers != null)
        {
            this.measureMembers = (MeasureMember[])measureMembers.clone();
        }
    }
    
    public Detail[] getDetails()  throws DSException
    {
        super.checkClose();
        return (Detail[])details.clone();
    }
    
    public void setDetails(Detail[] details)  throws DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        if (details != null)
        {
            this.details = (Detail[])details.clone();
        }
    }
    
    
    public CubeQueryOption getOption() throws DSException
    {
        super.checkClose();
        return option;
    }
    
    public void setOption(CubeQueryOption option) throws DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        this.option = option;
        super.setCacheZip();
    }
    
    public void dump() throws DSException{
    	this.checkClose();    
        // The close check runs first, but nothing is logged unless debug logging is on.
        if(!log.isDebugEnabled())
        	return;
    	
    	log.debug("cube query:");
    	// Every indent here is paired with a deIndent; this outer one is closed just before the
    	// final message.
    	log.indent("CubeQuery");
    	
    	super.dump();
    	
    	log.debug("base query id: " + baseQueryId);
    	log.debug("recordLevelFilter: " + recordLevelFilter);
    	
        log.debug("Dimensions:");
        log.indent("CubeQuery");
        log.debug("size = " + dimensions.length);
    	for (int i = 0, length = dimensions.length; i < length; i++)
    	{
    		dimensions[i].dump();
    	}
    	log.deIndent("CubeQuery");

        log.debug("Dimensions:");
        log.indent("CubeQuery");
        log.debug("size = " + measureMembers.length);
    	for (int i = 0, length = measureMembers.length; i < length; i++)
    	{
    		measureMembers[i].dump();
    	}
    	log.deIndent("CubeQuery");
    	
        log.debug("Dimensions:");
        log.indent("CubeQuery");
        log.debug("size = " + details.length);
    	for (int i = 0, length = details.length; i < length; i++)
    	{
    		details[i].dump();
    	}
    	log.deIndent("CubeQuery");
    	
    	if (option == null)
    	{
	    	log.debug("use default option:");
	    	CubeQueryOption.defaultOption.dump();
    	}
    	else 
    	{
    		option.dump();
    	}
    	log.deIndent("CubeQuery");
    	
    	log.debug("End cube query.");
    } 

    public AQueryOption getQueryOption() throws DSException
    {
        // Returns the stored option, which stays null until setOption or setCannotBeChange
        // supplies one.
        return getOption();
    }
    
    public void close() throws DSException
    {
        if(isClose)
            return;
            
        //remove this query from associate map.
        List child = (List)manager.getAssociateMap().get(new Integer(baseQueryId));
        
        if(child != null)
            child.remove(id);
        
        super.close();
    }
    
    protected void clearMemory()
    {
        super.clearMemory();
        
        recordLevelFilter = null;
        // The arrays are set to null rather than back to the shared empty arrays.
        dimensions = null;
        measureMembers = null;
        details = null;
        option = null;
    }
}
