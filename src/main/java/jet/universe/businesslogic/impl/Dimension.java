/*
 * Keeps a dimension's detail-information children in one Vector, infos. Both the business-logic
 * view (getBLChildren, getInformations, name lookups) and the container view (getChildren, add,
 * clear) read and write this same list. addInfo is the checked way in: it rejects a child whose
 * name or display name already matches one present, ignoring case, then links the child back to
 * this dimension. copy copies properties and then re-adds a copy of each detail through addInfo.
 * Lookups scan the list in insertion order and return the first case-insensitive match.
 */
package jet.universe.businesslogic.impl;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.universe.businesslogic.Attachable;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.HierarchyInfo;

public class Dimension extends DataElement implements DimensionInfo,
        Attachable,
        JetContainable {

    /**
     * Insertion-ordered child list used by every accessor; getChildren returns this same Vector,
     * so changes made through it change the dimension.
     */
    Vector infos = new Vector();

    public Dimension() {
          setElementType( 4 );
    }


    /**
     * Each child is cast to DetailInformation, so every element in infos must implement it,
     * including any put there through add.
     */
    public DetailInformation[] getInformations() {
        BLNode[] children = getBLChildren();
        int size = children.length;
        DetailInformation[] dets = new DetailInformation[ size ];
        for( int i = 0; i < size; i ++ ) {
            dets[i] = ( DetailInformation ) children[ i ];
        }
        return dets;
    }



    public HierarchyInfo[] getHierarchies( ) {
        return null;
    }

    public HierarchyInfo getDefaultHierarchy( ) {
        return null;
    }

    public DimensionInfo copy() {
        Dimension dim = new Dimension();
        copyProperties( dim,this) ;

        DetailInformation[]  details = getInformations();
        for( int i = 0;i < details.length; i ++ ) {
            DetailInformation detail = details[ i ].copy();
            // A name clash is caught and printed, so that detail is skipped while the remaining
            // details are still copied.
            try{
            dim.addInfo( detail );
            } catch( BLDupleNameException e ) {
                e.printStackTrace();
            }
        }
        return dim;
    }

    public DetailInformation addInfo( DetailInformation info )
            throws BLDupleNameException{
        // Both checks ignore case: with a child named Sales present, adding one named sales
        // throws, and the exception carries the clashing name.
        if( isUsedName( info.getName() ) ) throw new BLDupleNameException( info.getName() );
        if( isUsedDisplayName( info.getDisplayName( ) ) )
            throw new BLDupleNameException( info.getDisplayName() );
        infos.add( info );
        info.setBLParent( this );
        return info;
    }



    public DetailInformation removeInfoByName( String name ) {
         // An unknown name yields null and leaves the list untouched; otherwise the parent link is
         // cleared and the detail is removed from the list.
         DetailInformation det = ( DetailInformation ) getChildByName ( name );
        if (det != null){
            det.setBLParent( null );
            infos.remove(det); }
        return det;
    }


    public DetailInformation  getInfoByName( String name ) {
         return (DetailInformation)  getChildByName ( name );

    }



    /**
     * Builds a new array on each call in list order, so callers may reorder it without affecting
     * infos.
     */
    public BLNode[] getBLChildren( ) {
        int size = infos.size();
        Enumeration enu = infos.elements() ;
        BLNode[] children = new BLNode[ size ];
        int i = 0;
        while( enu.hasMoreElements( )) {
            children[ i ] = ( BLNode ) enu.nextElement();
            i ++;
        }
        return children;
    }

    public boolean isUsedName( String name ) {
        
        boolean isUsed = false;

         if( getChildByName( name ) != null )
             isUsed = true;

         return isUsed;
    }



    public BLNode getChildByName( String name ) {
        BLNode node = null;
       for( Iterator it = infos.iterator(); it.hasNext() ;) {
           BLNode child = ( BLNode ) it.next( );
           String childName = child.getName();
           // The child's own name is the receiver, so every child needs a non-null name; a null
           // argument just never matches.
           if( childName.equalsIgnoreCase( name ) ) {
               node = child;
               break;
           }
       }
        return node;

    }

     public BLNode getChildByDisplayName( String name ) {
        BLNode node = null;
       for( Iterator it = infos.iterator(); it.hasNext() ;) {
           BLNode child = ( BLNode ) it.next( );
           String childName = child.getDisplayName();
           if( childName.equalsIgnoreCase( name ) ) {
               node = child;
               break;
           }
       }
        return node;

    }

    /**
     * Detaches every child from this parent, empties the list and returns the former children in
     * their original order.
     */
    public BLNode[]    removeChildren( ) {
       BLNode[] children = getBLChildren();
       for( int i = 0; i < children.length; i ++ )
           children[ i ].setBLParent ( null );
       infos.clear();
         return children; 

    }

     public BLNode removeChildByName( String name ) {
       return removeInfoByName( name );
    }
     /**
      * Unlike addInfo, this path does no name or display-name check and links the child through
      * setParent rather than setBLParent.
      */
     public JetObject add( JetObject child ) {
         child.setParent( this );
         infos.add( child );
         return child;
       }

      public JetObject remove( JetObject child ) {
         return null;
      }

      public void broadcast( JetObject object, int attrib ) {

      }

     public Vector getChildren( ) { return infos; }


     /**
      * Empties the list without clearing the children's parent links, unlike removeChildren.
      */
     public void clear( ) {
         infos.clear();

     }

    /**
     * After the base comparison, node is cast to DimensionInfo, so it must be one, and the two
     * detail arrays are compared by BLNodeImpl.isSimilar.
     */
    public boolean isSimilar( BLNode node ) {
        if( !super.isSimilar( node ) ) return false;
        DimensionInfo dimension = ( DimensionInfo ) node;
        DetailInformation[] these = getInformations();
        DetailInformation[] others = dimension.getInformations();
        return BLNodeImpl.isSimilar(these, others);
    }

     public String getInstancePrefix( ){ return "Dimension"; }

     public boolean isUsedDisplayName( String displayName ) {
        boolean isUsed = false;

       for( Iterator it = infos.iterator(); it.hasNext() ;) {
           BLNode child = ( BLNode ) it.next( );
          if( child.getDisplayName().equalsIgnoreCase( displayName ) ) {
               isUsed = true;
               break;
           }
       }
        return isUsed;
    }
}
