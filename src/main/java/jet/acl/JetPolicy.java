/*
 * Represents an access-control policy as a tree whose children are nested policies, SC groups and
 * AND conditions, each joined to the next by a logic word such as "AND", "OR" or "END". Children
 * are appended through add, which also links the tree node types back to this policy as parent.
 * toString walks the tree into a bracketed expression, and equals walks two trees in step. union,
 * intersect and their Enumeration forms leave their operands unchanged: they deep-copy each
 * operand, set the copies' joining logic and wrap them in a new policy whose own logic is "END".
 */
package jet.acl;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPolicyLinkException;
import jet.universe.psql.JetPsqlAndCondition;
import jet.universe.psql.JetSCGroup;

public class JetPolicy extends JetAbstractPolicy implements JPolicy, JetContainable
{
	/**
	 * Joining word written after this policy's closing bracket; clear, union and intersect give
	 * the last item at a level "END" and the items before it "OR" or "AND".
	 */
	private JetString logic;
	/**
	 * Children keep insertion order, and that order drives both the toString output and the
	 * position-by-position comparison in equals.
	 */
	private Vector children = new Vector(2);
	/**
	 * Changed only through setIndividual; equals ignores it.
	 */
	private boolean individual = false;

	public String getLogic()
	{
		return logic.get();
	}

	public void setLogic(String condition)
	{
		logic.set(condition);
	}

	/**
	 * Goes through add, so the group gets this policy as its parent and the same object is
	 * returned.
	 */
	public JetSCGroup addSCGroup(JetSCGroup scg)
	{
		return (JetSCGroup)add(scg);
	}

	public JetPolicy addPolicy(JetPolicy policy)
	{
		return (JetPolicy)add(policy);
	}
	/**
	 * After this the policy counts as empty for isEmptyPolicy, so passing it to union or intersect
	 * makes them return the receiver unchanged.
	 */
	public void clear()
	{
		children.removeAllElements();
		logic.set("END");
	}

	/**
	 * Builds the expression recursively: each child policy adds its own bracketed string, each SC
	 * group adds its conditions, and the whole is closed with ")" plus this policy's logic. For
	 * example, a policy with logic "END" holding one empty child policy with logic "OR" gives
	 * "(()OR)END".
	 */
	public String toString()
	{
		String str = new String("(");
		Vector chs = getChildren();
		// A null children vector is treated as having no children.
		int count = (chs == null) ? 0 : chs.size(); 
		for(int i = 0 ; i < count ; i ++)
		{
			Object obj = chs.elementAt(i);
			if(obj instanceof JetPolicy)
			{
				str = str.concat(((JetPolicy)obj).toString());
			}
			else if(obj instanceof JetSCGroup)
			{
				JetSCGroup group = (JetSCGroup)obj;
				String left = "(";
				String right = "";
				// Each element of the group's vector is read as a four-part String array: the
				// first three parts are joined inside brackets and the fourth is the joining
				// logic.
				Vector vecs = group.getGroup();
				if(vecs != null)
				{
					String [] conditions = new String[4];
					int len = vecs.size();
					for(int j = 0 ; j < len ; j ++)
					{
						conditions = (String[])vecs.elementAt(j);
						String item;
						// For the conditions {a,=,1,AND} and {b,>,2,OR}, left becomes
						// "((a=1)AND(b>2)ENDGroup", and then ")OR" is appended to give
						// "((a=1)AND(b>2)ENDGroup)OR".
						if(j != len - 1)
						{
							item = "(" + conditions[0] + conditions[1]
							              + conditions[2] + ")" + conditions[3];
						}
						else
						{
							// the last condition's logic is written after the closing bracket of the group
							item = "(" + conditions[0] + conditions[1]
							              + conditions[2] + ")" + "ENDGroup";
							right = conditions[3];
						}
						left = left.concat(item);
					}
					left = left.concat(")" + right);
				}
				str = str.concat(left);
			}
		}
		str = str.concat(")" + getLogic());
		return str;
	}

	//判断两个策略是否相等
	public boolean equals(Object obj)
	{
		// Compares logic first, then the children in pairs by position and type. A pair of
		// different types, or of a type outside the three handled here, makes the policies
		// unequal. This means the same children in another order compare unequal.
		if(!(obj instanceof JetPolicy))
		{
			return false;
		}


		if(!getLogic().equals(((JetPolicy)obj).getLogic()))
		{
			return false;
		}
		else
		{
			Vector compareChildren = ((JetPolicy)obj).getChildren();
			Vector children = getChildren();
			int compareSize = (compareChildren == null) ? 0 : compareChildren.size();
			int thisSize = (children == null) ? 0 : children.size();
			if(compareSize != thisSize)
			{
				return false;
			}
			else
			{
				for(int i = 0; i < thisSize; i++)
				{
					Object compareChild = compareChildren.elementAt(i);
					Object thisChild = children.elementAt(i);
					if(thisChild instanceof JetPolicy &&
							compareChild instanceof JetPolicy)
					{
						// Recurses, so nested policies are compared to any depth.
						if(!((JetPolicy)thisChild).equals((JetPolicy)compareChild))
						{
							return false;
						}
					}
					else if(thisChild instanceof JetSCGroup &&
							compareChild instanceof JetSCGroup)
					{
						if(!groupsEqual((JetSCGroup)thisChild, (JetSCGroup)compareChild))
						{
							return false;
						}
					}
					else if(thisChild instanceof JetPsqlAndCondition &&
							compareChild instanceof JetPsqlAndCondition)
					{
						if(!conditionsEqual((JetPsqlAndCondition)thisChild, (JetPsqlAndCondition)compareChild))
						{
							return false;
						}
					}
					else
					{
						return false;
					}
				}
			}
		}
		return true;
	}

	public boolean isIndividual()
	{
		return individual;
	}

	public void setIndividual(boolean b)
	{
		individual = b;
	}

	/**
	 * When p is null or empty, this very object is returned and not a copy. Otherwise the result
	 * holds a copy of this with "OR" and then a copy of p with "END", so toString gives
	 * "((A)OR(B)END)END" for operands whose children print as A and B.
	 */
	public JPolicy union(JPolicy p)  throws JPolicyLinkException
	{
		if(p == null)
		{
			return this;
		}
		// A JPolicy of another implementation cannot be copied into this tree, so it is rejected
		// with a JPolicyLinkException that has an empty message.
		if(!(p instanceof JetPolicy))
		{
			throw new JPolicyLinkException("");
		}
		if(((JetPolicy)p).isEmptyPolicy())
		{
			return this;
		}
		JetPolicy result = new JetPolicy();
		JetPolicy thisRes = (JetPolicy)copy();
		JetPolicy otherRes = (JetPolicy)((JetPolicy)p).copy();

		thisRes.setLogic("OR");
		result.add(thisRes);
		otherRes.setLogic("END");
		result.add(otherRes);
		result.setLogic("END");

		return result;
	}

	/**
	 * Builds the same two-child structure as union, with "AND" in place of "OR" between the
	 * copies.
	 */
	public JPolicy intersect(JPolicy p) throws JPolicyLinkException
	{
		if(p == null)
		{
			return this;
		}
		if(!(p instanceof JetPolicy))
		{
			throw new JPolicyLinkException("");
		}
		if(((JetPolicy)p).isEmptyPolicy())
		{
			return this;
		}
		JetPolicy result = new JetPolicy();
		JetPolicy thisRes = (JetPolicy)copy();
		JetPolicy otherRes = (JetPolicy)((JetPolicy)p).copy();
		thisRes.setLogic("AND");
		result.add(thisRes);
         otherRes.setLogic("END");
         result.add(otherRes);
		result.setLogic("END");
		return result;
	}

	/**
	 * Starts from a copy of this and appends a copy of each non-null, non-empty JetPolicy from the
	 * enumeration, each marked "OR". The enumeration is consumed, and an element of another type
	 * throws after the earlier elements have been read.
	 */
	public JPolicy unionJPolicies(Enumeration all) throws JPolicyLinkException
	{
		JetPolicy result = new JetPolicy();
		JetPolicy me = (JetPolicy)copy();
		me.setLogic("OR");
		result.addPolicy(me);
		Object cur = null;
		while(all.hasMoreElements())
		{
			cur = all.nextElement();
			if(cur == null)
			{
				continue;
			}
			if(!(cur instanceof JetPolicy))
			{
				throw new JPolicyLinkException("");
			}
			if(!((JetPolicy)cur).isEmptyPolicy())
			{
				JetPolicy tmp = (JetPolicy)((JetPolicy)cur).copy();
				tmp.setLogic("OR");
				result.addPolicy(tmp);
			}
		}
		// The result always holds at least the copy of this, so size() - 1 is never negative. With
		// no usable elements, that copy alone ends with "END".
		Vector resultChildren = result.getChildren();
		((JetPolicy)resultChildren.elementAt(resultChildren.size() - 1))
		.setLogic("END");
		result.setLogic("END");
		return result;
	}

	//  和上面类似
	public JPolicy intersectJPolicies(Enumeration all) throws JPolicyLinkException
	{
		// Works exactly like unionJPolicies except that "AND" joins the copies.
		JetPolicy result = new JetPolicy();
		JetPolicy me = (JetPolicy)copy();
		me.setLogic("AND");
		result.addPolicy(me);
		Object cur = null;
		while(all.hasMoreElements())
		{
			cur = all.nextElement();
			if(cur == null)
			{
				continue;
			}
			if(!(cur instanceof JetPolicy))
			{
				throw new JPolicyLinkException("");
			}
			if(!((JetPolicy)cur).isEmptyPolicy())
			{
				JetPolicy tmp = (JetPolicy)((JetPolicy)cur).copy();
				tmp.setLogic("AND");
				result.addPolicy(tmp);
			}
		}
		Vector resultChildren = result.getChildren();
		((JetPolicy)resultChildren.elementAt(resultChildren.size() - 1))
		.setLogic("END");
		result.setLogic("END");
		return result;
	}

	/**
	 * Appends bo to the end of children. Only the three tree node types get this policy set as
	 * their parent; other objects are stored without that link.
	 */
	public JetObject add(JetObject bo)
	{
		children.add(bo);
		if(bo instanceof JetSCGroup || bo instanceof JetPolicy || 
				bo instanceof JetPsqlAndCondition)
		{
			bo.setParent(this);
		}
		return bo;
	}

	public JetObject remove(JetObject o)
	{
		// Vector.removeElement matches with equals, and equals compares structure here, so it
		// removes the first child that is structurally equal to o. It returns null when no child
		// matched.
		return children.removeElement(o) ? o : null;
	}

	public void broadcast(JetObject t, int i)
	{
	}

	public Vector getChildren()
	{
		return children;
	}

	/**
	 * Typed shortcut for clone.
	 */
	public JetPolicy copy()
	{
		return (JetPolicy)clone();
	}

	public  Object clone()
	{
		// Copy is deep for child policies, SC groups and AND conditions. Children of other kinds
		// are dropped. The individual flag is not copied.
		JetPolicy newPolicy = new JetPolicy();
		newPolicy.setLogic(getLogic());
		cloneChildren(newPolicy);
		return newPolicy;
	}

	/**
	 * Sets destin's logic and appends deep copies of this policy's children after any children
	 * destin already holds. Child policies recurse through copy, SC groups go through copyGroup,
	 * and AND conditions are rebuilt from their four JetString values.
	 */
	public void cloneChildren(JetPolicy destin)
	{
		destin.setLogic(logic.get());
		Vector oldChildren = getChildren();
		int lentForChildren = oldChildren.size();
		for(int i = 0; i < lentForChildren; i++)
		{
			Object tmpObj = oldChildren.elementAt(i);
			if(tmpObj instanceof JetPolicy)
			{
				JetPolicy tmpPolicy = ((JetPolicy)tmpObj).copy();
				destin.add(tmpPolicy);
			}
			if(tmpObj instanceof JetSCGroup)
			{
				JetSCGroup tmpGroup = copyGroup((JetSCGroup)tmpObj);
				destin.add(tmpGroup);
			}
			if(tmpObj instanceof JetPsqlAndCondition)
			{
				JetPsqlAndCondition srcCond = (JetPsqlAndCondition)tmpObj;
				JetPsqlAndCondition tmpCond = new JetPsqlAndCondition();
				tmpCond.logic.set(srcCond.logic.get());
				tmpCond.left.set(srcCond.left.get());
				tmpCond.operator.set(srcCond.operator.get());
				tmpCond.right.set(srcCond.right.get());
				destin.add(tmpCond);
			}
		}

	}
	/**
	 * 返回某个SC组的拷贝
	 */
	private JetSCGroup copyGroup(JetSCGroup source)
	{
		// Builds a new group from the source's condition vector through the JetSCGroup(Vector)
		// constructor, and returns null when either the source or its vector is null.
		if(source == null)
		{
			return null;
		}
		/**
		 * 这里实际上是借用vector来生成一个JetSCGroup
		 */
		Vector groups = source.getGroup();
		if(groups != null)
		{
			return new JetSCGroup(groups) ;
		}
		else
		{
			return null;
		}
	}
	/**
	 * 比较两个SC组是否相同，那么里面的条件就应该是一一对象的
	 * 否则就不相同，而不是考虑他们的组合的情况
	 */
	private boolean groupsEqual(JetSCGroup one, JetSCGroup two)
	{
		if(one == null && two == null)
		{
			return false;
		}
		else if(two == null)
		{
			return false ;
		}
		else
		{
			// Children are compared by position, and only JetPsqlAndCondition children can match;
			// any other child type makes the groups unequal.
			Vector oneChildren = one.getChildren();
			Vector twoChildren = two.getChildren();
			int oneSize = (oneChildren == null) ? 0 : oneChildren.size();
			int twoSize = (twoChildren == null) ? 0 : twoChildren.size();
			if(oneSize != twoSize)
			{
				return false;
			}
			else
			{
				for(int i = 0; i < oneSize; i++)
				{
					JetObject oneChild = (JetObject)oneChildren.elementAt(i);
					JetObject twoChild = (JetObject)twoChildren.elementAt(i);
					if(oneChild instanceof JetPsqlAndCondition &&
							twoChild instanceof JetPsqlAndCondition)
					{
						if(!conditionsEqual((JetPsqlAndCondition)oneChild, (JetPsqlAndCondition)twoChild))
						{
							return false;
						}
					}
					else
					{
						return false;
					}
				}
			}
		}
		return true ;
	}
	/**
	 * 判断两个JetPsqlAndCondition是否相等
	 */
	private boolean conditionsEqual(JetPsqlAndCondition one, JetPsqlAndCondition two)
	{
		if(one == null && two == null)
		{
			return true ;
		}
		else if(one == null || two == null)
		{
			return false ;
		}
		else
		{
			// Equal only when all four parts, logic, left, operator and right, match as strings.
			if(one.logic.get().equals(two.logic.get()) &&
					one.left.get().equals(two.left.get()) &&
					one.operator.get().equals(two.operator.get()) &&
					one.right.get().equals(two.right.get()))
			{
				return true ;
			}
			else
			{
				return false ;
			}
		}
	}
	/**
	 * 是否为空策略
	 */
	public boolean isEmptyPolicy()
	{
		// Emptiness depends only on children and ignores logic, so a policy with logic "OR" and no
		// children still counts as empty.
		Vector children = getChildren();
		if(children == null || children.size() == 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	public  String getInstancePrefix()
	{
		return "Policy";
	}

	/**
	 * Its single key, at index 0, matches the name given to the logic JetString in initFields.
	 */
	private static final HashMap indexMap = new HashMap(1);
	static
	{
		int idx = 0 ;
		indexMap.put("LogicInEnd", new Integer(idx ++));
	}
	public HashMap getIndecialMap()
	{
		return indexMap;
	}

	private void initFields()
	{
		logic = new JetString(this, "LogicInEnd");
	}

	public JetPolicy()
	{
		super();
		// The logic property is created only after the superclass constructor has run.
		initFields();
	}
}
