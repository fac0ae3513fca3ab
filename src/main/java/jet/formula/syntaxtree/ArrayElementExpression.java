/*
 * Evaluates indexing a[i] and slicing a[from..to] in the formula syntax tree, for both strings and
 * arrays. The base expression is evaluated first. Then either the single subscript expression or
 * the SubRange's two bounds are evaluated, each cast to DbBigInt. A DbChar base yields one
 * character or a substring, while an fArray base yields the stored element, or a new typed array
 * holding a copy of the slice. setContext passes context to both children and derives the element
 * type from the base's array type.
 */
package jet.formula.syntaxtree;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.formula.fArray;
import jet.formula.fCurArray;
import jet.formula.fDateArray;
import jet.formula.fDateTimeArray;
import jet.formula.fIntArray;
import jet.formula.fNumArray;
import jet.formula.fStrArray;
import jet.formula.fTimeArray;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * 数组下标
 *
 */

 /*
  * 数组元素，访问
 AssignSymbol ::= 变量 SubscriptExpression
                | ArrayElementExpression
 SubscriptExpression ::= [ Expression ]
                       | [ Range ]
 ArrayElementExpression ::= ( Expression[行数组(一行表达式)] | 数组(矩阵) ) SubscriptExpression

 PrimaryExpression ::= 变量 { typeName }
 ArrayElementExpression ::= ( Expression | 数组 ) Range
 数组表达式 ::= 数组
 */

/**
 * 用于取数组元素或数组子集,a[i],a[1..3]
 * 对字符串则取其中的一个字符或一个子串
 * 例如  HBYES[ppa[1],"er",dd,'aaa']
 * PrimaryExpression ::= 变量 { typeName }
 * ArrayElementExpression ::= ( Expression | 数组 ) Range
 */
public class ArrayElementExpression extends Expression {
    /**
     * subscript（在集合中表示“下标”）表达式
     */
    private SubscriptExpression subscript;

    /**
     * 数组表达式，可以是字符串
     * 表达式可以是基本变量（Variable）、数组元素(ArrayElementExpression)或者数组定义(ArraySymbol)
     */
    private Expression expression;


    public ArrayElementExpression(Expression expression, SubscriptExpression subscript) {
        super(13);
        this.expression = expression;
        this.subscript = subscript;
        // Both children get this node as parent, so they can reach it while the tree is walked.
        this.expression.setParent(this);
        this.subscript.setParent(this);
    }

    public SubscriptExpression getSubscript() {
        return subscript;
    }


    public Expression getExpression() {
        return expression;
    }


    public void setContext(Symbol theContext, Symbol scope) {
        this.theContext = theContext;
        this.scope = scope;
        this.subscript.setContext(theContext, scope);
        this.expression.setContext(theContext, scope);
        // The type of an element is the array type minus 11: a base of type 12, whose slices
        // become fIntArray, gives 1, which ArraySymbol maps to fIntArray elements.
        dataType = expression.dataType - 11; //前提是定义成数组的Expression（基本变量、数组元素、数组定义）数据类型是相应的数组数据类型
    }

    /**
     * 这里有两类evaluate,一类是取字符串中的一个字符或子串，一类是取数组的元素或子集
     * (1)aString[1],aString是DbChar类型，结果是DbChar
     * (2)anArray[1],anArray是array类型，结果是数组元素；anArray[1..3]的结果是Array
     *
     * @return DbValue
     */
    public DbValue evaluate() throws ExecFormulaFailedException{
        // The base is evaluated before either subscript form, so it is evaluated exactly once per
        // call.
        DbValue tmp = expression.evaluate();
        int from = 0;
        int to = 0;
        DbValue ret;
        // A non-null single expression means the [Expression] form; otherwise the subscript holds
        // a SubRange.
        if (subscript.getExpression() != null) {
            //已是单一表达式
            DbBigInt preFrom = (DbBigInt) subscript.getExpression().evaluate();
            if (tmp instanceof DbChar) {
                //是字符串类型的处理
                DbChar preTmp = (DbChar) tmp;
                // Indexes are zero-based, as in Java: index 2 on "hello" gives "l", and an index
                // outside the string or array raises a Java index exception.
                int pos = (int) preFrom.value;
                // The result is the same DbChar object that the base returned, set to the
                // one-character string.
                preTmp.set(preTmp.value.substring(pos, pos + 1));
                ret = (DbChar) preTmp;
            } else {
                //不是字符串类型 数组类型的处理
                ret = ( (fArray) tmp).value[ (int) preFrom.value];
            }
        } else {
            //现在是范围表达式
            SubRange concreteSubScript = this.subscript.getSubRange();
            Expression fromExpression = concreteSubScript.getFromExpression();
            Expression ppTo = concreteSubScript.getToExpression();
            DbBigInt pre1 = (DbBigInt) fromExpression.evaluate();
            DbBigInt pre2 = (DbBigInt) ppTo.evaluate();
            from = (int) pre1.value;
            // The upper bound is inclusive, so to is one past it: [1..3] gives from 1 and to 4,
            // and on "abcdef" yields "bcd".
            to = (int) pre2.value + 1; //求出右边界
          if (tmp instanceof DbChar) { //是字符串类型的处理
                DbChar preTmp = (DbChar) tmp;
                preTmp.set(preTmp.value.substring(from, to));
                ret = (DbChar) preTmp;
            } else { //不是字符串类型 数组类型的处理
                // For [1..3] this is 4 - 1 = 3 elements.
                int length = to - from; //需要复制的元素个数
                fArray preRet1 =null;
                fArray pre2Ret = (fArray)tmp;
                // 按数组表达式的数组数据类型创建结果数组
                switch (expression.dataType){
                case 12:
                    preRet1 = new fIntArray(length);
                    break;
                case 13:
                    preRet1 = new fNumArray(length);
                    break;
                case 14:
                    preRet1 = new fCurArray(length);
                    break;
                case 16:
                    preRet1 = new fStrArray(length);
                    break;
                case 17:
                    preRet1 = new fDateArray(length);
                    break;
                case 18:
                    preRet1 = new fTimeArray(length);
                    break;
                case 19:
                    preRet1 = new fDateTimeArray(length);
                    break;
                }
                // Copies length elements, starting at from in the source, into index 0 of the new
                // array; the source array is left unchanged.
                System.arraycopy(pre2Ret.value, from, preRet1.value, 0, length);
                ret = (fArray)preRet1;
            }
        }
        return ret;
    }

    public String toString(boolean update) {
        return expression.toString(update) + this.subscript.toString(update);
    }

    public String createJavaCode() {
        return "";
    }
}
