package jet.report;

import java.util.HashMap;

import jet.JResource;
import jet.controls.JetString;

/**
 * <code> JetRptCrosstabCellField </code> is a DB field placed in the cell
 * element of <code> JetRptCrosstab </code>.
 * It adds an aggregate function property to <code> JetRptDBField </code>.
 * @see JetRptDBField
 * @see JetRptCrosstabCell
 * @see JetRptCrosstab
 */
public class JetRptCrosstabCellField extends JetRptDBField {
    public JetString aggFunc;

    /**
     * constructor of <code> JetRptCrosstabCellField </code>.
     * initialize the aggregate function property.
     */
    public JetRptCrosstabCellField() {
        initAggFunc();
    }
    public String getPrefix() {
   		return JResource.getMessage("CTCellField");
    }

    /**
     * Built on the first call from the parent's map. "Function" then takes the next index after
     * all inherited names, so it stays last.
     */
    private static HashMap indexMap = null;

    public HashMap getIndecialMap() {
        if (indexMap != null) {
            return indexMap;
        }
        indexMap = new HashMap();
        HashMap dbMap = super.getIndecialMap();
        indexMap.putAll(dbMap);
        int index = dbMap.size();
        indexMap.put("Function", new Integer(index++));
        return indexMap;
    }

    private void initAggFunc() {
        // The name must match the "Function" key in the index map.
        aggFunc = new JetString(this, "Function");
    }


 }
