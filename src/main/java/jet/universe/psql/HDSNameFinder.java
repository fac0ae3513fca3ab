/*
 * Resolves names met while parsing a where clause against a hierarchical data source. A special
 * user-ID name becomes a literal, and a name matching a database parameter is marked as a
 * parameter carrying that parameter's default value. Each such parameter is recorded, upper-cased,
 * in the data source's parameter list, which the constructor empties so it starts fresh for this
 * finder. Without a data source every name is simply accepted as local.
 */
package jet.universe.psql;

import jet.universe.JetUDatabase;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;

import toolkit.db.DbTools;
import jet.dataengine8.core.queryengine.sqltoolkit.ColumnReference;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.SqlTools;
import jet.dataengine8.core.queryengine.sqltoolkit.Subquery;

public class HDSNameFinder implements NameFinder {

    /**
     * Null when built with the no-argument constructor, which makes isLocalName skip all lookups.
     */
    JetUHierDataSource hierDataSource;

    public HDSNameFinder() {
    }

    public HDSNameFinder(JetUHierDataSource hierDataSource) {
        this.hierDataSource = hierDataSource;
        hierDataSource.getParams().clear();
    }

    /**
     * Always returns true and always sets toLocal; its real output is the fields it writes into
     * mn.
     */
    public boolean isLocalName(MappingName mn) {
        boolean retval = true;
        mn.toLocal = true;
        if (hierDataSource == null) {
            return retval;  // All are local
        }

        JetUParameter uparam = null;

        JetUDatabase udb = hierDataSource.getDatabase();

        // Check the report user ID
        if (mn != null && mn.hasAt) {
            // Only result 0 from isSpecialField is handled; the name then gets type 4 and the
            // report user name made into an SQL string, and the method returns before any
            // parameter lookup.
            switch (DbTools.isSpecialField(mn.name)) {
                case 0:
                    mn.type = 4;
                    mn.paramVal = DbTools.makeSqlString(hierDataSource.getRptUserName());
                    return true;
            }
        }

        if (mn instanceof ColumnReference) {
            ColumnReference c = (ColumnReference) mn;
            // Quotes are stripped before lookup, and on a match the unquoted name replaces the
            // original in c.name.
            String col = SqlTools.removeQuotes(c.col);
            // Check if parameter
            uparam = udb.getParameterByResourceName(col);
            // A column qualified with a table is never treated as a parameter, even if its name
            // matches one.
            if (uparam != null && c.tab == null) {
                mn.obj = uparam;
                c.type = 2;
                c.name = col;
                c.paramVal = RptPsqlTools.getDefaultValueOfUParameter(uparam);
                hierDataSource.getParams().add(col.toUpperCase());
            }
        }

        else {
            String strCol = SqlTools.removeQuotes(mn.name);                                                        
            // Check if parameter
            uparam = udb
                    .getParameterByResourceName(strCol);
            // Plain names have no table check, so any match becomes a parameter.
            if (uparam != null) {
                mn.obj = uparam;
                mn.type = 2;
                mn.name = strCol;
                mn.paramVal = RptPsqlTools.getDefaultValueOfUParameter(uparam);
                hierDataSource.getParams().add(strCol.toUpperCase());
            }
        }
        return retval;
    }

    /**
     * Does no resolution and returns null; among the remaining methods only getFieldName yields a
     * value, the stored name.
     */
    public String getParameterValue(String param) {
        return null;
    }

    public String getFieldName(MappingName mn) {
        return mn.name;
    }

    public Object prepareSubquery(Subquery s) {
        return null;
    }

    public String getResolvedStatement(Subquery s) {
        return null;
    }
}
