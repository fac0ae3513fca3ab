/*
 * Minimal concrete variable that forwards name, context type and type code to AVariable; its
 * setNull has an empty body.
 */
package com.mirevo.dataservice.expression.context;

import com.mirevo.dataservice.expression.context.implement.AVariable;

public class VObject extends AVariable implements IVariable {
    public VObject(final String name, final ContextType type, final int dataType) throws jet.dataengine.api.DSException {
        super(name, type, dataType);
    }

    public void setNull() {
        ;
    }
}
