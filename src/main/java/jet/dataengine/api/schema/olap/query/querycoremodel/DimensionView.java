/*
 * Declares a query view over one JDimension. It extends Ordinate, so it also holds calculated
 * members and operator inputs. Selected objects form an ordered List: they can be created from a
 * SelectedObjectType at a default place or next to another object, moved next to another object,
 * removed one at a time, or replaced as a whole. The view also creates and lists derived
 * attributes and dimension step managers, links to its EdgeView and can be read through a
 * DimensionCursor.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.Collection;
import java.util.List;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.enumerations.SelectedObjectType;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttribute;

public interface DimensionView extends Ordinate
{
	public void addSelectedObject(SelectedObject item) throws DSException;
	public DimensionCursor createCursor() throws DSException;
	public DerivedAttribute createDerivedAttribute() throws DSException;
	public DimensionStepManager createDimensionStepManager() throws DSException;
	public SelectedObject createSelectedObject(SelectedObjectType type) throws DSException;
	public SelectedObject createSelectedObjectAfter(SelectedObjectType type, SelectedObject selectedObject) throws DSException;
	public SelectedObject createSelectedObjectBefore(SelectedObjectType type, SelectedObject selectedObject) throws DSException;
	public List getDerivedAttributes() throws DSException;
	public JDimension getDimension() throws DSException;
	public Collection getDimensionStepManager() throws DSException;
	public EdgeView getEdgeView() throws DSException;
	public boolean getIsDistinct() throws DSException;
	public List getSelectedObjects() throws DSException;
	public void moveSelectedObjectAfter(SelectedObject previous, SelectedObject target) throws DSException;
	public void moveSelectedObjectBefore(SelectedObject previous, SelectedObject target) throws DSException;
	public void removeDerivedAttribute(DerivedAttribute item) throws DSException;
	public void removeSelectedObject(SelectedObject item) throws DSException;
	public void setDerivedAttributes(List derivedattributes) throws DSException;
	public void setDimension(JDimension dimensionView) throws DSException;
	public void setEdgeView(EdgeView edgeView) throws DSException;
	public void setIsDistinct(boolean distinct) throws DSException;
	/**
	 * These Lists are raw, so the compiler does not check their element types; callers must put
	 * SelectedObject items here, and DerivedAttribute items in setDerivedAttributes.
	 */
	public void setSelectedObjects(List selector) throws DSException;
}
