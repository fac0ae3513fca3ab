/*
 * Describes one join step between two indexed local relations. The constructor turns a binary
 * condition over two column references into a condition code. It checks that both columns share an
 * indexable data type and records which relation and column come first. For theta joins it may
 * swap the two sides so the smaller relation comes first, mirroring the comparison, and isChanged
 * reports whether that swap happened. The static predicates decode combined codes in which the
 * last digit is the condition and the range of tens gives the outer-join kind.
 */
package com.mirevo.dataservice.relational.localrelation.util;

import com.mirevo.dataservice.api.exceptions.LocalJoinException;
import com.mirevo.dataservice.relational.localrelation.LocalRelationManager;
import com.mirevo.dataservice.relational.localrelation.index.sorted.SortedLocalIndex;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.variable.IReference;

public class LRelationShip {
    /**
     * Condition codes run from 1 to 7, with 5 unused. The outer-join codes are multiples of 10, so
     * a join code plus a condition code, such as LEFTOUTER + EQUALS = 13, can be decoded by the
     * static predicates below with type % 10 and range checks.
     */
    public static final int LESSTHAN = 1;
    public static final int NOMORETHAN = 2;
    public static final int EQUALS = 3;
    public static final int NOTEQUALS = 4;
    public static final int NOLESSTHAN = 6;
    public static final int MORETHAN = 7;
    public static final int LEFTOUTER = 10;
    public static final int RIGHTOUTER = 20;
    public static final int FULLOUTER = 30;

    private IndexLocalRelation secondView;
    private IndexLocalRelation firstView;
    private String firstQualifyName;
    private String secondQualifyName;
    private int conditionType;
    /**
     * Set from the constructor argument before any method reads it, so the -1 default is never
     * observed. It is read through LocalRelationManager's predicates, not this class's static
     * ones.
     */
    private int joinType = -1;
    /**
     * True when swapViews exchanged the sides, so first and second are reversed relative to
     * expression1 and expression2.
     */
    private boolean changed;

    /**
     * first collum must be leftcollumn of relation, <br>
     * first view must be leftview of relation.
     */
    public LRelationShip(IndexLocalRelation view1, IBinaryConditionExpression expression, IndexLocalRelation view2, int joinType) throws DSException {
        this.joinType = joinType;
        // An unknown operator throws LocalJoinException here, before the operands are examined.
        conditionType = mapOperatorType(expression.getOperator().operatorType());

        IExpression expression1 = expression.getExpression1();
        IExpression expression2 = expression.getExpression2();
        // do not support compute column join now
        if (!ExpressionToolKit.isReference(expression1.expressionType())) {
            throw new IllegalArgumentException("expression1 type error, not IReference");
        }
        if (!ExpressionToolKit.isReference(expression2.expressionType())) {
            throw new IllegalArgumentException("expression2 type error, not IReference");

        }
        IReference referece1 = (IReference) expression1;
        IReference referece2 = (IReference) expression2;
        // Both sides must have the same data type, and that type must pass
        // SortedLocalIndex.canIndexing. Any failure throws IllegalArgumentException naming the
        // column and its type.
        if (referece1.getDataType() != referece2.getDataType()) {
            throw new IllegalArgumentException("join collumns data type must be the same, first: " + referece1.toString() + ", dataType: "
                    + referece1.getDataType() + ", second: " + referece2.toString() + ", dataType: " + referece2.getDataType());
        }

        if (!SortedLocalIndex.canIndexing(referece1.getDataType())) {
            throw new IllegalArgumentException("not support join collumn data type, name: " + referece1.toString() + ", dataType: " + referece1.getDataType());

        }
        if (!SortedLocalIndex.canIndexing(referece2.getDataType())) {
            throw new IllegalArgumentException("not support join collumn data type, name: " + referece2.toString() + ", dataType: " + referece2.getDataType());

        }

        firstQualifyName = ((IReference) expression1).getAttributeName();
        secondQualifyName = ((IReference) expression2).getAttributeName();
        firstView = view1;
        secondView = view2;
        changed = false;
        // Runs last, after the names and views are stored, because it may exchange them and flip
        // changed, which starts false here.
        swapViews();
    }

    // maps the expression operator type code to a join condition type
    private int mapOperatorType(int type) throws DSException {

        // Each of the six accepted operator codes maps to one condition constant. Any other value
        // throws LocalJoinException with code DSLR042.
        switch (type) {
            case 556793872:
                return EQUALS;
            case 556793888:
                return NOTEQUALS;
            case 556793920:
                return MORETHAN;
            case 556793984:
                return NOLESSTHAN;
            case 556794112:
                return LESSTHAN;
            case 556794368:
                return NOMORETHAN;
            default:
                throw new LocalJoinException("DSLR042", "join type error", null);
        }

    }

    public String getFirstQualifyName() {
        return firstQualifyName;
    }

    public String getSecondQualifyName() {
        return secondQualifyName;
    }

    public IndexLocalRelation getFirstView() {
        return firstView;
    }

    public IndexLocalRelation getSecondView() {
        return secondView;
    }

    public int getConditionType() {
        return conditionType;
    }

    /**
     * Checks joinType with LocalRelationManager's predicates only, so a code counts as outer only
     * if one of those two predicates accepts it.
     */
    public boolean isOuter() {
        return (LocalRelationManager.isLeftOutJoin(joinType) || LocalRelationManager.isRightOutJoin(joinType));
    }

    /**
     * Only theta joins are reordered, and only when the first view is more than 10% larger. Sizes
     * 110 and 100 keep their order, since 110 <= 110.0, while 120 and 100 swap. Swapping moves the
     * operands, so each inequality is mirrored, with a > b becoming b < a. EQUALS and NOTEQUALS
     * are symmetric and stay as they are.
     */
    private void swapViews() {

        if (!LocalRelationManager.isThetaJoin(joinType)) {
            return;
        }
        if (firstView.size() <= secondView.size() * 1.1) {
            return;
        }

        String tName = firstQualifyName;
        IndexLocalRelation tView = firstView;
        firstQualifyName = secondQualifyName;
        firstView = secondView;
        secondQualifyName = tName;
        secondView = tView;

        if (conditionType != EQUALS) {
            switch (getConditionType()) {
                case MORETHAN:
                    conditionType = LESSTHAN;
                    break;
                case LESSTHAN:
                    conditionType = MORETHAN;
                    break;
                case NOMORETHAN:
                    conditionType = NOLESSTHAN;
                    break;
                case NOLESSTHAN:
                    conditionType = NOMORETHAN;
                    break;
            }
        }
        // Because swapViews runs once from the constructor and changed starts false, the toggle
        // leaves changed true exactly when a swap happened.
        toggleChanged();
    }

    private void toggleChanged() {
        if (changed) {
            changed = false;
        } else {
            changed = true;
        }
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * Weights the first view by 1.5 and truncates to int. Sizes 100 and 200 give 350, while the
     * same views the other way round give 400.
     */
    public int getCost() {
        return (int) (firstView.size() * 1.5 + secondView.size());
    }

    /**
     * Looks only at the last digit of a combined code, so 3, 13 and 33 all count as EQUALS.
     */
    public static boolean isEquals(int type) {
        if ((type % 10) == EQUALS) {
            return true;
        }
        return false;
    }

    public static boolean isNotEquals(int type) {
        if ((type % 10) == NOTEQUALS) {
            return true;
        }
        return false;
    }

    public static boolean isMoreThan(int type) {
        if ((type % 10) == MORETHAN) {
            return true;
        }
        return false;
    }

    public static boolean isNoLessThan(int type) {
        if ((type % 10) == NOLESSTHAN) {
            return true;
        }
        return false;
    }

    public static boolean isLessThan(int type) {
        if ((type % 10) == LESSTHAN) {
            return true;
        }
        return false;
    }

    public static boolean isNoMoreThan(int type) {
        if ((type % 10) == NOMORETHAN) {
            return true;
        }
        return false;
    }

    /**
     * Any code below 10 is a plain condition with no outer-join part.
     */
    public static boolean isTheta(int type) {
        if (type < 10) {
            return true;
        }
        return false;
    }

    /**
     * The bounds are strict, so the bare LEFTOUTER code 10 is not accepted; only 11 to 19 are.
     */
    public static boolean isLeftOuter(int type) {
        if ((type > 10) && (type < 20)) {
            return true;
        }
        return false;
    }

    public static boolean isRightOuter(int type) {
        if ((type > 20) && (type < 30)) {
            return true;
        }
        return false;
    }

    /**
     * As with the other outer checks, the bare FULLOUTER code 30 falls outside the strict range 31
     * to 39.
     */
    public static boolean isFull(int type) {
        if ((type > 30) && (type < 40)) {
            return true;
        }
        return false;
    }

    /**
     * Every alternative requires isEquals(type), so the result is true exactly when the last digit
     * is EQUALS, whatever the join kind.
     */
    public static boolean isAllEquals(int type) {
        return (isEquals(type) || (isEquals(type) && isFull(type)) || (isEquals(type) && isLeftOuter(type)) || (isEquals(type) && isRightOuter(type)));
    }

    /**
     * Like isAllEquals, this reduces to isNotEquals(type), since each term requires it.
     */
    public static boolean isAllNotEquals(int type) {
        return (isNotEquals(type)
                || (isNotEquals(type) && isFull(type)) || (isNotEquals(type) && isLeftOuter(type)) || (isNotEquals(type) && isRightOuter(type)));
    }

    public static boolean isAllNoLessThan(int type) {
        return (isNoLessThan(type)
                || (isNoLessThan(type) && isFull(type)) || (isNoLessThan(type) && isLeftOuter(type)) || (isNoLessThan(type) && isRightOuter(type)));
    }

    public static boolean isAllNoMoreThan(int type) {
        return (isNoMoreThan(type)
                || (isNoMoreThan(type) && isFull(type)) || (isNoMoreThan(type) && isLeftOuter(type)) || (isNoMoreThan(type) && isRightOuter(type)));
    }

    public static boolean isAllMoreThan(int type) {
        return (isMoreThan(type)
                || (isMoreThan(type) && isFull(type)) || (isMoreThan(type) && isLeftOuter(type)) || (isMoreThan(type) && isRightOuter(type)));
    }

    public static boolean isAllLessThan(int type) {
        return (isLessThan(type)
                || (isLessThan(type) && isFull(type)) || (isLessThan(type) && isLeftOuter(type)) || (isLessThan(type) && isRightOuter(type)));
    }

}
