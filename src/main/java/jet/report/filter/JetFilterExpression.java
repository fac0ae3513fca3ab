/*
 * Abstract base for filter expressions that stores a numeric type property, read and written
 * through getType and setType, and reports that it cannot be browsed.
 */
package jet.report.filter;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptContainer;

public abstract class JetFilterExpression extends JetRptContainer {

    protected JetNumber type = new JetNumber(this, PropertyNameConstant.getNameByID(2001));

    public int getType() {
        return type.get();
    }

	public void setType(int type) {
		this.type.set(type);
	}
	
	public boolean canBeBrowse(){
    	return false;
    }
}
