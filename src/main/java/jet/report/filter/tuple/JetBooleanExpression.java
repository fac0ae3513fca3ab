package jet.report.filter.tuple;

/**
 * 布尔表达式
 */
public abstract class JetBooleanExpression extends JetTupleExpression
{
	/**
	 *构造方法
	 */
	protected JetBooleanExpression()
	{
	}
}
