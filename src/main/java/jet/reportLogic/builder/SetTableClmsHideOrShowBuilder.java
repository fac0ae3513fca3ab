/*
 * Builds an edit that sets the "hide" property on several columns of a table. The constructor
 * aligns the column, value and mark arrays. build() appends one PropertyAction per column to the
 * action from getAction(), first for the given table. When getOriginalObject returned a different
 * object, it then does the same for that object, looking each column up by index on both.
 */
package jet.reportLogic.builder;

import com.mirevo.util.JRLog;

import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportset.JetRptReport;

public class SetTableClmsHideOrShowBuilder extends EditingActionBuilder {
    
    private JetRptReport report;
    private JetRptNewTable table;
    private JetRptNewTable resolvedTable;
    
    private int[] columns;
    private Object[] values;
    private boolean[] changeMarks;
    
    public SetTableClmsHideOrShowBuilder(Object report, Object table, int[] columns, Object[] values, boolean[] changeByMarks) {
        // All three arrays must be non-null, since their lengths are read before anything else.
        JRLog.trace(6, "SetTableClmsHideOrShowBuilder column: " + columns.length + " ; " + columns + "  values:  " + values.length + " ; " + "  changeByMarks:  " + changeByMarks.length);
    
        this.report = (JetRptReport) report;
        this.table = (JetRptNewTable) table;
        this.resolvedTable = (JetRptNewTable) this.getOriginalObject(this.report, this.table);
        
        // Columns beyond the number of values are dropped, so 5 columns with 3 values keep the
        // first 3. Extra values beyond the column count are not trimmed; build() only visits
        // columns.length entries.
        if(values.length < columns.length) {
            int[] tempColumns = columns;
            columns = new int[values.length];
            System.arraycopy(tempColumns, 0, columns, 0, values.length);
        }
        
        // Marks are padded with false up to the value count, so marks [true] with 3 values become
        // [true, false, false].
        if(changeByMarks.length < values.length){
            boolean[] tempMarks = changeByMarks;
            changeByMarks = new boolean[values.length];
            System.arraycopy(tempMarks, 0, changeByMarks, 0, tempMarks.length);
            
            for(int i = tempMarks.length; i < values.length; i++)
                changeByMarks[i] = false;
        }
        
        this.columns = columns;
        this.values = values;
        this.changeMarks = changeByMarks;
    }
    
    public Action build() {
        for(int i = 0; i < columns.length; i++) {
            PropertyAction action = new PropertyAction();
            JetRptTableColumn column = this.table.getTableColumn(columns[i]);
            action.prepareToEditProperty(report, column, "hide", values[i], changeMarks[i]);
            
            getAction().addAtomicAction(action);
        }
        
        if(resolvedTable != table){
            for(int i = 0; i < columns.length; i++) {
                PropertyAction action = new PropertyAction();
                JetRptTableColumn column = this.resolvedTable.getTableColumn(columns[i]);
                action.prepareToEditProperty(report, column, "hide", values[i], changeMarks[i]);
                
                getAction().addAtomicAction(action);
            }
        }
        
        return getAction();
    }

}
