/*
 * Logic expression with one operand slot that takes a boolean or variable expression, for example
 * a nested condition. exp1 holds that child's position, and both setters route through setExp.
 * Setting again therefore replaces the operand at the same position rather than adding another.
 */
package jet.report.filter.tuple;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * 一元逻辑表达式
 *
 * @see JetFilterExpression
 */
public class JetSingleLogicExpression extends JetLogicExpression
{
    /**
     * 构造方法
     */    
    public JetSingleLogicExpression()
    {
        setType(1183745);
    }

    /**
     * Starts at -1, so getExpression returns null before any set.
     */
    protected JetNumber exp1 = new JetNumber(this, PropertyNameConstant.getNameByID(660), -1);

    /**
     * 设置子表达式
     * @see JetBooleanExpression
     * @param exp 表达式
     */
    public void setExpression(JetBooleanExpression exp)
    {
        setExp(exp, exp1);
    }
 
    /**
     * 设置子表达式
     * @param exp JetVariableExpression表达式
     */
    public void setExpression(JetVariableExpression exp)
    {
        setExp(exp, exp1);
    }
    /**
     * 获取子表达式
     */    
    public JetFilterExpression getExpression()
    {
        return getExp(exp1.intValue());
    }
    
    public String getInstancePrefix()
    {
        return "FilterTupleLogicSingle";
    }
    
    // 属性名到索引的映射
    private static final HashMap propertyIndex ;
    
    static
    {
        propertyIndex = new HashMap(7);
        int i = 0;
        // Same names and index order as JetSingleConditionExpression.
        propertyIndex.put("AnchorDispValue", new Integer(i++));
        propertyIndex.put("TOCAnchor", new Integer(i++));
        propertyIndex.put("StyleName", new Integer(i++));
        propertyIndex.put("DisplayName", new Integer(i++));
        propertyIndex.put("operator", new Integer(i++));
        propertyIndex.put("Exp1", new Integer(i++));
        propertyIndex.put("type", new Integer(i++));
    }
    
    public HashMap getIndecialMap()
    {
        return propertyIndex;
    }
}
