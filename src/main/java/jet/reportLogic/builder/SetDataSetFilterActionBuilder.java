/*
 * Builds an edit action that sets a data set's filter or pre-filter. A constructor casts and
 * stores the data set and filter. build() wraps them in one DataSetAction, appends it to the
 * action from getAction() and returns that action.
 */
package jet.reportLogic.builder;

import jet.dataengine.api.expression.ConditionException;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.DataSetAction;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportset.JetRptDataSet;

public class SetDataSetFilterActionBuilder extends EditingActionBuilder {
    
    private JetRptDataSet dataSet;
    private Object filter;
    private boolean preFilter = false;
    
    public SetDataSetFilterActionBuilder(Object dataSet, Object filter) throws ConditionException {
        this.dataSet = (JetRptDataSet) dataSet;
        
        if(filter == null)
            this.filter = null;
        else {
            this.filter = filter;
        }
    }
    
    /**
     * When preFilter is false, a non-null filter must be an IExpressionInfo and is stored as its
     * getIExp() result. When it is true, the filter is kept whole, because build() casts it back
     * to IExpressionInfo. The two-argument constructor stores the filter unconverted.
     */
    public SetDataSetFilterActionBuilder(Object dataSet, Object filter, boolean preFilter) throws ConditionException {
        this.dataSet = (JetRptDataSet) dataSet;
        this.preFilter = preFilter;
        
        if(filter == null)
            this.filter = null;
        else {
            if(preFilter)            
                this.filter = filter;
            else                
                this.filter = ((IExpressionInfo)filter).getIExp();
        }
    }
        
    public Action build() {
        DataSetAction action = new DataSetAction();
        
        if(preFilter)
            action.prepareToSetPreFilter(dataSet, (IExpressionInfo)filter);
        else
            action.prepareToSetFilter(dataSet, filter);
        
        getAction().addAtomicAction(action);
        
        return getAction();
    }

}
