/*
 * Wraps a JRecord from the data buffer so that reads of groupable columns wait until the engine's
 * current group is wholly ready. The first cell read only checks whether the column is groupable;
 * after the wait the cell is read again, so the caller gets the value present once the group is
 * ready. The other JRecord methods delegate directly.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.util.DbValueable;

public class SynRecord implements JRecord
{
	JReportEngine engine;
	JRecord delegate;
	/**
	 * If createRecord fails, the error is only logged and delegate stays null.
	 */
	public SynRecord( JDbBufferCursor cur, JReportEngine engine )
	{
		this.engine = engine;
		try{
			delegate = cur.createRecord();
		}catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
	}
	/**
	 * A RecordWithoutBuffer is used as is. Any other record is copied by creating a new record on
	 * its cursor at the same position and refreshing it, so this wrapper does not share the given
	 * record's later moves.
	 */
	public SynRecord( JReportEngine engine, JRecord pp )
	{
		this.engine = engine;
		if( pp instanceof RecordWithoutBuffer )
		{
			delegate = pp;
			return;
		}

		try{
			JDbBufferCursor cur = pp.getDependCursor();
			JDbBufferCursor dd = cur;
			delegate = dd.createRecord();
			delegate.setPosition( pp.getPosition() );
			delegate.refresh(false);
		}catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
	}
	public DbValue getCell( int col )
	{
		DbValue vobj = delegate.getCell( col );
		
		if( vobj.getColDesc().isGroupable() )
		{
			waitForGroupCell( vobj );
			vobj = delegate.getCell( col );
		}

		return vobj;
	}

	/**
	 * A null cell goes through waitForBreakRefresh, which refreshes the record after the wait; a
	 * non-null cell goes through waitForBreak.
	 */
	private void waitForGroupCell( DbValue vobj )
	{
		Group group = currentGroup();
		if( vobj.isNull() )
		{
			waitForBreakRefresh( group );
		}else
		{
			waitForBreak( group );
		}
	}

	/**
	 * Asks the engine for its current group; returns null when there is no engine.
	 */
	private Group currentGroup()
	{
		
		if( engine != null )
		{
			return engine.getCurrentGroup();
		}
		
		return null;
	}
	public void waitForBreak( Group group )
	{
		waitForBreak(group, true);
	}
	
	/**
	 * Synchronized on this wrapper, so concurrent reads through one SynRecord wait and refresh one
	 * at a time.
	 */
	public synchronized void waitForBreakRefresh( Group group )
	{
		group.waitWholeReady();
		refresh(false);
	}
	public synchronized void waitForBreak( Group group,boolean refreshNeeded )
	{
		boolean refresh = false;	
		
		group.waitWholeReady();
		
		if(refresh&&refreshNeeded)
		{
			refresh(false);
		}
	}
	
	public void setPosition(int indexOfRec)
	{
		delegate.setPosition( indexOfRec );
	}

	/**
	 * Maps to the delegate's setPosition, the same as setPosition here.
	 */
	public void setRecordIndex(int indexOfRec)
	{
		delegate.setPosition(indexOfRec);
	}
	
	public int getPosition()
	{
		return delegate.getPosition();
	}

	public DbValue getCell(DbColDesc colDesc) {
		DbValue vobj = delegate.getCell(colDesc);
		
		if(vobj.getColDesc().isGroupable())
		{
			waitForGroupCell(vobj);
			vobj = delegate.getCell(colDesc);
		}			
		
		return vobj;
	}

	public DbValue[] getValueArray() {
		return delegate.getValueArray();
	}

	public DbValue getCell(String colName) {
		DbValue vobj = delegate.getCell(colName);
		
		if(vobj.getColDesc().isGroupable())
		{
			waitForGroupCell(vobj);
			vobj = delegate.getCell(colName);
		}			
		
		return vobj;
	}

	public int columnCount() {
		return delegate.columnCount();
	}

	public JRecordModel getRecordModel() {		
		return delegate.getRecordModel();
	}

	public void refresh() {
		delegate.refresh();
	}

	public void refresh(boolean force) {
		delegate.refresh(force);	
	}
	
	public void refresh(int col) {
		delegate.refresh(col);
	}
	public void refresh(String name) {
		delegate.refresh(name);
	}
	public void refresh(DbColDesc colDesc) {
		delegate.refresh(colDesc);
	}
	public void update() {
		delegate.update();
	}
	public void update(int col) {
		delegate.update(col);
	}
	public void update(String name) {
		delegate.update(name);
	}
	public void update(DbColDesc colDesc) {
		delegate.update(colDesc);
	}
	public DbValueable getValue(int col) {
		return delegate.getValue(col);
	}
	public DbValueable getValue(String name) {
		return delegate.getValue(name);
	}
	public int getRecordIndex() {
		return delegate.getRecordIndex();
	}

	public int size() {
		return delegate.size();
	}

	public int indexOfCell(String cellName){
		return delegate.indexOfCell(cellName);
	}

	public JDbBufferCursor getDependCursor() {
		return delegate.getDependCursor();
	}

	public int getRowID() throws DSException {
		return 0;
	}

	public void setRowID(int rowID) throws DSException {
		
	}
}
