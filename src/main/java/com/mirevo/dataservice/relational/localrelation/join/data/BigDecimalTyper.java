/*
 * Handles DECIMAL join columns through the inherited generic getTargetObject read.
 */
package com.mirevo.dataservice.relational.localrelation.join.data;

class BigDecimalTyper extends DataTyper {

    public BigDecimalTyper(int dataType) {
        super(dataType);
    }
}
