package jet.dataengine.util.dbresource.types;

import jet.dataengine.api.DSException;

/**
 * 描述: 处理数据类型关系.
 * <p>Title: 处理数据类型关系</p>
 * <p>Description: 处理数据类型关系</p>
 */

public interface JDBResource {
	/**
	 * Values stored in the isNull field of set; getAllMapping reports any nonzero as true.
	 */
	static final int NULL_FORBIDNULL = 1;
	static final int NULL_ALLOWNULL = 0;

	/**
	 * 向文件中保存数据资源到XML格式的文档中..调用这个方法不会改变此JDBResouce中的版本信息
	 * save whole DBResource to File
	 */
	public void save() throws DSException;

	/**
	 * 从此文档中删除指定的关系.
	 * @param databaseTypeName String-原始数据类型名;
	 * @param databaseType int-数据类型;
	 * @throws DSException
	 */
	public void remove(String databaseTypeName, int databaseType) throws DSException;

	/**
	 * 取得给定的原始数据类型名对应的映射信息
	 * @param databaseTypeName String-原始数据类型名
	 * @param databaseType int-数据类型
	 * @return int[]-映射信息
	 * @throws DSException
	 */
	public int[] get(String databaseTypeName, int databaseType) throws DSException;

	/**
	 * 设置一条mapping信息,修改内存中的内容.
	 * 其中数据的类型是java.sql.Types中定义的类型.如果不在此范围的将被抛出异常.如果设置的是"NULL"类型尽量不要使用.
	 * 注意:在实行这个方法地过程中数据将不会在SQL编译时进行类型检测.所以在设置的过程中最好参照已有的类型设置.
	 * @param databaseType int-在数据库中此列所代表的数据类型.
	 * @param  databaseTypeName String-在数据库中此列的名字
	 * @param jdbcType int-对应java.sql.Types中的类型
	 * @param isNull int- NULL_FORBIDNULL:不允许空; NULL_ALLOWNULL:允许空
	 * @param precision int-精度
	 * @param scale int-比例
	 * @param length int-长度
	 * @throws DSException
	 */
	public void set(int databaseType, String databaseTypeName, int jdbcType, int isNull,
					int precision, int scale, int length) throws DSException;

	/**
	 * 把所有的映射信息取出
	 * @return Object[][] 每行依次为:数据类型,类型名,是否允许空,JDBC类型,长度,精度,比例
	 * get all information of  mapping
	 */
	public Object[][] getAllMapping() throws DSException;
}
