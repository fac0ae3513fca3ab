package jet.reportset;

import java.util.Hashtable;

/**
 * A data set on a hierarchical data source (HDS): a query of the catalog whose records come as a
 * tree of branches. Besides the query it keeps the where-clauses of its formulas and which
 * branch each field comes from.
 */
public class JetRptHDSDataSet extends JetRptQueryDataSet {
    /** formula name to the where-clause it adds to the query of its branch */
    private Hashtable formulaWheres = new Hashtable();

    /** field name to the branch of the hierarchy it comes from */
    private Hashtable fields = new Hashtable();

    public JetRptHDSDataSet() {
        super();
        // Set after super(), so they replace the -1 type and the 0 mapping source set by
        // JetRptDataSet.
        setDatasetType(3);
        setMappingListSrc(3);
    }

    public boolean isHDS() {
        return true;
    }

    public String getInstancePrefix() {
        return "HDSDataSet";
    }

    /**
     * These return the tables themselves; callers fill and read them directly.
     */
    public Hashtable getFormulaWheres() {
        return formulaWheres;
    }

    public Hashtable getFields() {
        return fields;
    }
}
