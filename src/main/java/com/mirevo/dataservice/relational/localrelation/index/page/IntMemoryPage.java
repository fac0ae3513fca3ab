/*
 * Memory page for integer keys: it inherits storage, splitting and swapping from MemoryPage, tags
 * its disk format as Types.INTEGER, and makes split-off pages of its own kind.
 */
package com.mirevo.dataservice.relational.localrelation.index.page;

import java.sql.Types;

public final class IntMemoryPage extends MemoryPage{

	public IntMemoryPage(Object start, Object end){
		super(start, end);
	}

    private IntMemoryPage(LocalTreeMap page, Object start, Object end) {
        super(page, start, end);
    }

	protected int getDataType() {
		return Types.INTEGER;
	}

	protected MemoryPage getNewMemoryPage(LocalTreeMap page, Object start, Object end) {
		return new IntMemoryPage(page, start, end);
	}

}
