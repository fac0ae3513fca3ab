package jet.report.mode.common.jsAction;

import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * <p>Title: 原子操作</p>
 * <p>Description: 描述一个原子操作</p>
 * 
 */

public interface JSAction extends RptAtomicAction{

	/**
	 * 返回ClientScript函数名
	 * @return 返回ClientScript函数名
	 */
	public String getFunctionName();
	/**
	 * 得到函数所在的URL
	 */
	public String getFunctionURI();
	
	/**
	 * 返回动作信息,其结构Object[]
	 */
	public Object[] getAtomicActionInforamtion();
	
	/**
	 * 返回脚本参数范围
	 * @return 返回参数范围
	 */
	public AtomicParamArgExp getArgumentScope();
	
	/**
	 * 设置给定Entry脚本的参数范围
	 * @param args 新的参数范围
	 * @return 设置前的脚本范围
	 */
	public AtomicParamArgExp setArgumentScope(AtomicParamArgExp args);
	
}
