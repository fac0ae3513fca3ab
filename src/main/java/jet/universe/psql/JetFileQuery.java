/*
 * Wraps a FileQuery as a property set: its mapping name, file, statement, original statement and
 * qualifier are copied into named string properties, and each of its columns becomes a child
 * JetStmtSelCol. The property names also key a static index map that fixes each property's index.
 * Deleting the object removes its children, then the object itself, then detaches it from a
 * JetUFileQuery parent.
 */
package jet.universe.psql;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.JetUFileQuery;
import jet.util.TreeIterater;

import toolkit.db.StmtSelCol;

/**
 * A catalog item for FileQuery.
 *
 */

public class JetFileQuery extends JetSet
{
	private static JRLogger logger = JRLogger.getLogger(JetUFileQuery.class.getName());
	
	/**
	 * The names given here must match the indexMap keys; origStmt is registered as
	 * "originalStatement".
	 */
	public JetString mappingName = new JetString(this, "mappingName");
	public JetString file        = new JetString(this, "file");
	public JetString stmt        = new JetString(this, "stmt");
	public JetString origStmt    = new JetString(this, "originalStatement");
	public JetString qualifier   = new JetString(this, "qualifier");

	/**
	 * Indices follow this map, not field order: stmt is 0 although mappingName is declared first.
	 * One map is shared by all instances.
	 */
	private static final HashMap indexMap = new HashMap(5);
	static
	{
		indexMap.put("stmt", new Integer(0));
		indexMap.put("file", new Integer(1));
		indexMap.put("mappingName", new Integer(2));
		indexMap.put("qualifier", new Integer(3));
		indexMap.put("originalStatement", new Integer(4));
	}

	public JetFileQuery()
	{
		super();
	}

	public JetFileQuery(FileQuery qry)
	{
		super();
		init(qry);
	}

	/**
	 * Copies the five strings, then appends one JetStmtSelCol per column in the query's column
	 * order, passing -1 as the position; existing children are not cleared first.
	 */
	public void init(FileQuery qry)
	{
		mappingName.set(qry.getMappingName());
		file.set(qry.fileName);
		stmt.set(qry.statement);
		origStmt.set(qry.getOriginalStatement());
		qualifier.set(qry.qualifier);
		Vector v = qry.getColumns();
		int size = v.size();
		for(int i=0;i<size;i++)
		{
			StmtSelCol col = (StmtSelCol)v.elementAt(i);
			JetStmtSelCol jStmtSelCol = new JetStmtSelCol(col);
			add(jStmtSelCol,-1);
		}
		return;
	}

	/**
	 * Returns the added object itself rather than whatever the superclass returns.
	 */
	public JetObject add(JetObject obj, int pos)
	{
		super.add(obj,pos);
		return obj;
	}

	/**
	 * Deletes every object the tree iterator reaches; any Exception or Error stops the loop and is
	 * only logged at debug level.
	 */
	public synchronized void clearMem()
	{
		try {
			TreeIterater ti = new TreeIterater(this,true);
			JetObject next;
			while ( (next = (JetObject)ti.next()) != null) {
				next.delete();
			}
			return;
		} catch (Exception ex) {
			if(logger.isDebugEnabled()) {
				logger.debug(ex);
			}
		}
		catch(Error er) {
			if(logger.isDebugEnabled()) {
				logger.debug(er);
			}
		}
	}

	public synchronized void delete()
	{
		try
		{
			Vector v = getChildren();
			// Children are removed from the last to the first.
			for(int index = v.size()-1; index >= 0; index--)
			{
				JetObject item = (JetObject)v.elementAt(index);
				this.remove(item);
			}
			super.delete();
			// The parent is read after super.delete, and only a JetUFileQuery parent has this
			// object removed from it.
			JetContainable parent = getParent();
			if(parent != null && parent instanceof JetUFileQuery)
			{
				JetUFileQuery fileQry = (JetUFileQuery)parent;
				fileQry.remove(this);
			}
			return;
		}
		catch (Exception ex)
		{
			if(logger.isDebugEnabled())
			{
				logger.debug(ex);
			}
		}
		catch(Error er)
		{
			if(logger.isDebugEnabled())
			{
				logger.debug(er);
			}
		}
	}

	public String getInstancePrefix()
	{
		return "FileQuery";
	}

	public HashMap getIndecialMap()
	{
		return indexMap;
	}
}
