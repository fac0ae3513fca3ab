/*
 * Describes a join between two RDB data fields: the fields, the operator text between them, a
 * numeric join type and an optional join expression, all fixed at construction apart from the few
 * setters. The join kind is read by comparing the type code in the is... methods, and
 * getQualifyName renders the condition from the fields' relation aliases. Container, name and
 * alias bookkeeping serve the shared data-service object interface, whose schema type, object type
 * and id come back null here.
 */
package com.mirevo.dataservice.relational.datasource.relational;

import com.mirevo.dataservice.api.AObjectType;
import com.mirevo.dataservice.api.JDataServiceObjectContainer;
import com.mirevo.dataservice.api.NamedObjectId;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.util.DSLog;

/**
 * an implement class for user define join in RDB.
 */
public class RDBJoin implements JRDBJoin {
	private DSLog log = DSLog.getDSLog(this.getClass().getName());
	private String operator;
	private RdbDataField firstField, secondField;
	private String comment = "", name = "", aliasName = "";
	/**
	 * Starts at -1, which matches none of the join kinds; both constructors overwrite it.
	 */
	private int joinType = -1;
	private JDataServiceObjectContainer container;
	/**
	 * Holds one more than the count passed to setAncestorHierarchyCount, and 0 until that is
	 * called.
	 */
	private int ancestorHierarchyCount;
	private boolean self = false;
	private boolean sql92 = false;
	private IExpression joinExp = null;

	public RDBJoin(String name, String aliasName, String comment, String operator
			, RdbDataField first, RdbDataField second, int type, boolean self, boolean sql92, IExpression joinExp) {
		this.operator = operator;
		this.firstField = first;
		this.secondField = second;
		this.comment = comment;
		this.name = name;
		this.aliasName = aliasName;
		this.joinType = type;
		this.self = self;
		this.sql92 = sql92;
		this.joinExp = joinExp;
	}
	public RDBJoin(String name, String aliasName, String operator
			, RdbDataField first, RdbDataField second, boolean sql92, IExpression joinExp) {
		// Defaults to an empty comment, join type 0 (inner, per isInnerJoin) and not a self join.
		this(name, aliasName, "", operator, first, second, 0, false, sql92, joinExp);
	}
	public void setOperator(String operator){
			this.operator = operator;
	}

	public String getOperator(){
			return operator;
	}
	public JDataField getFirstDataField(){
			return firstField;
	}
	public JDataField getSecondDataField(){
			return secondField;
	}
	/**
	 * Join kinds are exclusive code checks on joinType: 0 inner, 4 left outer, 1 right outer, 2
	 * full outer, and 8 union in isUnionJoin.
	 */
	public boolean isInnerJoin(){
		return joinType == 0;
	}
	public boolean isLeftOuter(){
		return joinType == 4;
	}
	public boolean isRightOuter(){
		return joinType == 1;
	}
	public boolean isFullOuter(){
		return joinType == 2;
	}
	public void setSelf(boolean flag){
		this.self = flag;
	}
	public boolean isSelf(){
		return self;
	}
	public JRelationModel getFirstRelationModel(){
			// The first side's model comes from getRecordModel and the second side's from
			// getRelationModel.
			return firstField.getRecordModel();
	}
	public JRelationModel getSecondRelationModel(){
			return ((RdbDataField)secondField).getRelationModel();
	}
	public DataSchemaObjectType getSchemaObjectType(){
		return null;
	}
	public AObjectType getTypedObjectType(){
		return null;
	}
  public void setComment(String comment){
			this.comment = comment;
  }
  public String getComment(){
			return comment;
  }

	public String getQualifyName(){
		// Concatenates without spaces, so relation aliases A and B, fields id and ref and operator
		// "=" give A.id=B.ref.
		return getFirstRelationModel().getAliasName() + "." + firstField.getAliasName() + operator +
						getSecondRelationModel().getAliasName() + "." + secondField.getAliasName();
	}
	public void addToContainer(JDataServiceObjectContainer container) throws DSException{
		// The reference is kept before the join registers itself, so getContainer returns the
		// container once addToContainer has run.
		this.container = container;
		this.container.addContentElement(this);
	}
	public JDataServiceObjectContainer getContainer(){
			return container;
	}
	public void setAncestorHierarchyCount(int count){
			// Stores count + 1, so a parent count of 2 is kept as 3.
			ancestorHierarchyCount = count + 1;
	}
	public int getAncestorHierarchyCount(){
			return ancestorHierarchyCount;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	public NamedObjectId getId() {
		return null;
	}
	public void dump(){
		// Logs nothing unless debug is enabled; full outer join is not among the flags printed.
		if(log.isDebugEnabled()){
			log.debug("RDBJoin Begine:");
			log.debug("Left Outer join: " + this.isLeftOuter());
			log.debug("right Outer join: " + this.isRightOuter());
			log.debug("Inner join: " + this.isInnerJoin());
			log.debug("Union join: " + this.isUnionJoin());
			log.debug("name: " + this.getName());
			log.debug("aliasName: " + this.getAliasName());
			log.debug("leftField: ");
			((RdbDataField)firstField).dump();
			log.debug("operator: " + this.getOperator());
			log.debug("rightField: ");
			((RdbDataField)secondField).dump();
			log.debug("RDBJoin End.");
		}
	}
	public void setAliasName(String aliasName){
			this.aliasName = aliasName;
	}
	public String getAliasName(){
			return aliasName;
	}
	public int getJoinType(){
		return joinType;
	}
	public boolean isSQL92() {
		return sql92;
	}
	public void setSQL92(boolean sql92){
		this.sql92 = sql92;
	}
	public boolean isUnionJoin() {
		return joinType == 8;
	}
	public IExpression getJoinExp(){
		return joinExp;
	}
}
