/*
 * One link in a chain of signed factors that follows a term's first factor. Each link holds an
 * operator sign and an optional next link; a link without a sign contributes nothing.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import toolkit.db.sql.Factor;

public class Term1 {
    public String sign;
    public Factor fct;
    public Term1 term1;

    public Term1() {
        sign = null;
        fct = null;
        term1 = null;
    }

    public boolean isLocal(NameFinder nameFinder) {
        // The factor and the rest of the chain are visited before the sign is checked. Their
        // resolution side effects happen even when the result is discarded.
        boolean flag = fct.isLocal(nameFinder);
        if (term1 != null) {
            flag |= term1.isLocal(nameFinder);
        }
        // A link without a sign always reports non-local, whatever its factor returned.
        if (sign == null) {
            return false;
        } else {
            return flag;
        }
    }

    public String toString() {
        if (sign == null) {
            return "";
        }
        // e.g. sign * and factor b, followed by a link with sign / and factor c, renders as *b/c.
        if (term1 != null) {
            return sign + fct.toString() + term1.toString();
        } else {
            return sign + fct.toString();
        }
    }

    public String toFmlString() {
        if (sign == null) {
            return "";
        }
        if (term1 != null) {
            return sign + fct.toFmlString() + term1.toFmlString();
        } else {
            return sign + fct.toFmlString();
        }
    }
}
