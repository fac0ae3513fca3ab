package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFilter;
import com.mirevo.dataservice.api.schema.relational.JRelationShip;

/**
 * 此接口是查询规范声明接口，同时按照实际的查询操作指定请求查询的类型。
 * <p>
 * 已定义的查询类型为：
 * <ul>
 * <li>{@link #LOGICQUERY}</li>
 * <li>{@link #RDBQUERY}</li>
 * <li>{@link #XMLQUERY}</li>
 * <li>{@link #RECORDQUERY}</li>
 * <li>{@link #HDSQUERY}</li>
 * <li>{@link #UDSQUERY}</li>
 * </ul>
 *
 */
public interface Query {

	/**
	 * 逻辑查询
	 */
	public static final int LOGICQUERY = 0;

	/**
	 * 关系查询
	 */
	public static final int RDBQUERY = 1;

	/**
	 * XML查询
	 */
	public static final int XMLQUERY = 2;

	/**
	 * 记录查询
	 */
	public static final int RECORDQUERY = 3;

	/**
	 * HDS 查询
	 */
	public static final int HDSQUERY = 4;

	/**
	 * UDS 查询
	 */
	public static final int UDSQUERY = 5;

	/**
	 *
	 * @return 此查询的类型。
	 * <p>
	 * 支持的类类型为：
	 * <ul>
	 * <li>{@link #LOGICQUERY}</li>
	 * <li>{@link #RDBQUERY}</li>
	 * <li>{@link #XMLQUERY}</li>
	 * <li>{@link #RECORDQUERY}</li>
	 * <li>{@link #HDSQUERY}</li>
	 * <li>{@link #UDSQUERY}</li>
	 * </ul>
	 */
	int getQueryType();

	/**
	 * 此方法返回查询命令，对于非语句形式的查询，此方法返回null。
	 *
	 * @return 查询字符串
	 */
	public String getQueryString();

	/**
	 * 使用{@link JFilter} 指定此查询的条件。
	 * @return 过滤条件数组
	 */

	public JFilter[] getDsoFilters();

	/**
	 * 使用{@link JRelationShip} 指定此查询的关系条件。
	 * @return 关系连接条件的数组，如果无连接查询，则返回null。
	 */
	public JRelationShip[] getJoins();

	/**
	 * @return 请求字段列表。
	 */
	public JDataField[] getDataFields();
}
