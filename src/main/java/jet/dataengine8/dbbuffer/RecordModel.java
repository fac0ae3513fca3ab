/*
 * Describes a record's columns as a DbColDesc array plus an optional Groupable, and serves
 * RecordImpl for name lookups. Both constructors keep the given descriptor array as it is and log
 * it through dump. indexOfCell does a case-insensitive linear search, and getRecordSize hands the
 * descriptors to RecordTool.
 */
package jet.dataengine8.dbbuffer;

import jet.connect.DbColDesc;
import jet.connect.Groupable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;

public class RecordModel implements JRecordModel {
	private static String TAG = "RecordModel";
    static DSLog logger=DSLog.getDSLog(RecordModel.class.getName());
    private DbColDesc[] colDescs;
    private Groupable groupable;

    public RecordModel(DbColDesc[] metadata) throws DSException{
    	logger.debug("begin create a RecordModel from a JRelationMetaData");
        logger.debug("the JRelationMetaData is:");
    	// The array is stored by reference, so later changes to the descriptors, such as cached
    	// column indexes, are seen through this model.
    	colDescs = metadata;
    	logger.debug("the dbColumns description is :");
        dump();
    	logger.debug("end create a RecordModel from a JRelationMetaData");
    }
    
    public RecordModel(RecordModelInfo recordModelInfo)
    {
    	logger.debug("begin create a RecordModel from a RecordModelInfo");
        DbColDesc[] pmdcs = recordModelInfo.getColDescs();
        colDescs=pmdcs;
        // Only this constructor sets a Groupable; the DbColDesc[] constructor leaves it null.
        setGroupable(recordModelInfo.getGroupable());
        logger.debug("the dbColumns description is :");
        dump();
    	logger.debug("end create a RecordModel from a RecordModelInfo");
    }

    public DbColDesc getColDesc(int i) {
        return colDescs[i];
    }

    public DbColDesc[] getColDescs() {
        return colDescs;
    }

    /**
     * Returns the first case-insensitive match. When nothing matches, it logs a warning, dumps the
     * columns and returns -1, which RecordImpl.getCell(DbColDesc) stores on the descriptor.
     */
    public int indexOfCell(String name) {
        for (int i = 0; i < colDescs.length; ++i) {
            String cName = colDescs[i].getColName();
            if (cName == null && name == null)
                return 0;
            else if (cName != null && cName.equalsIgnoreCase(name))
                return i;
        }
        logger.warn(6102, new Object[] {name});
        logger.debug("Current RecordModel Column is:");
        dump();
        return -1;
    }

	public Groupable getGroupable()
	{
		return groupable;
	}

	public void setGroupable(Groupable groupable)
	{
		this.groupable = groupable;
	}

	/**
	 * Always 0.
	 */
	public int getFetchTime() {
        return 0;
    }

    public int getRecordSize() {
        return RecordTool.getRecordLen(this.colDescs);
    }

    public int countColumns() {
        return this.colDescs.length;
    }

	public void dump()
	{
		// The column lines are logged between indent and deIndent, so they appear nested under the
		// begin line.
		logger.indent(TAG);
		logger.debug("Begin RecordModel");
		logger.debug("the Column count = "+countColumns());
		int count=countColumns();
        for(int i=0;i<count;i++)
        {
        	logger.debug(colDescs[i].toString());
        }
		logger.deIndent(TAG);
		logger.debug("End RecordModel");
	}

	/**
	 * columnWidth is ignored.
	 */
	public void dump(int columnWidth)
	{
		dump();
	}
}
