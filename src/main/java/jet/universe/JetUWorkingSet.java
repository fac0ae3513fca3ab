/*
 * A database tree node that keeps a query name in its "Query" property, with a three-entry
 * property index table shared by all instances.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetString;

public class JetUWorkingSet extends JetUDBTreeNode
{
    public JetString query = new JetString(this, "Query");

    public String getQueryName()
    {
        return this.query.get();
    }
    
    public void setQueryName()
    {
    }
    
    public JetUQuery getQuery()
    {
        return null;
    }
    
    public Vector getFields()
    {
        return null;
    }
    
    /**
     * Description 0, Name 1, Query 2; returned by getIndecialMap.
     */
    private static final HashMap propertyIndices = new HashMap(3);

    static
    {
        propertyIndices.put("Description", new Integer(0));
        propertyIndices.put("Name", new Integer(1));
        propertyIndices.put("Query", new Integer(2));       
    }


    public HashMap getIndecialMap()
    {
        return JetUWorkingSet.propertyIndices;
    }
}
