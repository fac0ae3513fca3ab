/*
 * Pairs a list of PsqlJoin objects with an array of join path names for the GraphJoinPathAPI
 * interface. Joins are exposed only as their name strings, and equality compares both arrays by
 * membership, ignoring order. setJoins must be called before getJoins, equals or toString, and the
 * names must be set before toString, since both fields start unset.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.Arrays;

import jet.universe.businesslogic.joinpathtools.GraphJoinPathAPI;

import toolkit.db.PsqlJoin;

public class GraphJoinPath implements GraphJoinPathAPI{
	private JoinList joins = null;
	private String[] usedJoinPathNames;


	public String[] getJoins()
	{
		String[] j = new String[joins.size()];
		PsqlJoin tj;
		for (int i = 0, len = j.length; i < len; i++) {
			tj = (PsqlJoin) joins.get(i);
			j[i] = tj.name;
		}
		return j;
	}
	
	public void setJoins(JoinList joins)
	{
		this.joins = joins;
	}
	
	/**
	 * Returns a copy of the stored name array, element by element.
	 */
	public String[] getUsedJoinPathsQualifyName()
	{
		String[] usedJoinPathQualifyNames = new String[usedJoinPathNames.length];
		
		for (int i = 0, len = usedJoinPathQualifyNames.length; i < len; i++) {
				usedJoinPathQualifyNames[i]=usedJoinPathNames[i];
		}
			
		return usedJoinPathQualifyNames;
	}

	
	/**
	 * Returns the stored array itself, possibly null; equals uses this form.
	 */
	public String[] getUJPQN()
	{
		return usedJoinPathNames;
	}

	public void setUsedJoinPathsQualifyName(String[] usedJoinPathQualifyNames)
	{
		this.usedJoinPathNames = usedJoinPathQualifyNames;
	}
	
	public boolean equals(Object obj)
	{
		GraphJoinPath graphJoinPath = (GraphJoinPath)obj;
		String[] joins1 = getJoins();
		String[] joins2 = graphJoinPath.getJoins();
		String[] usedJoinPathNames1 = getUJPQN();
		String[] usedJoinPathNames2 = graphJoinPath.getUJPQN();

		// A missing name array counts as empty.
		if (usedJoinPathNames1 == null)
			usedJoinPathNames1 = new String[0];
		if (usedJoinPathNames2 == null)
			usedJoinPathNames2 = new String[0];

		if ((joins1.length != joins2.length)
				|| (usedJoinPathNames1.length != usedJoinPathNames2.length))
			return false;

		// For each join here, scan the other's joins; reaching the last index without a match
		// returns false.
		for (int i = 0; i < joins1.length; i++) {
			for (int j = 0; j < joins2.length; j++) {
				if (joins1[i].equals(joins2[j]))
					break;
				else {
					if (j >= joins2.length - 1)
						return false;
				}
			}
		}
		for (int i = 0; i < usedJoinPathNames1.length; i++) {
			for (int j = 0; j < usedJoinPathNames2.length; j++) {
				if (usedJoinPathNames1[i].equals(usedJoinPathNames2[j]))
					break;
				else {
					if (j >= usedJoinPathNames2.length - 1)
						return false;
				}
			}
		}

		return true;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();

		sb.append("Used join path names : ");
		sb.append(Arrays.toString(getUsedJoinPathsQualifyName()));

		sb.append("\n Joins : {");
		String[] joins = getJoins();
		for (int i = 0; i < joins.length; i++)
			sb.append(joins[i] + ", ");
		sb.append("}");

		return sb.toString();
	}
}
