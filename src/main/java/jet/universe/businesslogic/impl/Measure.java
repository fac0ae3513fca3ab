/*
 * A measure data element that carries an aggregation-function property and owns a Vector of
 * detail-information children. addInfo is the checked way in: it refuses a child whose name or
 * display name is already present, ignoring case, and links the child back as its business-logic
 * parent; removeInfoByName undoes that link. The same Vector backs the container interface, so
 * add, clear and getChildren act on the same list that getBLChildren and the name lookups read.
 * Static tables give a property index and a single General property group.
 */
package jet.universe.businesslogic.impl;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.MeasureInfo;

public class Measure extends DataElement implements MeasureInfo,
        JetContainable{

    /**
     * Registered on this measure under the key AggregationFunction, the same key used in indexMap
     * and in the General group.
     */
    JetString aggFunction; 
    /**
     * Insertion-ordered children; getChildren returns this same Vector.
     */
    Vector details = new Vector();
    public Measure(){
        setElementType( 5 );
        aggFunction = new JetString( this,"AggregationFunction" );
    }


    public DetailInformation[] getInformations(){
        BLNode[] children = getBLChildren();
        int size = children.length;

        DetailInformation[] dets = new DetailInformation[size];
        for( int i = 0; i < size; i++ ){
            dets[ i ] = ( DetailInformation )children[ i ];
        }
        return dets;
    }

    /**
     * Copies properties, then re-adds a copy of each detail through addInfo; a name clash is
     * printed and that detail is skipped.
     */
    public MeasureInfo copy(){
        Measure mea = new Measure();
        copyProperties( mea, this );
        DetailInformation[] details = getInformations();
        for( int i = 0; i < details.length; i++ ){
            DetailInformation detail = details[ i ].copy();
            try{
                mea.addInfo( detail );
            } catch( BLDupleNameException e ){
                e.printStackTrace();
            }
        }

        return mea;
    }

    /**
     * Both checks ignore case: with a child displayed as Total, adding one displayed as TOTAL
     * throws with that display name.
     */
    public DetailInformation addInfo( DetailInformation info )
            throws BLDupleNameException{

        if( isUsedName( info.getName() ) )
            throw new BLDupleNameException( info.getName() );
        if( isUsedDisplayName( info.getDisplayName() ) )
            throw new BLDupleNameException( info.getDisplayName() );
        details.add( info );
        info.setBLParent( this );
        return info;
    }

    public DetailInformation removeInfoByName( String name ){
        DetailInformation det = ( DetailInformation )getChildByName( name );
        if ( det != null ) 
        {   det.setBLParent( null ); 
            details.remove(det);
        }
        return det;
    }

    public DetailInformation getInfoByName( String name ){
        return ( DetailInformation )getChildByName( name );
    }

    /**
     * Builds a new array on each call, in list order.
     */
    public BLNode[] getBLChildren( ){
        int size = details.size();
        Enumeration enu = details.elements();
        BLNode[] children = new BLNode[size];
        int i = 0;
        while( enu.hasMoreElements( ) ){
            children[ i ] = ( BLNode )enu.nextElement();
            i++;
        }
        return children;
    }

    public boolean isUsedName( String name ){
        boolean isUsed = false;
        if( getChildByName( name ) != null )
            isUsed = true;
        return isUsed;
    }

    /**
     * The first case-insensitive match wins, and an unknown name gives null.
     */
    public BLNode getChildByName( String name ){
        BLNode node = null;
        for( Iterator it = details.iterator(); it.hasNext(); ){
            BLNode child = ( BLNode )it.next( );
            String childName = child.getName();
            if( childName.equalsIgnoreCase( name ) ){
                node = child;
                break;
            }
        }
        return node;
    }

    public BLNode getChildByDisplayName( String name ){
        BLNode node = null;
        for( Iterator it = details.iterator(); it.hasNext(); ){
            BLNode child = ( BLNode )it.next( );
            String childName = child.getDisplayName();
            if( childName.equalsIgnoreCase( name ) ){
                node = child;
                break;
            }
        }
        return node;
    }

    /**
     * Clears each child's parent link before emptying the list, and returns the removed children.
     */
    public BLNode[] removeChildren( ){
        BLNode[] children = getBLChildren();
        for( int i = 0; i < children.length; i++ )
            children[ i ].setBLParent( null );
        details.clear();
        return children;
    }

    public BLNode removeChildByName( String name ){
        return removeInfoByName( name );
    }

    /**
     * Skips the duplicate-name checks of addInfo and links the child with setParent instead of
     * setBLParent.
     */
    public JetObject add( JetObject child ){
        child.setParent( this );
        details.add( child );
        return child;
    }

    /**
     * Only a DetailInfo is removed, by its name through removeInfoByName; any other object returns
     * null and stays in the list.
     */
    public JetObject remove( JetObject child ){
        DetailInfo re = null;
        if( child instanceof DetailInfo )
            re = ( DetailInfo )removeInfoByName( ( ( DetailInfo )child ).getName() );
        return re;
    }

    public void broadcast( JetObject object, int attrib ){

    }

    public Vector getChildren( ){
        return details;
    }

    /**
     * Empties the list but leaves each child's parent link in place.
     */
    public void clear( ){
        details.clear();
    }

    /**
     * After the base check, node must be a MeasureInfo, and the detail arrays are compared by
     * BLNodeImpl.isSimilar.
     */
    public boolean isSimilar( BLNode node ){
        if( !super.isSimilar( node ) )
            return false;

        MeasureInfo info = ( MeasureInfo )node;
        return BLNodeImpl.isSimilar( getInformations(), info.getInformations() );
    }

    public void setAggFunction( String innerAggFunName ){
        this.aggFunction.set( innerAggFunName );
    }

    public String getAggFunction(){
        return aggFunction.get();
    }
    public String getInstancePrefix( ){
        return "Measure";
    } 
    public boolean isUsedDisplayName( String displayName ) {
        boolean isUsed = false;

        for( Iterator it = details.iterator(); it.hasNext(); ){
            BLNode child = ( BLNode )it.next( );
            if( child.getDisplayName().equalsIgnoreCase( displayName ) ){
                isUsed = true;
                break;
            }
        }
        return isUsed;
    }
    
	/**
	 * Maps each of the seven property names to its index.
	 */
	private static final java.util.HashMap indexMap = new java.util.HashMap( 7 ) ;
 	private static final jet.util.HashVector propGroups;
 	static{
 		indexMap.put("name", new Integer( 0 ));
 		indexMap.put("AggregationFunction", new Integer( 1 ));
 		indexMap.put("BLElementType", new Integer( 2 ));
 		indexMap.put("Description", new Integer( 3 ));
 		indexMap.put("DisplayName", new Integer( 4 ));
 		indexMap.put("Prompt", new Integer( 5 ));
 		indexMap.put("RefMappingName", new Integer( 6 ));
 		// One group, General, lists six properties in display order; DisplayName has an index in
 		// indexMap but is not in this group.
 		propGroups = new jet.util.HashVector( 1 );
 		String group;
 		Vector properties;
 		propGroups.put( group = "General", properties = new Vector( 6 ) ); 
 		properties.add( "name" );
 		properties.add( "AggregationFunction" );
 		properties.add( "BLElementType" );
 		properties.add( "Description" );
 		properties.add( "Prompt" );
 		properties.add( "RefMappingName" );
 		
 	}
 	public java.util.HashMap getIndecialMap(){
 		return indexMap;	
 	}	
 	public jet.util.HashVector getPropGrpsDesc(){
 		return propGroups;
 	}
}
