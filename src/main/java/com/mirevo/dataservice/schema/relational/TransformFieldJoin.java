package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFieldJoin;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JTransformDataField;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

/**
 * An implementation of <code>JFieldJoin</code>
 * describes two fields from two different
 * DataDef Record Model and a Join definition.
 *
 */
public class TransformFieldJoin extends ASchemaObject implements JFieldJoin {
    /**
     * A separate logger is kept so that dump can check whether debug output is enabled before
     * building anything.
     */
    private DSLog logger = DSLog.getDSLog(getClass().getName());
    /**
     * join operator
     *
     */
    private String operator;
    /**
     * describes the field in Left Record Model;
     */
    private JTransformDataField firstField;
    /**
     * describes the field in right Record Model;
     */
    private JTransformDataField secondField;
    private String aliasName = "";
    /**
     * -1 matches none of the type predicates until a type is set.
     */
    private int joinType = -1;
    // mark for self join
    private boolean self = false;

    /**
     * Construct the join with full arguments.
     *
     * @param name String
     * @param aliasName String
     * @param comment String
     * @param operator String
     * @param left JTransformDataField
     * @param right JTransformDataField
     * @param type int
     * @param isSelf boolean
     * @throws DSException
     *   when exception occurs.
     */
    public TransformFieldJoin(String name, String aliasName, String comment,
                              String operator,
                              JTransformDataField left,
                              JTransformDataField right,
                              int type, boolean isSelf)
            throws DSException {
        super(name, DataSchemaObjectType.TRANSFORMFIELDJOIN);
        super.setComment(comment);
        this.operator = operator;
        this.firstField = left;
        this.secondField = right;
        // The name is assigned again after the superclass constructor has already received it.
        this.name = name;
        this.aliasName = aliasName;
        this.joinType = type;
        this.self = isSelf;
    }

    /**
     * Construct an inner join which is not a self join.
     *
     * @param name String
     * @param aliasName String
     * @param operator String
     * @param left JTransformDataField
     * @param right JTransformDataField
     * @throws DSException
     *   when exception occurs.
     */
    public TransformFieldJoin(String name, String aliasName,
                              String operator,
                              JTransformDataField left,
                              JTransformDataField right)
            throws DSException {
        // Type 0 is an inner join, which is what isInnerJoin checks for.
        this(name, aliasName, "",
             operator, left, right,
             0,
             false);
    }

    /**
     * Sets join operator string for this FieldJoin.
     *
     * @param adtString String
     */
    public void setOperator(String adtString) {
        this.operator = adtString;
    }

    /**
     * Gets the join operator string for this FieldJoin.
     *
     * @return String
     */
    public String getOperator() {
        return this.operator;
    }

    /**
     * Gets the field object in left side Record Model.
     *
     * @return JDataField
     */
    public com.mirevo.dataservice.api.schema.relational.JDataField
    getFirstDataField() {
        return this.firstField;
    }

    /**
     * Gets the field object in right Record Model.
     *
     * @return JDataField
     */
    public com.mirevo.dataservice.api.schema.relational.JDataField
    getSecondDataField() {
        return this.secondField;
    }

    /**
     * Returns if it is an inner join.
     *
     * @return boolean
     */
    public boolean isInnerJoin() {
        // The codes are 0 inner, 4 left outer, 1 right outer, 2 full outer and 8 union; other
        // values match no predicate.
        return joinType == 0;
    }

    /**
     * Returns if it is a left outer join.
     *
     * @return boolean
     */
    public boolean isLeftOuter() {
        return joinType == 4;
    }

    /**
     * Returns if it is a right outer join.
     *
     * @return boolean
     */
    public boolean isRightOuter() {
        return joinType == 1;
    }

    /**
     * Returns if it is a full outer join.
     *
     * @return boolean
     */
    public boolean isFullOuter() {
        return joinType == 2;
    }

    /**
     * Sets if it is a self join.
     *
     * @param selfJoin boolean
     */
    public void setSelf(boolean selfJoin) {
        this.self = selfJoin;
    }

    /**
     * Returns if it is a self join.
     *
     * @return boolean
     */
    public boolean isSelf() {
        return this.self;
    }

    /**
     * Gets the fisrt Record Model.
     *
     * @return JRelationModel
     */
    public com.mirevo.dataservice.api.schema.relational.JRelationModel
    getFirstRelationModel() {
        // This throws NullPointerException if the join was built with a null field.
        return this.firstField.getRecordModel();
    }

    /**
     * Gets the second Record Model.
     *
     * @return JRelationModel
     */
    public com.mirevo.dataservice.api.schema.relational.JRelationModel
    getSecondRelationModel() {
        return this.secondField.getRecordModel();
    }

    /**
     * Dumps all information to logger when debug is turned on.
     */
    public void dump() {

        // Both fields' dump calls are made here, so a null field throws only when debug logging is
        // on.
        if (logger.isDebugEnabled()) {

            logger.debug("Transform Join Begine:");
            logger.debug("Left Outer join: " + this.isLeftOuter());
            logger.debug("right Outer join: " + this.isRightOuter());
            logger.debug("Inner join: " + this.isInnerJoin());
            // A full outer join is not logged, even though isFullOuter exists.
            logger.debug("Union join: " + this.isUnionJoin());
            logger.debug("name: " + this.getName());
            logger.debug("aliasName: " + this.getAliasName());
            logger.debug("leftField: ");
            this.firstField.dump();
            logger.debug("operator: " + this.getOperator());
            logger.debug("rightField: ");
            this.secondField.dump();
            logger.debug("Transform End.");
        }
    }

    public int getJoinType() {
        return this.joinType;
    }
    public boolean isUnionJoin(){
        return this.joinType == 8;
    }
}
