/*
 * Stands for a subquery that is referenced by name as a mapping name. It is resolved lazily
 * through a NameFinder, which first prepares the query object and later supplies the resolved
 * statement text used when rendering.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class Subquery
        extends MappingName {

    private Object query = null;

    private boolean fileQuery = false;

    private NameFinder nameFinder = null;


    public Object getQuery() {
        return query;
    }


    @Override
    public void reinit() {
        super.reinit();

        this.fileQuery = false;
        this.query = null;
    }

    public void setQuery(Object q) {
        this.query = q;
    }

    public boolean isFileQuery() {
        return fileQuery;
    }

    public void setIsFileQuery(boolean b) {
        this.fileQuery = b;
    }


    public boolean isLocal(NameFinder nameFinder) {

        // Resolution runs once, and later calls return at once. The result is always false, so a
        // subquery never counts as local.
        if (resolved) {
            return false;
        }
        // The finder is kept so that toString can ask it for the resolved statement text later.
        this.nameFinder = nameFinder;
        query = nameFinder.prepareSubquery(this);
        resolved = true;

        return false;
    }


    public String toString() {
        if (nameFinder != null) {
            return "( " + nameFinder.getResolvedStatement(this) + " )";
        }
        return "@" + name;
    }


    public String toFmlString() {
        return "@" + name;
    }


}
