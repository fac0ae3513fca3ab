/*
 * A relational schema that lists its input schemas and manages a set of field joins. It can
 * replace the whole set, add a join or delete one, and each of these may throw DSException.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.dataservice.api.schema.JDataSchema;
import com.mirevo.dataservice.api.schema.relational.JFieldJoin;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;

import jet.dataengine.api.DSException;

public interface JTransformationschema extends JRelationalSchema {
	public JDataSchema[] getInputSchemas();

	public JFieldJoin[] getRelationShips() throws DSException;

	public void setRalationShips(JFieldJoin[] joins) throws DSException;

	public void addRalationShip(JFieldJoin join) throws DSException;

	public void delRalationShip(JFieldJoin join) throws DSException;
}
