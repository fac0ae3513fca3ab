/*
 * Declares read-only queries a designer-side finder answers: joins that hit illegal loops,
 * unsolved loops grouped as names or as PsqlJoin arrays, and unsolved tables.
 */
package jet.universe.businesslogic.joinpathtools;

import toolkit.db.PsqlJoin;

public interface JoinPathFinder4DesignerAPI {
	/**
	 * 获得碰到非法环的Join的QualifyName集合，这些Join通常于各个Class彼此的（sub-class）之间的Join
	 * @return 碰到非法环的Join的QualifyName集合
	 */
	public String[] getIllegalJoinPaths();

	
	/**
	 * @return 未解决的环的分组数组
	 */
	public String[][][] getUnsolvedLoopsGroup();
	
	/**
	 * @return 以Join表示的未解决的环的分组数组
	 */
	public PsqlJoin[][][] getUnsolvedLoopsGroupByJoins();
	
	/**
	 * @return 未解决的表数组
	 */
	public String[][] getUnsolvedTables();
}
