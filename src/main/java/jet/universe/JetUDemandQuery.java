/*
 * A query whose joins live in the vPsqlJoin vector of its RptPsqlQuery, while its join paths are
 * JetUJoinPath children of this node that refer to joins by name. Removing or renaming a join
 * therefore also rewrites every path listing that name, keeping both in step. copy builds a
 * duplicate under a free name, with a copied query, properties, business logic and paths.
 */
package jet.universe;

import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetObject;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.PsqlJoin;

/**
* 
* @tag querying
* @label DemandQuery
*/		
public class JetUDemandQuery extends JetUQuery
{
	public JetUDemandQuery()
	{
		super();
	}


	public JetUDemandQuery(String name, String desc)
	{
		super(name, desc);
	}


	public JetUDemandQuery(String queryName, RptPsqlQuery rptQuery)
	{
		super(queryName, rptQuery);
	}
	
	public boolean addJoin(PsqlJoin newJoin)
    {			
		// Unnamed joins and names already present (case-sensitive) are rejected with false; the
		// shared vector is changed in place, so getJoins sees the new join.
		if (newJoin.name == null || newJoin.name.equals(""))
			return false;
		Vector joins = getPsqlQuery().vPsqlJoin;
		Iterator iter = joins.iterator();
		while (iter.hasNext())
		{
			PsqlJoin join = (PsqlJoin)iter.next();
			if (newJoin.name.equals(join.name))
				return false;
		}
		joins.addElement(newJoin);
        return true;
    }

	public PsqlJoin getJoin(String joinName)
	{
		Iterator iter = getPsqlQuery().vPsqlJoin.iterator();
		while (iter.hasNext())
		{
			PsqlJoin join = (PsqlJoin)iter.next();
			if (join.name.equals(joinName))
				return join;
		}
		return null;
	}

	public Vector getJoins()
    {
        return getPsqlQuery().vPsqlJoin;
    }

	public void removeJoin(String joinName)
	{
		PsqlJoin join = getJoin(joinName);
		if (join == null)
			return;
		// The join is dropped from the query first, then its name is removed from each path so no
		// path keeps a dangling reference.
		getPsqlQuery().vPsqlJoin.remove(join);
		Vector pathes = getJoinPathes();
		for (Iterator iter = pathes.iterator(); iter.hasNext(); ) 
		{
			JetUJoinPath element = (JetUJoinPath)iter.next();
			element.removeJoin(joinName);
		}
	}

	public void changeJoinName(String oldName, String newName)
	{
		PsqlJoin join = getJoin(oldName);
		if (join == null)
			return;
		join.name = newName;
		Vector pathes = getJoinPathes();
		for (Iterator iter = pathes.iterator(); iter.hasNext(); ) 
		{
			JetUJoinPath element = (JetUJoinPath)iter.next();
			// Only paths that list the old name are rewritten, by removing the old name and adding
			// the new one.
			if (element.hasJoin(oldName))
			{
				element.removeJoin(oldName);
				element.addJoin(newName);
			}
		}
	}
	
	public boolean addJoinPath(JetUJoinPath path)
	{
		Vector pathes = getJoinPathes();
		for (Iterator iter = pathes.iterator(); iter.hasNext(); ) 
		{
			JetUJoinPath element = (JetUJoinPath)iter.next();
			// Path names must be unique among this query's paths; a duplicate is refused with
			// false.
			if (element.getName().equals(path.getName()))
				return false;
		}
		add(path);
		return true;
	}
	
	public JetUJoinPath getJoinPath(String pathName)
	{
		Vector pathes = getJoinPathes();
		JetUJoinPath foundPath = null;
		for (Iterator iter = pathes.iterator(); iter.hasNext(); ) 
		{
			JetUJoinPath element = (JetUJoinPath)iter.next();
			// There is no break, so with duplicate names the last matching path would win.
			if (element.getName().equals(pathName))
				foundPath = element;
		}
		return foundPath;
	}
	
	public void removeJoinPath(String pathName)
	{
		JetUJoinPath path = getJoinPath(pathName);
		if (path != null)
			remove(path);
	}

	public Vector getJoinPathes()
	{
		Vector children = getChildren();
		Vector result = new Vector();
		for (Iterator iter = children.iterator(); iter.hasNext(); ) 
		{
			JetObject element = (JetObject)iter.next();
			if (element instanceof JetUJoinPath)
				result.add(element);
		}
		return result;		
	}
	
	public Vector getTables()
    {
        return getPsqlQuery().vTables;
    }
	
	public JetUDBTreeNode copy()
	{
		JetUDatabase db = (JetUDatabase)getDatabase();
		String srcQueryName = getResourceName();
		
		// Example: for "Sales" it tries "Copy of Sales", then "Copy (2) of Sales", "Copy (3) of
		// Sales", since index starts at 1 and is pre-incremented.
		int index = 1;
		String destQueryName = "Copy of " + srcQueryName;
		while (db.IsQueryNameExist(destQueryName))
			destQueryName = "Copy" + " (" + String.valueOf(++index) + ") of " + srcQueryName;

		RptPsqlQuery newPsqlQuery = getPsqlQuery().getCopy();	
        
		JetUDemandQuery newQuery = new JetUDemandQuery(destQueryName, newPsqlQuery);
		//Copy fields with Same Name
		JetObject.copyProperties(newQuery, this);
		// Set again after copyProperties so the copy keeps the unique name even if the source's
		// name was copied over.
		newQuery.setResourceName(destQueryName);

		// Whatever business logic came across is cleared, then replaced by a copy of the source's,
		// or by null when the source has none.
		newQuery.removeBL();
        JBusinessLogic srcBL = getBL();
        if (srcBL == null)
		    newQuery.add((JetObject)null);
        else
            newQuery.add((JetObject)srcBL.copy());
		
		Vector pathes = getJoinPathes();
		for (Iterator iter = pathes.iterator(); iter.hasNext(); ) 
		{
			JetUJoinPath element = (JetUJoinPath)iter.next();
			// Each path is copied so the new query owns its own path objects.
			newQuery.addJoinPath(element.getCopy());
		}
		return newQuery;
	}
	
	public String getInstancePrefix()
	{
		return "DemandQuery";
	}		

}
