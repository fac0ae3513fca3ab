/*
 * A level hierarchy tagged with the value-based hierarchy schema type.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;

import jet.dataengine.api.DSException;

public class ValueBasedHierarchyImpl extends ALevelHierarchy implements
		JValueBasedHierarchy {

	public ValueBasedHierarchyImpl(String name) throws DSException {
		super(name, DataSchemaObjectType.VALUEBASEHIERARCHY);
	}

	/**
	 * Copying reads only the source's name; nothing else is taken from the source here.
	 */
	public ValueBasedHierarchyImpl(ValueBasedHierarchyImpl source) throws DSException {
		this(source.getName());
	}

	@Override
	public JLevelHierarchy copy() throws DSException {
		return new ValueBasedHierarchyImpl(this);
	}
}
