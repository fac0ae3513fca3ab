package jet.reportLogic.service;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.util.IntVector;

/**
 * The class is the base of object service, that is to say the concrete object
 * service should inherit from it. It holds some <code>protected</code> methods
 * for the sub-class to use.<br>
 */
public abstract class AbstractObjectService
{
    /**
     * Execute an action by the action manager. If the action manager is null,
     * execute the action directly, else execute it by the action manager.
     * 
     * @param actionManager the action manager
     * @param action the action to be executed
     * @param rvc the report view center object
     * @return the result of this action.
     */
    protected Vector doAction(ActionManagerForService actionManager,
            Action action, ReportViewCenter rvc)
    {
        // With no manager the action runs once and is not recorded, so it cannot be undone; any
        // exception is logged and turned into a null result.
        if(actionManager == null) try
        {
            return action.doAction();
        }
        catch(Exception e)
        {
            JRLog.trace(5, e);
            return null;
        }

        try
        {
            // A non-null rvc selects the overload that takes the view center; with null the plain
            // manager path records the action on the undo stack.
            return rvc == null ? actionManager.doAction(action) : actionManager
                    .doAction(action, rvc);
        }
        catch(Exception e)
        {
            JRLog.trace(5, e);
            return null;
        }
    }

    /**
     * Execute actions by the action manager. If the action manager is null,
     * execute the actions directly, else execute them by the action manager.
     * 
     * @param actionManager the action manager
     * @param actionsVec a vector which contains several actions to be executed
     * @param rvc the report view center object
     * @return the result of this action
     */
    protected Vector doAction(ActionManagerForService actionManager,
            Vector actionsVec, ReportViewCenter rvc)
    {
        // Without a manager each action runs in order and only the last action's result is
        // returned; the first failure stops the loop, so later actions never run.
        if(actionManager == null)
        {
            Vector result = null;
            for(int i = 0; i < actionsVec.size(); i++)
            {
                try
                {
                    result = ((Action) actionsVec.get(i)).doAction();
                }
                catch(Exception e)
                {
                    JRLog.trace(5, e);
                    return null;
                }
            }
            // An empty vector gives null here, the same value a failure gives.
            return result;
        }

        try
        {
            return rvc == null ? actionManager.doAction(actionsVec) :
                    actionManager.doAction(actionsVec, rvc);
        }
        catch(Exception e)
        {
            JRLog.trace(5, e);
            return null;
        }
    }

    /**
     * Get distinct data containers of specified objects
     * 
     * @param objectsVec a object array to be processed
     * @return vector containing distinct data containers
     */
    protected Vector getDistinctDataContainer(Vector objectsVec)
    {
        // Null input gives null rather than an empty vector, and getActionContext relies on that
        // to return null.
        if(objectsVec == null) return null;

        Vector dataContainers = new Vector();
        for(int i = 0; i < objectsVec.size(); i++)
        {
            Object obj = objectsVec.elementAt(i);
            // Entries that are not JetRptObject are skipped without error.
            if(obj instanceof JetRptObject)
            {
                JetRptDataContainer container = ObjectLogicFactory.
                        getDataContainerLogic().
                        getBindDataContainer((JetRptObject) obj);
                // Several objects may share one bound container; contains keeps one entry per
                // container, in first-seen order.
                if(container != null && !dataContainers.contains(container))
                    dataContainers.addElement(container);
            }
        }

        return dataContainers;
    }

    /**
     * Get the names of the specified data containers. If the vector is null,
     * a <code>null</code> is returned.
     * 
     * @param dataContainerArr the array which represents the data containers
     * @return the name array
     */
    protected Vector getDataContainerNames(Vector dataContainerArr)
    {
        if(dataContainerArr == null) return null;

        Vector names = new Vector();
        for(int i = 0; i < dataContainerArr.size(); i++)
        {
            // Every element must be a JetRptDataContainer, or the cast throws ClassCastException.
            names.addElement(((JetRptDataContainer) dataContainerArr.
                    elementAt(i)).getInstName());
        }

        return names;
    }

    /**
     * Get a ActionContext object
     * 
     * @param objects the objectName array
     * @param rvc the report view center
     * @param actionType the action type
     * @param dateLevel the data level
     * @return the ActionContext object
     */
    protected ActionContext getActionContext(Vector objects, ReportViewCenter
            rvc, int actionType, int dateLevel)
    {
        Vector objNames = getDataContainerNames(getDistinctDataContainer(objects));
        // With no bound containers no context is built, and callers get null instead of an empty
        // result list.
        if(objNames == null || objNames.isEmpty()) return null;

        // One result per distinct container name, all with the same actionType and dateLevel.
        ActionResult[] actionResults = new DataContainerActionResult[objNames.size()];
        for(int i = 0; i < objNames.size(); i++)
        {
            String objName = (String) objNames.elementAt(i);
            actionResults[i] = new DataContainerActionResult(objName,
                    actionType, dateLevel);
        }

        return new ActionContext(actionResults, rvc);
    }

    /**
     * Adds a result for obj's bound container unless one with that name is already in the list.
     * obj must be a JetRptObject with a bound container, otherwise the cast or getInstName fails.
     */
    protected void fillActionResult(List result, Object obj, ReportViewCenter
            rvc, int actionType, int dateLevel)
    {
        JetRptDataContainer dataContainer = ObjectLogicFactory.
                getDataContainerLogic().
                getBindDataContainer((JetRptObject) obj);
        
        DataContainerActionResult actionResult = findResultByName(result,
                dataContainer.getInstName());
        if(actionResult == null)
            result.add(new DataContainerActionResult(dataContainer.
                    getInstName(), actionType, dateLevel));
    }
    
    /**
     * Every element of result must be a DataContainerActionResult with a non-null name; the first
     * match by name is returned.
     */
    private DataContainerActionResult findResultByName(List result, String name)
    {
        for(int i = 0; i < result.size(); i++)
        {
            DataContainerActionResult actionResult = (
                    DataContainerActionResult) result.get(i);
            if(actionResult.getObjectName().equals(name))
                return actionResult;
        }
        
        return null;
    }
    
    /**
     * Get a ActionContext object
     * 
     * @param objects the objectName array
     * @param rvc the report view center
     * @param actionType the action type
     * @param dateLevel the data level
     * @param additional the additional data container
     * @return the ActionContext object
     */
    protected ActionContext getActionContext(Vector objects, ReportViewCenter
            rvc, int actionType, int dateLevel, JetRptDataContainer additional)
    {
        // The containers bound to the objects are used together with the additional container,
        // each one once.
        Vector allObjects = objects == null ? new Vector() : getDistinctDataContainer(objects);
        if(!allObjects.contains(additional)) allObjects.add(additional);
        
        Vector objNames = getDataContainerNames(allObjects);
        if(objNames == null || objNames.isEmpty()) return null;

        ActionResult[] actionResults = new DataContainerActionResult[objNames.size()];
        for(int i = 0; i < objNames.size(); i++)
        {
            String objName = (String) objNames.elementAt(i);
            actionResults[i] = new DataContainerActionResult(objName,
                    actionType, dateLevel);
        }

        return new ActionContext(actionResults, rvc);
    }

    // the object ids and the name of their action
    private static String[] ACTION_TYPE_SPECS = {
        "82,84,72,50,51,83;browsedataaction",
        "77,;styleaction",
        "88;layoutaction",
        "22,89,53,54,55,60,56,57,100,101,52,93,106;layoutaction",
        "85,87;gotoaction",
        "107;datasetaction"
    };

    private static Hashtable actionTypeTable;
    static
    {
        // Built once when the class loads, before any getActionType call can read the table.
        initActionTypeTable();
    }

    /**
     * Initialise the <code>actionTypeTable</code>
     */
    private static void initActionTypeTable()
    {
        // This guard makes a second call harmless; the specs array is nulled at the end and could
        // not be read again.
        if(actionTypeTable != null) return;

        actionTypeTable = new Hashtable();
        for(int i = 0; i < ACTION_TYPE_SPECS.length; i++)
        {
            StringTokenizer stk1 = new StringTokenizer(ACTION_TYPE_SPECS[i],
                    ";");
            int k = 0;
            String[] sp = new String[stk1.countTokens()];
            while(stk1.hasMoreElements())
                sp[k++] = (String) stk1.nextElement();

            if(sp.length > 0)
            {
                IntVector key = new IntVector();
                StringTokenizer stk2 = new StringTokenizer(sp[0], ",");
                while(stk2.hasMoreElements())
                {
                    // A non-numeric id throws NumberFormatException here, which fails class
                    // initialisation.
                    int id = Integer.parseInt((String) stk2.nextElement());
                    key.addElement(id);
                }

                String value = "wholedataaction";
                if(sp.length > 1) value = sp[1];
                // The key is the whole id list, so lookups have to scan every key; "layoutaction"
                // appears under two different keys.
                actionTypeTable.put(key, value);
            }
        }

        // The specs are only needed to build the table and are dropped afterwards.
        ACTION_TYPE_SPECS = null;
    }

    /**
     * Get the type of the specified name
     * 
     * @param name the name of action
     */
    private int actionNameToType(String name)
    {
        // Null and unknown names both fall back to WHOLE_DATA.
        int type = ActionConstant.WHOLE_DATA;

        if(name == null) return type;

        if(name.compareTo("styleaction") == 0)
            type = ActionConstant.STYLE;
        else if(name.compareTo("layoutaction") == 0)
            type = ActionConstant.LAYOUT;
        else if(name.compareTo("gotoaction") == 0)
            type = ActionConstant.GOTO;
        else if(name.compareTo("browsedataaction") == 0)
            type = ActionConstant.BROWSE_DATA;
        else if(name.compareTo("wholedataaction") == 0)
            type = ActionConstant.WHOLE_DATA;
        else if(name.compareTo("datasetaction") == 0)
            type = ActionConstant.DATA_SET;

        return type;
    }

    /**
     * Get the action type of specified objectId
     * 
     * @param objectId the objectId of the object
     * @return the type of the action
     */
    public int getActionType(int objectId)
    {
        // Ids found in no spec get WHOLE_DATA. Hashtable key order is unspecified, so an id listed
        // under two specs could match either one.
        int actionType = actionNameToType("wholedataaction");

        Enumeration keys = actionTypeTable.keys();
        while(keys.hasMoreElements())
        {
            IntVector key = (IntVector) keys.nextElement();
            if(key.contains(objectId))
            {
                actionType = actionNameToType((String) actionTypeTable.get(key));
                break;
            }
        }

        return actionType;
    }

    /**
     * Check if any <code>Action</code> in the vector can cause a formula
     * compile.
     * 
     * @param actionVec the vector of <code>Action</code>
     * @return <code>true</code> if it will cause a formula compile,
     *         otherwise <code>false</code>
     */
    protected boolean causeFormulaCompile(Vector actionVec)
    {
        boolean causeFC = false;

        // Stops at the first action that would trigger a formula compile.
        for(int i = 0; i < actionVec.size(); i++)
        {
            if(causeFormulaCompile((Action) actionVec.elementAt(i)))
            {
                causeFC = true;
                break;
            }
        }

        return causeFC;
    }

    /**
     * Check if any atomic action of the <code>Action</code> can cause a
     * formula compile.
     * 
     * @see #causeFormulaCompile(Vector)
     * @param action the <code>Action</code>
     * @return <code>true</code> if it will cause a formula compile,
     *         otherwise <code>false</code>
     */
    protected boolean causeFormulaCompile(Action action)
    {
        boolean causeFC = false;

        int count = action.getAtomicActionCount();

        for(int i = 0; i < count; i++)
        {
            // True as soon as one atomic action reports formulaCompile.
            if(action.getAtomicAction(i).formulaCompile())
            {
                causeFC = true;
                break;
            }
        }

        return causeFC;
    }
}
