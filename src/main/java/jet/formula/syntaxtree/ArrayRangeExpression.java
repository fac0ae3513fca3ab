package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * 取子范围
 */
 /*
  * 数组下标
  文法：
PrimaryExpression ::= 变量 { typeName }
                    | ( Expression[行数组(一行表达式)] | 数组(矩阵) ) SubscriptExpression
                    | Num
                    | Round
                    | TimeConst
                    | String
                    | DateTime
                    | BOOL
                    | AllFlag
                    | ( CompFormule )
                    | NullStruct
                    | ArrayRangeExpression
ArrayRangeExpression ::= ArrayRange
ArrayRange ::= 数组
             | Range
数组 ::= [ arrayelements ]
     | [ ]
arrayelements ::= 数组元素定义
                | 数组元素定义 , arrayelements
数组元素定义 ::= Expression
                | Expression .. Expression
Range ::= Expression .. Expression
 */
 /**
  * 数组或范围的表达式
  */
public class ArrayRangeExpression extends Expression{

    /**
     * Wraps an ArrayRange so that an array literal or a range can appear wherever an expression is
     * expected.
     */
    private ArrayRange arrayRange = null;

    /**
     * 对应上述文法 ArrayRangeExpression ::= ArrayRange
     * @param arrayRange ArrayRange
     */
    public ArrayRangeExpression(ArrayRange arrayRange){
        super(12); //in[1..10]
        this.arrayRange = arrayRange;
        this.arrayRange.setParent(this);
    }

    public ArrayRange getArrayRange(){
        return arrayRange;
    }

    public void setContext(Symbol theContext, Symbol scope){
        this.theContext = theContext;
        this.scope = scope;
        // Context is passed to the wrapped range, and this node takes the range's dataType.
        this.arrayRange.setContext(theContext, scope);
        this.dataType = this.arrayRange.dataType;
    }

    public DbValue evaluate() throws ExecFormulaFailedException{
        return this.arrayRange.evaluate();
    }

    /**
     * There is no Java translation for arrays or ranges, so this yields an empty string.
     */
    public String createJavaCode(){
        return "";
    }

    public String toString(boolean update){
        return this.arrayRange.toString(update);
    }
}
