/*
 * Exception storing a file name; getMessage formats resource CAT_FML_EXCP_4 with it on every call
 * instead of fixing the text at construction.
 */
package jet.universe.exception;

import jet.JResource;

public class FMLFileException extends Exception {
    private String fileName;
    public FMLFileException(String fn) {
        super();
        fileName = fn;
    }
    
    public String getMessage() {
        return JResource.getMessage("CAT_FML_EXCP_4",fileName);
    }
    
    
}
