/*
 * Shared base for named objects that holds a qualified name, a plain name and an id, and adds
 * debug dumping and lookup helpers. The two-argument constructor draws an id from UniqueId, while
 * the no-argument one leaves all three fields null until the setters fill them. The static dump
 * methods walk a collection or array and call each element's own dump one level deeper, with
 * indent and de-indent calls on the given log around the output. The lookup helpers turn a missing
 * list element or map key into an OLAPException instead of returning a sentinel.
 */
package jet.dataengine8.olap.metadata;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;
import jet.dataengine.util.DSLog;
import jet.dataengine8.olap.UniqueId;

public abstract class NamedObjectSupport implements NamedObject
{	
	protected String theQualifyName;

	protected String theName;
	protected String theID;
	
    /**
     * The logger is named after the runtime class, so a subclass logs under its own name rather
     * than this one.
     */
    protected DSLog logger = DSLog.getDSLog(getClass().getName());

	protected NamedObjectSupport()
	{
		// empty constructor.
	}
	
	/**
	 * Runs the empty constructor first and then sets both names; theID takes the next value from
	 * UniqueId.nextId.
	 */
	protected NamedObjectSupport(String qualifyName, String name)
	{
		this();
		theQualifyName = qualifyName;
		theName = name;
		theID = UniqueId.nextId();		
	}

	public String getQualifyName() 
	{
		return theQualifyName;
	}

	public void setQualifyName(String name)
	{
		this.theQualifyName = name;
	}

	public String getName() 
	{
		return theName;
	}

	public void setName(String name)
	{
		this.theName = name;
	}

	public String getId()
	{
		return theID;
	}

	public void setId(String id)
	{
		theID = id;
	}

	/**
	 * Pushes n indent steps on this object's logger; outdent must follow with the same n so the
	 * nesting returns to where it was.
	 */
	private  void indent(int n)
	{
		int count;
		for (count = 0; count < n; count++)
			logger.indent("NamedObjectSupport");
	}

	private  void outdent(int n)
	{
		int count;
		for (count = 0; count < n; count++)
			logger.deIndent("NamedObjectSupport");
	}

	/**
	 * Static versions of the indent pair that act on a passed log, because the static dump methods
	 * have no instance logger.
	 */
	private static void indent(DSLog logger, int n)
	{
		int count;
		for (count = 0; count < n; count++)
			logger.indent("NamedObjectSupport");
	}

	private static void outdent(DSLog logger, int n)
	{
		int count;
		for (count = 0; count < n; count++)
			logger.deIndent("NamedObjectSupport");
	}
	
	/**
	 * Dumps the two names but not the id, between an indent and an outdent of the same depth.
	 */
	public void dump(int level)
	{
		indent(level);

	    logger.debug("theQualifyName: " + getQualifyName());
	    logger.debug("theName: " + getName());
		outdent(level);
	}

    /**
     * Each element must be a NamedObject or the cast throws ClassCastException, and it writes
     * through its own logger at level + 1, not through log. An empty collection logs just the
     * start and end lines.
     */
    public static  void dump(DSLog log, int level, Collection set, String msg)
    {
		indent(log,level);
	
	    log.debug("a set of " + msg);
	    java.util.Iterator iterator = set.iterator();
	    while(iterator.hasNext()){
		    NamedObject namedObject = (NamedObject)iterator.next();
		    namedObject.dump(level + 1);
	    }

	    log.debug("end a set of " + msg);
		outdent(log,level);
    }

    public static  void dump(DSLog log, int level, NamedObject namedObjects[], String msg)
    {
		indent(log,level);
	
	    log.debug("a array of " + msg);
	    
	    for(int index = 0; index < namedObjects.length; index ++){
		    NamedObject namedObject = (NamedObject)namedObjects[index];
		    namedObject.dump(level + 1);
	    }

	    log.debug("end a array of " + msg);
		outdent(log,level);
    }

	/**
	 * List.indexOf matches by equals; when it gives -1 this throws OLAPException 3075 with msg and
	 * the element's name, so callers never receive -1.
	 */
	public static int getListElement(List list, NamedObject element, String msg)  throws DSException
	{
		int elementPosition  = list.indexOf(element);
		if (elementPosition == -1){
			throw new OLAPException(3075, new String[] { msg, element.getName()});
		}
		return elementPosition;
	}

	/**
	 * A key mapped to null counts the same as an absent key, since get returns null for both;
	 * either case throws OLAPException 3075 with msg and the identifier.
	 */
	public static Object getHashMapElement(Map map, String msg, String identifier) throws DSException
	{
	    Object value;
	    value = map.get(identifier);
	    if (value == null)
	        throw new OLAPException(3075, new String[] { msg, identifier});
	    
	    return value;
	}
}
