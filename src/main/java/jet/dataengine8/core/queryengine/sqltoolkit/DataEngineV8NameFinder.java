package jet.dataengine8.core.queryengine.sqltoolkit;

/**
 * The name finder the data engine parses where strings with: it hands every lookup on to the
 * finder of the query (which knows its columns, formulas and parameters) and, when there is none,
 * takes every name as a column of the query that is sent to the database.
 */
public class DataEngineV8NameFinder implements NameFinder {
    private final NameFinder finder;

    public DataEngineV8NameFinder(NameFinder finder) {
        this.finder = finder;
    }

    public boolean isLocalName(MappingName mappingName) {
        if (finder != null) {
            return finder.isLocalName(mappingName);
        }
        // With no finder, a column reference without a name takes its unquoted column text, so
        // getFieldName can return it later; a name already set is kept.
        if (mappingName instanceof ColumnReference && mappingName.name == null) {
            mappingName.name = SqlTools.removeQuotes(((ColumnReference) mappingName).col);
        }
        // With no finder no name counts as local, so the whole condition can go to the database.
        return false;
    }

    public String getParameterValue(String name) {
        return finder == null ? null : finder.getParameterValue(name);
    }

    public String getFieldName(MappingName mappingName) {
        return finder == null ? mappingName.name : finder.getFieldName(mappingName);
    }

    public Object prepareSubquery(Subquery subquery) {
        return finder == null ? null : finder.prepareSubquery(subquery);
    }

    public String getResolvedStatement(Subquery subquery) {
        return finder == null ? null : finder.getResolvedStatement(subquery);
    }
}
