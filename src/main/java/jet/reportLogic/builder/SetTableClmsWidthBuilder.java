/*
 * Builds an edit that gives one width to each listed column of a table, as one TableAction per
 * column appended to the action from getAction(). When getOriginalObject returns an object other
 * than the given table, build() repeats every column edit on it, so each column index must be
 * valid for both tables.
 */
package jet.reportLogic.builder;

import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportset.JetRptReport;

public class SetTableClmsWidthBuilder extends EditingActionBuilder {
    
    private JetRptReport report;
    private JetRptNewTable table;
    private JetRptNewTable resolvedTable;
    private int[] columns;
    private int width;
    
    public SetTableClmsWidthBuilder(Object report, Object table, int[] columns, int width){
        this.report = (JetRptReport) report;
        this.table = (JetRptNewTable) table;
        this.resolvedTable = (JetRptNewTable) this.getOriginalObject(this.report, this.table);
        
        this.columns = columns;
        this.width = width;
    }
    
    public Action build() {
        for(int i = 0; i < columns.length; i++) {
            TableAction action = new TableAction();
            action.prepareToSetColumnWidth(table, columns[i], width);
            
            getAction().addAtomicAction(action);
        }
        
        // With an empty columns array nothing is queued, yet the action from getAction() is still
        // returned.
        if(resolvedTable != table){
            for(int i = 0; i < columns.length; i++) {
                TableAction action = new TableAction();
                action.prepareToSetColumnWidth(resolvedTable, columns[i], width);
                
                getAction().addAtomicAction(action);
            }
        }
        
        return getAction();
    }

}
