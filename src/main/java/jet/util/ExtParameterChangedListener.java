package jet.util;

import java.util.Vector;

import jet.exception.InvalidParameterException;

/**
 * ExtParameterChangedListener called when a Parameter changed
 * 
 * 
 */
public interface ExtParameterChangedListener extends ParameterChangedListener {

	/**paramValueChanged
	 * @param paramName  param name
	 * @param values String[] multi-param value
	 *  
	 * @return  Vector which is paramDesc refelated after value changed
	 * @throws InvalidParameterException*/	 	 	 
	public Vector paramValueChanged(String paramName, String[] values )
    	throws InvalidParameterException;
}
