/*
 * Holds a first factor followed by an optional Term1 chain of signed factors. Locality checks and
 * rendering combine the factor with the chain. Mapping-name and string-value lookups succeed only
 * when the term is a bare factor.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import toolkit.db.sql.Factor;

public class Term {
    public Factor fct;
    public Term1 term1;

    public Term() {
        fct = null;
        term1 = null;
    }

    public boolean isLocal(NameFinder nameFinder) {
        // The non-short-circuit |= makes the chain get visited even after the factor reports
        // local. Any name resolution done inside isLocal therefore still happens.
        boolean flag = fct.isLocal(nameFinder);
        if (term1 != null) {
            flag |= term1.isLocal(nameFinder);
        }
        return flag;
    }

    public MappingName getMappingName() {
        // A term with an operator chain is not a single name, so null is returned.
        if (term1 == null) {
            return fct.getMappingName();
        } else {
            return null;
        }
    }

    public String getStringValue() {
        if (term1 == null) {
            return fct.getStringValue();
        } else {
            return null;
        }
    }

    public String toString() {
        String s = fct.toString();
        if (term1 != null) {
            s += term1.toString();
        }
        return s;
    }

    public String toFmlString() {
        String s = fct.toFmlString();
        if (term1 != null) {
            s += term1.toFmlString();
        }
        return s;
    }
}
