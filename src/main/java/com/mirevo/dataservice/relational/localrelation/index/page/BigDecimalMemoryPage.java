package com.mirevo.dataservice.relational.localrelation.index.page;

import java.sql.Types;

public final class BigDecimalMemoryPage extends MemoryPage{

	/**
	 * Bounds are Longs because compareTo casts start and end to Long.
	 */
	public BigDecimalMemoryPage(Long start, Long end){
		super(start, end);
	}

    private BigDecimalMemoryPage(LocalTreeMap page, Object start, Object end) {
        super(page, start, end);
    }

	protected MemoryPage getNewMemoryPage(LocalTreeMap page, Object start, Object end){
        return new BigDecimalMemoryPage(page, start, end);
    }

	/**
	 * Written into the swap file by swapToDisk so the page can be read back by type.
	 */
	protected int getDataType() {
		return Types.DECIMAL;
	}

	/**
	 * to compare an object v with start and end, to indicate the baler of a catalog.
	 * @param v Object
	 * @return int, v<start: -1 v>end: 1 otherwise 0
	 */
	public int compareTo(Object v){
		// Compares the key's hashCode, not its numeric value, against the Long bounds, so a key
		// falls in this page when its hashCode lies between start and end inclusive.
		if(v.hashCode() < ((Long)start).longValue()){
			return -1;
		}else if(v.hashCode() > ((Long)end).longValue()){
			return 1;
		}else{
			return 0;
		}
	}

}
