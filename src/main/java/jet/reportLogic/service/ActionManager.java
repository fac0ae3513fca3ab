package jet.reportLogic.service;

import com.mirevo.util.JRLog;

import java.util.LinkedList;
import java.util.Vector;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.Creatable;
import jet.reportLogic.builder.ActionBuilder;

/**
 * The <code>ActionManager<code> class is a stack implemented by a doubly
 * linked list. It adds or removes <code>Action<code> to the stack. 
 * It also provides methods for the actions in the stack to perform.
 */
public class ActionManager
{
    /*
     * A stack of <a>Action</a> which represents operations have been done or
     * undone. 
     */
	protected Queue undoStack;
	
	/*
	 * A stack of <a>Action</a> which represents operations to be done or redone.
	 */
    protected Queue redoStack;
    
    /**
     * A LinkedList with a bounded count; the stack top is the last element. count follows size()
     * while every change goes through pushEntry, popEntry, clear and appendAction.
     */
    class Queue extends LinkedList
    {
    	private int limit = 0;
    	private int count = 0;
    	
    	Queue(int limit)
    	{
    		super();
    		this.limit = limit;
    	}
    	
    	int getCount()
    	{
    		return count;
    	}
    	
    	boolean isCountZero()
    	{
    		return count == 0;
    	}
    	
        public void clear()
        {
        	super.clear();
        	count = 0;
        }
        
        // when the limit is reached the oldest entry is dropped
    	Object pushEntry(Object o)
    	{
    		// With limit 0 nothing is ever recorded: count stays 0, and a push leaves the list
    		// empty.
    		if(count < limit)
    		{
    			add(o);
    			count++;
    		}
    		else if(count > 0)
    		{
    			// At the limit the oldest entry is removed and count stays equal to limit. For
    			// example, with limit 2, pushing a, b, c leaves b, c.
    			removeFirst();
    			add(o);
    		}
    		
    		return o;
    	}
    	
    	Object popEntry()
    	{
    		// Removes the last element, the newest entry.
    		if(count > 0)
    			return remove(--count);
    		else
    			return null;
    	}
    }

    /**
     * Construct a <code>ActionManager<code> with the given undo number and the
     * same redo number.
     * 
     * @param undoLimit    the number of undone times permitted.
     */
    public ActionManager(int undoLimit)
    {
    	undoStack = new Queue(undoLimit);
    	redoStack = new Queue(undoLimit);
    }
    
    /**
     * Construct a <code>ActionManager</code> with the given undo and redo
     * number.
     * 
     * @param undoLimit    the number of undone times permitted.
     * @param redoLimit    the number of redone times permitted.
     */
    public ActionManager(int undoLimit, int redoLimit)
    {
    	undoStack = new Queue(undoLimit);
    	redoStack = new Queue(redoLimit);
    }

    /**
     * Test whether an undo operation can be performed.
     *  
     * @return    <code>true<code> if an undo operation can be performed,
     *            otherwise <code>false<code>.
     */
    public boolean canUndo()
    {
    	return !undoStack.isCountZero();
    }

    /**
     * Test whether a redo operation can be performed.
     *  
     * @return    <code>true<code> if an redo operation can be performed,
     *            otherwise <code>false<code>.
     */
    public boolean canRedo()
    {
    	return !redoStack.isCountZero();
    }

    /**
     * @param action the action to be judged
     * @return <code>true<code> if the specified action is undoable,
     *         otherwise <code>false<code>.
     */
    public boolean isUndoableAction(Action action)
    {
        return action.isUndoable();
    }

    /**
     * @param action the action to be judged
     * @return <code>true<code> if the specified action is redoable,
     *         otherwise <code>false<code>.
     */
    public boolean isRedoableAction(Action action)
    {
        return action.isRedoable();
    }

    /**
     * Conduct action <code>action</code>, and add it to the end of the undo
     * stack if  possible, and clear redone stack.
     * 
     * @param  action the action object conducted.
     * @return the result of this action.
     */
    public Vector doAction(Action action)
    {
        // The action runs even if it is not undoable; only undoable actions are recorded.
        Vector result = action.doAction();

    	if(action.isUndoable())
    	{
    	    undoStack.pushEntry(action);
    		// A new recorded action makes older redo entries invalid, so they are dropped.
    		redoStack.clear();
    	}
    	
        return result;
    }

    /**
     * Convert a vector of <code>Action</code> to a <code>Action</code> group.
     * Do all the <code>Action</code>s of the group,push it on to the
     * undo stack if possible, and clear redo stack
     * 
     * @param actions the vector of <code>Action</code> to be done 
     * @return the result of the operations 
     */
    public Vector doAction(Vector actions)
    {
        // The same Vector object may already be an undo entry. Cloning keeps this group a separate
        // entry, so later appends to one do not change the other.
        if(undoStack.contains(actions))
            actions = (Vector) actions.clone();
        
        Vector result = new Vector();
        
        boolean undoable = true;
        for(int i = 0; i < actions.size(); i++)
        {
            Vector r = ((Action) actions.get(i)).doAction();
            if(!((Action) actions.get(i)).isUndoable())
                undoable = false;
            
            // Results are merged without duplicates, keeping first-seen order.
            for(int k = 0; k < r.size(); k++)
                if(!result.contains(r.get(k)))        
                    result.add(r.get(k));
        }

        // A group is recorded only if every member is undoable; otherwise the whole group is lost
        // for undo.
        if(undoable)
        {
            undoStack.pushEntry(actions);
            redoStack.clear();
        }
        
        return result;
    }
    
    public Vector appendAction(Vector actions, Action action)
    {
        // Appending to a group that is not on the undo stack only logs a trace; the action still
        // runs.
        if(!undoStack.contains(actions) && JRLog.isTrace(6))
            JRLog.trace(6, 
                "Append action to a group of actions which is not undoable.");
        
        Vector result = action.doAction();
        actions.add(action);
        
        // A group that gains a non-undoable action is taken off the undo stack, and the count
        // with it.
        if(!action.isUndoable() && undoStack.remove(actions))
            undoStack.count--;
        
        return result;
    }
    
    /**
     * Convert a vector of <code>ActionBuilder</code> to a 
     * <code>Action</code>. Do all the <code>Action</code>s and
     * push it on the undo stack if possible, and clear the redo stack
     * 
     * @param actionsBuilder the vector of <code>ActionBuilder</code> to be done 
     * @return the result of the operations 
     */
    public Vector doSerialActions(Vector actionsBuilder)
    {
        Vector actions = new Vector();
        Vector result = new Vector();
        
        boolean undoable = true;
        for(int i = 0; i < actionsBuilder.size(); i++)
        {
            Action action = ((ActionBuilder) actionsBuilder.get(i)).build();
            Vector r = action.doAction();
            actions.add(action);
            
            if(!action.isUndoable())
                undoable = false;
            
            for(int k = 0; k < r.size(); k++)
                if(!result.contains(r.get(k)))        
                    result.add(r.get(k));
        }

        if(undoable)
        {
            undoStack.pushEntry(actions);
            redoStack.clear();
        }
        
        return result;
    }

    public Object doCreatingAction(Action action)
    {
        // Only atomic action 0 is checked; the action is not recorded, and null is returned when
        // it is not Creatable.
        if(action.getAtomicAction(0) instanceof Creatable)
        {
            ((Creatable) action.getAtomicAction(0)).create();
            return ((Creatable) action.getAtomicAction(0)).getCreation();
        }

        return null;
    }

    /**
     * Undo the action at the top of the undo stack if possible, and push the
     * action on to the redo stack if it is redoable.
     * 
     * @return the objects affected by the operation
     */
    public Vector undoAction()
    {
        Vector rvc = null;
        
        if(canUndo())
        {
            Object action = undoStack.popEntry();
            Vector uneffectedObjects;
            // An entry is either a single Action or a Vector group recorded by the doAction,
            // appendAction or doSerialActions methods.
            if(action instanceof Action)
            {
                rvc = ((Action) action).undo();
                if(((Action) action).isRedoable())
                    redoStack.pushEntry(action);
            }
            else
            {
                boolean redoable = true;
                Vector actions = (Vector) action;
                uneffectedObjects = new Vector();
                // A group is undone in reverse order of execution; members that are not undoable
                // are skipped.
                for(int i = actions.size() - 1; i >= 0; i--)
                {
                    Action act = (Action) actions.get(i);
                    if(act.isUndoable())
                    {
                        Vector r = act.undo();
                        if(!((Action) actions.get(i)).isRedoable())
                            redoable = false;
                        
                        for(int k = 0; k < r.size(); k++)
                            if(!uneffectedObjects.contains(r.get(k)))        
                                uneffectedObjects.add(r.get(k));
                    }
                }
            
                rvc = uneffectedObjects;
                // A single non-redoable member keeps the whole group off the redo stack.
                if(redoable)
                    redoStack.pushEntry(actions);
            }
        }
        
        return rvc;
    }

    /**
     * Redo the action at the top of the redo stack if possible, and push
     * the action on to the undo stack if it is undoable.
     * 
     * @return the objects affected by the operation
     */
    public Vector redoAction()
    {
        Vector rvc = null;
        
        if(canRedo())
        {
            Object action = redoStack.popEntry();
            Vector uneffectedObjects;
            if(action instanceof Action)
            {
                rvc = ((Action) action).redo();
                if(((Action) action).isUndoable())
                    undoStack.pushEntry(action);
            }
            else
            {
                boolean undoable = true;
                Vector actions = (Vector) action;
                uneffectedObjects = new Vector();
                // A group is redone in its original order, the reverse of undo.
                for(int i = 0; i < actions.size(); i++)
                {
                    Action act = (Action) actions.get(i);
                    if(act.isRedoable())
                    {
                        Vector r = act.redo();
                        if(!((Action) actions.get(i)).isUndoable())
                            undoable = false;
                        
                        for(int k = 0; k < r.size(); k++)
                            if(!uneffectedObjects.contains(r.get(k)))        
                                uneffectedObjects.add(r.get(k));
                    }
                }

                rvc = uneffectedObjects;
                if(undoable)
                    undoStack.pushEntry(actions);
            }
        }
        
        return rvc;
    }

    /**
     * Clear the undo stack and redo stack
     */
    public void clearStack()
    {
        undoStack.clear();
        redoStack.clear();
    }
}
