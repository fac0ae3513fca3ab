/*
 * Abstract base for report renderers that keep their settings as named JetProperty objects in the
 * inherited container and treat the container's children as event-to-action items. Property
 * setters look a property up by name and either store a plain value or record an override,
 * returning false when the name is unknown. Event lookups scan the children in order. equalAs
 * compares two renderers by type, property text and those items.
 */
package jet.report.mode.renderer;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.report.JetRptContainer;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptRenderer;

/**
 * The implementation of the class of RptRendrer
 */
abstract class JetRptRenderer extends JetRptContainer implements RptRenderer {
	
	protected JetRptRenderer(){
		super();
		// Runs before any subclass field initializer, so properties that subclasses create in
		// their field declarations are created only after this call.
		removePropertiesAndGroups();
	}
	
	@Override
	public Vector getSupportEvents() {		
		return getChildren();
	}
	
	public abstract String getInstancePrefix() ;

	@Override
	public Vector getSupportActions() {
		return new Vector();
	}
	
	@Override
	public boolean setRenderValueByProperty(JetProperty prop) {
		
		JetProperty objProp = nameToProperty(prop.getName());
		if(objProp == null ) return false;
		// An override copies only the change-by object and leaves the stored value as it was; a
		// plain value clears that override first.
		if(prop.isChangeByOther())
			objProp.setChangeByObject(prop.getChangeByObject());
		else{
			objProp.setChangeByObject(null);
			objProp.setObject(prop.getObject());
		}
		return true;
		
	}

	@Override
	public boolean setRenderValueByProperty(String strPropertyName,
			Object propValue, boolean bChangeByOther) {
		return setRenderValueByProperty(strPropertyName, propValue, bChangeByOther, 0);
		
	}
	
	@Override
	public boolean setRenderValueByProperty(String strPropertyName, Object propValue,
										boolean bChangeByOther, int type){
		
		JetProperty objProp = nameToProperty(strPropertyName);
		
		if(objProp == null) return false;
		
		// A plain value clears all three overrides; strings go through set(String), anything else
		// through setObject.
		if(bChangeByOther == false){
			objProp.setChangeByObject(null);
			objProp.setChangeByBL(null);
			objProp.setChangeByFmtt(null);
			if( propValue instanceof String)
				objProp.set((String)propValue);
			else		
				objProp.setObject(propValue);
		}else{			
			// Type 1 sets only the format override and keeps the others; type 2 sets the BL
			// override and clears the object one; any other type does the reverse.
			switch(type){
			case 1:
				objProp.setChangeByFmtt(propValue);
				break;
				
			case 2:
				objProp.setChangeByBL(propValue);
				objProp.setChangeByObject(null);
				break;
				
			default:
				objProp.setChangeByObject(propValue);
				objProp.setChangeByBL(null);
			}			
		}
		
		return true;
	}
	
	/**This method returns the render's property object according to the property name.<br>
	*If no such property, returns null.*/
	
	@Override
	public JetProperty getRenderPropertyByName(String strPropName) {		
		return nameToProperty(strPropName);		
	}
	
	@Override
	public Hashtable getRenderProperties() {		
		return getProperties();		
	}
	
	@Override
	public boolean canBeBrowse() {
		return false;
	}

	@Override
	public void setEditable() {
		
	}
	
	public RptEventToActionItem getEventToActionItemFromTable(int eventType, int[] ids,
				RptAction action) {
		
		Vector vectorItem = getChildren();
		int size = vectorItem.size();
		RptEventToActionItem eventItem;
		// Returns the first child matching the event type and ids, or null when none does.
		for (int i = 0; i < size; i++) {
			eventItem = (RptEventToActionItem) vectorItem.get(i);
			if (eventItem.isThisItem(eventType, ids)) {
				return eventItem;
			}
		}
		return null;
	}

	public RptAction getTheActionOnEvent(int eventType, int[] ids) {
		
		Vector vectorItem = getChildren();
		int size = vectorItem.size();
		RptEventToActionItem eventItem = null;
		for (int i = 0; i < size; i++) {
			RptEventToActionItem candidate = (RptEventToActionItem) vectorItem.get(i);

			if (candidate.isThisItem(eventType, ids)) {
				eventItem = candidate;
				break;
			}
		}
		if (eventItem == null) {
			return null;
		}
		return eventItem.getRefAction();
	}

	public boolean equalAs(RptRenderer renderer) {
		if (renderer.getRenderType() != getRenderType()) {
			return false;
		}
		
		int size = this.getSupportEvents().size();
		if (size != renderer.getSupportEvents().size()) {
			return false;
		}
		Hashtable thisRenderProperties = this.getRenderProperties();
		Hashtable pRenderProperties = renderer.getRenderProperties();

		// Only keys in this renderer's table are visited; two null entries count as equal, one
		// null entry does not, and non-null properties match when their toString texts are equal.
		Iterator iter = thisRenderProperties.entrySet().iterator(); 
		while (iter.hasNext()) { 
			Map.Entry entry = (Map.Entry) iter.next(); 
			String key = (String) entry.getKey(); 
			JetProperty value = (JetProperty) entry.getValue(); 
			JetProperty value1 = (JetProperty) pRenderProperties.get(key);
			if (value == null) {
				if (value1 == null) {
					continue;
				} else {
					return false;
				}
			}
			if (value1 == null) {
				return false;
			}
			
			if (value.toString().equals(value1.toString()) == false) {
				return false;
			}
		}
		
		// Items are compared pairwise by position, so the same items in a different order make the
		// renderers unequal.
		for (int i = 0; i < size; i++) {
			if ((((RptEventToActionItem) getSupportEvents().get(i)).equalAs((RptEventToActionItem) renderer
							.getSupportEvents().get(i))) == false) {
				return false;
			}
		}
		return true;
	}
}
