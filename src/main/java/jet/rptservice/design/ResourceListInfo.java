/*
 * Groups resource entries into five Vectors: measures, dimensions, detail infos, parameters and
 * special fields. Each add appends to its Vector and each remove drops the first element equal to
 * the argument. Getters return the Vectors themselves, so changes made through them show here.
 */
package jet.rptservice.design;

import java.util.Vector;

public class ResourceListInfo {
	/**
	 * Package-private and created with the object, so same-package code can reach the lists
	 * directly and the getters never return null.
	 */
	Vector measures = new  Vector();
	Vector dimensions = new Vector();
	Vector detailInfos = new Vector();
	Vector parameters = new Vector();
	Vector specialFields = new Vector();
	
	/**
	 * No add method checks the entry's name type, so any ResourceNameInfo can go in any list.
	 */
	public Vector getDetailInfos() {
		return detailInfos;
	}
	public void addDetailInfo(ResourceNameInfo detailInfo) {
		this.detailInfos.add(detailInfo);
	}
	public void removeDetailInfo(ResourceNameInfo detailInfo){
		this.detailInfos.remove(detailInfo);
	}
	public Vector getDimensions() {
		return dimensions;
	}
	public void addDimensions(ResourceNameInfo dimensions) {
		this.dimensions.add(dimensions);
	}
	public void removeDimensions(ResourceNameInfo dimensions) {
		this.dimensions.remove(dimensions);
	}
	public Vector getMeasures() {
		return measures;
	}
	public void addMeasures(ResourceNameInfo measures) {
		this.measures.add(measures);
	}
	public void removeMeasures(ResourceNameInfo measures) {
		this.measures.remove(measures);
	}
	public void addParameters(ResourceNameInfo parameters){
		this.parameters.add(parameters);
	}
	public void removeParameters(ResourceNameInfo parameters){
		this.parameters.remove(parameters);
	}
	public Vector getParameters() {
		return parameters;
	}
	
	public Vector getSpecialFiedls(){
		return specialFields;
	}
	
	public void addSpecialFiedls(ResourceNameInfo sFields) {
		this.specialFields.add(sFields);
	}
	public void removeSpecialFiedls(ResourceNameInfo sFields) {
		this.specialFields.remove(sFields);
	}
}
