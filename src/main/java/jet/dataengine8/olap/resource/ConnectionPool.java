/*
 * Keeps one process-wide pool of connections split into an active list and an idle list. Both
 * public methods are synchronized on the pool, so a hand-out and a release cannot interleave.
 * getConnection moves an idle connection to active, or creates a new ConnectionImpl when none is
 * idle, then passes it the caller's spec. ConnectionImpl.close calls releaseConnection to move it
 * back, and no limit is placed on how many are created.
 */
package jet.dataengine8.olap.resource;

import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.resource.Connection;
import jet.dataengine.api.schema.olap.resource.ConnectionSpec;

public class ConnectionPool {

    private static ConnectionPool sharedPool = new ConnectionPool();
    
    private List idle = new LinkedList();
    private List active = new LinkedList();
    private int createdCount = 0;
    
    /**
     * Returns the <code>ConnectionPool</code> instance.
     * 
     * @return<code> ConnectionPool</code> instance
     */
    
    public static ConnectionPool instance(){
        return sharedPool;
    }
    
    public synchronized Connection getConnection(ConnectionSpec spec) throws DSException{
        Connection con = null;
        
        // Idle connections are reused in release order: releaseConnection appends, and remove(0)
        // takes the earliest released.
        if(!idle.isEmpty()){
            con = (Connection)idle.remove(0);
            active.add(con);
            con.initConnectionSpec(spec);
            return con;
        } else {
            createdCount++;
            con = new ConnectionImpl();
            active.add(con);
            con.initConnectionSpec(spec);
            return con;
        }
    }
    
    /**
     * Release connection to pool.
     *
     * @param con the connection which will be released to the pool
     */
     public synchronized void releaseConnection(Connection con) throws DSException{
         // A connection that is not in active is still added to idle. The contains check keeps any
         // connection from being listed twice.
         active.remove(con);
         if(!idle.contains(con)){
             idle.add(con);
         }
     }
     
}
