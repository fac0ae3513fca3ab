/*
 * A test NameFinder that never treats a name as local. It fabricates recognizable placeholder text
 * for parameter values, default values and resolved subqueries, so parsed expressions can be
 * rendered without real metadata.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class TestNameFinder1
        implements NameFinder {


    public boolean isLocalName(MappingName mappingName) {
        if (mappingName instanceof ColumnReference) {
            ((ColumnReference) mappingName).name = mappingName.name;
            return false;
        } else {
            // Non-column names are marked type 2 with paramVal set to the name plus .DEF_VALUE,
            // e.g. region gives region.DEF_VALUE. ValueExpressionPrimary.getStringValue returns
            // that value for MapName entries.
            mappingName.type = 2;
            mappingName.paramVal = mappingName.name + ".DEF_VALUE";
            return false;
        }
    }


    public String getParameterValue(String paramName) {
        return paramName + ".PARAM_VALUE";
    }

    public String getFieldName(MappingName mappingName) {
        return mappingName.name;
    }

    public Object prepareSubquery(Subquery query) {
        // Prints the name to standard output and returns null, so Subquery.query ends up null.
        System.out.println("=======TestNameFinder1.prepareSubquery=" + query.name);
        return null;
    }

    public String getResolvedStatement(Subquery subQuery) {
        return "SUBQUERY_" + subQuery.name;
    }
}
