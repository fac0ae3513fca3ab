/*
 * Business-logic exception that passes a numeric error code, and optionally cause objects,
 * unchanged to BLException.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import jet.universe.businesslogic.BLException;

public class GraphLogicalException extends BLException{
	
	public GraphLogicalException(int error)
	{
		super(error);
	}
        public GraphLogicalException(int error,Object[] cause){
                super(error,cause);
        }

}
