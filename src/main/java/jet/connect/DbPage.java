package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.datastream.RandomByteArrayOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.util.RandomInputable;
import jet.util.RandomOutputable;

/** 
 * 
 * An object of class DbPage represents a page of records inside DbBuffer.
 */
public class DbPage{
	/**
	 * -1 means no page number is assigned. reset() returns the page to this state.
	 */
	int pageNumber = -1;
	DbColumn[] columns;
	private DbBuffer buffer;
	/**
	 * This starts true so a new page is written at least once. Only readFromFile clears it, and
	 * each update sets it again.
	 */
	private boolean dirty = true;
	int mark = -1;
	DbValue[] cachedValues;
	
	/** Returns a collection of columns in this page.
	 */
	public DbColumn[] getColumns() { return columns; }

	/** Return blob columns. All returned columns are LongVariable.
	 */
	public DbColumn[] getBlobColumns(){
		// Returns null when there are no blob columns. The count must equal the number of
		// DbLongVariable columns, or the array overflows or keeps trailing nulls.
		int count = buffer.getBlobCount();
		DbColumn[] dbcols = null;
		if(count != 0){
			int j = 0;
			dbcols = new DbColumn[count];
			for(int i = 0; i < columns.length; i++){
				if(columns[i] instanceof DbLongVariable){
					dbcols[j++] = columns[i];
				}
			}
			return dbcols;
		}else{
			return dbcols;
		}
	}

	/**Constructs a page
	 */
	public DbPage(DbBuffer buffer, int n) throws IOException{
		pageNumber = n;
		this.buffer = buffer;		
		columns = buffer.createColumns(this);
	}


	/** Returns the page number.
	 */
	public int getPageNumber() { return pageNumber; }

	/** Sets the page number.
	 */
	public void setPageNumber(int n) { pageNumber = n; }

	/**	Updates value in a record. If updated page, marked as a "dirty page".
	 */
	void updateValues(int n, Record r){
		DbValue[] values = r.getValueArray();
		// The record's values are matched to columns by position, so the record needs at least
		// columns.length values.
		for (int i = 0; i < columns.length; i++)
			columns[i].updateValue(n, values[i]);
		dirty = true;
	}


	/** Updates value in the specific column.  If updated page, marked as a "dirty page".
	 */
	void updateValue(int row, Record r, int col){
		DbValue[] values = r.getValueArray();
		columns[col].updateValue(row, values[col]);
		dirty = true;
	}

	/** Refreshes the record's value from the specified column.
	 */
	void refreshValue(int row, Record rcd,  int col){
		DbValue[] values = rcd.getValueArray();
		columns[col].refreshValue(row, values[col]);
	}

	/** Updates value from a column.
	 */
	void refreshRecord(int row, Record rcd, boolean bMaster){
		DbValue[] values = rcd.getValueArray();
		for (int i = 0; i < columns.length; i++)
			columns[i].refreshValue(row, values[i]);


		// Only non-master records pull group values. A non-null first value is taken as the record
		// number, and a null one falls back to getValuesByRecordNumber.
		if(!bMaster && buffer.recordModel.groupable != null)
		if(values[0].isNull()) {
		   buffer.recordModel.groupable.getValuesByRecordNumber(rcd);
		} else {
		   buffer.recordModel.groupable.getValues(((DbInteger)values[0]).value, rcd);
		}		
	}

	/** Clears information about a page.
	 */
	void reset(){
		pageNumber = -1;
		cachedValues = null;
		for (int i = 0; i < columns.length; i++)
			columns[i].reset();
	}

	/** Saves a page's records into file
	 */
	public void refreshToFile(RandomOutputable file) throws IOException{
		if(!dirty) return;

		// Seeking and writing are locked on the shared file so that pages from other threads
		// cannot move the position in between.
		synchronized(file){
			//mark "file" to prevent cross-thread operations
			long index = buffer.offsetBegine + (long)buffer.recordSize * buffer.recordPerPage * pageNumber;
			long fLength = file.length();
			// When the file ends before the page start, it is padded with zeros up to that offset
			// so the page lands in its slot.
			if(fLength < index){
				long i = index - fLength;
				file.seek(fLength);
				file.write(new byte[(int) i]);
			}else{
				file.seek(index);
			}
			write(file);
		}
	}

	/** Writes page to file (starting at offset)
	 */
	public void write(RandomOutputable file, long offset) throws IOException{
		synchronized(file){
			//mark "file" to prevent cross-thread operations
			file.seek(buffer.offsetBegine + (long)buffer.recordSize * buffer.recordPerPage * pageNumber + offset);
			write(file);
		}
	}

	/** Saves a page into random outputable file
	 */
	public void write(DataOutput file) throws IOException{
		// Columns are serialized in memory first, so the file receives one write.
		RandomByteArrayOutputStream baos = new RandomByteArrayOutputStream(128);
		PJFDataOutput daos = new PJFDataOutput(baos);
		for (int i = 0; i < columns.length; i++)
			columns[i].writeToFile(daos);
		file.write(baos.toByteArray());
		baos.close();
		daos.close();
	}

	/*	Loads page from file
	*/
	public void readFromFile(RandomInputable file) throws IOException{
		synchronized(file){
			long index = buffer.offsetBegine + (long)buffer.recordSize * buffer.recordPerPage * pageNumber;
			// When the file is shorter than the page start, no seek happens and reading continues
			// from the current position.
			if(file.length() >= index) //If indicated seek position behind
				file.seek(index);
			
			read(file);
			// The page now matches the file, so refreshToFile skips it until it is updated.
			dirty = false;
		}
	}

	/** Loads page written on the specified dataInput
	 * @param file InputStream to read from (random or plain)
	 * @exception java.io.IOException
	 */
	public void read(DataInput file) throws IOException{
		for (int i = 0; i < columns.length; i++) {
			columns[i].readFromFile(file);
		}
	}

	/** Releases the memory occupied by this object
	 */
	public void finalize(){
		// Clearing happens here when the page is collected, and can also happen earlier through
		// clearColumns.
		clearColumns();
	}

	/** Removes reference objects which hold the memory.
	 */
	void clearColumns(){
        // Repeated calls are tolerated, such as an explicit clear followed later by finalize.
        if(columns == null) {
        } else {
    		for (int i = 0; i < columns.length; i++)
    			if(columns[i] != null){
    				columns[i].clearMem();
    			}
    		columns = null;
        }
		cachedValues = null;
	}
}
