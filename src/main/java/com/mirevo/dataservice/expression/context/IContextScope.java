package com.mirevo.dataservice.expression.context;

/**
 * 변수의 적용 범위(ContextScope) 인터페이스.
 */
public interface IContextScope extends IContextable, IContextObject {}
