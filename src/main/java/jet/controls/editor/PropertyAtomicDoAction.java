/*
 * Records property changes on one object as a step that reverses itself each time it runs.
 * addProperty stores values by name, afterAdd turns pixel offsets of unit properties into unit
 * offsets, and doAtomicAction applies them while storing what restores the previous state.
 * Properties driven by another object keep their change-by objects in changeValues, which are
 * swapped with those on the properties.
 */
package jet.controls.editor;

import guitools.toolkit.Unit;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.util.Assertion;

public class PropertyAtomicDoAction extends AtomicDoAction implements PropertyAction {
	/**
	 * Property name to pending value; for unit properties the value is an offset added to the
	 * current unit value.
	 */
	Hashtable propertyValues=new Hashtable(15);
	private Hashtable changeValues=new Hashtable(10);
	public PropertyAtomicDoAction(JetObject rptObj)
	{
		actionObject=rptObj;
	}

	public Vector getPropertiesName(){
		Vector vec=new Vector();
		Enumeration e=propertyValues.keys();
		while(e.hasMoreElements()){
			vec.addElement(e.nextElement());
		}
		e=changeValues.keys();
		while(e.hasMoreElements()){
			vec.addElement(e.nextElement());
		}

		return vec;
	}

	/**
	 * Null when the property is unknown or has no stored value; unit properties report current
	 * unit plus stored offset, converted to pixels.
	 */
	public String getCurrentValue(String propName){
		String strVal=null;
		JetProperty prop=actionObject.nameToProperty(propName);
		if(prop!=null){
			strVal= (String)propertyValues.get(propName);
			if(strVal!=null){
				if(prop instanceof JetUnitNumber){
					strVal=Integer.toString(
						guitools.toolkit.Unit.convertUnitToPixel(((JetUnitNumber)prop).getUnit()+Integer.parseInt(strVal))
					);
				}
			}
		}

		return strVal;
	}
	public Object getChangeByValue(String propName){
		return changeValues.get(propName);
	}

	public boolean addProperty(String propName, String newValue){
		propertyValues.put(propName,newValue);
		return true;
	}

	public Object removeProperty(String propName) {
		return propertyValues.remove(propName);
	}

	public boolean addChangeByProperty(String propName, Object changeByObj) {
		changeValues.put(propName,changeByObj);
		return true;
	}

	public void doAtomicAction()
	{
		try{
			// Snapshot, because the first loop writes into changeValues and the second must see
			// only entries present before this run.
			Hashtable changeByValues=(Hashtable)changeValues.clone();

			Enumeration enu=propertyValues.keys();
			while(enu.hasMoreElements()){
				String key=(String)enu.nextElement();
				String value=(String)propertyValues.get(key);
				JetProperty prop=actionObject.nameToProperty(key);

				if(prop!=null){
					if(!prop.isChangeByOther()){
						if(prop instanceof JetUnitNumber){
							int newValue=Integer.parseInt(value);
							// Example: unit 100 and stored "20" sets 120 and stores "-20", so the
							// next run returns to 100.
							prop.setUnitValue(Integer.toString(((JetUnitNumber)prop).getUnit()+newValue));
							propertyValues.put(key,Integer.toString(-newValue));
						}
						else{
							// Keeps the old text so the next run sets it back.
							String valueStr=prop.toString();
							prop.set(value);
							propertyValues.put(key,valueStr);
						}
					}
					else{
						if(prop instanceof JetUnitNumber){
							int newValue=Integer.parseInt(value);
							prop.setUnitValue(Integer.toString(((JetUnitNumber)prop).getUnit()+newValue));
							propertyValues.put(key,Integer.toString(-newValue));
						}
						else prop.set(value);
						// Moves the property's change-by object into changeValues and clears it on
						// the property.
						Object changeObj=prop.getChangeByObject();
						changeValues.put(key,changeObj);
						prop.setChangeByObject(null);
					}
				}
			}

			enu=changeByValues.keys();
			while(enu.hasMoreElements()){
				String key=(String)enu.nextElement();
				Object value=changeByValues.get(key);
				JetProperty prop=actionObject.nameToProperty(key);

				if(prop!=null){
					if(!prop.isChangeByOther()){
						// A unit property gets offset 0; others keep their present text to
						// restore.
						String oldValue="0";
						if(!(prop instanceof JetUnitNumber)){
							oldValue=prop.toString();
						}

						propertyValues.put(key,oldValue);

						prop.setChangeByObject(value);
						changeValues.remove(key);
					}
					else{
						// Swaps the property's current object with the snapshot's.
						changeValues.put(key,prop.getChangeByObject());
						prop.setChangeByObject(value);
					}
				}
			}

		}catch(Exception e)
		{
			// Any failure, such as a non-numeric unit offset, becomes an ActionException; changes
			// already made stay.
			throw new ActionException(e.toString());
		}
	}

	public void dump()
	{
	 	Assertion.INFO("PropertyAtomicDoAction, object is:"+actionObject+", property is:"+propertyValues);
	}

	/**
	 * Call after adding pixel values: unit properties not driven by another object get offsets
	 * converted to units for doAtomicAction.
	 */
	public void afterAdd()
	{
		Enumeration enu=propertyValues.keys();

		while(enu.hasMoreElements())
		{
			String key=(String)enu.nextElement();
			String value=(String)propertyValues.get(key);
			JetProperty prop=actionObject.nameToProperty(key);

			if(prop!=null)
			{
				if((prop instanceof JetUnitNumber)&&(!prop.isChangeByOther())){
					int newValue=Integer.parseInt(value);
					propertyValues.put(key,Integer.toString(Unit.convertPixelToUnit(newValue)));
				}
			}
		}
	}
}
