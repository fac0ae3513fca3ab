/*
 * Query-engine exception recording an entity name; its message is the CAT_68 resource text
 * formatted with that name at construction.
 */
package jet.universe.exception;

import jet.JResource;

public class CannotFindEntity extends Exception implements QueryEngineException
{
    private String entityName;
    
    public CannotFindEntity(String entity) {
        super(JResource.getMessage("CAT_68",entity));
        entityName = entity;
    }
    
    public String getEntityName() {
        return this.entityName;
    }
}
