/*
 * Holds one sort key: a field name or expression, a sort type code, a data-match flag and a branch
 * name. It also remembers the field name that the latest rename replaced.
 */
package jet.reportLogic.objectInfo;

/**
 * 
 * 描述：排序信息，用于sizeObject或者sectionObject 1、应用于sizeObject的排序，fieleName保存的是js表达式
 * 2、应用于sectionObject的排序，fieldName保存的是一个字段
 * 
 */
public class SortInfo implements Cloneable {

	/**
	 * fieldName : 排序的字段名 sortType : 排序的方式 dataMatch :
	 * 该排序类型是否匹配数据，及字段和js表达式的匹配 oldFieldName : 排序字段原来的名字 branch : 用于记录在树状结构中的分支名
	 */
	private String fieldName;
	private int sortType;
	private boolean dataMatch = true;
	private String oldFieldName;
	private String branch = "";

	public SortInfo(String fieldName, int sortType) {
		// this.fieldName is still null here, so a new SortInfo starts with a null old field name.
		this.oldFieldName = this.fieldName;
		this.fieldName = fieldName;
		this.sortType = sortType;
	}

	public void setFieldName(String fieldName) {
		// Only one step of history is kept: after renaming from a to b and then to c,
		// getOldFieldName returns b.
		this.oldFieldName = this.fieldName;
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return this.fieldName;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public int getSortType() {
		return sortType;
	}

	public String getBranch() {
		return this.branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public Object clone() {
		Object o = null;
		try {
			// The field-by-field copy shares the same String references; the catch cannot run
			// because the class implements Cloneable.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	public boolean isDataMatch() {
		return dataMatch;
	}

	public void setDataMatch(boolean dataMatch) {
		this.dataMatch = dataMatch;
	}

	public String getOldFieldName() {
		return this.oldFieldName;
	}

	public String toString() {
		return new StringBuffer().append("Sort By: ").append(this.fieldName).append(" With Order:")
				.append(sortType).toString();
	}

}
