/*
 * Runs the pre-processing steps on an expression in a fixed order: parameters, data types, sort
 * logic, then not logic. The constructor builds one processor of each kind around the given
 * resource container and its parameter value list.
 */
package jet.dataengine8.core.pushdown;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;

/**
 * DataTypeProcessor
 * ParameterProcessor
 * Expression Pre Process
 */
public class ExpPreProcess
{
  private ParameterValueList parameterValueList;

  private ParameterProcessor parameterProcessor;
  private SortProcessor sortProcessor;
  private NotProcessor notProcessor;
  private DataTypeProcessor dataTypeProcessor;

  public ExpPreProcess(ResourceContainer resourceContainer)
  {
    if (resourceContainer.getParameterValueList() == null)
    {
      // This fires only when assertions are enabled; otherwise a null list is passed on to
      // ParameterProcessor.
      assert (false) : "DSEX_EP : can not get ParameterValueList";
    }
    this.parameterValueList = resourceContainer.getParameterValueList();

    this.parameterProcessor = new ParameterProcessor(resourceContainer, this.parameterValueList);
    this.dataTypeProcessor= new DataTypeProcessor(resourceContainer);
    this.sortProcessor = new SortProcessor(resourceContainer);
    this.notProcessor = new NotProcessor();
  }

  /**
   * 	the whole process of parameter, datatype, sort and not logic <br>
   *
   *@param exp the expression to process
   *@return the processed expression
   *@throws DSException
   */
  public IExpression process(IExpression exp) throws DSException
  {

    this.parameterProcessor.processParameters(exp);
    this.dataTypeProcessor.processDataType(exp);
    this.sortProcessor.processSortLogic(exp);

    // Only the not-logic step's return value is handed back, so callers must use it rather than
    // the exp they passed in.
    return this.notProcessor.processNotLogic(exp);
  }
}
