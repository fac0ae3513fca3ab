/*
 * Memory page for double keys: it inherits storage, splitting and swapping from MemoryPage, tags
 * its disk format as Types.DOUBLE, and makes split-off pages of its own kind.
 */
package com.mirevo.dataservice.relational.localrelation.index.page;

import java.sql.Types;

public final class DoubleMemoryPage extends MemoryPage{

	public DoubleMemoryPage(Object start, Object end){
		super(start, end);
	}

	private DoubleMemoryPage(LocalTreeMap page, Object start, Object end){
        super(page, start, end);
    }

	protected MemoryPage getNewMemoryPage(LocalTreeMap page, Object start, Object end) {
        return new DoubleMemoryPage(page, start, end);
    }

	protected int getDataType() {
		return Types.DOUBLE;
	}

}
