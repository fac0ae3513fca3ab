package com.mirevo.dataservice.relational.localrelation.index.page;

import java.sql.Types;

/**
 * A page whose bounds are strings; a start of MINSTRINGVALUE or an end of
 * MAXSTRINGVALUE leaves that side of the page open.
 */
public final class StringMemoryPage extends MemoryPage{

	/**
	 * Used as Boolean sentinels for the page bounds; compareTo checks start against FALSE and end
	 * against TRUE.
	 */
	public static boolean MAXSTRINGVALUE = true;
	public static boolean MINSTRINGVALUE = false;

	/**
	 * init MemoryPage start End of key can be String
	 * @param start Object
	 * @param end Object
	 */
	public StringMemoryPage(Object start, Object end){
		super(start, end);
	}

    private StringMemoryPage(LocalTreeMap page, Object start, Object end) {
        super(page, start, end);
    }

	protected MemoryPage getNewMemoryPage(LocalTreeMap page, Object start, Object end) {
        return new StringMemoryPage(page, start, end);
    }

	protected int getDataType() {
		return Types.VARCHAR;
	}

	/**
	 * to compare an object v with start and end, to indicate the baler of a catalog.
	 * @param v Object
	 * @return int, v<start: -1 v>end: 1 otherwise 0
	 */
	public int compareTo(Object v){
		// A start of FALSE is an open lower bound, so no key is ever below this page.
		if(start.equals(Boolean.FALSE)){
			if(end.equals(Boolean.TRUE)){
				return 0;
			}else{
				if(((String)v).compareTo((String)end) > 0){
					return 1;
				}else{
					return 0;
				}
			}
		}else{
			if( ( (String)v).compareTo( (String)start) < 0){
				return -1;
			}else{
				// An end of TRUE is an open upper bound, so no key is above this page.
				if(end.equals(Boolean.TRUE)){
					return 0;
				}else{
					if( ( (String)v).compareTo( (String)end) > 0){
						return 1;
					}else{
						return 0;
					}
				}
			}
		}
	}

	public void put(Object key, int value){
		this.page.put(key, value);
	}

	public Object find(Object value) {
		return this.page.getEntry(value);
	}
}
