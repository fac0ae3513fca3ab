/*
 * Creates JDbBufferData buffers by delegation: every public creation method loads a named
 * implementation class by reflection, makes an instance of it as a subclass of this factory, and
 * passes the same arguments on to that instance. The factory keeps no state, so each call builds a
 * new implementation object.
 */
package jet.dataengine.api.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.GroupQueryOption;

public class DbBufferDataFactory {
	
	/**
	 * Uses Class.forName and the no-argument newInstance. The loaded class must extend
	 * DbBufferDataFactory for the cast to succeed. It must also override every creation method it
	 * is asked for, because the inherited ones would come back here. The three reflective failures
	 * are wrapped as DSException with codes 6025, 6026 and 6027, each carrying the cause's
	 * message.
	 */
	private DbBufferDataFactory createImplementation() throws DSException {
		try {
			String className = "jet.dataengine8.dbbuffer.DbBufferDataImplFactory";
			Class c = Class.forName(className);
			return (DbBufferDataFactory)c.newInstance();
		} catch (InstantiationException ex) {
			throw new DSException(6025,new Object[]{ex.getMessage()});
		} catch (IllegalAccessException ex) {
			throw new DSException(6026,new Object[]{ex.getMessage()});
		} catch (ClassNotFoundException ex) {
			throw new DSException(6027,new Object[]{ex.getMessage()});
		}
	}

	public JDbBufferData createDbBufferData(RecordModelInfo rmInfo, long sinceMem, long maxMem) throws DSException {
		return this.createImplementation().createDbBufferData(rmInfo, sinceMem, maxMem);
	}
	
	public JDbBufferData createDbBufferData(RecordModelInfo rmInfo)throws DSException {
		return this.createDbBufferData(rmInfo, 0L, 0L);
	}
	
	public JDbBufferData createDbBufferData(RecordModelInfo rmInfo, long sinceMem, long maxMem, boolean useFakeRecordBuffer) throws DSException {
		return this.createImplementation().createDbBufferData(rmInfo, sinceMem, maxMem, useFakeRecordBuffer);
	}
		
	/**
	 * 基于源头游标创建引用型的缓冲
	 */
	public JDbBufferData createDbBufferDataRef(JDbBufferCursor source, RecordModelInfo rmInfo, long sinceMem, long maxMem) throws DSException {
		return this.createImplementation().createDbBufferDataRef(source, rmInfo, sinceMem, maxMem);
	}
	
	public JDbBufferData createDbBufferDataEmpty(JRecord mainRecord, RecordModelInfo rmInfo) throws DSException {
		return this.createImplementation().createDbBufferDataEmpty(mainRecord, rmInfo);
	}
	
	public JDbBufferData createDbBufferData(RecordModelInfo rmInfo, GroupQueryOption groupQry,boolean isSecondLevel) throws DSException { 
		return createImplementation().createDbBufferData(rmInfo, groupQry, isSecondLevel);
	}
	
	public JDbBufferData createDbBufferDataRef(JDbBufferCursor source, RecordModelInfo rmInfo, GroupQueryOption groupQry)throws DSException {
		return createImplementation().createDbBufferDataRef(source, rmInfo, groupQry);
	}
}
