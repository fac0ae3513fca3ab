/*
 * Describes one join between two named relation models: the two names in order, the join condition
 * expression and an integer join kind. contains and equals decide whether two joins relate the
 * same pair of models, with order mattering between left and right outer joins. merge uses equals
 * to combine two such joins into one whose condition is the AND of both. JoinArithmetic relies on
 * contains to group joins and on merge to collapse duplicates.
 */
package jet.dataengine8.core.queryengine.transform;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.tuple.ITupleExpression;

public class JoinObject
{
	/**
	 * Kind codes 0 to 4, read by the is*Join predicates and both label methods.
	 */
	public static final int INNER_JOIN = 0;
	public static final int FULL_OUTER_JOIN = 1;
	public static final int LEFT_OUTER_JOIN = 2;
	public static final int RIGHT_OUTER_JOIN = 3;
	public static final int SELF_JOIN = 4;
	
	/**
	 * Index 0 holds the first model name and index 1 the second; the order matters for outer join
	 * equality and for toString.
	 */
	private String[] relationModelNames = new String[2];
	private ITupleExpression joinExpression = null;

	public JoinObject(String relationModelName1, String relationModelName2, ITupleExpression expression, int joinType)
	{
		this.relationModelNames[0] = relationModelName1;
		this.relationModelNames[1] = relationModelName2;
		this.joinExpression = expression;
		this.joinType = joinType;
	}

	/**
	 * Exact, case-sensitive match against either stored name; a null stored name throws
	 * NullPointerException.
	 */
	public boolean contains(String relationModelName)
	{
		return this.relationModelNames[0].equals(relationModelName) || this.relationModelNames[1].equals(relationModelName);
	}

	public ITupleExpression getJoinExp()
	{
		return joinExpression;
	}

	/**
	 * Rules are checked from this side. If both joins are outer and this one is not full, a left
	 * paired with a right is equal when the names are swapped (A LEFT B equals B RIGHT A); other
	 * such pairs need the same names in the same order, ignoring case. Every remaining case only
	 * needs both argument names to appear here, case-sensitively and in either order.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof JoinObject)
		{
			JoinObject join = (JoinObject) obj;
			if(isOuterJoin()){
				if(join.isOuterJoin()&&(!this.isFullOuterJoin())){
					if((this.isLeftOuterJoin()&&join.isRightOuterJoin())||
					   (this.isRightOuterJoin()&&join.isLeftOuterJoin())){
						return getRelationModelName1().equalsIgnoreCase(join.getRelationModelName2())
						&&getRelationModelName2().equalsIgnoreCase(join.getRelationModelName1());
					}
				    return getRelationModelName1().equalsIgnoreCase(join.getRelationModelName1())
				    && getRelationModelName2().equalsIgnoreCase(join.getRelationModelName2());
				}
				return contains(join.getRelationModelName1()) && contains(join.getRelationModelName2());
			}else{
				return contains(join.getRelationModelName1()) && contains(join.getRelationModelName2());
			}
		}
		return false;
	}

	public String getRelationModelName2()
	{
		return relationModelNames[1];
	}

	public String getRelationModelName1()
	{
		return relationModelNames[0];
	}

	/**
	 * Only joins that are equal merge; otherwise UnsupportedOperationException is thrown. The
	 * surviving object keeps its own kind: full outer wins over any kind, and left or right outer
	 * wins over inner or self. With inner or self on this side, the argument wins. The winner gets
	 * this side's condition AND the argument's, in place. Left with right, or an unknown kind
	 * code, fails.
	 */
	public JoinObject merge(JoinObject another) throws ConditionException
	{
		if (this.isInnerJoin() || this.isSelfJoin())
		{
			if(this.equals(another))
			{
				another.joinExpression = ExpressionToolKit.buildAndExpression(this.joinExpression, another.getJoinExp());
				return another;
			}
			else
			{
				throw new UnsupportedOperationException();
			}
		}
		else if(isOuterJoin())
		{
			if(isFullOuterJoin()){
				// All five known kinds may merge into a full outer join; only an unknown kind code
				// on the argument fails here.
				if(another.isFullOuterJoin()||(another.isLeftOuterJoin())||(another.isRightOuterJoin())||another.isSelfJoin()||another.isInnerJoin()){
					if(this.equals(another)){
						joinExpression = ExpressionToolKit.buildAndExpression(this.joinExpression, another.getJoinExp());
						return this;
					}else{
						throw new UnsupportedOperationException();
					}
				}else{
					throw new UnsupportedOperationException();
				}
			}else if(isLeftOuterJoin()){
				if(another.isFullOuterJoin()){
					if(this.equals(another)){
						another.joinExpression = ExpressionToolKit.buildAndExpression(this.joinExpression, another.getJoinExp());
						return another;
					}else{
						throw new UnsupportedOperationException();
					}
				}else if(another.isLeftOuterJoin()||another.isSelfJoin()||another.isInnerJoin()){
					if(this.equals(another)){
						joinExpression = ExpressionToolKit.buildAndExpression(this.joinExpression, another.getJoinExp());
						return this;
					}else{
						throw new UnsupportedOperationException();
					}
				}else {
					throw new UnsupportedOperationException();
				}
			}else if(isRightOuterJoin()){
				if(another.isFullOuterJoin()){
					if(this.equals(another)){
						another.joinExpression = ExpressionToolKit.buildAndExpression(this.joinExpression, another.getJoinExp());
						return another;
					}else{
						throw new UnsupportedOperationException();
					}
				}else if(another.isRightOuterJoin()||another.isSelfJoin()||another.isInnerJoin()){
					if(this.equals(another)){
						joinExpression = ExpressionToolKit.buildAndExpression(this.joinExpression, another.getJoinExp());
						return this;
					}else{
						throw new UnsupportedOperationException();
					}
				}else {
					throw new UnsupportedOperationException();
				}	
			}else{
				throw new UnsupportedOperationException();
			}
		}else{
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Formats as "[name1 <kind label> name2 (condition) ]"; the condition's toString is called
	 * directly, so a null expression throws NullPointerException.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		sb.append(relationModelNames[0]);
		sb.append(joinTypeName());
		sb.append(relationModelNames[1]);
		sb.append(" (");
		sb.append(joinExpression.toString());
		sb.append(") ]");
		return sb.toString();
	}
	/**
	 * Gives the same labels as getJoinType for this object's own kind; codes outside 0 to 4 get
	 * the fallback label.
	 */
	private String joinTypeName(){
		switch(joinType){
		case INNER_JOIN:
			return " Inner Join ";
		case FULL_OUTER_JOIN:
			return " Full Outer Join ";
		case LEFT_OUTER_JOIN:
			return " Left Outer Join ";
		case RIGHT_OUTER_JOIN:
			return " Right Outer Join ";
		case SELF_JOIN:
			return " Self Join ";
		default:
			return " Unknow Join ";
		}
	}
	/**
	 * Static form of joinTypeName that accepts any kind code without needing an instance.
	 */
	public static String getJoinType(int joinType){
		switch(joinType){
		case INNER_JOIN:
			return " Inner Join ";
		case FULL_OUTER_JOIN:
			return " Full Outer Join ";
		case LEFT_OUTER_JOIN:
			return " Left Outer Join ";
		case RIGHT_OUTER_JOIN:
			return " Right Outer Join ";
		case SELF_JOIN:
			return " Self Join ";
		default:
			return " Unknow Join ";
		}
	}
	public boolean isInnerJoin(){
		return joinType==INNER_JOIN;
	}
	public boolean isLeftOuterJoin(){
		return joinType==LEFT_OUTER_JOIN;
	}
	public boolean isRightOuterJoin(){
		return joinType==RIGHT_OUTER_JOIN;
	}
	public boolean isFullOuterJoin(){
		return joinType==FULL_OUTER_JOIN;
	}
	/**
	 * Self and inner joins count as not outer.
	 */
	public boolean isOuterJoin(){
		return  (joinType==FULL_OUTER_JOIN)||
		        (joinType==LEFT_OUTER_JOIN)||
				(joinType==RIGHT_OUTER_JOIN);
	}
	public int getJoinState(){
		return joinType;
	}
	public boolean isSelfJoin(){
		return joinType==SELF_JOIN;
	}
	/**
	 * Starts at -1, which no predicate matches, but the only constructor always overwrites it.
	 */
	private int joinType = -1;
}
