/*
 * Describes how one dimension takes part in a query: the dimension, whether results are distinct,
 * the edge it sits on, an ordered list of selected objects, derived attributes and at most one
 * dimension step manager. Selected objects are made through SelectedObjectFactory and can be
 * placed or moved relative to others by their position in the list. Edges set the edge link when
 * the view is added or removed, and a dimension step manager points back at this view.
 */
package jet.dataengine8.olap.query.querycoremodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.enumerations.SelectedObjectType;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttribute;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.SelectedObject;
import jet.dataengine8.olap.metadata.NamedObjectSupport;
import jet.dataengine8.olap.query.derviedattribute.DerivedAttributeImpl;

public class DimensionViewImpl extends OrdinateBase implements DimensionView {
	private boolean distinct;
	private EdgeView edgeView;
	private JDimension dimension;
	/**
	 * These list objects are final and returned directly by the getters, so callers edit the same
	 * lists. The setters replace the contents, not the list.
	 */
	private final LinkedList selectedObjects;
	private final LinkedList derivedAttributes;
	private Collection dimensionStepManagers;

	public DimensionViewImpl( JDimension dimension )
	{
		super( dimension.getQualifyName(), dimension.getName() + "_DimensionView" );
		selectedObjects = new LinkedList( );
		derivedAttributes = new LinkedList( );
		dimensionStepManagers = new ArrayList( 1 );
		// Views are distinct until setIsDistinct is called.
		this.distinct = true;
		this.dimension = dimension;
	}
	
	public boolean getIsDistinct( ) throws DSException
	{
		return distinct;
	}

	public void setIsDistinct( boolean distinct ) throws DSException
	{
		this.distinct = distinct;
	}

	public EdgeView getEdgeView( ) throws DSException
	{
		return edgeView;
	}

	/**
	 * EdgeViewImpl sets this when the view is added to or removed from an edge. A non-null value
	 * makes a later add to any edge fail.
	 */
	public void setEdgeView( EdgeView edgeView ) throws DSException
	{
		this.edgeView = edgeView;
	}

	

	public void setDimension( JDimension dimension ) throws DSException
	{
		this.dimension = dimension;
	}

	public JDimension getDimension( ) throws DSException
	{
		return this.dimension;
	}

	public void setSelectedObjects( List selector ) throws DSException
	{
		this.selectedObjects.clear();
		this.selectedObjects.addAll( selector );
	}

	public void addSelectedObject( SelectedObject item ) throws DSException
	{
		this.selectedObjects.add( item );
	}

	public List getSelectedObjects( ) throws DSException
	{
		return this.selectedObjects;
	}

	public void removeSelectedObject( SelectedObject item ) throws DSException
	{
		this.selectedObjects.remove( item );
	}

	/**
	 * Removes target first, so the index of previous is found in the shortened list. With [A, B,
	 * C], moving C before A removes C, finds A at 0 and gives [C, A, B]. If target is absent,
	 * OLAPException 3077 is raised before any change.
	 */
	public void moveSelectedObjectBefore( SelectedObject previous, SelectedObject target )
			throws DSException
	{
		if ( !this.selectedObjects.remove( target ) )
		{
			throw new OLAPException( 3077, new String[]{
				target.getName() } );
		}
		int index = NamedObjectSupport.getListElement( this.selectedObjects, previous, "SelectedObjects");
	    this.selectedObjects.add( index, target);
	}

	public void moveSelectedObjectAfter( SelectedObject previous, SelectedObject target ) throws DSException
	{
		if ( !this.selectedObjects.remove( target ) )
		{
			throw new OLAPException( 3077, new String[]{
				target.getName() } );
		}
		// One past previous places target right after it. With [A, B, C], moving A after B removes
		// A, finds B at 0 and inserts at 1, giving [B, A, C].
		int index = NamedObjectSupport.getListElement( this.selectedObjects, previous, "SelectedObjects" ) + 1;
	    this.selectedObjects.add( index, target);
	}

	public void setDerivedAttributes( List derivedattributes )
			throws DSException
	{
		this.derivedAttributes.clear();
		this.derivedAttributes.addAll( derivedattributes );
	}

	public List getDerivedAttributes( ) throws DSException
	{
		return this.derivedAttributes;
	}

	public void removeDerivedAttribute( DerivedAttribute item )
			throws DSException
	{
		derivedAttributes.remove( item );
	}

	public DimensionCursor createCursor( ) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public SelectedObject createSelectedObject( SelectedObjectType type )
			throws DSException
	{
		// The factory builds the object for this view, and it is then appended at the end.
		SelectedObject selectedObject = SelectedObjectFactory.create( type, this );
		this.selectedObjects.add( selectedObject );
		return selectedObject;
	}

	public SelectedObject createSelectedObjectBefore( SelectedObjectType type, SelectedObject selectedObject ) throws DSException
	{
		SelectedObject target = SelectedObjectFactory.create( type, this );
		// The new object takes the position of selectedObject, which moves one place right along
		// with everything after it.
		int index = NamedObjectSupport.getListElement( this.selectedObjects, selectedObject, "SelectedObjects" );
		this.selectedObjects.add( index, target);
		return target;
	}

	public SelectedObject createSelectedObjectAfter( SelectedObjectType type, SelectedObject selectedObject )
			throws DSException
	{
		SelectedObject target = SelectedObjectFactory.create( type, this );
		int index = NamedObjectSupport.getListElement( this.selectedObjects, selectedObject, "SelectedObjects" ) + 1;
		this.selectedObjects.add( index, target);
		return target;
	}



	public DerivedAttribute createDerivedAttribute( ) throws DSException
	{
		// Returns a new attribute bound to this view without adding it to the derived attribute
		// list.
		return new DerivedAttributeImpl( this );
	}

	public DimensionStepManager createDimensionStepManager( )
			throws DSException
	{
		// Only one step manager is allowed per view; a second call raises error 3083.
		if ( this.dimensionStepManagers.size() > 0 )
			throw new DSException( 3083 );
		DimensionStepManager dsMrg = new DimensionStepManagerImpl();
		dsMrg.setDimensionView( this );
		this.dimensionStepManagers.add( dsMrg );
		return dsMrg;
	}

	public Collection getDimensionStepManager( ) throws DSException
	{
		return this.dimensionStepManagers;
	}

}
