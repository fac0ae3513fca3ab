package com.mirevo.dataservice.relational.localrelation.index.page;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.sql.Types;

public final class LongMemoryPage extends MemoryPage{

	private int sqlType;

	public LongMemoryPage(Object start, Object end, int sqlType){
		super(start, end);
		this.sqlType = sqlType;
	}

    /**
     * For a page made by splitPage, which passes on its own sqlType.
     */
    private LongMemoryPage(LocalTreeMap page, Object start, Object end, int sqlType) {
        super(page, start, end);
        this.sqlType = sqlType;
    }

	/**
	 * Reported as BIGINT even for DATE, TIME and TIMESTAMP pages, since those keys are bounded by
	 * Long millisecond values.
	 */
	protected int getDataType() {
		return Types.BIGINT;
	}

	
	/**
	 * The splitter keys become bounds; date, time and timestamp bounds are kept as Long
	 * milliseconds, as the first page's are.
	 */
	protected MemoryPage getNewMemoryPage(LocalTreeMap page, Object start, Object end) {
		this.end = bound(this.end);
		return new LongMemoryPage(page, bound(start), end, sqlType);
	}

	private Object bound(Object key) {
		if(sqlType == Types.DATE){
			return new Long(((Date)key).getTime());
		}else if(sqlType == Types.TIME){
			return new Long(((Time)key).getTime());
		}else if(sqlType == Types.TIMESTAMP){
			return new Long(((Timestamp)key).getTime());
		}
		return key;
	}

	/**
	 * to compare an object v with start and end, to indicate the baler of a catalog.
	 * @param v Object
	 * @return int, v<start: -1 v>end: 1 otherwise 0
	 */
	public int compareTo(Object v){
		if(isBelowStart(v)){
			return -1;
		}else if(isAboveEnd(v)){
			return 1;
		}else{
			return 0;
		}
	}

	/**
	 * For date and time types the bound is a Long of milliseconds, compared against getTime();
	 * other keys compare directly through Comparable.
	 */
	private boolean isAboveEnd(Object v){
		if(sqlType == Types.DATE){
			return ((Date)v).getTime() > ((Long)end).longValue();
		}else if(sqlType == Types.TIME){
			return ((Time)v).getTime() > ((Long)end).longValue();
		}else if(sqlType == Types.TIMESTAMP){
			return ((Timestamp)v).getTime() > ((Long)end).longValue();
		}else{
			return ((Comparable)v).compareTo(end) > 0;
		}
	}

	/**
	 * Mirror of isAboveEnd against start; a value equal to start is not below it.
	 */
	private boolean isBelowStart(Object v){
		if(sqlType == Types.DATE){
			return ((Date)v).getTime() < ((Long)start).longValue();
		}else if(sqlType == Types.TIME){
			return ((Time)v).getTime() < ((Long)start).longValue();
		}else if(sqlType == Types.TIMESTAMP){
			return ((Timestamp)v).getTime() < ((Long)start).longValue();
		}else{
			return ((Comparable)v).compareTo(start) < 0;
		}
	}

}
