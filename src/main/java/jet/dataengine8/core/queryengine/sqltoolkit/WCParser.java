/*
 * Parses a WHERE-clause string into a CritNode tree with SQLSearchConditionParser, either directly
 * through parse or as a Runnable. The clause, finder and result live in fields shared by both
 * paths; run parses whatever those fields currently hold. Failures are appended to errors rather
 * than thrown, and a non-null TimeoutRunner is notified when parsing ends. The object also serves
 * as its own fallback NameFinder, which reports nothing as local and resolves nothing.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.io.ByteArrayInputStream;

import toolkit.db.TimeoutRunner;

public class WCParser implements Runnable, NameFinder {

    private NameFinder nameFinder = null;

    private TimeoutRunner timeout = null;

    private String whereClause = null;

    private CritNode searchCondition = null;

    int limit = 10000;

    // will accumulate parse errors during parser run
    private StringBuffer errors = new StringBuffer();

    public WCParser(int limit) {
        this.limit = limit;
    }


    public CritNode parse(NameFinder nf, String where) {

        // The previous result is cleared so that a failed parse returns null instead of the last
        // tree.
        searchCondition = null;
        nameFinder = nf;
        whereClause = where;

        parseSearchCondition();
        return searchCondition;
    }

    public void run() {
        parseSearchCondition();
    }

    private void parseSearchCondition() {
        SQLSearchConditionParser p = null;
        ByteArrayInputStream is;
        // create input stream from String
        try {
            is = new ByteArrayInputStream(whereClause.getBytes());
            p = new SQLSearchConditionParser(is);
            // Without a caller-supplied finder, the parser uses this object, whose methods treat
            // every name as non-local.
            p.nameFinder = (nameFinder == null) ? this : nameFinder;
        } catch (Throwable e) {
            errors.append('\n');
            errors.append(whereClause);
            errors.append('\n');
            errors.append(e.getMessage());
            if (timeout != null) {
                timeout.doNotify();
            }
            return;
        }

        // fill the tree from parser
        try {
            // If the parse throws, searchCondition keeps the null set in parse, and the error is
            // recorded in the same layout as above.
            searchCondition = p.search_condition();
        } catch (Throwable e) {

            errors.append('\n');
            errors.append(whereClause);
            errors.append('\n');
            errors.append(e.getMessage());
        }
        if (timeout != null) {
            timeout.doNotify();
        }

    }

    /**
     * Returns null when nothing has been recorded. The buffer is never cleared, so messages
     * accumulate across parses on the same instance.
     */
    public String getErrors() {
        if (errors.length() > 0) {
            return errors.toString();
        } else {
            return null;
        }
    }

    public boolean isLocalName(MappingName mappingName) {
        return false;
    }

    public String getParameterValue(String name) {
        return "";
    }

    public String getFieldName(MappingName mappingName) {
        return null;
    }

    public Object prepareSubquery(Subquery subQuery) {
        return null;
    }

    public String getResolvedStatement(Subquery subQuery) {
        return null;
    }

}
