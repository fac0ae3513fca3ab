/*
 * Keeps one key range of an index in memory as a LocalTreeMap from keys to row ids, bounded by
 * start and end. compareTo tells which page a key belongs to. Once menSize reaches the shared
 * capacity, splitPage keeps the head here and gives the tail to a new page of the same subclass.
 * swapToDisk writes the map to the page's own temporary file and empties it, swapToMemory reads it
 * back, and clear deletes the file.
 */
package com.mirevo.dataservice.relational.localrelation.index.page;

import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;

import jet.dataengine.api.DSException;
import jet.dataengine.api.EnvironmentPropertiesFactory;

public abstract class MemoryPage implements java.lang.Comparable{

	//the capacity of page
	private static int pageCapacity = 16384;
	/**
	 * Shared by all pages; it is 8193 with the default capacity of 16384 and is recomputed
	 * whenever the capacity constructor runs.
	 */
	public static float halfSize = pageCapacity/2 + 1;
	//temporary file the page is swapped to
	private String fileName;
	//temporary path
	private String tempPath;
	//timestamp of this page
	private long timestamp;
	//is in Memory
	private boolean inMemory;
	//whether the page has been written to the temporary file
	private boolean putToDisk;
	protected LocalTreeMap page;
	//left boundary in this page
	protected Object start;
	//right boundary in this page
	protected Object end;

    //sequence number used for temporary file names
	private static int idCounter = 0;

	/**
	 * creates a page and changes the page capacity
	 * @param capacity int
	 * @param start Object
	 * @param end Object
	 */
	protected MemoryPage(int capacity, Object start, Object end){
		// Capacity is static, so this changes the split threshold of every page, including pages
		// already built.
		this(start, end);
		pageCapacity = capacity;
        halfSize = pageCapacity/2 + 1;
	}

	protected MemoryPage(Object start, Object end){
		this.start = start;
		this.end = end;
		this.inMemory = true;
		this.putToDisk = false;
		page = new LocalTreeMap();
		// fileName is always null at this point, so each new page gets its own file under the
		// temporary path, numbered from the shared counter.
		if(fileName == null){
			tempPath = EnvironmentPropertiesFactory.getEnviromentProperties().getTemporaryPath();
			fileName = tempPath +"indexCatch_"+nextIndexId()+".tem";
		}
	}

	protected MemoryPage(LocalTreeMap page, Object start, Object end){
		this.start = start;
		this.end = end;
		this.inMemory = true;
		this.putToDisk = false;
		this.page = page;
		if(fileName == null){
			tempPath = EnvironmentPropertiesFactory.getEnviromentProperties().getTemporaryPath();
			fileName = tempPath +"indexCatch_"+nextIndexId()+".tem";
		}
	}

    private static synchronized String nextIndexId() {
        idCounter++;
        return String.valueOf(idCounter);
    }

	public Iterator getIterator(){
		return page.entrySet().iterator();
	}

	/**
	 * Inclusive relations return the entry for the key itself, strict greater-than and less-than
	 * step to that entry's neighbour, and other relations give null.
	 */
	public Object find(Object value, int relation){
		if(LRelationShip.isAllEquals(relation) ||
		   LRelationShip.isAllNoLessThan(relation) ||
		   LRelationShip.isAllNoMoreThan(relation)){
			return page.getEntry(value);
		}else if(LRelationShip.isAllMoreThan(relation)){
			return page.successor(page.getEntry(value));
		}else if(LRelationShip.isAllLessThan(relation)){
			return page.predecessor(page.getEntry(value));
		}
		return null;
	}

	public Object find(Object value) {
		return page.getEntry(value);
	}

	public void put(Object key, int value){
		this.page.put(key, value);
	}

	public Object getStart(){
		return start;
	}

	public Object getEnd() {
		return end;
	}

	public void setStart(Object start){
		this.start = start;
	}

	public void setEnd(Object end) {
		this.end = end;
	}

	public MemoryPage splitPage(){
    	if(canSplit()){
			Object oldEnd = this.end;
			LocalTreeMap head = this.page.headMap();
			LocalTreeMap tail = this.page.tailMap();
			LocalTreeMap.Entry[] splitters = getSplitter();
			this.page.clear();
			this.page = head;
			// The old end was saved first because it is overwritten here. It must change before
			// getNewMemoryPage runs, since a subclass may read and convert this.end there. The
			// first splitter closes this page and the second opens the new one.
			this.end = splitters[0].getKey();
			System.gc();
			return getNewMemoryPage(tail, splitters[1].getKey(), oldEnd);
    	}else{
    		// Reached when menSize is below the capacity; checking canSplit first avoids it.
    		throw new IllegalStateException("can't split index, internal error");
    	}
	}

	protected abstract MemoryPage getNewMemoryPage(LocalTreeMap page, Object start, Object end);

	protected abstract int getDataType();

	protected LocalTreeMap.Entry[] getSplitter(){
		return this.page.getSplitter();
	}

	public int size(){
		return this.page.size();
	}

	public boolean canSplit(){
		// Compares menSize, not size, with the shared capacity, which is 16384 by default.
		if(this.page.menSize() >= pageCapacity){
			return true;
		}else{
			return false;
		}
	}

	public boolean isInMemory() {
		return inMemory;
	}
	
	public boolean hasPutToDisk(){
		return this.putToDisk;
	}

	public void setTimestamp(long timestamp){
		this.timestamp = timestamp;
	}
	
	public long getTimestamp(){
		return this.timestamp;
	}
	
	public synchronized void clear(){
		// Only a page that was written out has a file; if the file can't be deleted now, it is
		// marked for deletion when the JVM exits.
		if(this.putToDisk){
			File temp = new File(fileName);
			if(temp.exists()){
				if(!temp.delete()){
					temp.deleteOnExit();
				}
			}
			putToDisk = false;
		}
		this.timestamp = Long.MIN_VALUE;
		this.start = null;
		this.end = null;
		this.page.clear();
	}

	public synchronized void swapToDisk() throws DSException {
		try {
			ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(fileName));
			this.page.write(output, getDataType());
			output.close();
		} catch (IOException ie) {
			// This is thrown before the map is cleared, so a failed write leaves the data in
			// memory and the flags unchanged.
			throw new DSException(12003, new Object[]{"index page saving error"}, ie);
		}
		this.page.clear();
        System.gc();
		inMemory = false;
		putToDisk = true;
	}

	public synchronized void swapToMemory() throws DSException {
		File temp = new File(fileName);
		try {
			// A missing file is raised as an IOException, so it leaves as DSException 12004 like
			// any read error.
			if(!temp.exists()){
				throw new FileNotFoundException("specified stream do not existed"+fileName);
			}
			FileInputStream fileInput = new FileInputStream(temp);
			try {
				ObjectInputStream input = new ObjectInputStream(fileInput);
				System.gc();
				this. page.read(input);
			} finally {
				fileInput.close();
			}
		} catch (IOException ie) {
			throw new DSException(12004, new Object[]{"index page loading error"}, ie);
		}
		inMemory = true;
	}
	

	/**
	 * compare an object v with start and end, to indicate the baler of a catalog.
	 * @param v Object
	 * @return int, v<start: -1 v>end: 1 otherwise 0
	 */
	public int compareTo(Object v){
		// Bounds are inclusive: with start 10 and end 20, the value 5 gives -1, 25 gives 1, and 10
		// or 20 give 0.
		if(((Comparable)v).compareTo(start) < 0){
			return -1;
		}else if(((Comparable)v).compareTo(end) > 0){
			return 1;
		}else{
			return 0;
		}
	}

	

}
