/*
 * A plain holder for a string array of join info and the join condition expression between two
 * prejoined tables; the setters store the given references as they are.
 */
package jet.universe;

import jet.dataengine.api.expression.IExpression;

/**
 * 用来描述预连接所使用的两个表之间的连接信息。
 */
public class Prejoin
{
    String[] joinInfo;

    //  连接表达式
    IExpression joinCondition;

    public IExpression getJoinCondition()
    {
        return joinCondition;
    }

    public void setJoinCondition(IExpression joinCondition)
    {
        this.joinCondition = joinCondition;
    }
    
    public String[] getJoinInfo()
    {
        return joinInfo;
    }
    
    public void setJoinInfo(String[] joinInfo)
    {
        this.joinInfo = joinInfo;
    }
}
