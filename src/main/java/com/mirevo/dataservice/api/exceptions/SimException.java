/*
 * A DSException subtype whose only constructor is a no-argument super() call.
 */
package com.mirevo.dataservice.api.exceptions;

import jet.dataengine.api.DSException;

public class SimException extends DSException {
    public SimException() {
        super();
    }
}
