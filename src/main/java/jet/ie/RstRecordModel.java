/*
 * Implements JRecordModel over a fixed array of column descriptors, answering column lookups,
 * counts and record size from that array and logging it at debug level on construction. A DbBuffer
 * set through setBuffer receives later groupable changes, because setGroupable forwards the value
 * to the buffer's own record model.
 */
package jet.ie;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.Groupable;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;
import jet.dataengine8.dbbuffer.RecordTool;

public class RstRecordModel implements JRecordModel
{

	private Groupable groupable;
	private DbColDesc[] colDescs;
	private DbBuffer recordBuffer;
	//next are for logger
	private static String indentLabel = "RecordModel";
	/**
	 * The logger is built during class initialization; rstRecordModelClass is still null then, so
	 * classForName loads the class by name and caches it.
	 */
	static DSLog logger = DSLog.getDSLog((RstRecordModel.rstRecordModelClass == null
		? (RstRecordModel.rstRecordModelClass = classForName("jet.ie.RstRecordModel"))
		: RstRecordModel.rstRecordModelClass).getName());
	static Class rstRecordModelClass;

	/** Creates new RstRecordModel */
	public RstRecordModel(RecordModelInfo infoObj)
	{
		colDescs = infoObj.getColDescs();
		setGroupable(infoObj.getGroupable());
		this.dump();
	}

	public RstRecordModel(DbColDesc[] theDescs)
	{
		colDescs = theDescs;
		this.dump();
	}

	void setBuffer(DbBuffer buff)
	{
		recordBuffer = buff;
	}

	public DbColDesc getColDesc(int n)
	{
		return colDescs[n];
	}

	public DbColDesc[] getColDescs()
	{
		return colDescs;
	}

	/**
	 * Matching ignores case and returns the first hit; when nothing matches, the model is dumped
	 * to the log before -1 is returned.
	 */
	public int indexOfCell(String s)
	{
		for (int i = 0; i < colDescs.length; ++i)
		{
			String colName = colDescs[i].getColName();

			if (colName == null && s == null)
			{
				return (0);
			}
			else if (colName != null && colName.equalsIgnoreCase(s))
			{
				return (i);
			}
		}

		this.dump();

		return (-1);
	}

	public Groupable getGroupable()
	{
		return groupable;
	}

	public void setGroupable(Groupable g)
	{
		groupable = g;

		// The RecordModelInfo constructor calls this before any buffer is set, so only calls after
		// setBuffer reach the buffer's model.
		if (this.recordBuffer != null)
		{
			this.recordBuffer.getRecordModel().setGroupable(g);
		}
	}

	public int getFetchTime()
	{
		return 0;
	}

	public int getRecordSize()
	{
		// Recomputed from the descriptors on each call rather than cached.
		return RecordTool.getRecordLen(colDescs);
	}

	public int countColumns()
	{
		return colDescs.length;
	}

	public void dump()
	{
		logger.indent(indentLabel);
		logger.debug("Begin RecordModel");
		logger.debug("the Column count = " + this.countColumns());

		for (int i = 0, z = this.countColumns(); i < z; i++)
		{
			logger.debug(this.colDescs[i].toString());
		}

		logger.deIndent(indentLabel);
		logger.debug("End RecordModel");
	}

	public void dump(int num)
	{
		this.dump();
	}
	
	static Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			// Rethrown as an Error because a static field initializer cannot throw the checked
			// exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
