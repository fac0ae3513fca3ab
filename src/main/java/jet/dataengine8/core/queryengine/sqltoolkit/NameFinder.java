/*
 * Callback that the tree nodes consult for names: MappingName.isLocal calls isLocalName and
 * getFieldName, and PredicateIn.isLocal calls isLocalName.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public interface NameFinder{
    public boolean isLocalName(MappingName mappingName);
    /**
        @return :the translation of the name
    */
    public String getParameterValue(String name);
    public String getFieldName(MappingName mappingName);
    public Object prepareSubquery(Subquery subquery);
    public String getResolvedStatement(Subquery subquery);

}
