/*
 * Fills its backing pool on demand: before the position moves, beforeChangePosition asks the pool
 * to read just enough records to reach it, e.g. 10 read and a move to 25 reads 15 more. The
 * relation data must be a SelfIncreaseRelationPool for the constructor's cast; a read IOException
 * is printed, not propagated.
 */
package jet.ie;

import com.mirevo.dataservice.relational.GeneralRelation;
import com.mirevo.dataservice.relational.IRelationData;

import java.io.IOException;

import jet.dataengine.api.DSException;

public class SelfIncreaseRelation extends GeneralRelation
{
	protected SelfIncreaseRelationPool relationPool;

	public SelfIncreaseRelation(String alias, IRelationData relationData)
		throws DSException
	{
		super(alias, relationData);
		relationPool = (SelfIncreaseRelationPool) relationData;
	}

	protected void beforeChangePosition(long newPosition) throws DSException
	{
		long recordsRead = relationPool.getRecordsRead();

		if (newPosition <= recordsRead)
		{
			return;
		}

		long toRead = newPosition - recordsRead;

		try
		{
			relationPool.readRecord(toRead);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}
}
