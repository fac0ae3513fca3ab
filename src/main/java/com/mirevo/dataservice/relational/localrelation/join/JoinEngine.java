/*
 * Joins two relations on one binary comparison between a column of each, and collects the row
 * pairs in a LocalRelationData. runEngine first orders the inputs so that expression1 names a
 * column of the first relation. It then builds an LRelationShip over indexed views of both, checks
 * that the column types agree, and sets the comparison code and index layout for the outer mode. A
 * Joiner picked by the outer mode walks one view, searches the other, and writes matched or
 * empty-partnered pairs into the result that runEngine returns.
 */
package com.mirevo.dataservice.relational.localrelation.join;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.LocalRelationManager;
import com.mirevo.dataservice.relational.localrelation.join.core.Joiner;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;
import com.mirevo.dataservice.relational.localrelation.util.cont.LocalRelationData;

import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;

/**
 * The class provides the method to execute joins.
 */
public class JoinEngine implements JCancelListener {

    /**
     * checkJoinSides may swap the two inputs, so from runEngine on firstRelation is the one whose
     * column expression1 names.
     */
    private IRelationData firstRelation;
    private IRelationData secondRelation;
    private LocalRelationData result;

    private IndexLocalRelation firstView;
    private IndexLocalRelation secondView;

    private Joiner joiner;

    private IBinaryConditionExpression joinCondition;

    private int columnType;
    /**
     * Comparison code read from the LRelationShip, mirrored in right outer mode before the joiner
     * sees it.
     */
    private int conditionType;
    private int aliasName;
    private int outerMode = -1;

    public JoinEngine(String relationName, IRelationData firstRelationData, IRelationData secondRelationData,
                      JRelationMetaData metaData, int aliasName) {
        this.aliasName = aliasName;
        this.firstRelation = firstRelationData;
        this.secondRelation = secondRelationData;
        this.result = new LocalRelationData(relationName, metaData);
    }

    public void setFilterExp(List expressions) throws DSException {
        this.result.setFilterList(expressions);
    }

    public IRelationData runEngine(IBinaryConditionExpression condition, int outerMode) throws DSException {
        this.outerMode = outerMode;
        // Must run before setupJoin and the type check, since both read expression1 against
        // firstRelation and expression2 against secondRelation.
        this.checkJoinSides(condition);
        // Stored before setupJoin because columnTypeOf passes this field to checkTypes.
        this.joinCondition = condition;
        this.setupJoin(this.joinCondition);
        // getInstance switches on its second argument, so the outer mode picks the joiner: 0
        // theta, 1 left outer, 2 right outer, 3 full outer.
        this.joiner = Joiner.getInstance(this.columnType, this.outerMode, this.aliasName);
        // The first view goes in as the standard side and the second as the process side; the
        // joiner appends to result in place.
        this.joiner.doJoin(this.firstView, this.conditionType, this.secondView, this.result);
        return this.result;
    }

    private void setupJoin(IBinaryConditionExpression condition) throws DSException {
        // New view wrappers are made on each call and indexed below; the relationship records the
        // qualified join column of each side.
        LRelationShip ship = new LRelationShip(new IndexLocalRelation(this.firstRelation, this.aliasName), condition, new IndexLocalRelation(this.secondRelation, this.aliasName), this.outerMode);
        this.result.addJoinInfo(ship);
        this.conditionType = ship.getConditionType();
        this.columnType = this.columnTypeOf(ship);
        this.firstView = ship.getFirstView();
        this.secondView = ship.getSecondView();
        // In right outer mode the joiner reads the second view row by row and searches the first,
        // so the index kinds swap along with the sides.
        if (LocalRelationManager.isRightOutJoin(this.outerMode)) {
            // mirror the comparison condition because the sides are swapped
            switch (this.conditionType) {
                // Codes 1 and 7 swap, as do 2 and 6; 3 and any other code stay as they are.
                case 1: {
                    this.conditionType = 7;
                    break;
                }
                case 2: {
                    this.conditionType = 6;
                    break;
                }
                case 6: {
                    this.conditionType = 2;
                    break;
                }
                case 7: {
                    this.conditionType = 1;
                    break;
                }
                case 3: {
                    break;
                }
            }
            // The second view, now read in order, gets the original-order index, and the first
            // view, now searched, gets the sorted one.
            this.secondView.buildOriginalIndex(ship.getSecondQualifyName());
            this.firstView.buildSortedIndex(ship.getFirstQualifyName());
        }
        else {
            this.firstView.buildOriginalIndex(ship.getFirstQualifyName());
            this.secondView.buildSortedIndex(ship.getSecondQualifyName());
        }
        this.firstView.setDefaultSearchColumn(ship.getFirstQualifyName());
        this.secondView.setDefaultSearchColumn(ship.getSecondQualifyName());
    }

    /**
     * Accepts the condition when expression1 names a column of the first relation and expression2
     * one of the second; if the reverse holds, it swaps the relations. If a column exists on both
     * sides, the unswapped reading wins. Any other case throws IllegalArgumentException.
     */
    private void checkJoinSides(IBinaryConditionExpression condition) throws DSException {
        if (this.containsColumn(condition.getExpression1(), this.firstRelation.getMetaData())
                && this.containsColumn(condition.getExpression2(), this.secondRelation.getMetaData())) {
            return;
        }
        else if (this.containsColumn(condition.getExpression1(), this.secondRelation.getMetaData())
                && this.containsColumn(condition.getExpression2(), this.firstRelation.getMetaData())) {
            final IRelationData temp = this.firstRelation;
            this.firstRelation = this.secondRelation;
            this.secondRelation = temp;
            return;
        }
        throw new IllegalArgumentException("join condition expression not matched with input relation metadata, joinField1: " + condition.getExpression1() + " joinField2: " + condition.getExpression2());
    }

    /**
     * Compares the reference's attribute name exactly against each attribute's alias name, read
     * through the 1-based getAttribute; a non-reference operand throws, and no columns gives
     * false.
     */
    private boolean containsColumn(final IExpression expression, final JRelationMetaData metaData) throws DSException {
        if (!ExpressionToolKit.isReference(expression.expressionType())) {
            throw new IllegalArgumentException("join column must be IReference, not " + expression.toString());
        }
        final String column = ((IReference) expression).getAttributeName();
        final JAttribute[] fields = new JAttribute[metaData.getColumnCount()];
        for (int i = 0; i < fields.length; ++i) {
            fields[i] = metaData.getAttribute(i + 1);
        }
        for (int i = 0; i < fields.length; ++i) {
            if (fields[i].getAliasName().equals(column)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the type check, then returns the type of the first view's join column, looked up by its
     * qualified name.
     */
    private int columnTypeOf(final LRelationShip ship) throws DSException {
        this.checkTypes(this.firstRelation, this.secondRelation, this.joinCondition);
        return ship.getFirstView().getMetaData().getColumnType(ship.getFirstView().findColumn(ship.getFirstQualifyName()));
    }

    /**
     * Any two integer types pass together, floating types only when identical, and every other
     * pair only with equal type codes; so an integer column against a floating one throws
     * IllegalArgumentException.
     */
    private void checkTypes(final IRelationData left, final IRelationData right, final IBinaryConditionExpression condition) throws DSException {
        final JAttribute leftAttribute = this.findAttribute(condition.getExpression1(), left.getMetaData());
        final JAttribute rightAttribute = this.findAttribute(condition.getExpression2(), right.getMetaData());
        if (Types.isIntType(leftAttribute.getDataType()) && Types.isIntType(rightAttribute.getDataType())) {
            return;
        }
        if (Types.isFloatType(leftAttribute.getDataType()) && Types.isFloatType(rightAttribute.getDataType())) {
            if (leftAttribute.getDataType() == rightAttribute.getDataType()) {
                return;
            }
        }
        else if (leftAttribute.getDataType() == rightAttribute.getDataType()) {
            return;
        }
        throw new IllegalArgumentException("join column data type not compatible yet, firstColumn: " + leftAttribute.getAliasName() + " dataType: " + leftAttribute.getDataType() + ", secondColumn: " + rightAttribute.getAliasName() + " dataType: " + rightAttribute.getDataType());
    }

    /**
     * Same lookup as containsColumn, but it returns the matching attribute and throws
     * IllegalArgumentException when the name is absent.
     */
    private JAttribute findAttribute(final IExpression expression, final JRelationMetaData metaData) throws DSException {
        if (!ExpressionToolKit.isReference(expression.expressionType())) {
            throw new IllegalArgumentException("join column must be IReference, not " + expression.toString());
        }
        final String column = ((IReference) expression).getAttributeName();
        final JAttribute[] fields = new JAttribute[metaData.getColumnCount()];
        for (int i = 0; i < fields.length; ++i) {
            fields[i] = metaData.getAttribute(i + 1);
        }
        for (int i = 0; i < fields.length; ++i) {
            if (fields[i].getAliasName().equals(column)) {
                return fields[i];
            }
        }
        throw new IllegalArgumentException("can not found column: " + column + " in metadata");
    }

    public void cancel(final CancelEvent e) throws DSException {
    }
}
