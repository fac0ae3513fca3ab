/*
 * Base contract for data-carrying nodes: an int type code written by setDataType and read by
 * getDataType, plus isNull to test for an absent value.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * @Help 代表现了接口的变量的概念，在此类的Expression即可以用做操作还可以用做数据的容器，在调用前必需先编译
 * IVar对象,所谓编译就是对象在调用interpret方法执行之前必需先制定数据类型，编译之后就不可以修改类型了。
 * 树层次祖先的接口，这类表达式的数据不可以直接存储，需要拿到顶层数据后根据其做相应的处理
 */
public interface IVar extends IFilterExpression {
   public void setDataType(int dataType);
   
   public int getDataType();
   
   public boolean isNull();
}
