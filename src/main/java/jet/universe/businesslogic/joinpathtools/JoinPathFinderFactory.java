/*
 * Hands out finders only through their interfaces. One method builds a JoinPathFinder from a
 * universe plus a table name and a join path name. The other builds a JoinPathFinder4Designer from
 * raw joins, tables and paths. Each call returns a new instance, and the factory keeps no state.
 */
package jet.universe.businesslogic.joinpathtools;

import jet.universe.JetUJoinPath;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.joinpathtools.graph.JoinPathFinder;
import jet.universe.businesslogic.joinpathtools.graph.JoinPathFinder4Designer;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

/**
 * JoinPathFinder工厂类，提供产生实现JoinPathFinderAPI接口的实体的方法。<br>
 * 例如在构建关联集合（JoinList）时，
 * 确定某个完整关联（JoinPath）中某个表（Table）的对象实例是否应该包含在关联集合类中。<br>
 */

public class JoinPathFinderFactory {
	/**
	 * Private so the class is only used through its static methods.
	 */
	private JoinPathFinderFactory(){
	}
	
	public static JoinPathFinderAPI createJoinPathFinder(JetUUniverse universe, String tableQualityName, String joinPathQualityName) throws BLException{
		return new JoinPathFinder(universe, tableQualityName, joinPathQualityName);
	}
	
	public static JoinPathFinder4DesignerAPI createJoinPathFinder4Designer(PsqlJoin[] joins, PsqlTable[] tables, JetUJoinPath[] paths){
		return new JoinPathFinder4Designer(joins, tables, paths);
	}
}
