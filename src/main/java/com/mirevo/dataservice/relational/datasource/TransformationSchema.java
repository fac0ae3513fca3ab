/*
 * A relational schema whose joins live in a FIELDJOIN typed namespace. The constructor registers
 * that namespace, together with a RELATIONALSCHEMA one, so the accessors below can rely on both
 * existing.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JDataSchema;
import com.mirevo.dataservice.api.schema.JSchemaObjectTypedNameSpace;
import com.mirevo.dataservice.api.schema.relational.JFieldJoin;
import com.mirevo.dataservice.schema.relational.ARelationalSchema;

import jet.dataengine.api.DSException;

public class TransformationSchema extends ARelationalSchema implements
		JTransformationschema {
	public TransformationSchema(String name) throws DSException {
		super(name, DataSchemaObjectType.RELATIONALSCHEMA);
		addTypedNameSpace(DataSchemaObjectType.FIELDJOIN);
		addTypedNameSpace(DataSchemaObjectType.RELATIONALSCHEMA);
	}

	protected JSchemaObjectTypedNameSpace getFieldJoinContainer()
			throws DSException {
		return getTypedNameSpace(DataSchemaObjectType.FIELDJOIN);
	}

	protected JSchemaObjectTypedNameSpace getRelationalDataSchemaContainer()
			throws DSException {
		return getTypedNameSpace(DataSchemaObjectType.RELATIONALSCHEMA);
	}

	public JDataSchema[] getInputSchemas() {
		return null;
	}

	public JFieldJoin[] getRelationShips() throws DSException {
		// The cast holds only if the returned array's runtime type is JFieldJoin[].
		return (JFieldJoin[]) getFieldJoinContainer().getAllContentElements(
				new JFieldJoin[0]);
	}

	public void setRalationShips(JFieldJoin[] joins) throws DSException {
		// An empty array returns here, so the existing joins are kept, not cleared.
		if (joins.length == 0)
			return;
		// The namespace to clear is picked from the first join's schema object type, and each add
		// then picks its own. These match the FIELDJOIN namespace that getRelationShips reads only
		// when the joins report that type.
		JSchemaObjectTypedNameSpace container = getTypedNameSpace(joins[0]
				.getSchemaObjectType());
		container.removeAllContentElements();
		for (int i = 0; i < joins.length; i++)
			addRalationShip(joins[i]);
	}

	public void addRalationShip(JFieldJoin join) throws DSException {
		getTypedNameSpace(join.getSchemaObjectType()).addContentElement(join);
	}

	public void delRalationShip(JFieldJoin join) throws DSException {
		getTypedNameSpace(join.getSchemaObjectType()).removeContentElement(
				join);
	}

}
