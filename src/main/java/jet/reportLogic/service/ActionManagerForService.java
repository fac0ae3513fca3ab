package jet.reportLogic.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import jet.report.JetRptDataContainer;
import jet.reportLogic.action.Action;
import jet.rptservice.engine.infocenter.ReportViewCenter;

/**
 * The class supports method for the service of the report object. It adds
 * <code>doAction</code> methods with an additional argument of
 * <code>ReportViewCenter</code>, and overrides the <code>redoAction</code>
 * and <code>undoAction</code> operations to keep an
 * <code>ActionContext</code> for every action on the stacks.
 */
public class ActionManagerForService extends ActionManager
{
    /**
     * These run parallel to undoStack and redoStack, one context per entry at the same index.
     * Every push, pop and clear must be applied to both queues.
     */
    private Queue undoContexts;
	private Queue redoContexts;        

    public ActionManagerForService(int undoLimit)
    {
        super(undoLimit);
        undoContexts = new Queue(undoLimit);
        // This uses undoLimit for the redo contexts, matching super(undoLimit), so both redo
        // queues drop entries at the same point.
        redoContexts = new Queue(undoLimit);
    }
    
    public ActionManagerForService(int undoLimit, int redoLimit)
    {
        super(undoLimit, redoLimit);
        undoContexts = new Queue(undoLimit);
        redoContexts = new Queue(redoLimit);
    }

    /**
     * Execute the action directly
     * 
     * @param action the <code>Action</code> object to be executed
     * @param rvc the report view center object
     */
    public Vector doAction(Action action, ReportViewCenter rvc)
    {
        // Unlike the inherited doAction, nothing is recorded; callers must call
        // processUndoRedoStack with the context afterwards.
        return action.doAction();
    }
    
    /**
     * Execute a bundle of actions
     * 
     * @param actions the vector of <code>Action</code> object contains actions
     * @param rvc the report view center object
     * @return the result of this action
     */
    public Vector doAction(Vector actions, ReportViewCenter rvc)
    {
        // Runs the actions and merges their results without duplicates, without recording
        // anything.
        Vector result = new Vector();
        
        for(int i = 0; i < actions.size(); i++)
        {
            Vector r = ((Action) actions.get(i)).doAction();
            for(int k = 0; k < r.size(); k++)
                if(!result.contains(r.get(k)))        
                    result.add(r.get(k));
        }
        
        return result;
    }
    
    /**
     * If <code>action</code> is undoable, push it and its
     * <code>ActionContext</code> on to the undo stacks, and clear the redo
     * stacks.
     * 
     * @param action the executed <code>Action</code> object
     * @param context the <code>ActionContext</code> object
     */
    public void processUndoRedoStack(Action action, ActionContext context)
    {
        if(action.isUndoable())
        {
            undoStack.pushEntry(action);
            undoContexts.pushEntry(context);
                    
            redoStack.clear();
            redoContexts.clear();
        }
    }

    /**
     * If all the <code>Action</code>s are undoable, push the group and its
     * <code>ActionContext</code> on to the undo stacks, and clear the redo
     * stacks.
     * 
     * @param actions the vector of executed <code>Action</code> objects
     * @param context the <code>ActionContext</code> object
     */
    public void processUndoRedoStack(Vector actions, ActionContext context)
    {
        // The same Vector object may already be an undo entry; cloning keeps this group a separate
        // entry.
        if(undoStack.contains(actions))
            actions = (Vector) actions.clone();
        
        boolean undoable = true;
        for(int i = 0; i < actions.size(); i++)
        {
            if(!((Action) actions.get(i)).isUndoable())
            {
                undoable = false;
                // The early return leaves the stacks untouched when any member is not undoable.
                return;
            }
        }

        if(undoable)
        {
            undoStack.pushEntry(actions);
            undoContexts.pushEntry(context);
                    
            redoStack.clear();
            redoContexts.clear();
        }
    }

    /**
     * Undo the action at the top of the undo stack if possible, and push the
     * action on to the redo stack if it is redoable.
     * 
     * @return the vector of the undone object 
     */
    public Vector undoAction()
    {
        Vector effectedObjects = null;
        ActionContext modifiedContext = null;
        
        if(canUndo())
        {
            Object action = undoStack.popEntry();
            // The context is inverted (add becomes delete, delete becomes add) before the actions
            // run, so it describes the undo. It is popped even when the action ends up off the
            // redo stack.
            ActionContext context = reverseOperations((ActionContext) 
                    undoContexts.popEntry());
            
            if(action instanceof Action)
            {
                effectedObjects = ((Action) action).undo();
                if(((Action) action).isRedoable())
                {
                    // After undoing an add-turned-delete, the re-added containers have no names
                    // yet; they are filled in from the affected objects.
                    modifiedContext = fillMissingNames(context,
                            effectedObjects);
                    
                    redoStack.pushEntry(action);
                    redoContexts.pushEntry(modifiedContext);
                }
            }
            else
            {
                boolean redoable = true;
                Vector actions = (Vector) action;
                effectedObjects = new Vector();
                for(int i = actions.size() - 1; i >= 0; i--)
                {
                    Action act = (Action) actions.get(i);
                    if(act.isUndoable())
                    {
                        Vector r = act.undo();
                        if(!((Action) actions.get(i)).isRedoable())
                            redoable = false;
                        
                        for(int k = 0; k < r.size(); k++)
                            if(!effectedObjects.contains(r.get(k)))        
                                effectedObjects.add(r.get(k));
                    }
                }
            
                if(redoable)
                {
                    modifiedContext = fillMissingNames(context,
                            effectedObjects);
                    
                    redoStack.pushEntry(actions);
                    redoContexts.pushEntry(modifiedContext);
                }
            }
        }
        
        // If the entry moved to the other stack, callers get the context's ActionResults;
        // otherwise they get the raw affected objects, so the element type varies.
        return modifiedContext == null ? effectedObjects : new Vector(
                Arrays.asList(modifiedContext.getActionResults()));
    }

    /**
     * Redo the action at the top of the redo stack if possible, and push
     * the action on to the undo stack if it is undoable.
     * 
     * @return the vector of the redone object
     */
    public Vector redoAction()
    {
        Vector effectedObjects = null;
        ActionContext modifiedContext = null;

        if(canRedo())
        {
            Object action = redoStack.popEntry();
            ActionContext context = reverseOperations((ActionContext) 
                    redoContexts.popEntry());
            
            if(action instanceof Action)
            {
                effectedObjects = ((Action) action).redo();
                if(((Action) action).isUndoable())
                {
                    modifiedContext = fillMissingNames(context,
                            effectedObjects);
                    
                    undoStack.pushEntry(action);
                    undoContexts.pushEntry(modifiedContext);
                }
            }
            else
            {
                boolean undoable = true;
                Vector actions = (Vector) action;
                effectedObjects = new Vector();
                for(int i = 0; i < actions.size(); i++)
                {
                    Action act = (Action) actions.get(i);
                    if(act.isRedoable())
                    {
                        Vector r = act.redo();
                        if(!((Action) actions.get(i)).isUndoable())
                            undoable = false;
                        
                        for(int k = 0; k < r.size(); k++)
                            if(!effectedObjects.contains(r.get(k)))        
                                effectedObjects.add(r.get(k));
                    }
                }

                if(undoable)
                {
                    modifiedContext = fillMissingNames(context,
                            effectedObjects);
                    
                    undoStack.pushEntry(actions);
                    undoContexts.pushEntry(modifiedContext);
                }
            }
        }
        
        return modifiedContext == null ? effectedObjects : new Vector(
                Arrays.asList(modifiedContext.getActionResults()));
    }

    /**
     * Get the <code>ReportViewCenter</code> for the top action on the 
     * undo stack
     * 
     * @return the <code>ReportViewCenter</code> object
     */
    public ReportViewCenter getUndoActionRVC()
    {
        // This throws when the undo stack is empty; call canUndo first.
        return ((ActionContext) undoContexts.get(
        		undoStack.getCount() - 1)).getReportViewCenter();
    }

    /**
     * Get the <code>ReportViewCenter</code> for the top  action on the 
     * redo stack
     * 
     * @return the <code>ReportViewCenter</code> object
     */
    public ReportViewCenter getRedoActionRVC()
    {
        // This throws when the redo stack is empty; call canRedo first.
        return ((ActionContext) redoContexts.get(
        		redoStack.getCount() - 1)).getReportViewCenter();
    }

    /**
     * Clear the undo stack, redo stack and the ActionContext stack
     */
    public void clearStack()
    {
        super.clearStack();
        
        undoContexts.clear();
        redoContexts.clear();
    }
    
    // gives the added results without a name the name of an affected data
    // container that no other result names yet
    private ActionContext fillMissingNames(ActionContext context,
            Vector effectedObjectNames)
    {
        ActionResult[] actionResults = context.getActionResults();
        
        ArrayList objectNames = new ArrayList();
        for(int i = 0; i < actionResults.length; i++)
        {
            if(actionResults[i].getObjectName() != null)
                objectNames.add(actionResults[i].getObjectName());
        }
        
        for(int i = 0; i < actionResults.length; i++)
        {
            // Only OP_ADD results without a name are filled. Each gets the first affected
            // container whose name no other result uses yet.
            if(actionResults[i].getObjectName() != null || actionResults[i].
                    getOperation() != ActionConstant.OP_ADD)
                continue;

            Object object = null;
            for(int k = 0; k < effectedObjectNames.size(); k++)
            {
                object = effectedObjectNames.elementAt(k);
                if(object instanceof JetRptDataContainer)
                {
                    JetRptDataContainer container = (JetRptDataContainer)
                            object;
                    
                    // Skipping names already in use keeps two results from naming the same
                    // container.
                    if(objectNames.contains(container.getInstName()))
                        continue;
                    
                    int operation = actionResults[i].getOperation();
                    int dataLevel = actionResults[i].getDataLevel();
                    
                    actionResults[i] = new DataContainerActionResult(container.
                            getInstName(), operation, dataLevel);
                    
                    objectNames.add(container.getInstName());
                    break;
                }
            }
        }
           
        return context;
    }
    
    private ActionContext reverseOperations(ActionContext context)
    {
        ActionResult[] actionResults = context.getActionResults();
        for(int i = 0; i < actionResults.length; i++)
        {
            // An OP_ADD turns into an OP_DELETE of the same name. An OP_DELETE turns into an
            // OP_ADD with a null name, to be filled in later by fillMissingNames. Other operations
            // are left unchanged.
            String objectName = null;
            int operation = 0;
            int dataLevel = actionResults[i].getDataLevel();

            switch(actionResults[i].getOperation())
            {
                case ActionConstant.OP_ADD:
                    objectName = actionResults[i].getObjectName();
                    operation = ActionConstant.OP_DELETE;
                    break;
                case ActionConstant.OP_DELETE:
                    operation = ActionConstant.OP_ADD;
                    break;
                default:
                    break;
            }
            
            if(operation != ActionConstant.INVALID)
                actionResults[i] = new DataContainerActionResult(objectName,
                        operation, dataLevel);
        }
        
        return context;
    }
}
