/*
 * Builds equality joins between relation models from their XML mapping rules. For each type-2
 * mapping rule, findFieldBySource finds the field that some rule maps with type 1 from the same
 * source xpath. A join is then added from the rule's own target field to that field. Rules without
 * a match add nothing.
 */
package jet.dataengine.api.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.relational.TransformDataField;
import com.mirevo.dataservice.schema.relational.TransformFieldJoin;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationSchema;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNFKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import jet.dataengine.api.DSException;

public class FieldJoinLoader {
	/**
	 * Every model must be a TransformRelationModel whose transform is an XmlTransformToRelation,
	 * and every type-2 rule an XmlNFKMappingRule. Otherwise a ClassCastException ends the loop
	 * partway, with earlier joins already added to tableSchema.
	 */
	public static void loadFieldJoin(MetadataContainer container,TransformRelationSchema tableSchema) throws DSException {
		JRelationModel[] relationModel=tableSchema.getRelationModels();
		for (int i = 0; i < relationModel.length; i++) {
			TransformRelationModel model=(TransformRelationModel) relationModel[i];
			XmlTransformToRelationRule[] xmltoRuls=((XmlTransformToRelation)model.getTransformToRelation()).getXmlTransformRules();
			for (int j = 0; j < xmltoRuls.length; j++) {
				IXmlMappingRule[] xmlMappingRules=xmltoRuls[j].getXmlMappingRules();
				for (int k = 0; k < xmlMappingRules.length; k++) {
					IXmlMappingRule mappingRule=xmlMappingRules[k];
					// mapping type 2: reference to another node
					if(mappingRule.getType()==2){
						XmlNFKMappingRule nfKMappingRule=(XmlNFKMappingRule) mappingRule;
						JDataField refField=findFieldBySource(relationModel,nfKMappingRule.getSource_xpath());
						if(refField!=null){
							JDataField field=model.getDataField(mappingRule.getXmlTransformTarget().getTransformDataFieldName());
							// Named after both ends, so model order referencing a field held by
							// customer gives order__customer; the local field is passed before the
							// referenced one.
							String joinname=model.getName()+"__"+refField.getContainer().getName();
							TransformFieldJoin join=new TransformFieldJoin(joinname, null, "=", (TransformDataField) field,(TransformDataField) refField);
							tableSchema.addJoin(join);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Searches all models, the caller's own included, for a rule whose source xpath equals
	 * nodeName, and returns the field of that rule's first type-1 mapping. A matching rule without
	 * one is passed over, and null means no rule qualified.
	 */
	private static JDataField findFieldBySource(JRelationModel[] relationModel,String nodeName){
		for (int i = 0; i < relationModel.length; i++) {
			TransformRelationModel model=(TransformRelationModel) relationModel[i];
			XmlTransformToRelationRule[] xmltoRuls=((XmlTransformToRelation)model.getTransformToRelation()).getXmlTransformRules();
			for (int j = 0; j < xmltoRuls.length; j++) {
				XmlTransformToRelationRule rule=xmltoRuls[j];
				if(rule.getXmlTransformSource().getXpath().equals(nodeName)){
					IXmlMappingRule[] xmlMappingRules=xmltoRuls[j].getXmlMappingRules();
					for (int k = 0; k < xmlMappingRules.length; k++) {
						IXmlMappingRule mappingRule=xmlMappingRules[k];
						// mapping type 1: primary key field
						if(mappingRule.getType()==1){
							JDataField field=model.getDataField(mappingRule.getXmlTransformTarget().getTransformDataFieldName());
							return field;
						}
					}
				}
			}
		}
		return null;
	}
}
