/*
 * Turns a sub-link container's column comparisons into one boolean expression, leaving out columns
 * whose values already arrive as parameters. getExpression reads the container's comparers and its
 * data set's source and query names. It builds an expression for each column not found in the
 * parameter table and chains each one onto the running result with ReportTools.getAndExpression.
 */
package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.reportset.DataSet;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.JetUUniverse;
import jet.util.DbValueComparer;

public class SubLinkProcessor
{
  /**
   * Keys are matched against upper-cased column names, so only upper-case keys exclude a column.
   */
  private Hashtable parameters;

  public SubLinkProcessor (Hashtable parameters)
  {
    this.parameters = parameters;
  }

  public IBooleanExpression getExpression(JSubLinkContainer subLinkContainer,JetUUniverse universe)
      throws JRScheduleException,ConditionException
  {
    JRLog.trace(6,"SubLinkProcessor.getExpression()..., processor: " + this.toString());
    IBooleanExpression result = null;
    List list = subLinkContainer.getSubLinks();
    // A null list gives null; an empty list, or one in which every column is a parameter, also
    // leaves the result null.
    if (list == null){
      JRLog.trace(6,"list get from subLinkContainer is null, return null");
      return null;
    }

    DbValueComparer comparer = null;
    DataSet dSet = subLinkContainer.getDataSet();
    String dsName = dSet.getDataSourceName();
    String query = dSet.getQueryName();

    for (int i = 0; i < list.size(); i++)
    {
      comparer = (DbValueComparer) list.get(i);

      //如果是从参数传递过来，不参与计算
      String columnName = comparer.getColumnName().toUpperCase();
      // With a null table every comparer is used; for columns A, B and C with key B in the table,
      // only A and C are combined.
      if (parameters == null || !parameters.containsKey(columnName)){
        IBooleanExpression expression = ReportTools.getExpression(comparer,universe, dsName,query);
        result = (IBooleanExpression) ReportTools.getAndExpression(result,
                                                                     expression);
      }
    }

    JRLog.trace(6,"End of SubLinkProcessor.getExpression()..."+
                                " return: " + result);
    return result;
  }

  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(this.getClass().getName());
    buffer.append("@" + this.hashCode());
    buffer.append(", parameterBuffer: ");
    buffer.append(parameters == null ? "null" : parameters.toString());
    return buffer.toString();
  }
}
