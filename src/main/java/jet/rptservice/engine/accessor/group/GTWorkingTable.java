/*
 * Keeps, per data container instance name, a queue of component query ids and group query ids,
 * plus one shared cursor and a status code, so callers can register queries and then walk them in
 * order. Registering through addGroupQueryId or addQueryIds creates a queue on first use and moves
 * its cursor to the newest group id. resetIndex, hasNext and moveNext then step the cursor from
 * the start, while setAllStatus and prepareReCreating change which id the current-id lookups
 * return. A queue is dropped when its last id is removed, and lookups on an unknown container
 * either throw JRScheduleException 220047 or return a fallback value.
 */
package jet.rptservice.engine.accessor.group;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jet.rptservice.api.exception.JRScheduleException;

class GTWorkingTable {
    /**
     * One cursor index serves both lists, so position i pairs the i-th component id with the i-th
     * group id when the two were added together through addQueryIds.
     */
    private class StatusQueue {
        String name;
        private int status;
        private List componentQueryIds;
        private List groupQueryIds;
        /**
         * Starts at -1, and each group id added increments it, so after n group registrations it
         * points at the last one, n-1.
         */
        private int index = -1;

        StatusQueue(String name)
        {
            this.name = name;
            componentQueryIds = new ArrayList();
            groupQueryIds = new ArrayList();
            // A new queue has status 0; in this class only setAllStatus (1) and prepareReCreating
            // (3) change it.
            status = 0;
        }

        void setStatus(int status)
        {
            this.status = status;
        }

        int getStatus()
        {
            return status;
        }

        int getGroupQueryId()
        {
            // In status 0 or 3 the newest group id is returned whatever the cursor says; in any
            // other status the id at the cursor position is read.
            if (status == 0 || status == 3)
                return ((Integer)groupQueryIds.get(groupQueryIds.size()-1)).intValue(); //获取最后一个groupqueryid
            else
                return ((Integer)groupQueryIds.get(index)).intValue();
        }

        void addGroupQueryId(int queryId) throws JRScheduleException
        {
            Integer id = new Integer(queryId);
            if (groupQueryIds.contains(id))
                throw new JRScheduleException(220046,new String[] {"error : "+name+" : duplicate group query id in workingTable!!!"}, null);
            else
                groupQueryIds.add(id); //添加queryId
            // Reached only when no exception was thrown, so a duplicate leaves the cursor
            // unchanged; adding a component id never moves it.
            index++; //下标加1
        }

        void addComponentQueryId(int queryId) throws JRScheduleException
        {
            Integer id = new Integer(queryId);
            if (componentQueryIds.contains(id))
                throw new JRScheduleException(220046,new String[] {"error : "+name+" : duplicate component query id in workingTable!!!"}, null);
            else
                componentQueryIds.add(id);
        }

        void removeGroupQueryId(int queryId)
        {
            for(int i=0;i<groupQueryIds.size();i++)
            {
                Integer id = (Integer)groupQueryIds.get(i);
                if (id.equals(new Integer(queryId)))
                {
                    groupQueryIds.remove(i);
                }
            }
        }

        void removeComponentQueryId(int queryId)
        {
            for(int i=0;i<componentQueryIds.size();i++)
            {
                Integer id = (Integer)componentQueryIds.get(i);
                if (id.equals(new Integer(queryId)))
                {
                    componentQueryIds.remove(i);
                }
            }
        }

        boolean isEmpty()
        {
            return groupQueryIds.isEmpty()&&componentQueryIds.isEmpty(); 
        }

        /** 判断是否还有子查询
         */
        boolean hasMoreGroupQueries() {
            // True while the cursor is on a valid group position, e.g. with 3 group ids for index
            // 0 to 2 but not 3; it is also true for -1 on an empty list, since -1 <= -1.
            return index <= groupQueryIds.size() - 1;
        }


        int getComponentQueryId()
        {
            if (status == 0 || status == 3)
                return ((Integer)componentQueryIds.get(componentQueryIds.size()-1)).intValue();
            else
                return ((Integer)componentQueryIds.get(index)).intValue();
        }

        boolean hasNext()
        {
            // Returns false only once the cursor is past the end of both lists, so the longer list
            // decides; with 3 group ids and 2 component ids, index 2 gives true and index 3 gives
            // false.
            if (index>groupQueryIds.size()-1&&index>componentQueryIds.size()-1)
                return false;
            else
                return true;
		}
		
		void moveNext()
		{
			// Stops one past the longer list, so further calls leave index fixed and hasNext stays
			// false.
			if (index>groupQueryIds.size()-1&&index>componentQueryIds.size()-1)
				return;
			else
				index++;
		}

        void reset()
        {
            // Rewinds to position 0 for a new walk; the status is left as it is.
            index = 0;
        }

        List getGroupQueryIds()
        {
            // Returns the live list; the table's own getters hand out copies instead.
            return groupQueryIds;
        }

        List getComponentQueryIds()
        {
            return componentQueryIds;
        }
    }

    /**
     * Maps a container instance name to its StatusQueue.
     */
    private HashMap queues = new HashMap();

    private StatusQueue getQueue(String containerInstance)
    {
        return (StatusQueue)queues.get(containerInstance);
    }

    /**
     * Reads the cursor field directly, so the value can be -1 before any group id is added or one
     * past the end after a full walk.
     */
    int getCurrentIndex(String containerInstance) throws JRScheduleException {
		StatusQueue q = getQueue(containerInstance);
		if (q != null)
			return q.index;
		else
		{
			if (JRLog.isError(2))
				JRLog.error(2,"GTWorkingTable error: data container :"+containerInstance+" does not exist in workingTable!!,you must register it first!!!");
			throw new JRScheduleException(220047, new String[] {"error: data container :"+containerInstance+" does not exist in workingTable!!,you must register it first!!!"}, null);
		}
	}

    /** 获得此线程的状况，是否已处理完毕
     */
    int getStatus(String containerInstance){
        StatusQueue q = getQueue(containerInstance);
        if (q != null)
            return q.getStatus();
        else
            return 2; //表示已处理完毕
    }

    void addGroupQueryId(String containerInstance, int queryId) throws JRScheduleException {
        if (containerInstance == null)
            throw new NullPointerException("error : data container instance name is null");
        
        StatusQueue q = null;

        // The first registration for a name creates the queue with status 0 and cursor -1.
        if (queues.containsKey(containerInstance))
            q = getQueue(containerInstance);
        else {
            //没有则新建一个
            q = new StatusQueue(containerInstance);
            queues.put(containerInstance, q);
        }
        q.addGroupQueryId(queryId); //添加queryId
    }

    void addQueryIds(String containerInstance, int componentQueryId, int groupQueryId) throws JRScheduleException {
        if (containerInstance == null)
            throw new NullPointerException("error : data container instance name is null");
        
        StatusQueue q = null;

        if (queues.containsKey(containerInstance))
            q = getQueue(containerInstance);
        else
        {
            q = new StatusQueue(containerInstance);
            queues.put(containerInstance, q);
            }
        // The component id is stored before the group id, so when the group id is a duplicate the
        // exception is thrown after the component id is already in the queue.
        q.addComponentQueryId(componentQueryId);
        q.addGroupQueryId(groupQueryId);
    }

    void removeQueue(String containerInstance)
    {
        queues.remove(containerInstance);
    }

    int currentGroupQueryId(String containerInstance) throws JRScheduleException {
        StatusQueue q = getQueue(containerInstance);
        // The result depends on the queue status; see StatusQueue.getGroupQueryId.
        if (q != null)
            return q.getGroupQueryId();
        else {
			if (JRLog.isError(2))
				JRLog.error(2,"GTWorkingTable error: data container :"+containerInstance+" does not exist in workingTable!!,you must register it first!!!");
			throw new JRScheduleException(220047, new String[] {"error: data container :"+containerInstance+" does not exist in workingTable!!,you must register it first!!!"}, null);
		}
    }

    int getGroupQueryId(String containerInstance,int index) throws JRScheduleException {
        StatusQueue q = getQueue(containerInstance);
        if (q != null)
            return ((Integer)q.groupQueryIds.get(index)).intValue();
        else {
			if (JRLog.isError(2))
				JRLog.error(2,"GTWorkingTable error: data container :"+containerInstance+" does not exist in workingTable!!,you must register it first!!!");
			throw new JRScheduleException(220047, new String[] {"error: data container :"+containerInstance+" does not exist in workingTable!!,you must register it first!!!"}, null);
		}
    }

    boolean hasNext(String containerInstance)
    {
        StatusQueue q = getQueue(containerInstance);
        // An unknown container gives false, so a loop driven by hasNext simply does not run.
        if (q != null)
            return q.hasNext();
        else
            return false;
    }
    
    void moveNext(String containerInstance)
    {
    	StatusQueue q = getQueue(containerInstance);
        if (q != null)
        	q.moveNext();
    }

    void setAllStatus()
    {
        for (Iterator it=queues.keySet().iterator();it.hasNext();)
        {
            String containerInstance = (String)it.next();
            // Status 1 makes getGroupQueryId and getComponentQueryId follow the cursor instead of
            // returning the newest ids.
            getQueue(containerInstance).setStatus(1);
        }
    }

    List getQueueNames()
    {
        Set keys = queues.keySet();
        // The names come in HashMap iteration order, not in registration order.
        List names = new ArrayList();
        for (Iterator it=keys.iterator();it.hasNext();)
        {
            names.add(it.next());
        }

        return names;
    }

    List getGroupQueryIds(String containerInstance)
    {
        StatusQueue q = getQueue(containerInstance);
        if (q != null)
        {
            List query = q.getGroupQueryIds();
            if (query != null)
            {
                // Copied element by element, so callers can change the returned list without
                // touching the queue.
                List temp = new ArrayList();
                for (int i=0;i<query.size();i++)
                {
                    temp.add(query.get(i));
                }

                return temp;
            }
            else
                return null;
        }

        return null;

    }

    List getComponentQueryIds(String containerInstance)
    {
        StatusQueue q = getQueue(containerInstance);
        if (q != null)
        {
            List query = q.getComponentQueryIds();
            if (query != null)
            {
                // Copied the same way as the group ids above.
                List temp = new ArrayList();
                for (int i=0;i<query.size();i++)
                {
                    temp.add(query.get(i));
                }

                return temp;
            }
            else
                return null;
        }

        return null;
    }

    void resetIndex(String containerInstance)
    {

        StatusQueue q = getQueue(containerInstance);
        if (q != null)
            q.reset();
    }

    void clear()
    {
        queues.clear();
    }

    void removeGroupQueryId(String containerInstance, int queryId)
    {
        if (queues.containsKey(containerInstance))
        {
            StatusQueue q = getQueue(containerInstance);
            q.removeGroupQueryId(queryId);
            // Once both lists are empty the queue is dropped, and later lookups treat the name as
            // unregistered: getStatus gives 2 and currentGroupQueryId throws.
            if (q.isEmpty())
                queues.remove(containerInstance);
        }
    }

    void removeComponentQueryId(String containerInstance, int queryId)
    {
        if (queues.containsKey(containerInstance))
        {
            StatusQueue q = getQueue(containerInstance);
            q.removeComponentQueryId(queryId);
            if (q.isEmpty())
                queues.remove(containerInstance);
        }
    }


	public void prepareReCreating(String containerInstance ){
		StatusQueue q = getQueue(containerInstance);
		if (q != null){
			// Status 3 makes the current-id getters return the newest ids again, and the cursor is
			// set to the last group position, e.g. index 3 when there are 4 group ids.
			q.setStatus(3) ;			
			q.index = q.groupQueryIds.size()-1 ;
			if(JRLog.isTrace(6))
				JRLog.trace(6,"GTWorkingTable.prepareReCreating(..).. the Data Container: "+containerInstance+", adjust status is RECREATING, and current index is "+q.index );
		}
	}

	/** 判断是否还有子查询
	 */
	boolean hasMoreGroupQueries(String containerInstance){
		StatusQueue q = getQueue(containerInstance);
		if (q != null)
			return q.hasMoreGroupQueries();
		else
			return false;
	}
	
	int getComponentQueryId(String containerInstance){
		StatusQueue q = getQueue(containerInstance);
		// An unknown container gives -1 here instead of an exception, unlike currentGroupQueryId.
		if (q != null)
			return q.getComponentQueryId();
		else
			return -1;
	}
}
