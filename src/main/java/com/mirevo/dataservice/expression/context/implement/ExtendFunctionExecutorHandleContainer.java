/*
 * A container without a name that registers EXTEND_FUNCTION_EXECUTOR_HANDLE as its content type
 * and takes all other behaviour from AContextObjectContainer.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.expression.context.ContextType;
import com.mirevo.dataservice.expression.context.IContextObjectContainer;

import jet.dataengine.api.DSException;

public class ExtendFunctionExecutorHandleContainer extends AContextObjectContainer implements IContextObjectContainer {
  public ExtendFunctionExecutorHandleContainer() throws DSException {
    super(null, ContextType.EXTEND_FUNCTION_EXECUTOR_HANDLE_CONTAINER);
    super.addContentType(ContextType.EXTEND_FUNCTION_EXECUTOR_HANDLE);
  }
}
