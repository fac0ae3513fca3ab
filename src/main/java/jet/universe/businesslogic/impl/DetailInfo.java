/*
 * A detail-information element whose parent type tells what it describes: type 4 is what Dimension
 * sets and type 5 is what Measure sets. copy moves its properties into a fresh instance.
 */
package jet.universe.businesslogic.impl;

import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.DetailInformation;

public class DetailInfo extends DataElement implements DetailInformation {
    public DetailInfo() {
        setElementType( 7 );
    }

    /**
     * With no business-logic parent, this returns false rather than failing, and isMeaInformation
     * does the same.
     */
    public boolean isDimInformation() {
        BLContainer parent = getBLParent();
        if( parent != null )
            return parent.getElementType() == 4 ;
        else return false;
    }

    public boolean isMeaInformation() {
        BLContainer parent = getBLParent();
        if( parent != null )
            return parent.getElementType() == 5;
        else return false;
    }


    public DetailInformation copy( ){
        DetailInfo detail = new DetailInfo();
        copyProperties( detail,this );
        return detail;
    }

    public String getInstancePrefix( ){ return "DetailInfo"; } 
}
