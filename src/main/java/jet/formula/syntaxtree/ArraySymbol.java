/*
 * Evaluates an array literal such as [1, 2, 3] into a typed fArray. setContext sets up the
 * ArrayElements first, because the literal's dataType is read from them. evaluate then creates an
 * array class that matches that type, sized to the element count, and fills each slot by
 * evaluating the elements in order. toString wraps the elements' comma-joined text in brackets.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

import jet.connect.DbValue;
import jet.formula.fArray;
import jet.formula.fBoolArray;
import jet.formula.fCurArray;
import jet.formula.fDateArray;
import jet.formula.fDateTimeArray;
import jet.formula.fIntArray;
import jet.formula.fNumArray;
import jet.formula.fStrArray;
import jet.formula.fTimeArray;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * 数组，直接定义
 *
 */

/*
数组 ::= [ ArrayElements ]
     | [ ]
 */

/**
 * 数组直接量，如 [1, 2, 3]
 *
 * ArraySymbol ::= [ ArrayElements ]
 *               | [ ]
 * ArrayElements ::= ArrayElementDef
 *                 | ArrayElementes , ArrayElementDef
 */
public class ArraySymbol extends NonterminalSymbol{
    private ArrayElements elements ; //这些元素都是user Expression or Symbol，本对象是数组

    /**
     * 比如定义了一个数组 [1,2,3]，则均看为Expression
     */
    public ArraySymbol(){
        // The no-argument form starts with an empty element list, which toString shows as "[]".
        symbolType = 13;
        elements = new ArrayElements();
    }

    public ArraySymbol(ArrayElements elements){
        symbolType = 13;
        this.elements = elements;
        this.elements.setParent(this);
    }

    /**
     * 将这个Expression插入数组中
     * @param expression 数组元素定义
     */
    public void insertElement(Expression expression){
        elements.insertElement(expression);
    }

    public Expression get(int index){
        return (Expression)elements.get(index);
    }

    public ArrayList getElements(){
        return elements.getElements();
    }

    public void setContext(Symbol theContext, Symbol scope){
        //本类datatype的确定依赖于其下属数组元素的类型，所以先设置好下属类型
        this.theContext = theContext;
        this.scope = scope;
        this.elements.setContext(theContext, scope);
        // Read only after elements.setContext, since that call is what sets elements.dataType.
        dataType = elements.dataType; //得到数组元素的类型
    }


    public DbValue evaluate() throws ExecFormulaFailedException{
        fArray array = null;
        int size = elements.size();
        // 按元素数据类型创建数组
        switch(dataType){
            case 1:
                array = new fIntArray(size);
            break;
            case 2:
                array = new fNumArray(size);
            break;
            case 3:
                array = new fCurArray(size);
            break;
            case 4:
                array = new fBoolArray(size);
           break;
            case 5:
                array = new fStrArray(size);
            break;
            case 6:
                array = new fDateArray(size);
            break;
            case 7:
                array = new fTimeArray(size);
            break;
            case 8:
                array = new fDateTimeArray(size);
            break;
        }
        // Elements are evaluated left to right, and each result is stored in its slot as returned.
        for(int i = 0; i < size; i++){
            array.value[i] = elements.get(i).evaluate();
        }
        return array;
    }

    public String toString(boolean update){
        // For three elements this gives "[1,2,3]".
        String ret = "[" + this.elements.toString(update) + "]";
        return ret;
    }

    public String createJavaCode(){
        // 不再支持数组 暂时不翻译
        return "";
    }
}
