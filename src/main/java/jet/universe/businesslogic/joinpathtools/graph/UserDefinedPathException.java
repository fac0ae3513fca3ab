/*
 * Exception carrying a numeric error code and optional info objects, both passed unchanged to
 * BLException.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import jet.universe.businesslogic.BLException;

public class UserDefinedPathException extends BLException {

    public UserDefinedPathException(int errCode) {
        super(errCode);
    }

    public UserDefinedPathException(int errCode, Object[] info) {
        super(errCode, info);
    }
}
