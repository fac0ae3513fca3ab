/*
 * Holds a name/value pair as two string properties of a report object. Its index map is a fixed
 * static table of six names, numbered 0 to 5 in the order they are added (propertyName, for
 * example, is 3). The table is returned directly, without merging in the parent's map.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetString;

public class JetRptPropertyComponent extends JetRptObject {
    public JetString propertyName = new JetString( this,"propertyName");
    public JetString propertyValue = new JetString( this,"propertyValue");

  public JetRptPropertyComponent() {
		super();
  }

  public String getInstancePrefix() {
		return "PropertyComponent";
	}

    private static final HashMap propertyIds =  new HashMap(6);

    static {

    int n=0;
    propertyIds.put( "AnchorDispValue", new Integer(n++));
    propertyIds.put( "TOCAnchor", new Integer(n++));
    propertyIds.put( "propertyValue", new Integer(n++));
    propertyIds.put( "propertyName", new Integer(n++));

    propertyIds.put( "StyleName", new Integer(n++));
    propertyIds.put( "DisplayName", new Integer(n++));
  }

    public HashMap getIndecialMap() {
        return  propertyIds;
	}

}
