/*
 * Exception carrying a type code that getMessage maps to resource CAT_FML_EXCP_2 or
 * CAT_FML_EXCP_3; it has no stored text or arguments.
 */
package jet.universe.exception;

import jet.JResource;

public class LoadJavaFormulaException extends Exception
{
    public static final int LOAD_JAVA_FORMULA_ERROR = 1;
    public static final int GENERATE_JAVA_FORMULA_ERROR = 2;
    
    protected int iType; 
    public LoadJavaFormulaException(int type) {
        iType = type;
    }
    
    public String getMessage() {
        String message = "";
        
        switch (iType) {
        	case LOAD_JAVA_FORMULA_ERROR:
        		message = JResource.getMessage("CAT_FML_EXCP_2");
        		break;        
        	case GENERATE_JAVA_FORMULA_ERROR:
        		message = JResource.getMessage("CAT_FML_EXCP_3");
        		break;
        	// Any other code, such as 0, produces an empty message.
        	default :
        		break;
        }
        
        return message;
    }
}
