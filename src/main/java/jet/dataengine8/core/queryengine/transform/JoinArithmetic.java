/*
 * Splits a set of join relations into groups of joins that are linked through shared relation
 * model names, so each group forms one connected join path. The constructor does all the work
 * once. Joins that name the same pair of models are first merged into one. Each join then goes
 * into the first group that already mentions one of its models, and a second pass moves joins
 * between groups that turn out to be linked. getSortedJoin returns the result as one array per
 * group, in group order.
 */
package jet.dataengine8.core.queryengine.transform;

import jet.dataengine8.util.SFT;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.util.DSLog;

public class JoinArithmetic
{
	/**
	 * Read by the constructor and both print methods; its initializer also fills
	 * joinArithmeticClass through loadClass when the class is first initialized.
	 */
	private static DSLog LOG = DSLog.getDSLog((JoinArithmetic.joinArithmeticClass == null ? (JoinArithmetic.joinArithmeticClass = loadClass("jet.dataengine8.core.queryengine.transform.JoinArithmetic")) : JoinArithmetic.joinArithmeticClass).getClass().getName());
	/**
	 * Set once by the constructor: empty when no joins are given, otherwise one inner array per
	 * connected group.
	 */
	private JoinObject[][] sortedJoins = null;

	/**
	 * A null array throws NullPointerException at joins.length. An empty array gives zero groups
	 * without sorting. Otherwise the input is sorted, and both the input and the groups are logged
	 * only when debug is on.
	 */
	public JoinArithmetic(JoinObject[] joins) throws DSException
	{
		if (joins.length == 0){
			sortedJoins = new JoinObject[0][0];
		}else{
			if (LOG.isDebugEnabled())
				print(joins);
			sortedJoins = sort(joins);

			if (LOG.isDebugEnabled()) {
				print(sortedJoins);
			}
		}
	}

	/**
	 * Worked example from main, after merging: a-b opens group 0 and c-d opens group 1. e-d joins
	 * group 1 via d, d-a joins group 0 via a, and f-d joins group 0 via d, because the first
	 * matching group wins. add then moves c-d and e-d into group 0, leaving one path of five
	 * joins.
	 */
	private JoinObject[][] sort(JoinObject[] joins) throws DSException
	{
		joins = mergeDuplicateJoins(joins);

		List groupedJoins = new ArrayList();
		List group = null;
		for (int i = 0, length = joins.length; i < length; i++)
		{
			// append join relation to grouped joins
			group = append(groupedJoins, joins[i], -1);
			// append with start -1 checks every group; null means no group shares a model with
			// this join yet.
			if (group == null)
			{
				group = new ArrayList();
				groupedJoins.add(group);
			}

			group.add(joins[i]);
		}
		// A join that touches two existing groups lands only in the first, leaving the other
		// separate; add moves such joins over and drops the groups it empties.
		groupedJoins = add(groupedJoins);

		// Copies each group list into an array, keeping both the group order and the join order
		// within each group.
		JoinObject[][] convert = new JoinObject[groupedJoins.size()][];
		for (int i = 0, size = groupedJoins.size(); i < size; i++)
		{
			List list = (List) groupedJoins.get(i);
			JoinObject[] array = new JoinObject[list.size()];
			for (int j = 0, size2 = list.size(); j < size2; j++)
			{
				array[j] = (JoinObject) list.get(j);
			}
			convert[i] = array;
		}

		return convert;
	}

	/**
	 * Keeps the input order of first occurrences. A join whose two model names both appear in an
	 * earlier stored join is merged into it, and the merge result takes that stored join's slot.
	 * ConditionException is wrapped in a DSException with code 0, while
	 * UnsupportedOperationException from merge passes through unchanged.
	 */
	private JoinObject[] mergeDuplicateJoins(JoinObject[] joins) throws DSException
	{
		List joinList = new ArrayList();
		for (int i = 0, length = joins.length; i < length; i++)
		{
			JoinObject another = null;
			if ((another = findContainingJoin(joinList, joins[i])) != null)
			{
				try
				{
					// merge returns the join that holds the combined condition; it takes the
					// place of the stored one.
					joinList.set(joinList.indexOf(another), another.merge(joins[i]));
				}
				catch (ConditionException e)
				{
					throw new DSException(0, e);
				}
			}
			else
			{
				joinList.add(joins[i]);
			}
		}

		JoinObject[] temp = new JoinObject[joinList.size()];
		for (int i = 0, length = temp.length; i < length; i++)
		{
			temp[i] = (JoinObject) joinList.get(i);
		}
		return temp;
	}

	/**
	 * Returns the first stored join that contains both names of join, or null. Names compare
	 * case-sensitively through contains, so a join whose two names are equal matches any stored
	 * join holding that name.
	 */
	private JoinObject findContainingJoin(List joinList, JoinObject join)
	{
		JoinObject another = null;
		for (int i = 0, length = joinList.size(); i < length; i++)
		{
			another = (JoinObject) joinList.get(i);
			if (another.contains(join.getRelationModelName1()) && another.contains(join.getRelationModelName2()))
			{
				return another;
			}
		}
		return null;
	}

	/**
	 * For each group i, every join in group i+1 that shares a model with some other group is moved
	 * to the first such group in list order. groupedJoins.size() is re-read on each pass; groups
	 * are only emptied during the scan and are removed afterwards.
	 */
	private List add(List groupedJoins)
	{
		if (groupedJoins.size() == 1) return groupedJoins;

		List nextJoins = null;
		List group = null;
		JoinObject join = null;

		for (int i = 0; i < groupedJoins.size(); i++)
		{
			group = null;

			if (i < (groupedJoins.size() - 1))
			{
				nextJoins = (List) groupedJoins.get(i + 1);
				for (int j = 0; j < nextJoins.size(); j++)
				{
					join = (JoinObject) nextJoins.get(j);
					// Passing i+1 as start keeps a join from matching its own group. Restarting j
					// after a removal means the inner loop ends only when a full pass over the
					// group moves nothing.
					if ((group = append(groupedJoins, join, i + 1)) != null)
					{
						// Append join into related group
						group.add(nextJoins.get(j));

						// Remove join from its previous group
						nextJoins.remove(j);

						// reset start index => 0
						j = -1;
					}
				}
			}
		}

		for (int i = 0; i < groupedJoins.size(); i++)
		{
			group = null;
			if (((List) groupedJoins.get(i)).size() == 0)
			{
				// Stepping i back after a removal keeps the group that slid into this index from
				// being skipped.
				groupedJoins.remove(i);
				i--;
			}
		}

		return groupedJoins;
	}

	/**
	 * Returns the first group, other than the one at index start, that holds a join sharing either
	 * model name with join, or null when none does. A start of -1 excludes no group.
	 */
	private List append(List groupedJoins, JoinObject join, int start)
	{
		JoinObject another = null;
		List group = null;

		for (int i = 0, size = groupedJoins.size(); i < size; i++)
		{
			if (start == i) continue;

			group = null;
			group = (List) groupedJoins.get(i);
			for (int j = 0, length = group.size(); j < length; j++)
			{
				another = (JoinObject) group.get(j);
				if (another.contains(join.getRelationModelName1()) || another.contains(join.getRelationModelName2()))
				{
					return group;
				}
			}

			group = null;
		}

		return group;
	}

	private static void print(JoinObject[] joins)
	{
		for (int i = 0, length = joins.length; i < length; i++)
		{
			LOG.debug("join" + i + "  " + joins[i].getRelationModelName1() + " join " + joins[i].getRelationModelName2());
		}
	}

	/**
	 * Logs each group as a numbered join path framed by start and end lines, tagging each join
	 * with its group and position indices.
	 */
	private static void print(JoinObject[][] groupedJoins)
	{
		for (int i = 0, length = groupedJoins.length; i < length; i++)
		{
			LOG.debug("join Path " + i + " ++++++++++++++++++++++++++++++++++++++");
			for (int j = 0, innterLength = groupedJoins[i].length; j < innterLength; j++)
			{
				LOG.debug("join" + i + "-" + j + "  " + groupedJoins[i][j].getRelationModelName1() + " join " + groupedJoins[i][j].getRelationModelName2());
			}
			LOG.debug("end join Path " + i + " ++++++++++++++++++++++++++++++++++++++");
		}
	}
	
	public JoinObject[][] getSortedJoin(){
		return sortedJoins;
	}

	/**
	 * Demo: five inner joins with null conditions all link through a or d, so the constructor
	 * produces a single group, visible only with debug logging on.
	 */
	public static void main(String[] argc) throws DSException{
		List joinList = new ArrayList();
		joinList.add(new JoinObject("a","b",null,JoinObject.INNER_JOIN));
		joinList.add(new JoinObject("c","d",null,JoinObject.INNER_JOIN));
		joinList.add(new JoinObject("e","d",null,JoinObject.INNER_JOIN));
		joinList.add(new JoinObject("d","a",null,JoinObject.INNER_JOIN));
		joinList.add(new JoinObject("f","d",null,JoinObject.INNER_JOIN));
		
		new JoinArithmetic((JoinObject[])joinList.toArray(SFT.ZERO_JOINOBJECT_ARRAY));
		
		System.out.println("OVER!");
	}


    /**
     * Filled by LOG's initializer through loadClass; because this declaration has no initializer,
     * the value set earlier in static initialization is kept.
     */
    static Class joinArithmeticClass; 

    /**
     * Looks a class up by name and rethrows ClassNotFoundException as the unchecked
     * NoClassDefFoundError, so a static field initializer can call it.
     */
    static Class loadClass(String clsName)
    {
      try
      {
        return Class.forName(clsName);
      }
      catch (ClassNotFoundException e)
      {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }

}
