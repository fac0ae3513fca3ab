/*
 * Changes a data container's ordinary or drill filter, its browser filter, or its browser sort,
 * and can undo and redo the change. Each prepare method calls setup to pick a mode and fills args
 * with the new value and the value captured before the change, in a layout specific to that
 * method. doAtomicAction and redo call edit, which dispatches on mode to an apply method; undo
 * dispatches to the matching restore method, which reapplies the captured values. The apply and
 * restore methods tell the layouts apart by the length of args (2, 4 or 7) or, for EDIT_FILTER, by
 * an Integer tag at index 2.
 */
package jet.reportLogic.action;

import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.engine.infocenter.ReportViewCenter;

public class DataContainerFilterAction extends AtomicAction implements Editable, UndoRedoable {
    
    /**
        Mode for editing filter for object
        */
    public final static int EDIT_FILTER = 106;
    
    /**
        Mode for editing filter for object in browser
        */
    public final static int EDIT_BROWSER_FILTER = 107;
    
    /**
        Mode for editing sort  for object in browser
        */
    public final static int EDIT_BROWSER_SORT = 108;
    
    /**
     * Chooses which apply and restore pair edit and undo run; it is set only through setup, so a
     * prepare method must run before doAtomicAction.
     */
    private int mode;
    
    /**
     * Returned by doAtomicAction, undo and redo. For the group-panel sort it is the nearest
     * enclosing data container, not the panel itself.
     */
    private JetRptDataContainer container;
    
    /**
        Values for the edit and for its undo; layout depends on the prepare method used
        */
    private Object[] args;
    
    /**
     * Starts false, becomes true after doAtomicAction or redo, and becomes false after undo.
     */
    private boolean undoable;
    
    /**
     * Starts false and becomes true only in undo; redo sets it back to false.
     */
    private boolean redoable;
    
    /**
     * Constructor for <code>DataContainerFilterAction</code> .
     */
    public DataContainerFilterAction() {
        super( -1);
    }
    
    /**
     * Set up action component.
     *
     * @param mode          specify which action to do
     * @param target        instance of data container
     */
    private void setup(int mode, Object target) {
        actionType = 4;
        this.mode = mode;
        container = (JetRptDataContainer)target;
    }
    
    /**
     * Set up parameters for filter action.
     *
     * @param target        instance of data container to set up filter
     * @param exp           expression
     */
    public void prepareToSet(Object target, Object exp) throws ActionException {
        clearBrowserJetFilterExpression();
        setup(EDIT_FILTER, target);
        // The current expression is read here, before edit replaces it, so restoreFilter can put
        // it back. Tag 17 makes applyFilter and restoreFilter use the ordinary filter calls.
        args = new Object[] { (JetFilterExpression)exp,
                              ( (JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).
                              getJetFilterExpression( (JetRptDataContainer)target),
        new Integer(17)};
    }
    
    /**
     * Set up parameters for drill filter action.
     *
     * @param context       the context component
     * @param expression    new expression
     */
    public void prepareToSetDrillFilter(Object context, Object expression) throws ActionException {
        clearBrowserJetFilterExpression();
        setup(EDIT_FILTER, (JetRptDataContainer)context);
        // The layout matches prepareToSet, but tag 257 routes apply and restore to the drill
        // filter calls, and args[1] holds the current drill expression.
        args = new Object[] { (JetFilterExpression)expression,
                              ( (JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).getDrillJetFilterExpression((JetRptDataContainer)context),
        new Integer(257)};
    }
    
    /**
     * Set up parameters for filter action for viewer browser.
     *
     * @param context       the context component
     * @param container     view viewCenter
     * @param expression    filter_expression
     */
    public void prepareToSetBrowserFilter(Object context, ReportViewCenter container, Object expression)
    throws ActionException {
        clearBrowserJetFilterExpression();
        setup(EDIT_BROWSER_FILTER, (JetRptDataContainer)context);
        String[] set = container.getDescendant( ( (JetRptDataContainer)context).getInstName());
        // A null descendant list is treated as empty, so the list built below still holds the
        // container's own name.
        if (set == null) {
            set = new String[0];
        }
        // The container's own name goes first and its descendants follow. For example, container A
        // with descendants B and C gives A, B, C. The local array shadows the field, so the field
        // is assigned through this.args.
        String[] args = new String[set.length + 1];
        System.arraycopy(set, 0, args, 1, set.length);
        args[0] = ( (JetRptDataContainer)context).getInstName();
        // This is the 4-element layout: view center, names, new expression, and the view center's
        // current browse filter for this container. The last entry is what restoreBrowserFilter
        // puts back.
        this.args = new Object[] { container, args, (IExpression)expression, container.getBrowseFilter( ( (JetRptDataContainer)context).
                                                                                                       getInstName()) };
    }
    /**
     * Set up parameters for filter action for viewer browser.
     *
     * @param target        instance of data container to set up filter
     * @param exp           expression
     */
    public void prepareToSetBrowserFilter(Object target, Object exp) throws ActionException {
        clearBrowserJetFilterExpression();
        setup(EDIT_BROWSER_FILTER, target);
        // This is the 2-element layout of new and old expression. Length 2 sends
        // applyBrowserFilter and restoreBrowserFilter to the data-container-logic branch, which
        // uses the same 4098 argument as here.
        args = new Object[] { (JetFilterExpression)exp,
                              ( (JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).
                              getBrowserJetFilterExpression( (JetRptDataContainer)target,
                                                                4098)};
    }
    /**
     * Set up parameters for sort action for viewer browser.
     *
     * @param context       the context component
     * @param container     view viewCenter
     * @param newSortContainer    new sort container
     */
    public void prepareToSetBrowserSort(Object context, ReportViewCenter container, JetRptSortContainer newSortContainer)
    throws ActionException {
        clearBrowserJetFilterExpression();
        setup(EDIT_BROWSER_SORT, (JetRptDataContainer)context);
        String[] set = container.getDescendant( ( (JetRptDataContainer)context).getInstName());
        if (set == null) {
            set = new String[0];
        }
        String[] args = new String[set.length + 1];
        System.arraycopy(set, 0, args, 1, set.length);
        args[0] = ( (JetRptDataContainer)context).getInstName();
        // This is the same 4-element layout as the browser filter, but slots 2 and 3 hold the new
        // sort container and the one the view center currently has for this container.
        this.args = new Object[] { container, args, newSortContainer, container.getBrowseSortContainer( ( (JetRptDataContainer)context).
                                                                                                   getInstName()) };
    }
    /**
     * Set up parameters for sort action for viewer browser.
     *
     * @param originalContext       the group panel to sort
     * @param container             view viewCenter
     * @param newSortBy             new sort_by
     * @param newSortOrder          new sort_order
     */
    public void prepareToSetBrowserSort(Object originalContext, ReportViewCenter container, Vector newSortBy, Vector newSortOrder)
    throws ActionException {
        clearBrowserJetFilterExpression();
        JetObject context;
        // walk up to the enclosing data container
        for (context = ( (JetObject)originalContext); !(context instanceof JetRptDataContainer);
                context = (JetObject)context.getParent()) {
            ;
        }
        setup(EDIT_BROWSER_SORT, context);
        Vector oldSortBy = new Vector(), oldSortOrder = new Vector();
        // These are copies, not the panel's own vectors. applySort may clear the panel's vectors
        // in place, and that would otherwise also empty the undo snapshot.
        oldSortBy.addAll(((JetRptGroupPanel)originalContext).sortBy.get());
        oldSortOrder.addAll(((JetRptGroupPanel)originalContext).sortOrder.get());

        String[] set = container.getDescendant(context.getInstName());
        if (set == null) {
            set = new String[0];
        }
        String[] args = new String[set.length + 1];
        System.arraycopy(set, 0, args, 1, set.length);
        args[0] = context.getInstName();
        // This is the 7-element layout: panel, view center, names, new sortBy, new sortOrder, old
        // sortBy, old sortOrder. applySort and restoreSort reach it as the case whose length is
        // neither 2 nor 4.
        this.args = new Object[] { originalContext, container, args, newSortBy, newSortOrder, oldSortBy, oldSortOrder};
    }

    /**
     * Set up parameters for sort action for viewer browser.
     *
     * @param context       the context component
     * @param sort          new_sort_order
     */
    public void prepareToSetBrowserSort(Object context, Vector sort) throws ActionException {
        clearBrowserJetFilterExpression();
        setup(EDIT_BROWSER_SORT, context);
        Vector oldSort = new Vector();
        // The snapshot keeps only the container's children that are JetRptSortContainer or
        // JetRptSort objects. Walking from the end lets remove(i) drop an item without skipping
        // the next one.
        oldSort.addAll(container.getChildren());
        for (int i = oldSort.size()-1; i >= 0; i--) {
            if (!(oldSort.get(i) instanceof JetRptSortContainer) &&
                    !(oldSort.get(i) instanceof JetRptSort)) {
                oldSort.remove(i);
            }
        }
        // This is a 2-element layout of new sort children and old sort children. Length 2 sends
        // applySort and restoreSort to the branch that removes one set of children and adds the
        // other.
        args = new Object[] { sort,oldSort};
    }
    
    /**
     * Do the abstract method doAtomicAction template.
     */
    protected Object doAtomicAction() {
        edit();
        undoable = true;
        return container;
    }
    
    /**
     * Export action info.
     */
    protected void export() {
    }
    
    /**
     * Execute editing action.
     */
    public void edit() {
        // A mode other than the three constants does nothing.
        switch (mode) {
            case EDIT_FILTER:
                applyFilter();
                break;
            case EDIT_BROWSER_FILTER:
                applyBrowserFilter();
                break;
            case EDIT_BROWSER_SORT:
                applySort();
                break;
        }
    }
    
    /**
     * Undo editing action.
     */
    public Object undo() {
        // Each restore method reads only args, which edit leaves unchanged, so undo followed by
        // redo can repeat any number of times.
        switch (mode) {
            case EDIT_FILTER:
                restoreFilter();
                break;
            case EDIT_BROWSER_FILTER:
                restoreBrowserFilter();
                break;
            case EDIT_BROWSER_SORT:
                restoreSort();
                break;
        }
        undoable = false;
        redoable = true;
        return container;
    }
    
    /**
     * Redo editing action.
     */
    public Object redo() {
        // Redo reapplies the same new values from args that the first edit used; nothing is
        // recomputed from the current state.
        edit();
        undoable = true;
        redoable = false;
        return container;
    }
    
    /**
     * Get converse action.
     * @return converse action
     */
    public AtomicAction getConverse() {
        return null;
    }
    
    /**
     * Determine if undo operation is available.
     *
     * @return if undo operation is available
     */
    public boolean isUndoable() {
        return undoable;
    }
    
    /**
     * Determine whether can execute redo operation.
     *
     * @return if redo operation is available
     */
    public boolean isRedoable() {
        return redoable;
    }
    
    /**
     * Apply setting of filter.
     */
    private void applyFilter() {
        // Only the tags 17 and 257 set by the prepare methods are handled. Each case clears the
        // existing expression of that kind before setting args[0].
        switch ( ( (Integer)args[2]).intValue()) {
            
            case 17: {
                ((JetFilterExpLogic)ObjectLogicFactory.
                 getDataContainerLogic()).clearJetFilterExpression(container);
                ((JetFilterExpLogic)ObjectLogicFactory.
                 getDataContainerLogic()).setJetFilterExpresstion(container, (JetFilterExpression)args[0]);
            }
            break;
            case 257: {
                ((JetFilterExpLogic)ObjectLogicFactory.
                 getDataContainerLogic()).clearDrillJetFilterExpression(container);
                ((JetFilterExpLogic)ObjectLogicFactory.
                 getDataContainerLogic()).setDrillJetFilterExpression(container, (JetFilterExpression)args[0]);
            }
            break;
        }
    }
    
    /**
     * Restore from setting of filter.
     */
    private void restoreFilter() {
        // This mirrors applyFilter but sets args[1], the expression captured when the action was
        // prepared.
        switch ( ( (Integer)args[2]).intValue()) {
            case 17: {
                ((JetFilterExpLogic)ObjectLogicFactory.
                 getDataContainerLogic()).clearJetFilterExpression(container);
                ((JetFilterExpLogic)ObjectLogicFactory.
                 getDataContainerLogic()).setJetFilterExpresstion(container, (JetFilterExpression)args[1]);
            }
            break;
            case 257: {
                ((JetFilterExpLogic)ObjectLogicFactory.
                 getDataContainerLogic()).clearDrillJetFilterExpression(container);
                ((JetFilterExpLogic)ObjectLogicFactory.
                 getDataContainerLogic()).setDrillJetFilterExpression(container, (JetFilterExpression)args[1]);
            }
            break;
        }
    }
    
    /**
     * Apply setting of filter for viewer browser.
     */
    private void applyBrowserFilter() {
        // Length 2 means prepareToSetBrowserFilter(Object, Object) filled args; any other length
        // is the view-center layout, with the new filter at index 2.
        if (args.length != 2) {
            ( (ReportViewCenter)args[0]).setBrowseFilter(container.getInstName(),
                    (IBooleanExpression)args[2]);
            // Every name in args[1] is added to the view center's force-expired table: the
            // container itself and all its descendants.
            String[] set = (String[])args[1];
            for (int i = 0; i < set.length; i++) {
                ( (ReportViewCenter)args[0]).getForceExpiredTable().addDataContainer(set[i]);
            }
        } else {
            ((JetFilterExpLogic)ObjectLogicFactory.
             getDataContainerLogic()).clearBrowserJetFilterExpression(container, 4098);
            ((JetFilterExpLogic)ObjectLogicFactory.
             getDataContainerLogic()).setBrowserJetFilterExpression(container, (JetFilterExpression)args[0],
                     4098);
        }
    }
    
    /**
     * Restore from setting of filter for viewer browser.
     */
    private void restoreBrowserFilter() {
        if (args.length != 2) {
            ( (ReportViewCenter)args[0]).setBrowseFilter(container.getInstName(),
                    (IBooleanExpression)args[3]);
            String[] set = (String[])args[1];
            for (int i = 0; i < set.length; i++) {
                ( (ReportViewCenter)args[0]).getForceExpiredTable().addDataContainer(set[i]);
            }
        } else {
            ((JetFilterExpLogic)ObjectLogicFactory.
             getDataContainerLogic()).clearBrowserJetFilterExpression(container, 4098);
            ((JetFilterExpLogic)ObjectLogicFactory.
             getDataContainerLogic()).setBrowserJetFilterExpression(container, (JetFilterExpression)args[1],
                     4098);
        }
    }
    
    /**
     * Apply setting of sort.
     */
    private void applySort() {
        // There are three layouts. Length 4 replaces the view center's sort container, length 7
        // sets a group panel's detail sort, and length 2 swaps the container's sort children.
        if (args.length != 2) {
            if (args.length == 4) {
                // set browser sort container
                ((ReportViewCenter) args[0]).setBrowsSortContainer(container.getInstName(), (JetRptSortContainer)args[2]);
                String[] set = (String[])args[1];
                for (int i = 0; i < set.length; i++) {
                    ( (ReportViewCenter)args[0]).getForceExpiredTable().addDataContainer(set[i]);
                }
            } else {
                // set browser detail sort
                JetRptGroupPanel component = (JetRptGroupPanel)args[0];
                // A null new sortBy means clear the sort. The panel's vectors are then emptied in
                // place, but only when both exist. When args[3] is not null, args[4] must not be
                // null either.
                if (args[3] != null) {
                    Vector sortBy = new Vector();
                    sortBy.addAll( (Vector)args[3]);
                    // The panel gets fresh copies, so later changes to the panel do not alter
                    // args, which redo reuses.
                    component.sortBy.set(sortBy);
                    Vector sortOrder = new Vector();
                    sortOrder.addAll( (Vector)args[4]);
                    component.sortOrder.set(sortOrder);
                } else {
                    if (component.sortBy.get() != null && component.sortOrder.get() != null) {
                        component.sortBy.get().clear();
                        component.sortOrder.get().clear();
                    }
                }
                String[] set = (String[])args[2];
                for (int i = 0; i < set.length; i++) {
                    ( (ReportViewCenter)args[1]).getForceExpiredTable().addDataContainer(set[i]);
                }
                // groupType becomes 1 when any sort key remains and 0 otherwise. For example,
                // preparing with a null sortBy clears the keys, the size becomes 0, and groupType
                // is set to 0.
                if (component.sortBy.get().size()>0) {
                    component.groupType.set(1);
                }else {
                    component.groupType.set(0);
                }
            }

        } else {
            BasicComponentLogic componentLogic = ObjectLogicFactory.getBasicComponentLogic();
            Vector inserts = (Vector)args[0];
            Vector removes = (Vector)args[1];

            // The old children in args[1] are removed before the new ones in args[0] are added to
            // the container.
            if (removes != null) {
                for (int i = 0; i < removes.size(); i++) {
                    componentLogic.remove((JetObject)removes.get(i));
                }
            }

            if (inserts != null) {
                for (int i = 0; i < inserts.size(); i++) {
                    componentLogic.add(container, (JetObject)inserts.get(i));
                }
            }
        }
    }

    /**
     * Restore from setting of sort.
     */
    private void restoreSort() {
        if (args.length != 2) {
            if (args.length == 4) {
                // set browser sort container
                ( (ReportViewCenter)args[0]).setBrowsSortContainer(container.getInstName(), (JetRptSortContainer)args[3]);
                String[] set = (String[])args[1];
                for (int i = 0; i < set.length; i++) {
                    ( (ReportViewCenter)args[0]).getForceExpiredTable().addDataContainer(set[i]);
                }
            } else {
                // set browser detail sort
                JetRptGroupPanel component = (JetRptGroupPanel)args[0];
                Vector sortBy = new Vector();
                // The old sortBy and sortOrder are copied again, so the snapshot in args stays
                // intact for later undos.
                sortBy.addAll( (Vector)args[5]);
                component.sortBy.set(sortBy);
                Vector sortOrder = new Vector();
                sortOrder.addAll( (Vector)args[6]);
                component.sortOrder.set(sortOrder);
                String[] set = (String[])args[2];
                for (int i = 0; i < set.length; i++) {
                    ( (ReportViewCenter)args[1]).getForceExpiredTable().addDataContainer(set[i]);
                }

                // The same rule as in applySort: groupType is 1 when the restored sortBy is not
                // empty and 0 when it is empty.
                if (component.sortBy.get().size()>0) {
                    component.groupType.set(1);
                }else {
                    component.groupType.set(0);
                }
            }

        } else {
            BasicComponentLogic componentLogic = ObjectLogicFactory.getBasicComponentLogic();
            // The roles are swapped from applySort: the new children in args[0] are removed and
            // the old children in args[1] are added back to the container.
            Vector inserts = (Vector)args[1];
            Vector removes = (Vector)args[0];

            if (removes != null) {
                for (int i = 0; i < removes.size(); i++) {
                    componentLogic.remove((JetObject)removes.get(i));
                }
            }

            if (inserts != null) {
                for (int i = 0; i < inserts.size(); i++) {
                    componentLogic.add(container, (JetObject)inserts.get(i));
                }
            }
        }
    }

    /**
     * Hook run before each prepare step; does nothing here.
     */
    private void clearBrowserJetFilterExpression() throws ActionException {
    }
}
