/*
 * Relational schema that keeps field joins and nested relational schemas in two typed namespaces,
 * FIELDJOIN and RELATIONALSCHEMA, both registered in the constructor. Relationships are added,
 * removed and replaced through the namespace chosen by each join's own schema object type, while
 * getRelationShips reads only the FIELDJOIN namespace. getInputSchemas returns null.
 */
package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JDataSchema;
import com.mirevo.dataservice.api.schema.JSchemaObjectTypedNameSpace;
import com.mirevo.dataservice.api.schema.relational.JFieldJoin;
import com.mirevo.dataservice.api.schema.relational.JTransformationschema;

import jet.dataengine.api.DSException;

public class TransformationSchema extends ARelationalSchema implements JTransformationschema {
    public TransformationSchema(String name) throws DSException {
        // The schema itself is typed RELATIONALSCHEMA, the same type as one of the namespaces it
        // holds.
        super(name, DataSchemaObjectType.RELATIONALSCHEMA);
        this.addTypedNameSpace(DataSchemaObjectType.FIELDJOIN);
        this.addTypedNameSpace(DataSchemaObjectType.RELATIONALSCHEMA);
    }

    protected JSchemaObjectTypedNameSpace getFieldJoinContainer() throws DSException {
        return this.getTypedNameSpace(DataSchemaObjectType.FIELDJOIN);
    }

    protected JSchemaObjectTypedNameSpace getRelationalDataSchemaContainer() throws DSException {
        return this.getTypedNameSpace(DataSchemaObjectType.RELATIONALSCHEMA);
    }

    public JDataSchema[] getInputSchemas() {
        return null;
    }

    public JFieldJoin[] getRelationShips() throws DSException {
        return (JFieldJoin[]) this.getFieldJoinContainer().getAllContentElements(new JFieldJoin[0]);
    }

    public void setRalationShips(JFieldJoin[] rs) throws DSException {
        // An empty array leaves the existing relationships in place instead of clearing them.
        if (rs.length == 0) {
            return;
        }
        // Only the namespace of the first join's type is cleared; a join of another type in rs is
        // added without its namespace being emptied.
        this.getTypedNameSpace(rs[0].getSchemaObjectType()).removeAllContentElements();
        for (int i = 0; i < rs.length; i++) {
            this.addRalationShip(rs[i]);
        }
    }

    public void addRalationShip(JFieldJoin join) throws DSException {
        // The target namespace comes from the join's own type, not from getFieldJoinContainer.
        this.getTypedNameSpace(join.getSchemaObjectType()).addContentElement(join);
    }

    public void delRalationShip(JFieldJoin join) throws DSException {
        this.getTypedNameSpace(join.getSchemaObjectType()).removeContentElement(join);
    }
}
