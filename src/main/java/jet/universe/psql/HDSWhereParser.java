/*
 * Turns an expression's where-condition groups into text, parses it with a name finder, and keeps
 * the local part of the resulting criteria as a parenthesized formula line that getFormulaExp
 * reads back.
 */
package jet.universe.psql;

import jet.dataengine.api.expression.IExpression;
import jet.util.StringTools;

import toolkit.db.PsqlQuery;
import toolkit.db.sql.CritNode;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import toolkit.db.sql.WCParser;

public class HDSWhereParser extends WCParser {
    IExpression expression = null;
    /**
     * Holds "(" + formula + ")" plus a newline after a parse whose local formula is not blank, and
     * null before that; a later parse that finds nothing leaves the earlier value.
     */
    String allSpaces = null;

    public HDSWhereParser(int gtType, IExpression expression) {
        super(gtType);
        this.expression = expression;
    }

    /**
     * Uses a finder with no data source, so every name is taken as local and no parameter is
     * recorded.
     */
    public void parse() {
        String str = PsqlQuery.getStringOfWPGroups(expression);
        if (StringTools.nullOrAllSpaces(str)) {
            return;
        }
        CritNode pc = (CritNode) parse(new HDSNameFinder(), str);
        if (pc == null) {
            return;
        }
        str = pc.getLocalNode().getFormulaString();
        if (!StringTools.allSpaces(str)) {
            // For example a local formula "a = 1" is stored as "(a = 1)\n".
            allSpaces = "(" + str + ")" + "\n";
        }
    }

    /**
     * Same as parse() with a caller-chosen finder, but returns the criteria node, or null when the
     * text is blank or parsing yields nothing.
     */
    public CritNode parse(NameFinder hdsNameFinder) {
        String str = PsqlQuery.getStringOfWPGroups(expression);
        if (StringTools.nullOrAllSpaces(str)) {
            return null;
        }
        CritNode pc = (CritNode) parse(hdsNameFinder, str);
        if (pc != null) {
            str = pc.getLocalNode().getFormulaString();
            if (!StringTools.allSpaces(str)) {
                allSpaces = "(" + str + ")" + "\n";
            }
            return pc;
        } else {
            return null;
        }
    }

    public String getFormulaExp() {
        return allSpaces;
    }
}
