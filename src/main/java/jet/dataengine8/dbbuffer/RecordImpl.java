/*
 * Holds one row as an array of DbValue cells built from column descriptors, plus a second,
 * separate array that serves as a saved snapshot of those values. Cells are read by offset, by
 * name through a case-insensitive search of the cells' own descriptors, or by a DbColDesc whose
 * index is resolved through the RecordModel and cached on the descriptor. update copies current
 * cells into the snapshot and refresh copies the snapshot back, for all columns or for one. The
 * position is a plain int set by the caller.
 */
package jet.dataengine8.dbbuffer;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;
import jet.util.DbValueable;

public class  RecordImpl implements JRecord{
    static DSLog logger=DSLog.getDSLog(RecordImpl.class.getName());
    /**
     * getValueArray hands out this array itself, so a change made through it changes this record's
     * cells.
     */
    private final DbValue[] cells;
	// saved copy of the cells; refresh() restores from it, update() stores into it
	private final DbValue[] savedCells;
    private RecordModel recordModel;
	/**
	 * -1 until setPosition or setRecordIndex assigns a position.
	 */
	private int recordIndex = -1;

	/**
	 * Builds its own RecordModel, and gives the saved array separate DbValue objects so the two
	 * arrays never share a cell.
	 */
	public RecordImpl(DbColDesc[] pm) {
		super();
		this.recordModel = new RecordModel(new RecordModelInfo(pm));
		cells = new DbValue[pm.length];
        for (int i = 0; i < pm.length; i++)
            cells[i] = DbValue.makeDbValue(pm[i]);
		savedCells = new DbValue[pm.length];
		for (int i = 0; i < pm.length; i++)
			savedCells[i] = DbValue.makeDbValue(pm[i]);
	}

	public RecordImpl(RecordModelInfo pm) {
		super();
		this.recordModel = new RecordModel(pm);
        DbColDesc[] pmdcs = pm.getColDescs();
        this.cells = new DbValue[pmdcs.length];
        for(int i = 0 ; i< pmdcs.length; i++)
        	cells[i] = DbValue.makeDbValue(pmdcs[i]);
		savedCells = new DbValue[pmdcs.length];
		for (int i = 0; i < pmdcs.length; i++)
			savedCells[i] = DbValue.makeDbValue(pmdcs[i]);
	}

	/**
	 * Shares the given RecordModel instead of building a new one.
	 */
	public RecordImpl(RecordModel pm) {
		super();
        this.recordModel = pm;
        DbColDesc[] pmdcs = pm.getColDescs();
        this.cells = new DbValue[pmdcs.length];
        for(int i = 0 ; i< pmdcs.length; i++)
            cells[i] = DbValue.makeDbValue(pmdcs[i]);
		savedCells = new DbValue[pmdcs.length];
		for (int i = 0; i < pmdcs.length; i++)
			savedCells[i] = DbValue.makeDbValue(pmdcs[i]);
	}

    public void setPosition(int recordIndex)
    {
    	setRecordIndex(recordIndex);
    }

    public void setRecordIndex(int recordIndex) {
        this.recordIndex = recordIndex;
    }

    public int getPosition()
    {
        return recordIndex;
    }

    public DbValue getCell(int offset) {
        return cells[offset];
    }

    public DbValue getCell(DbColDesc column){
	    // The resolved index is written back into the descriptor, so later calls with the same
	    // descriptor skip the name lookup. If the model has no such name, -1 is stored,
	    // getCell(-1) raises ArrayIndexOutOfBoundsException, and the next call repeats the lookup.
	    if(column.getColIndex()==-1){//-1 indicates that the column index is not resolved yet
	        String colName=column.getColName();
		    column.setColIndex(this.recordModel.indexOfCell(colName));
        }
		return getCell(column.getColIndex());
	}

    public DbValue[] getValueArray() {
        return cells;
    }

    public DbValue getCell(String s)
	{
		return getCell(this.indexOfColumn(s));
	}

	/**
	 * Matches names case-insensitively and returns the first hit. After logging a warning it
	 * returns -1, which callers pass straight on as an array index.
	 */
	private int indexOfColumn(String s)
	{
		for(int i=0;i<cells.length;i++)
		{
			String name=cells[i].getColDesc().getColName();
			if(name==null&&s==null)
				return 0;
			else if(name!=null&&name.equalsIgnoreCase(s))
				return i;
		}
        logger.warn(6107, new Object[] {s});
		logger.debug("Current RecordModel Column is:");
		return -1;
	}

	public int columnCount() {
        return cells.length;
    }

	public JRecordModel getRecordModel() {
		return this.recordModel;
	}

	public JDbBufferCursor getDependCursor() {
		assert false;
		return null;
	}

    /**
     * Discards changes made since the last update by restoring every cell from the snapshot.
     */
    public void refresh() {
        for (int i = 0; i < cells.length; ++i)
            this.cells[i].set(this.savedCells[i]);
    }

    /**
     * Does the same as refresh(); the flag is never read.
     */
    public void refresh(boolean bUpdateAll) {
        for (int i = 0; i < cells.length; ++i)
            this.cells[i].set(this.savedCells[i]);
    }

    public void refresh(int nIndex) {
        this.cells[nIndex].set(this.savedCells[nIndex]);
    }

    public void refresh(String sName) {
        this.refresh(indexOfColumn(sName));
    }

    /**
     * An unresolved descriptor goes through the name search, and unlike getCell(DbColDesc) the
     * found index is not cached on the descriptor.
     */
    public void refresh(DbColDesc col) {
        if (col.getColIndex() == -1)
            refresh(col.getColName());
        else
            refresh(col.getColIndex());
    }

    /**
     * Commits the current values into the snapshot, so a later refresh returns to them instead of
     * to the values the record started with.
     */
    public void update()
	{
		 for (int i = 0; i < cells.length; ++i)
			 this.savedCells[i].set(this.cells[i]);
    }

    public void update(int nIndex)
	{
        this.savedCells[nIndex].set(this.cells[nIndex]);
	}
	
	public void update(String sName)
	{
        this.update(indexOfColumn(sName));
    }

    public void update(DbColDesc col)
	{
		if(col.getColIndex()==-1)//-1 indicates that the column index is not resolved yet
        	update(col.getColName());
		else
			update(col.getColIndex());
	}

	public int getRecordIndex() {
		return this.recordIndex;
	}

	public int size() {
		return this.columnCount();
	}

	public DbValueable getValue(int index) {
		return getCell(index);
	}

	public DbValueable getValue(String name) {
		return getCell(name);
	}

	public int indexOfCell(String name) {
		return this.recordModel.indexOfCell(name);
	}

	public void setRowID(int rowID) throws DSException {
		assert false;
	}

	public int getRowID() throws DSException {
		assert false;
		return 0;
    }
}
