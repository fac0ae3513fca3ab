/*
 * Links a view component to a referenced object and keeps a table from property names to lists of
 * values; after init, property-component children are folded into that table and detached.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetMappingTable;
import jet.controls.JetQualifyReference;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptViewComponent extends JetRptContainer {
	public JetQualifyReference refObject = new JetQualifyReference(this, "refObject");
	public String viewName = null;
	public JetMappingTable propComp = new JetMappingTable(this, "PropertyComponents");
	public String getInstancePrefix(){
		return "ViewComponent";
	}
	public void afterInit(){
		if(!bAfterInited){
			super.afterInit();
			if(getChildren().size() > 0){
				BasicComponentLogic tt = (BasicComponentLogic)ObjectLogicFactory.getBasicComponentLogic();
				int count = getChildren().size();
				// Counting down means removing the child at count leaves the lower indices still
				// to visit in place, and the last child is mapped first.
				while(--count >= 0){
					JetRptPropertyComponent pc = (JetRptPropertyComponent)getChildren().get(count);
					String key = pc.propertyName.get();
					String value = pc.propertyValue.get();
					Vector v=new Vector(2);
					v.add(value);
					propComp.addMapping(key, v);
					tt.remove(pc);
				}	
			}
		}
	}
	public void appendPropertyMapping(String pn, String pv){
		Vector v=new Vector(2);
		v.add(pv);
		propComp.addMapping(pn, v);
	}
	public void addPropertyMappingValue(String pn,String vl)
	{
		List vs=(List)propComp.getMappingHash().get(pn);
		// Skipped for a null value or an unmapped name; inserting at 1 keeps the first value in
		// front, so [v] becomes [v, a], then [v, b, a].
		if(vs!=null&&vl!=null)
		{
			vs.add(1,vl);
			
		}
	}
    private static HashMap propertyIndexMap = null;
    public HashMap getIndecialMap()
    {
        // Built once and shared by all instances; the two new names take the next indices, e.g. 5
        // and 6 after a 5-entry parent map.
        if(propertyIndexMap != null)
            return propertyIndexMap;
        propertyIndexMap = new HashMap();
        HashMap pmap = super.getIndecialMap();
        propertyIndexMap.putAll(pmap);
        int i = pmap.size();
        propertyIndexMap.put("refObject", new Integer(i++));
        propertyIndexMap.put("PropertyComponents", new Integer(i++));
        return propertyIndexMap;
    }
    public JetRptViewComponent(){
    	super();
    }
}
