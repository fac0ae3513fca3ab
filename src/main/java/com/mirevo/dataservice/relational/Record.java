/*
 * Abstract tuple that a subclass saves through putRecord. Relation lookup is not supported here:
 * getRelation and getRelationData throw UnsupportedOperationException for any argument.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelation;

import jet.dataengine.api.DSException;

/**
 * Record 作为最源始的数据记录项，它的使用方法如下：
 * <ul>
 * <li>创建新的记录或从文件读入一个已指定的记录</li>
 * <li>更新记录内容。</li>
 * <li>可用{@link #putRecord()}方法将更新后的记录保存到指定的文件中。</li>
 * </ul>
 *
 */
public abstract class Record extends AAdditionTuple
{
	/**
	 * 将记录保存到指定的文件中。
	 * @return 将记录保存到文件中后，返回记录的ID号。
	 * @throws DSException
	 */
	public abstract int putRecord() throws DSException;

	public JRelation getRelation(String name) throws DSException {
		throw new UnsupportedOperationException();
	}

	public IRelationData getRelationData(int id) throws DSException {
		throw new UnsupportedOperationException();
	}
}
