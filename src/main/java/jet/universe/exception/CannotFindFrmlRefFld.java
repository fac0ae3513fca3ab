/*
 * Query-engine exception holding a formula name and a field it references; the message is fixed at
 * construction from resource CAT_69.
 */
package jet.universe.exception;

import jet.JResource;

public class CannotFindFrmlRefFld extends Exception implements QueryEngineException
{
    private String invalidRefField;
    private String formulaName;
    
    public CannotFindFrmlRefFld(String formulaName,String invalidRefField) {        
        // The field is passed first and the formula second, the reverse of the constructor's
        // parameter order.
        super(JResource.getMessage("CAT_69",new Object[] {invalidRefField,formulaName}));
        
        this.invalidRefField = invalidRefField;
        this.formulaName     = formulaName;
    }
    
    public String getInvalidRefField() {
        return this.invalidRefField;
    }
    
    public String getFomulaName() {
        return this.formulaName;
    }
}
