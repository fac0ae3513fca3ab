/*
 * A business-logic container whose children are hierarchies; it adds typed wrappers around the
 * generic child operations inherited from BLContainerImpl. getHierarchies keeps only the
 * hierarchies that list a given dimension full name.
 */
package jet.universe.businesslogic.impl;

import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.HierarchyContainer;
import jet.universe.businesslogic.HierarchyInfo;

public class HierarchyContainerImpl extends BLContainerImpl
    implements HierarchyContainer{
	
    public HierarchyContainerImpl(){
    	
        setElementType( 15 );
    }

	/**
	 * Every child is cast to HierarchyInfo, so only hierarchies may be added to this container.
	 */
	public HierarchyInfo[] getAllHierarchies() {
		BLNode[] children = getBLChildren( );
		int childCount = children.length;
		
		HierarchyInfo[] regenChildren = new HierarchyInfo[ childCount ];
		for( int i = 0;i < regenChildren.length; i ++ )
			regenChildren[ i ] = ( HierarchyInfo ) children[i];
				
		
		return regenChildren;
	}

	public void addHierarchy(HierarchyInfo hierachy) throws BLDupleNameException {
		addChild( hierachy );
		
	}

	public HierarchyInfo removeHierarchy(String hierachyName) {

		return ( HierarchyInfo ) removeChildByName( hierachyName );
	}

	public HierarchyInfo getHierarchy(String hierachyName) {

		return ( HierarchyInfo ) getChildByName( hierachyName );
	}

	/**
	 * Fills a full-size scratch array, then trims it to the c matches. With three hierarchies and
	 * one containing the name, the result has one element; with no match it is empty, never null.
	 */
	public HierarchyInfo[] getHierarchies(String dimFullname) {
		HierarchyInfo[] allhierachy = getAllHierarchies( );
		HierarchyInfo[]  re = new HierarchyInfo[ allhierachy.length ];
		
		int c = 0;
		for( int i = 0;i < allhierachy.length; i ++ ){
			if( allhierachy[ i ].containsDimension( dimFullname )){
				re[ c ] = allhierachy[ i ];
				c ++;
			}
		}
		
		HierarchyInfo[]  hi = new HierarchyInfo[c];
		System.arraycopy( re,0,hi,0,c );
		return hi;
	}
	
	public boolean isSimilar(BLNode node)
	{
		// After the base check, node must be a HierarchyContainer, and its hierarchies are
		// compared with this one's by BLNodeImpl.isSimilar.
		if( !super.isSimilar( node ) ) return false;
		HierarchyContainer contaier = ( HierarchyContainer ) node;
		HierarchyInfo[] hr1 = this.getAllHierarchies();
		HierarchyInfo[] hr2 = contaier.getAllHierarchies();
		return BLNodeImpl.isSimilar(hr1, hr2);
	}
	
    public String getInstancePrefix(){ return "HierarchyContainerImpl"; }
}
