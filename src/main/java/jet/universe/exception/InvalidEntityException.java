/*
 * Query-engine exception that collects entity names, each tagged with one of three error codes.
 * getMessage joins one localized line per entity into a single text.
 */
package jet.universe.exception;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.JResource;

public class InvalidEntityException extends Exception implements QueryEngineException
{
    public static final short CANNOT_BE_FOUND = 1;
    public static final short INVALID_FORMULA = 2;
    public static final short INVALID_DBFIELD = 3;
    
    /**
     * Created on the first add, so it stays null, and getInvalidEntities returns null, until an
     * entity is added.
     */
    private Hashtable invalidEntities = null;
    
    public InvalidEntityException()
    {        
    }
    
    /**
     * Keys are entity names, so adding the same name again replaces its earlier code; Hashtable
     * also rejects a null name.
     */
    public void addInvalidEntity(String entityName,short errorType){
    	if(invalidEntities==null) {
    		invalidEntities = new Hashtable(1);
    	}        
    	invalidEntities.put(entityName,new Integer(errorType));
    }
    
    public Hashtable getInvalidEntities(){
    	return invalidEntities;
    }
    
    /**
     * Needs at least one earlier addInvalidEntity call, since it reads the table directly. Entries
     * follow the table's enumeration order, joined by ";\n" and ending with "."; for example two
     * entities give "m1;\nm2.".
     */
    public String getMessage() {
    	short eType;
    	String entityName = null,msg = "";
    	Enumeration e = invalidEntities.keys();
    	while(e.hasMoreElements()){
    		entityName = (String)e.nextElement();
    		eType = ((Integer)invalidEntities.get(entityName)).shortValue();
    		if(eType==CANNOT_BE_FOUND){
    			msg = msg + JResource.getMessage("CAT_75",entityName);
    		}
    		else if(eType==INVALID_FORMULA) {
    			msg = msg + JResource.getMessage("CAT_74",entityName);
    		}
    		else if(eType==INVALID_DBFIELD) {
    			msg = msg + JResource.getMessage("CAT_76",entityName);
    		}
    		
    		// An unrecognized code adds no text of its own, only this separator or the final
    		// period.
    		if(e.hasMoreElements()) {
    			msg = msg + ";\n";
    		}
    		else {
    			msg = msg + ".";
    		}
    	}
        return msg;
    }
    
    public String toString() {
        return getMessage();
    }

}
