package jet.ie;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.util.RandomInputable;

/**
 * Cursor of RSTDbBuffer
 */
public class RSTDbBufferCursor implements JDbBufferCursor{
	/**
	 * Position 0 is before the first row, rows are 1 to lastIndex, and endPosition (lastIndex + 1)
	 * is after the last row.
	 */
	private int position = 0;
	private JRecord record;
	private int lastIndex;//the last index
	private boolean closed = false;
	private final int startPosition = 0;
	private int endPosition = 0;
	private boolean noRecord;
	private RecordModelInfo modelInfo;
	private RandomInputable input;
	private RSTDbBuffer buffer;
	private DBBufferConstantValues constantValues;
	private boolean fromBuffer;
	private JRecordModel recordModel;
	private long dataPosition = 0;
	private HashMap attributes;
	/**
	 * This version number is passed to each RSTRecord read from the input.
	 */
	private int versionNum = 262176;
	private boolean useCache;
	
	public RSTDbBufferCursor(RecordModelInfo modelInfo,
		RandomInputable input,int recCount,HashMap attributes, boolean useCache) throws IOException{
		this.modelInfo = modelInfo;
		this.input = input;
		lastIndex = recCount;
		fromBuffer = false;
		recordModel = new RstRecordModel(modelInfo);
		this.attributes = attributes;
		this.useCache = useCache;
		// Records are read from the input position current at construction.
		dataPosition = input.getPosition();
		// With no records endPosition is 0, so before-first and after-last are the same position.
		if(lastIndex == 0){
			noRecord = true;
			endPosition = lastIndex;
		}else{
			noRecord = false;
			endPosition = lastIndex + 1;
		}
	}
	
	public RSTDbBufferCursor(RSTDbBuffer buffer, DBBufferConstantValues constantValues){
		this.buffer = buffer;
		this.constantValues = constantValues;
		fromBuffer = true;
		recordModel = new RstRecordModel(buffer.getColDescs());
		((RstRecordModel)recordModel).setBuffer(buffer);
		lastIndex = buffer.getRecordCount();
		if(lastIndex == 0){
			noRecord = true;
			endPosition = lastIndex;
		}else{
			noRecord = false;
			endPosition = lastIndex + 1;
		}
	}
	
    /**
     * 返回记录数
     * @return int
     */
    public int size() throws DSException {
    	checkOpen();
    	return lastIndex;
    }
    /** Moves the cursor to the previous row in this ResultSet object.
    */
	public boolean previous() throws DSException {
		checkOpen();
		position--;
		// Position is decremented even when false is returned.
		if(position < 1 || position >= endPosition)
			return false;
		return true;
	}
	/** Moves the cursor to the next row in this ResultSet object.
	 * Returns boolean - false if the cursor has moved past the last row
	*/
	public boolean next() throws DSException {
		checkOpen();
		position++;
		// Position keeps increasing on every call, even past the end.
		if (position > lastIndex)
			return false;
		return true;
	}
	/**
	 * Moves the cursor to the front of this ResultSet object, just before the first row. 
	 */
	public void beforeFirst() throws DSException {
		checkOpen();
		position = startPosition;
	}
	/** Determines if the cursor is before the first row in this ResultSet object.
	*/
	public boolean isBeforeFirst() throws DSException {
		checkOpen();
		return position <= startPosition;
	}
	/** Moves the cursor to the end of this ResultSet object, just after the last row. 
	 */
	public void afterLast() throws DSException {
		checkOpen();

		position = endPosition;
	}
	/** Determines if the cursor is after the last row in this ResultSet object.
	*/
	public boolean isAfterLast() throws DSException {
		checkOpen();

		return (position == endPosition);
	}
	/** Moves the cursor to the first row in this ResultSet object.
	 * Returns:	always true
	*/
	public boolean first() throws DSException {
		checkOpen();

		// This returns true even when there are no records.
		position = 1;
		return true;

	}
	/**	
	 * Determines if the cursor is on the first row of this ResultSet object.
	 */
	public boolean isFirst() throws DSException {
		checkOpen();

		return position == 1;
	}
	/** Moves the cursor to the last row in this ResultSet object.
	*/
	public boolean last() throws DSException {
		checkOpen();

		position = lastIndex;
		return true;
	}
	/**
	 * Determines if the cursor is on the last row of this ResultSet object.
	 */
	public boolean isLast() throws DSException {
		checkOpen();

		return position == lastIndex;
	}
	
	/**
	 * Closes this cursor and the record created by it.
	 */
	public void close() throws DSException {
		// Only the record from the latest createRecord call is closed.
		this.position = 0;
		((RstRecordModel)recordModel).setBuffer(null);
		this.closed = true;
		if (record != null)
			((RSTRecord)record).close();
	}

	private void checkOpen() throws DSException{
		if (this.closed)
			throw new DSException(
                6801,
			    new String[]{"The cursor has closed"});
	}
	
	/** Moves the cursor to the given row number in this ResultSet object.
	 * If the row number is positive, the cursor moves to the given row number with respect to the beginning of the result set. The first row is row 1, the second is row 2, and so on.
	 * If the given row number is negative, the cursor moves to an absolute row position with respect to the end of the result set. For example, calling the method absolute(-1) positions the cursor on the last row; calling the method absolute(-2) moves the cursor to the next-to-last row, and so on.
	 * An attempt to position the cursor beyond the first/last row throws a DSException.
	 * @param pos 	the number of the row to which the cursor should move. A positive number indicates the row number counting from the beginning of the result set; a negative number indicates the row number counting from the end of the result set
	 */
	public void setPosition(int pos) throws DSException {
		// Example: with lastIndex 10, pos -1 gives 10 and -10 gives 1. Both 0 and -11 give 0, the
		// before-first position. -12 throws.
		int aim;
		if (pos >= 0)
			aim = pos;
		else
			aim = lastIndex - Math.abs(pos) + 1;

		if (aim < 0 || aim > lastIndex)
			throw new DSException(
                6800,
				new String[]{"bound of index"});

		position = aim;
	}
	
	/**
	 * 返回游标当前的位置
	 */
	public int getPosition() throws DSException{
		checkOpen();

		return position;
	}

	/**
	 *得到记录模型
     */
	public JRecordModel getRecordModel() {
	
		return this.recordModel;
	}
	
	/**
	 *
	 * 创建一条记录并返回
	 */
	public JRecord createRecord()  throws DSException{
		checkOpen();

		if(this.fromBuffer){
			// Each call replaces the record used by nextRecord and close.
			record = new RSTRecord(this, buffer, constantValues);
		}else{
			record = new RSTRecord(this, modelInfo, input, lastIndex, 
				dataPosition, attributes, versionNum, useCache);
		}

		return record;
	}
	
	/**
	 *不支持Fast模式，总是返回false。
     */
    public boolean isFastPass() {
		
		return false;
	}

    /**
     * 记录数据总是已经获取完毕
     * @return 总是true
     */
    public boolean finished() {
		
		return true;
	}
	
	/**
	 * 移动到下一条记录，并将该纪录的数据复制到参数所指定的记录对象中去
	 * @param record 指定的纪录对象
	 */
	public void nextRecord(JRecord record) throws DSException {
		checkOpen();

		DbValue[] v = record.getValueArray();

		if (!next())
			throw new DSException(
                6802,
				new String[]{"The position is in the end, can't move to next"});
		// createRecord must have been called first, otherwise record is null here.
		this.record.setPosition(getPosition());
		this.record.refresh();

		for(int i = 0 ; i <v.length ; i++){
			// Values are copied by index, so v must not be longer than the record's value array.
			v[i].set(this.record.getValueArray()[i]);
		}
	}

	/**
	 * last index of the cursor
	 **/
    public int getCurrentEnd(){
		return lastIndex;
	}

    /**
     * 不支持
     */
    public void setID(int id) {
		throw new UnsupportedOperationException();
	}

    /**
     * cursor status
     */
    public int isNoRecord() throws SQLException,DSException{
    	if (this.noRecord)
    		return 2;
    	else
    		return 3;
	}
    
    /**
     *设定记录的取得状态指定现在的Cursor中是否包含有效的记录数据。
     *@param yes  true表示不包含 false表示包含
     */
    public void setNoRecord(boolean yes){
		this.noRecord = yes;
	}

	public int getPosition(int rowIndex) throws DSException {
		
		throw new UnsupportedOperationException();
	}
	
	/**
	 * fst version
	 */
	public int getVersionNum(){
		return versionNum;
	}
	
	public void setVersionNum(int i){
		versionNum = i;
	}
	
	public DataCacheInfo getDataCacheInfo(){
		// A new, empty DataCacheInfo is returned on each call.
		return new DataCacheInfo();
	}
}
