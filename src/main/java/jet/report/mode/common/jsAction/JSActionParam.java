package jet.report.mode.common.jsAction;

import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * <p>Title: 原子操作参数</p>
 * <p>Description: 原子操作参数的结构</p>
 * 
 */

public interface JSActionParam extends RptAtomicParam{
    /**
     * 返回参数的名字
     */
    public String getArgumentName();
    
    /**
     * 返回参数支持的类型名称
     * @return 参数支持的类型名称                
     */
    public String getArgumentType();
    
    
    /**
     * 返回当前参数的表达式
     */
    public AtomicParamArgExp getArgumentValue();
    
    /**
     * 设置参数表达式
     */
    public void setArgumentValue(AtomicParamArgExp expression);       
}
