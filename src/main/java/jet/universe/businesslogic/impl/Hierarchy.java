/*
 * A hierarchy node that keeps an ordered list of dimension full names in a JetVector property. A
 * name's position is its level: the next entry is the level below and the previous entry the level
 * above. Level lookups and containsDimension use exact string matching through indexOf, while
 * isSimilar compares dimension lists ignoring case and order.
 */
package jet.universe.businesslogic.impl;

import java.util.Vector;

import jet.controls.JetVector;
import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.HierarchyInfo;

public class Hierarchy extends BLNodeImpl
    implements HierarchyInfo {
	
	private JetVector dimensions = new JetVector( this,"Dimensions" );
    public Hierarchy(){
    	
        setElementType( 9 );
    }

   
    
    /**
     * A null array leaves the list unchanged; otherwise the list is replaced, not added to, in the
     * given order.
     */
    public void setDimensions( String[] dimensionFullnames ){
        if( dimensionFullnames == null )
            return;
        
        dimensions.clear( );
        for( int i = 0;i < dimensionFullnames.length; i++ ){
            dimensions.add( dimensionFullnames[ i ] );
        }
        
        
    }

    public String[] getDimensionQualifyNames(){
        return dimensions.toStringArray();
    }

    /**
     * With dimensions [Year, Quarter, Month], Quarter yields Month, while Month or an absent name
     * yields null.
     */
    public String getDownLevelDimQualifyName( String fullname ){
        String downLeverFulname = null;
        Vector v = dimensions.get();
        int index = v.indexOf( fullname );
        if( index != -1 ){
            if( index + 1 < v.size() )
                downLeverFulname = ( String )v.get( index + 1 );
        }
        
        
        return downLeverFulname;
    }

    /**
     * With [Year, Quarter, Month], Quarter yields Year; Year at index 0 or an absent name at index
     * -1 yields null.
     */
    public String getUpLevelDimQualifyName( String fullname ){
        String upLeverFullname = null;
        Vector v  = dimensions.get( );
        int index = v.indexOf( fullname );
        if( index > 0 )
            upLeverFullname = ( String )v.get( index - 1 );
        
        
        return upLeverFullname;
    }

    public boolean containsDimension( String fullname ){
        boolean contains = false;
        
        
        if( dimensions.get().indexOf( fullname )!=-1 )
            contains = true;
        
        
        
        return contains;
    }

    public void removeDimension( String fullname ){
    	dimensions.remove( fullname );
        
    }
/**
 * Copies only the name, display name and dimension list. A BLException from the setters is printed
 * and the copy goes on.
 */
public HierarchyInfo copy() {
	    Hierarchy hierarchy = new Hierarchy(  );
		try {
			hierarchy.setName( this.getName() );
				hierarchy.setDisplayName( this.getDisplayName() );
		}
		catch ( BLException e ) {
			e.printStackTrace();
		}
		String[] s = dimensions.toStringArray() ;
		for( int i = 0;i < s.length; i ++ ){
			hierarchy.dimensions.add( s[ i ]);	
		}
		
		return  hierarchy;
	}



public boolean isSimilar(BLNode node)
{
	if( !super.isSimilar( node ) ) return false;
	HierarchyInfo hr = ( HierarchyInfo ) node;
	
	String[] dims1 = this.getDimensionQualifyNames();
	String[] dims2 = hr.getDimensionQualifyNames();
	if(dims1.length != dims2.length){
		return false;
	}
	String dimName1 = null;
	String dimName2 = null;
	boolean found = false;
	// Each name in this list must appear somewhere in the other list, ignoring case; with equal
	// lengths, [A, B] matches [b, a].
	for(int i=0;i<dims1.length;i++){
		dimName1 = dims1[i];
		found = false;
		for (int j = 0; j < dims2.length; j++) {
			dimName2 = dims2[j];
			if(dimName1.equalsIgnoreCase(dimName2)){
				found = true;
			}
		}
		if(!found){
			return false;
		}
	}
	return true;
	
}
public String getInstancePrefix( ){
    return "Hierarchy";
}
private static final java.util.HashMap indexMap = new java.util.HashMap( 4 ) ;
 static{
 	indexMap.put("name", new Integer( 0 ));
 	indexMap.put("BLElementType", new Integer( 1 ));
 	indexMap.put("Description", new Integer( 2 ));
 	indexMap.put("Dimensions", new Integer( 3 ));
 		
 		
 	}
 	public java.util.HashMap getIndecialMap(){
 		return indexMap;	
 	}	
}
