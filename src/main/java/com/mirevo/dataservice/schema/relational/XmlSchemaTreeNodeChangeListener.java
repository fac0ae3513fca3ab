/*
 * Retypes the transform fields that are mapped from an XML schema tree node when that node
 * changes. treeNodeChange reaches the transform relation schema through the container's XML
 * connection and returns without changes if there is no connection, no schema wrapper, or the
 * schema or its models cannot be read. updateFieldTypes walks the first XML rule of each model and
 * matches mappings of type 4 whose source absolute XPath equals the node's XPath. For each match
 * it updates the source from the node and sets the target field's data type from the node's XSD
 * type. The schema is then handed back to the wrapper.
 */
package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.beans.PropertyChangeEvent;
import java.sql.Types;

import jet.JRException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.MetadataContainer;
import jet.dataengine.api.datasource.xml.TreeNode;
import jet.dataengine.api.datasource.xml.XsdToDsDataTypeMap;
import jet.universe.JetUTransformRelationSchema;

public class XmlSchemaTreeNodeChangeListener {
    /**
     * Supplies the XML connection on every event; it is fixed at construction.
     */
    private final MetadataContainer mc;

    public XmlSchemaTreeNodeChangeListener(MetadataContainer container) {
          mc = container;
    }

    public void treeNodeChange(PropertyChangeEvent pce) {
        if (mc.getXMLConnection() == null) {
            return;
        }
        
        JetUTransformRelationSchema relationSchemaWrap = mc.getXMLConnection().getTransformRelationSchema();
        if (relationSchemaWrap == null) {
            return;
        }

        TransformRelationSchema relationSchema;
        JRelationModel[] relationModels;
        try {
			relationSchema = (TransformRelationSchema) relationSchemaWrap
					.getTransformRelationSchema();
			relationModels = relationSchema.getRelationModels();
		} catch (DSException e2) {
			return;
		} catch (JRException e2) {
			return;
		}

		// The event source must be the changed TreeNode; any other source makes this cast throw
		// ClassCastException.
		updateFieldTypes(relationModels, (TreeNode)pce.getSource());

		try {
			// Hands the changed schema back to the wrapper; a DSException here is caught and
			// ignored, and the method returns normally.
			relationSchemaWrap.setTransformRelationSchema(relationSchema);
		} catch (DSException e1) {	
		}
    }

    // Updates the data types of fields mapped from the changed XML schema node
    private void updateFieldTypes(JRelationModel[] models, TreeNode changedNode) {
        String xpath = changedNode.getXPathExpression();

        for (int i = 0; i < models.length; i++) {
            TransformRelationModel model = (TransformRelationModel) models[i];
            ITransformToRelation i2r = model.getTransformToRelation();
            // Only the first transform rule of each model is read, so every model needs a mapping
            // set and at least one rule, and that rule must be an XmlTransformToRelationRule.
            IXmlMappingRule[] rules = ((XmlTransformToRelationRule) i2r.getTransformRules()[0]).getXmlMappingRules();

            for (int j = 0; j < rules.length; j++) {
                if (rules[j].getType() != 4) {
                    continue;
                }

                // Matching is an exact string comparison between the node's XPath and the source's
                // absolute XPath.
                if (xpath.equals(((XmlMappingRule) rules[j]).getXmlTransformSource().getAbsoluteXpath())) {
                    ((XmlMappingRule) rules[j]).getXmlTransformSource().setChangedProperty(changedNode);
                    
                    String targetFieldName = ((XmlMappingRule) rules[j]).getXmlTransformTarget().getTransformDataFieldName();
                    // The target field is found by name; the mapping rules keep that name in line
                    // with an existing field.
                    TransformDataField field = model.getTransformDataField(targetFieldName);
                    
                    // For an array node the field becomes ARRAY and keeps the mapped XSD type as
                    // its base type; for any other node the mapped type becomes the data type
                    // directly.
                    int baseType = XsdToDsDataTypeMap.getBestMatchType(changedNode.getType());
                    if (changedNode.isArray()) {
                    	field.setDataType(Types.ARRAY);
                    	field.setBaseType(baseType);
                    } else {
                    	field.setDataType(baseType);
                    }
                }
            }
        }
    }
}
