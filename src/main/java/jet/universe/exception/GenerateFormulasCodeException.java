/*
 * Exception whose only state is a message formatted from resource CAT_FML_EXCP_1 with the given
 * text.
 */
package jet.universe.exception;

import jet.JResource;

public class GenerateFormulasCodeException extends Exception {
    public GenerateFormulasCodeException(String fml) {
        super(JResource.getMessage("CAT_FML_EXCP_1",fml));
    }
    
}
