package jet.universe.businesslogic.joinpathtools;

import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.joinpathtools.graph.JoinList;
import jet.universe.businesslogic.joinpathtools.graph.JoinPathList;

import toolkit.db.PsqlJoin;

/**
 * Finds join paths between tables and the tables that depend on each other.
 */
public interface JoinPathFinderAPI {
	/**
	 * Get the table name of all of the Objects that are directly or indirectly depend on each
	 * other those that only need the table name to be able to get the appropriate JoinPath.
	 * @param tablesQName All of the table for this judgment dependence
	 * @return Collection of all tables that the right to these interdependent tables, which include tables in the original Editor.
	 * @throws BLException
	 * @see #getCandidateJoinPathsQualifyName(String[], String[])
	 * @see #getCannotAddTable(String[], String[])
	 */
	public String[] getDependentTableQName(String[] tablesQName) throws BLException;
	
	/**
	 * 获得JoinPath的集合，要保证在JoinPath集合中tables的FullPath成立。
	 * @param tablesQName 
	 * @param joinPathsQName 
	 * @return 返回JoinPathSetAPI之实现类型对象
	 * @throws BLException
	 * @see #getCandidateJoinPathsQualifyName(String[], String[])
	 * @see #getCannotAddTable(String[], String[])
	 */
	public JoinPathSetAPI findJoinPaths(String[] tablesQName, String[] joinPathsQName) throws BLException;
	
	/** 
	 * 
	 * @param tablesQName
	 * @param joinPathsQName
	 * @return 返回关联关系中未存在的JoinPath名称数组
	 * @throws BLException
	 * @see #findJoinPaths(String[], String[])
	 * @see #getCannotAddTable(String[], String[])
	 */
	public String[] getCandidateJoinPathsQualifyName(String[] tablesQName, String[] joinPathsQName) throws BLException;
	
	/** 
	 * @param tablesQName
	 * @param joinPathsQName
	 * @return 返回未在任何现有关联路径中的表名称数组
	 * @throws BLException
	 * @see #findJoinPaths(String[], String[])
	 * @see #getCandidateJoinPathsQualifyName(String[], String[])
	 */
	public String[] getCannotAddTable(String[] tablesQName, String[] joinPathsQName) throws BLException;
	
	/**
	 * 
	 * @param tablesQName
	 * @param joins
	 * @return 返回未出现在关联关系集合中的表的名称数组
	 * @throws BLException
	 * @see #getCannotAddTable(String[], String[])
	 */
	public String[] getUncontainTables(String[] tablesQName, PsqlJoin[] joins) throws BLException;
	
	/**
	 * 
	 * @param tablesQName 表的实例说明数组
	 * @param joinList
	 * @return 返回未出现在关联实例集合中的表的名称数组
	 * @throws BLException
	 * @see #getUncontainTables(String[], jet.universe.businesslogic.joinpathtools.graph.JoinPathList)
	 */
	public String[] getUncontainTables(String[] tablesQName, JoinList joinList) throws BLException;
	
	/**
	 * 
	 * @param tablesQName
	 * @param joinPathList
	 * @return 返回未出现在关联路径集合中的表的名称数组
	 * @throws BLException
	 * @see #getUncontainTables(String[], jet.universe.businesslogic.joinpathtools.graph.JoinList)
	 */
	public String[] getUncontainTables(String[] tablesQName, JoinPathList joinPathList) throws BLException;
}
