/*
 * Describes the columns of a relation result as a fixed array of JAttribute, filled once by a
 * constructor and read with 1-based column numbers. The col overloads forward to the attribute at
 * that column. The no-argument attribute getters describe the relation itself with fixed values.
 * findColumn maps an alias back to a column number, and equals and toString walk the same array in
 * order.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.datasource.ADataField;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

/**
 *
 * 在查询得到的关系数据集中,保存整个关系和关系中属性的元数据信息。
 *
 */
public class RelationMetaData  extends AAttribute implements JRelationMetaData {
    private final String name;
    private final JAttribute[] attributes;
    private final int columnCount;

    /**
     * Static and shared by every instance; dump passes it to both indent and deIndent as the same
     * label.
     */
    private static String dumpLabel="RelationMetaData";

    private final DSLog logger = DSLog.getDSLog(this.getClass().getName());

    public RelationMetaData(JAttribute[] attrs){
        this((String)null,attrs);
    }

    /**
     * 构造RelationMetaData对象。
     *将参数定义的列存储起来，确定列的个数。
     * @param attrs 列元数据
     */
    public RelationMetaData(String name, JAttribute[] attrs){
        this.name=name;
        // Rejects null up front, before columnCount or attributes is assigned.
        if(attrs==null) {
            throw new NullPointerException();
        }
        columnCount=attrs.length;
        attributes = new JAttribute[columnCount];
        // Copies the array so later changes to the caller's array leave this metadata alone; the
        // JAttribute objects themselves are shared.
        System.arraycopy(attrs,0,attributes,0,columnCount);
    }
    /**将参数定义的关系的结构赋值给固定属性
     * @param meta 关系
     * @throws DSException
     */
    public RelationMetaData(String name, JRelationMetaData meta)throws DSException{
        this.name=name;
        this.columnCount=meta.getColumnCount();
        attributes = new JAttribute[columnCount];
        // Source columns are numbered from 1 and stored from index 0, so column i lands in
        // attributes[i-1].
        for(int i=1;i<=columnCount;i++) {
            attributes[i-1] = meta.getAttribute(i);
        }
    }
    /**将RelationMetaData参数定义的两个关系的结构赋值给固定属性
     * @param meta1 关系
     * @param meta2 关系
     * @throws DSException
     */
    public RelationMetaData(JRelationMetaData meta1,JRelationMetaData meta2)throws DSException{
        this.name=null;
        this.columnCount=meta1.getColumnCount()+meta2.getColumnCount();
        attributes = new JAttribute[columnCount];
        // Concatenates the two column lists: with 3 columns in meta1 and 2 in meta2 the result has
        // 5, and meta2's first column becomes column 4.
        int index=0;
        for (int i = 1; i <= meta1.getColumnCount(); i++) {
            attributes[index++] = meta1.getAttribute(i);
        }
        for (int i = 1; i <= meta2.getColumnCount(); i++) {
            attributes[index++] = meta2.getAttribute(i);
        }
    }
    /**将参数定义的关系的结构赋值给固定属性，名称取自该关系
     * @param meta 关系
     * @throws DSException
     */
    public RelationMetaData(JRelationMetaData meta)throws DSException{
        // The name comes from meta.getAttributeName(), which for another RelationMetaData is its
        // own name and may be null.
        this(meta.getAttributeName(),meta);
    }
    /**
     * 返回列的数目
     */
    public int getColumnCount() throws DSException{
        return columnCount ;
    }

    /**
     * 返回属性是否区分大小写，如果是，就返回true，否则，返回fasle。总是返回true。
     */
    public boolean isCaseSensitive(int column) throws DSException{
        return true;
    }

    /**返回该属性是否为流通货币。如果是，就返回true，否则，返回fasle。
     * @param col 列序号
     */
    public boolean  isCurrency(int col) throws DSException{
        return getAttribute(col).isCurrency();
    }

    /**
     * 返回该列的可空性。
     * @param col 列序号
     * @return
     */
    public int isNullable(int col) throws DSException{
        return getAttribute(col).isNullable();
    }
    /**
     * 不支持，总是抛出{@link UnsupportedOperationException}。
     * @param col 列序号
     */
    public boolean isSigned(int col) throws DSException{
       throw new UnsupportedOperationException();
    }
    /**
     * 返回此属性以字符为单位的长度。
     */
    public int getColumnDisplaySize(int col) throws DSException{
        return getAttribute(col).getLength();
    }
    /**
     * 获得列的标题，它能用于报告的打印。
     */
    public String getColumnLabel(int col) throws DSException{
        // The label maps to the attribute name and the column name maps to the alias name, so the
        // two can differ for the same column.
        return getAttribute(col).getAttributeName();
    }
    /**
     * 获得列名。
     */
    public String getColumnName(int col) throws DSException{
        return getAttribute(col).getAliasName();
    }

    /**
     * 返回此属性的精度。
     */
    public int getPrecision(int col) throws DSException{
        return getAttribute(col).getPrecision();
    }
    /**
     * 返回该属性的比例值。
     */
    public int getScale(int col) throws DSException{
        return getAttribute(col).getScale();
    }
    /**返回指定列的数据类型。
     * @param col 列序号
     */
    public int getColumnType(int col) throws DSException{
        return getAttribute(col).getDataType();
    }
    /**返回指定列数据类型的名称。
     */
    public String getColumnTypeName(int col) throws DSException{
        return Types.getDataTypeName(getColumnType(col));

    }

    /**返回指定列数据类型的名称。
     * @param col 列序号
     */
    public String getColumnClassName(int col)throws DSException {
        // Returns the same string as getColumnTypeName for the same column.
        return Types.getDataTypeName(getColumnType(col));

    }

    
    /**
     * 获得关系属性名称。
     */
    public String getAttributeName() {
        return name;
    }
    /**
     * 获得数据类型。
     */
    public int getDataType(){
        // The attribute-level getters describe the whole relation with fixed values, not derived
        // from any column; dump prints the type name of the same Integer.MAX_VALUE.
        return Integer.MAX_VALUE;
    }
    /**
     * 获得属性精度值。
     */
    public int getPrecision(){
        return 0;
    }

    /**
     * 获得属性 Scale。
     */
    public int getScale(){
        return 0;
    }

    /**
     * 获得属性长度。
     */
    public int getLength(){
        return 0;
    }
    /**
     * 确定是否可以null的属性或不。
     */
    public int isNullable(){
        return 0;
    }
    /**
     * 确定此属性是否为货币，总是返回false。
     */
    public boolean              isCurrency(){
        return false;
    }

    /**
     *  示定义的{@link AAttribute#dump()}此类中的关系元数据信息。
     */
    public void dump(){
        logger.debug("Begin RelationMetaData");
        logger.indent(dumpLabel);
        logger.debug("Name: "+this.name);
        logger.debug("Alias name: " +this.aliasName);
        logger.debug("dataType: " +Types.getDataTypeName(Integer.MAX_VALUE));
        logger.debug("columnCount: " +this.columnCount);
        // Each attribute dumps itself inside the indented block; a null entry logs only its column
        // number.
        for(int i=0; i< this.columnCount;i++){
            logger.debug("Attribute: " +(i+1));
            if(attributes[i]!=null)
                {attributes[i].dump();}
        }
        logger.deIndent(dumpLabel);
        logger.debug("End RelationMetaData");
    }
    public JAttribute getAttribute(int col) throws DSException{
    	// The assert runs only with assertions enabled; otherwise a col of 0 or below, or past
    	// columnCount, throws ArrayIndexOutOfBoundsException from the array access.
    	assert(col>=1 && col<=columnCount):("error index"+col);
        return attributes[col-1];
    }
    public JAttribute[] getAttributes() throws DSException{
    	try{
    	    // clone gives a new array, so callers can reorder or replace entries without touching
    	    // this metadata; the attributes themselves are shared.
    	    return (JAttribute[])attributes.clone();
    	}catch (Throwable t) {
    	    throw rethrow(t);
    	}
    }
    /**按别名（不区分大小写）查找列，返回从1开始的序号，找不到则返回-1。
     * @param name 列名
     */
	public int findColumn(String name) throws DSException {
		// The first match in column order wins, and null entries are skipped; for aliases ID and
		// Name, looking up name returns 2.
		for(int i=0;i<columnCount;i++){
			if(attributes[i]==null){
				continue;
			}
			if(attributes[i].getAliasName().equalsIgnoreCase(name)){
				return i+1;
			}
			if(attributes[i] instanceof ADataField){
				String str=((ADataField)attributes[i]).getAliasName();
				if(str.equalsIgnoreCase(name)){
					return i+1;
				}
			}
		}
		// The second pass considers only ADataField columns, again in column order.
		for(int i=0;i<columnCount;i++){
			if(attributes[i] instanceof ADataField){
				String str=((ADataField)attributes[i]).getAliasName();
				if(str.equalsIgnoreCase(name)){
					return i+1;
				}
			}
		}
		// With assertions disabled the method falls through and reports a missing column as -1.
		assert(false):"Can not find the Column ["+name+"]";
		return -1;
	}
	/**逐个比较两个元数据的列。
	 * @param obj 比较对象
	 * @return true 相同，false 不同
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (obj instanceof RelationMetaData) {
			RelationMetaData meta = (RelationMetaData) obj;
			// Only another RelationMetaData can be equal; columns are compared pairwise in order
			// and names are not compared, so the same attributes in a different order are unequal.
			if (this.columnCount != meta.columnCount) {
				return false;
			}
			int len = attributes.length;
			for (int i = 0; i < len; i++) {
				if (!attributes[i].equals(meta.attributes[i])) {
					return false;
				}
				
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 返回array.getBaseType().
	 * <p> Not for Relations.
	 */
	public int getBaseType() {
		// Without assertions enabled this returns -1.
		assert(false) : "this is not a array!";
		return -1;
	}
	/**
	 * 把此数组的基本变成一个数组of baseType.
	 * <p> not for relations.
	 * @param baseType 数组的基本类型
	 */
	public void setBaseType(int baseType) {
	}
	/**
	 * for debug
	 */
	public String toString(){
		StringBuffer cBuffer = new StringBuffer();
		int len = attributes.length;
		for (int i = 0; i < len; i++) {
			// Each attribute's toString is followed by a semicolon, so two attributes printing as
			// a and b give a;b;.
			cBuffer.append(attributes[i]);
			cBuffer.append(";");
		}
		return cBuffer.toString();
	}
	/**
	 * for binding
	 */
	public boolean isConstant(){
		return false;
	}
	/**
	 * for binding
	 */
	public Object getConstant(){
		return null;
	}
	/**
	 * for binding
	 */
	public void setConstant(Object constant){
	}
	/**
	 * The cast to T is unchecked and erased, so t is thrown as it is, checked or not, without
	 * wrapping; the RuntimeException return type lets callers write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T{throw (T)t;}

}
