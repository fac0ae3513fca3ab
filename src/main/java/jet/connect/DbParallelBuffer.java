/*
 * Splits one record model into its branch models and keeps one DbBuffer per branch, so records of
 * different branches are stored side by side. The branches vector and the buffers array are
 * parallel: the name at position i belongs to buffers[i], and bufferIndexes simply holds 0..n-1.
 * Incoming records are routed to one inner buffer by branch name, while the paging, memory and
 * fetch settings are fanned out to every inner buffer. Lookups by branch, field, column or record
 * model all return that shared position, and clone rebuilds the whole set in the same order.
 */
package jet.connect;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DbParallelBuffer extends DbBuffer{

	/**
	 * Branch names in the same order as buffers; a name's position is the buffer index used by
	 * every lookup below.
	 */
	Vector branches = new Vector();
	DbBuffer[] buffers;
	int[] bufferIndexes;

	public DbParallelBuffer(DbRecordModel rm){
		super();
		Hashtable allBm = rm.getAllRM();
		int size = allBm.size();
		buffers = new DbBuffer[size];
		bufferIndexes = new int[size];
		int i = 0;
		// Index order follows the Hashtable's key enumeration, which has no defined order.
		for(Enumeration en = allBm.keys(); en.hasMoreElements();){
			String branch = (String) en.nextElement();
			DbRecordModel bm = (DbRecordModel) allBm.get(branch);
			branches.addElement(branch);
			buffers[i] = new DbBuffer(bm);
			bufferIndexes[i] = i;

			// Binds each branch model to its own inner buffer.
			bm.setDbBuffer(buffers[i++]);
		}
		recordModel = rm;
		setMetaData(new AdMetaData(rm));
	}


	/** Create a parallel buffer use the parameter given.
	 */
	public DbParallelBuffer(DbRecordModel rm, Vector branch){
		super();
		Hashtable allBm = rm.getAllRM();
		int size = allBm.size();
		buffers = new DbBuffer[size];
		bufferIndexes = new int[size];
		int i = 0;
		// Uses the order of the given vector instead of the hashtable, so a buffer built from
		// another's getBranchs() gets the same index for each branch.
		for(int j = 0; j < size; j++){
			String branch_str = (String)branch.elementAt(j);
			DbRecordModel bm = (DbRecordModel) allBm.get(branch_str);
			branches.addElement(branch_str);
			buffers[i] = new DbBuffer(bm);
			bufferIndexes[i] = i;
			bm.setDbBuffer(buffers[i++]);
		}
		recordModel = rm;
		setMetaData(new AdMetaData(rm));
	}

	public DbParallelBuffer(boolean cacheToFile, DbRecordModel rm, int recCount,
			int pageSize, int recPerPage){
		super();
		Hashtable allBm = rm.getAllRM();
		int size = allBm.size();
		buffers = new DbBuffer[size];
		bufferIndexes = new int[size];
		int i = 0;
		for(Enumeration en = allBm.keys(); en.hasMoreElements();){
			String branch = (String) en.nextElement();
			DbRecordModel bm = (DbRecordModel) allBm.get(branch);
			branches.addElement(branch);
			// Each inner buffer is built with the same caching and paging settings.
			buffers[i] = new DbBuffer(cacheToFile, bm, recCount, pageSize, recPerPage);
			bufferIndexes[i] = i;
			bm.setDbBuffer(buffers[i++]);
		}
		recordModel = rm;
		setMetaData(new AdMetaData(rm));
	}

	public void setPageCount(int pageCount){
		int len = buffers.length;
		for(int i = 0; i < len; i++){
			buffers[i].setPageCount(pageCount);
		}
	}

	public void setRecPerPage(int recPerPage){
		// Zero or negative counts are ignored and leave the inner buffers unchanged.
		if(recPerPage <= 0) return;
		int len = buffers.length;
		for(int i = 0; i < len; i++){
			buffers[i].setRecPerPage(recPerPage);
		}
	}

	public synchronized void addRecord(Record rcd, String branch){
		// Exact name first, then getIndex-style prefix matching is not used; instead the reverse
		// prefix match is tried, and a record whose branch matches nothing is dropped.
		int i = branches.indexOf(branch);
		if(i == -1){
			i = getIndexRev(branch);
		}
		if(i != -1){
			buffers[i].addRecord( rcd);
		}
	}

	public void clearMem(){
		int len = buffers.length;
		for(int i = 0; i < len; i++){
			buffers[i].clearMem();
		}
	}

	public void setNeedWaitFetch(boolean b){
		int len = buffers.length;
		for(int i = 0; i < len; i++){
			buffers[i].setNeedWaitFetch(b);
		}
	}

	public Vector getBranchs() { return branches; }

	public String getBranch(int i){
		return (String)branches.elementAt(i);
	}

	public DbBuffer[] getBuffers() {return buffers;}

	public int getBufferNum(){ return buffers.length; }

	/** Returns the index of an internal DbBuffer by branch.
	 */
	public int getIndex(String str){
		int len = branches.size();
		String branch;
		for(int i = 0; i < len; i++){
			branch = (String)branches.elementAt(i);
			// A name matches a branch equal to it or one of its dotted parents: "sales.q1" matches
			// branch "sales"; the first match in branch order wins.
			if(str.equals(branch) || str.startsWith(branch + "."))
				return i;
		}
		return -1;
	}

	/** Returns the internal DbBuffer by branch.
	 */
	public DbBuffer getDbBuffer(String str){
		int len = branches.size();
		String branch;
		for(int i = 0; i < len; i++){
			branch = (String)branches.elementAt(i);
			if(str.equals(branch) || str.startsWith(branch + "."))
				return buffers[i];
		}
		return null;
	}

	/** rev Returns the index of an internal DbBuffer by branch.
	 */
	public int getIndexRev(String str){
		int len = branches.size();
		int strLen = 0;
		String branch;
		for(int i = 0; i < len; i++){
			branch = (String)branches.elementAt(i);
			// The reverse of getIndex: "sales" matches the branch "sales.q1" because the given
			// name is the dotted prefix.
			if(branch.equals(str) || branch.startsWith(str + "."))
				return i;
		}
		return -1;
	}

	/** Returns an array which fits in with records and can verify each branch of the DbBuffer.
	 */
	public int[] getAllIndex(){
		return bufferIndexes;
	}

	public int getParallelSize(){
		return bufferIndexes.length;
	}

	public DbRecordModel getRecordModel(int index){
		return buffers[index].recordModel;
	}

	public DbRecordModel[] getRecordModels(){
		DbRecordModel[] rms = new DbRecordModel[bufferIndexes.length];
		for(int i = 0; i < bufferIndexes.length; i++)
			rms[i] = buffers[i].recordModel;
		return rms;
	}

	public int getIndexByField(String fieldName){
		int size = branches.size();
		for(int i = 0; i < size; i++){
			if(buffers[i].recordModel.hasName(fieldName))
				return i;
		}
		return -1;
	}

	/** return a buffer by a specific column.
	 */
	public DbBuffer getBufferByField(String fieldName){
		int i = getIndexByField(fieldName);
		// With no branch holding the field, the first buffer is returned rather than null.
		return i == -1 ? buffers[0] : buffers[i];
	}

	/** Returns the index of an internal DbBuffer by the given conditions.
	 */
	public int getIndexByField(String fieldName, String value){
		int size = branches.size();
		for(int i = 0; i < size; i++){
			String branch = (String)branches.elementAt(i);
			// A null value means any branch holding the field qualifies; otherwise the branch must
			// equal value or be a dotted child of it.
			if(buffers[i].recordModel.hasName(fieldName) && (value == null || branch.equals(value) ||
			branch.startsWith(value + ".")))
				return i;
		}
		return -1;
	}

	public int getIndexByField(DbColDesc col){
		int size = branches.size();
		for(int i = 0; i < size; i++){
			DbColDesc[] dbcols = buffers[i].recordModel.getColDescs();
			int index = col.getColIndex();
			// Matches on the same column position and a case-insensitive name; buffers with fewer
			// columns than that position are skipped.
			if(dbcols.length > index && dbcols[index].colName.equalsIgnoreCase(col.colName))
				return i;
		}
		return -1;
	}

	/** return the index of branch corresponding to the dbBuffer of the given dbRecordModel.
	 */
	public int getIndexByRM(DbRecordModel dbRecordModel){
		int size = branches.size();
		for(int i = 0; i < size; i++){
			if(buffers[i].recordModel == dbRecordModel)
				return i;
		}
		return -1;
	}

	/** Returns the index of an internal DbBuffer by the given conditions.
	 */
	public int[] getIndexByFields(Vector fieldNames){
		Vector ret = new Vector();
		int size = branches.size();
		for(int i = 0; i < size; i++){
			// k becomes 1 as soon as one field is missing, so only buffers holding every listed
			// field are collected; an empty list selects all buffers.
			int k = 0;
			int len = fieldNames.size();
			for(int j = 0; j < len; j++){
				if(!buffers[i].recordModel.hasName((String)fieldNames.elementAt(j))){
					k = 1;
					break;
				}
			}
			if(k == 0){
				ret.addElement(new Integer(i));
			}
		}
		int len = ret.size();
		// No match yields the one-element array {-1}, never an empty array.
		if(len == 0){
			int[] a = new int[1];
			a[0] = -1;
			return a;
		}
		int[] a = new int[len];
		for(int i = 0; i < len; i++){
			a[i] = ((Integer)ret.elementAt(i)).intValue();
		}
		return a;
	}

	/** Returns the index of an internal DbBuffer by the given conditions.
	 */
	public int[] getAllIndexByField(String fieldName){
		Vector ret = new Vector();
		int size = branches.size();
		for(int i = 0; i < size; i++){
			if(buffers[i].recordModel.hasName(fieldName)){
				ret.addElement(new Integer(i));
			}
		}
		int len = ret.size();
		if(len == 0){
			int[] a = new int[1];
			a[0] = -1;
			return a;
		}
		int[] a = new int[len];
		for(int i = 0; i < len; i++){
			a[i] = ((Integer)ret.elementAt(i)).intValue();
		}
		return a;
	}

	public int getRecords(){
		int records = 0;
		for(int i = 0; i < buffers.length; i++){
			// Total over all branches.
			records += buffers[i].getRecords();
		}
		return records;
	}


	public Object clone(){
		// The clone gets a cloned model and the same branch order, so pbuffer.buffers[i] matches
		// buffers[i]; on SQLException the trace is printed and the clone is still returned.
		DbRecordModel brm = (DbRecordModel)recordModel.clone();
		DbParallelBuffer pbuffer = new DbParallelBuffer(brm, getBranchs());
		pbuffer.cacheToFile = cacheToFile;
		pbuffer.currentReadingRow = 0;
		pbuffer.initFile();
		currentReadingRow = 0;
		try{
			for(int i = 0; i < buffers.length; i++){
				copyRecords(buffers[i], pbuffer.buffers[i]);
			}
			pbuffer.finished = true;
		}catch(SQLException ex){
			ex.printStackTrace();
		}
		return pbuffer;
	}

	void copyRecords(DbBuffer from, DbBuffer to) throws SQLException{
		// Rewinds the source, reads every record into a fresh Record, appends it to the target,
		// finishes the target and rewinds the source again so its read cursor is left at the
		// start.
		from.setReadCursor(0);
		DbRecordModel bm = from.getRecordModel();
		Record rcd = null;
		for(int i = 0; i < from.getRecords(); i++){
			rcd = bm.createRecord();
			from.nextRecord(rcd, true);
			to.addRecord(rcd);
		}
		to.finish();
		from.setReadCursor(0);
	}
}
