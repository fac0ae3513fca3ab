/*
 * Applies one property change to a report object and can undo and redo it in place. A prepare
 * method runs first. The value-edit variants go through setupEdit, which snapshots the current
 * value, its override source and the edit flag; prepareToSetPropertyFlag records only the old and
 * new edit flag. doAtomicAction applies the change according to actionType, and undo restores the
 * snapshot. Both undo and redo call refresh, which finds the target again from the root by the
 * position recorded when the value was applied. OLE objects are changed through the OLE object
 * logic, and conditional formatting is notified on each value edit and each undo.
 */
package jet.reportLogic.action;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.report.JetRptObject;
import jet.report.ole.JetRptOLEObject;
import jet.reportLogic.objectLogic.OLEObjectLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.JetRptReport;

public class PropertyAction extends AtomicAction implements Editable, PropertyEditable, UndoRedoable
{
	private ViewLogic viewLogic;
	/**
	 * Set only when the edited object is an OLE object; when it is non-null, apply and undo go
	 * through it instead of the property setters.
	 */
	private OLEObjectLogic oleObjectLogic;

   private JetRptObject rootObject;
   private JetRptObject editObject;
   private int[] propertyIndexes;
   private JetProperty property;
   /**
    * Value captured by setupEdit before the change; undo writes it back through the same path it
    * was read from, chosen by valueByProperty and originalChangeMethod.
    */
   private Object oldObject;
   private Object newObject;

   private int originalEditFlag;
   private int newEditFlag;
   /**
    * When true, the new value is stored as an override (by object or by business logic, per
    * changeMethod) rather than as the property's own value.
    */
   private boolean changeValue;
   private boolean valueByProperty;
   // change methods: 0 = by object, 2 = by business logic
   private int originalChangeMethod;
   private int changeMethod;
   private boolean undo;
   private boolean redo;
   
   /**
    * setupEdit always sets this to PROPERTY_LEVEL_USER; undo uses it to choose between setting the
    * view property and removing it.
    */
   private int level = 0;
   public static int PROPERTY_LEVEL_DEFAULT = 0;
   public static int PROPERTY_LEVEL_USER = 1;
	private boolean formulaCompiled = false;
	
   public PropertyAction()
   {
      super(-1);
   }

   /**
    * Shared first step of the value-edit prepare methods: resolves the root and the logic helpers,
    * notifies conditional formatting before anything changes, and snapshots the value, the flag
    * and the override source for undo.
    */
   private void setupEdit(Object caller, Object host, Object editObjectProperty)
   {
      actionType = 5;
      viewLogic = ObjectLogicFactory.getViewLogic();
      editObject = (JetRptObject)host;
      rootObject = (JetRptObject)JetObject.getRoot(editObject);
      if (editObject instanceof JetRptOLEObject)
		{
			oleObjectLogic = ObjectLogicFactory.getOleObjectLogic();
		}

      property = (JetProperty)editObjectProperty;

      notifyPropertyChanged(property);

      // remember the current value so that it can be restored on undo
      if (property.isChangeByBL())
      {
         valueByProperty = true;
         oldObject = property.getChangeByBL();
		}
      else if (property.isChangeByOther())
      {
         valueByProperty = true;
		 oldObject = property.getChangeByObject();
      }
      else
      {
         valueByProperty = false;
         oldObject = property instanceof JetEnumeration ? ((JetEnumeration)property).getCurKey() : (Object)property.toUnitString();
      }
      originalEditFlag = property.getEditFlag();
      undo = false;
      redo = false;

      level = PROPERTY_LEVEL_USER;
      
      // When both overrides are set, the business-logic one wins because it is checked second;
      // with neither, valueByProperty stays false, so undo restores the plain value.
      if( property.isChangeByOther() )
	  	originalChangeMethod = 0;

      if( property.isChangeByBL() )
	  {
		  valueByProperty = true;
		  originalChangeMethod = 2;
	  }

	  // Reset so that the overloads without a changeMethod argument store an override as a
	  // by-object change (method 0).
	  changeMethod = 0;
   }

    public void prepareToEditProperty(Object explorerHost, Object viewHost, Object drawHost, Object property)
    {
        setupEdit(explorerHost, viewHost, drawHost);
        // The four-argument form takes what the given property already holds: whether it is
        // overridden by another object, its unit string and its edit flag.
        changeValue = ((JetProperty)property).isChangeByOther();
        newObject = ((JetProperty)property).toUnitString();
        newEditFlag = ((JetProperty)property).getEditFlag();
    }

    /**
     * Looks the property up by name on the object and, for OLE objects only, falls back to the OLE
     * parameter of that name; the result may still be null.
     */
    private JetProperty lookupEditProperty(Object viewHost, String propertyName)
    {
        JetProperty found = ((JetObject)viewHost).nameToProperty(propertyName);
        if (found == null && viewHost instanceof JetRptOLEObject)
            found = ObjectLogicFactory.getOleObjectLogic().getOLEObjectParameter((JetRptOLEObject)viewHost, propertyName);
        return found;
    }

    public void prepareToEditProperty(Object explorerHost, Object viewHost, String propertyName, Object object, boolean changeValue)
   {
      setupEdit(explorerHost, viewHost, lookupEditProperty(viewHost, propertyName));
      if(oleObjectLogic != null && property == null)
		{
			property = oleObjectLogic.getOLEObjectParameter((JetRptOLEObject)viewHost,propertyName);
		}

      this.changeValue = changeValue;
      newObject = object;
      newEditFlag = originalEditFlag;
   }

    public void prepareToEditProperty(Object explorerHost, Object viewHost, String propertyName, Object object, boolean changeValue, int editFlag)
   {
      setupEdit(explorerHost, viewHost, lookupEditProperty(viewHost, propertyName));
      if(oleObjectLogic != null && property == null)
            {
                  property = oleObjectLogic.getOLEObjectParameter((JetRptOLEObject)viewHost,propertyName);
            }

      this.changeValue = changeValue;
      newObject = object;
      newEditFlag = editFlag;
   }

    public void prepareToEditProperty(Object explorerHost, Object viewHost, String propertyName, Object object, boolean changeValue, int changeMethod, int editFlag)
   {
      setupEdit(explorerHost, viewHost, lookupEditProperty(viewHost, propertyName));
      if(oleObjectLogic != null && property == null)
            {
                  property = oleObjectLogic.getOLEObjectParameter((JetRptOLEObject)viewHost,propertyName);
            }

      this.changeValue = changeValue;
      newObject = object;
      newEditFlag = editFlag;
      this.changeMethod = changeMethod;
   }

    /**
     * Flag-only change: records the old and new edit flag without snapshotting the value, so undo
     * for this type restores just the flag.
     */
    public void prepareToSetPropertyFlag(Object explorerHost, Object viewHost, String property, int editFlag)
    {
        actionType = 4;
        editObject = (JetRptObject)viewHost;
        this.property = ((JetObject)viewHost).nameToProperty(property);
        originalEditFlag = this.property.getEditFlag();
        newEditFlag = editFlag;
    }

   /**
    * Dispatches on the type set by the prepare method (4 flag, 5 value); any other type changes
    * nothing but still marks the action undoable.
    */
   protected Object doAtomicAction()
   {
		switch(actionType)
		{
			case 4:
		  		edit();
		  		break;
			case 5:
		  		editProperties();
		  		break;
		}
      undo = true;

      return editObject;
   }

   protected boolean isUndoRedoImplement()
   {
      return true;
   }

	public void edit()
	{
		property.setEditFlag(newEditFlag);
	}

   public void editProperties()
   {
      // Records the object's position under the root before changing it; refresh later uses this
      // path to find the object again.
      propertyIndexes = checkPos(editObject);
      String propertyName = null;
      if (!(property instanceof JetReference))
         property.toUnitString();
      if(oleObjectLogic != null)
         oleObjectLogic.setOLEObjectParameter((JetRptOLEObject)editObject,property.getName(),newObject,changeValue);
      else
      {
		property.setEditFlag(newEditFlag);

        // An override sets one source and clears the other so that only one is active; for
        // example, changeMethod 2 with value V gives BL = V and a null object override.
        if (changeValue)
		{
			if(changeMethod == 0)
			{
				property.setChangeByObject(newObject);
				property.setChangeByBL(null);
			}
			else if(changeMethod == 2)
			{
				property.setChangeByBL(newObject);
				property.setChangeByObject(null);
			}
		}
		else
		{
			// Plain value: both overrides are cleared first so the direct value takes effect;
			// strings and null go through the unit-string setter, anything else through setObject.
			property.setChangeByBL(null);
			property.setChangeByObject(null);
			if (newObject instanceof String || newObject == null)
				property.setUnitValue((String)newObject);
			else
				property.setObject(newObject);
		}
        if(propertyName != null)
            viewLogic.setProperty(editObject,property,propertyName);
        else
            viewLogic.setProperty(editObject,property);
      }
   }
   public Object undo()
   {
      // refresh runs first so the restore targets the object now at the recorded position.
      refresh();
		switch(actionType)
		{
			case 4:
		  		property.setEditFlag(originalEditFlag);
				break;
			case 5:
		  		notifyPropertyChanged(property);
		  		// OLE objects get the old value and valueByProperty back through the OLE logic and
		  		// skip the flag and view updates below.
		  		if(oleObjectLogic != null)
				{
					oleObjectLogic.setOLEObjectParameter((JetRptOLEObject)editObject,property.getName(),oldObject,valueByProperty);
                    break;
				}
		  		property.setEditFlag(originalEditFlag);
		  		// Mirrors editProperties using the snapshot; for example, a property that had
		  		// business-logic override X gives valueByProperty true and originalChangeMethod 2,
		  		// so undo sets BL to X and clears the object override.
		  		if (valueByProperty)
		  		{
		  			if(originalChangeMethod == 0)
		  			{
		  				property.setChangeByObject(oldObject);
		  				property.setChangeByBL(null);
		  			}
		  			else if(originalChangeMethod == 2)
		  			{
		  				property.setChangeByBL(oldObject);
		  				property.setChangeByObject(null);
		  			}
				}
		  		else
		  		{
		  			property.setChangeByObject(null);
		  			property.setChangeByBL(null);
					if (oldObject instanceof String || oldObject == null)
		  				property.setUnitValue((String)oldObject);
		  			else 
		  				property.setObject(oldObject);
				}

				if (level==PROPERTY_LEVEL_USER)
					viewLogic.setProperty(editObject, property);
				else
					viewLogic.removeViewProperty(editObject, property);
					
				break;
		}

      undo = false;
      redo = true;
      return editObject;
   }
   
   /**
    * Tells the report's conditional formatting manager which property of the parent changed and
    * keeps its answer for formulaCompile; if the parent has no report, the previous answer stays.
    */
   private void notifyPropertyChanged(JetProperty property)
   {
		JetRptReport report =JetRptReport.getReport(property.getParent());
	 if (report!=null){
		formulaCompiled = report.getConditionalFormattingManager()
				.notifyObjectPropertyChanged((JetRptObject) property.getParent(), property.getName());
	 }
   }

   public Object redo()
   {
      // Finds the target again, then reapplies the change through doAtomicAction, which also makes
      // the action undoable again.
      refresh();
      doAtomicAction();
      redo = false;
      return editObject;
   }

   /**
    * No converse action is built; undo and redo are done in place by this object.
    */
   public AtomicAction getConverse()
   {
      return null;
   }

   public boolean isUndoable()
   {
      return undo;
   }

   public boolean isRedoable()
   {
      return redo;
   }

   /**
    * Takes the object now at the recorded position only if its class name matches the one edited,
    * then looks the property up again by name on whichever object is kept. For an action prepared
    * only with prepareToSetPropertyFlag, rootObject is unset and this returns at once.
    */
   private void refresh()
   {
      if( rootObject == null )
         return;

      JetRptObject tempObject = getObjAtPos(rootObject, propertyIndexes);
      editObject = tempObject.getClass().getName().equals(editObject.getClass().getName()) ? tempObject : editObject;
      property = editObject.nameToProperty(this.property.getName());
   }

	public boolean formulaCompile()
	{
		return formulaCompiled;
	}
}
