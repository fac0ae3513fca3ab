package jet.report.filter.tuple;

/**
 * 逻辑表达式
 */
public abstract class JetLogicExpression extends JetBooleanExpression
{
	/**
	 *构造方法
	 */
	protected JetLogicExpression()
	{
	}
}
