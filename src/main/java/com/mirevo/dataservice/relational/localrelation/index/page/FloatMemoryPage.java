/*
 * Memory page for float keys: it inherits storage, splitting and swapping from MemoryPage, tags
 * its disk format as Types.FLOAT, and makes split-off pages of its own kind.
 */
package com.mirevo.dataservice.relational.localrelation.index.page;

import java.sql.Types;

public final class FloatMemoryPage extends MemoryPage{

	public FloatMemoryPage(Object start, Object end){
		super(start, end);
	}

	private FloatMemoryPage(LocalTreeMap page, Object start, Object end){
        super(page, start, end);
    }

	protected int getDataType() {
		return Types.FLOAT;
	}

	protected MemoryPage getNewMemoryPage(LocalTreeMap page, Object start, Object end) {
        return new FloatMemoryPage(page, start, end);
    }

}
