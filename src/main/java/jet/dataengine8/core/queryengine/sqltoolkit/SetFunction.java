package jet.dataengine8.core.queryengine.sqltoolkit;

public class SetFunction
{
  //<set function type> ::=  AVG <left paren> [ <set quantifier> ] <value expression> <right paren>
  //                       | MAX <left paren> [ <set quantifier> ] <value expression> <right paren>
  //                       | MIN <left paren> [ <set quantifier> ] <value expression> <right paren>
  //                       | SUM <left paren> [ <set quantifier> ] <value expression> <right paren>
  //                       | COUNT <left paren> [ <set quantifier> ] <value expression> <right paren>

  //| COUNT <left paren> <asterisk> <right paren>

  //<value expression> -> <numeric value expression>

  public boolean countAstId = false;
  public String funcName = null;
  public String quant = "";
  public ValueExpression valExp = null;

  /**
   * valExp is skipped when null, and the result is always false.
   */
  public boolean isLocal( NameFinder finder )
  {
    if ( valExp != null )
      valExp.isLocal( finder );

    return false;
  }

  public String toString()
  {
    // COUNT(*) ignores funcName, quant and valExp.
    if ( countAstId )
      return "COUNT(*)";
    else
      return funcName + "(" + quant + " " + valExp.toString() + ")";
  }

}
