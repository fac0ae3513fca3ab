package com.mirevo.dataservice.relational;

import jet.dataengine.api.DSException;

/**
 *
 * 使用此接口定义了{@link Query}执行接口。
 *
 */
public interface QueryExecutor {
	/**
	 * 按{@link Query}检索{@link BaseRowDataSet}。
	 * @param query 查询语句包装
	 * @return 按此{@link Query}构建的虚拟数据集。
	 * @throws DSException
	 */
	public BaseRowDataSet execute(Query query) throws DSException;
}
