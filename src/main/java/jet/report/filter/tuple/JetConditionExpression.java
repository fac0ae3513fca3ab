package jet.report.filter.tuple;

/**
 * 条件表达式，整体表示一个布尔结果
 */
public abstract class JetConditionExpression extends JetBooleanExpression
{
	/**
	 *构造方法
	 */
	protected JetConditionExpression()
	{
	}
}
