package com.mirevo.dataservice.relational.localrelation.index.page;

import java.sql.Types;

public final class BigDecimalMemoryPage extends MemoryPage{

	/**
	 * Bounds are BigDecimals, compared with the keys by value as the other pages do.
	 */
	public BigDecimalMemoryPage(Object start, Object end){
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

}
