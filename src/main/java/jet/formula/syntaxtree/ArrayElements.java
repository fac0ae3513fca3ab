/*
 * Holds the ordered element definitions of an array literal, each either an expression or a range
 * definition. Elements can be appended or put at the front, and each non-null one gets this list
 * as its parent. setContext passes context to every element in order, then takes dataType from the
 * last one. toString writes the elements separated by commas, without the brackets that
 * ArraySymbol adds.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

/**
 * 数组，定义
 *
 */

 /*
 文法：
 ArrayRange ::= ArraySymbol
               | Range
 ArraySymbol ::= [ ArrayElements ]
               | [ ]
 ArrayElements ::= ArrayElementDef
                  | ArrayElementes , ArrayElementDef
 ArrayElementDef ::= RangeElementDef
                   | Expression
 RangeElementDef ::= Expression .. Expression



 举例：
 定义一个数组
 [ ex1, ppBB ]

 ArrayElements ::= 数组元素定义
               | 数组元素定义 , ArrayElements
 数组元素定义 ::= [ Expression
                  | Expression .. Expression

 */

/**
 * 数组元素集合
 * ArrayElements ::= ArrayElementDef
                 | ArrayElementes , ArrayElementDef
 */
public class ArrayElements extends NonterminalSymbol {

    /**
     * 用来放数组元素ArrayElementDef
     * ArrayElementDef ::= Expression
     *                   | RangeElementDef
     */
    private ArrayList elements = new ArrayList();

    public ArrayElements() {
        symbolType = 8;
    }

    /**
     * A null argument is still added to the list; only the parent link is skipped.
     */
    public void addElement(Symbol expression) {
        if (expression != null) {
            expression.setParent(this);
        }
        this.elements.add(expression);
    }

    /**
     * Puts the element at index 0; this is the path ArraySymbol.insertElement takes, which
     * ArrayRange.addExpression calls in array state.
     */
    public void insertElement(Symbol expression) {
        if (expression != null) {
            expression.setParent(this);
        }
        this.elements.add(0, expression);
    }

    public ArrayList getElements() {
        return elements;
    }

    /**
     * 返回元素个数
     */
    public int size() {
        return elements.size();
    }

    /**
     * 返回第index个元素
     */
    public Symbol get(int index) {
        return (Symbol) elements.get(index);
    }

    public void setContext(Symbol theContext,Symbol scope) {
        this.theContext = theContext;
        this.scope = scope;
        Symbol symbol = null;
        int count = elements.size();
        //子符的Context设置，
        for (int i = 0; i < count; i++) {
            symbol = (Symbol)elements.get(i);
            symbol.setContext(theContext,scope);
        }
        //根据最后一个元素的类型确定整个数组的带数类型，暂时集合里的东西必须都是相同的类型，所以以最后一个元素的类型为准
        dataType = symbol.dataType;
    }


    public String toString(boolean update) {
        String ret = "";
        int count = elements.size();
        for (int i = 0; i < count; i++) {
            Symbol s = (Symbol) elements.get(i);
            ret += s.toString(update) + ",";
        }
        // Drops the trailing comma, so "1,2," becomes "1,2"; with no elements the result stays "".
        if (ret.length() > 0) {
            ret = ret.substring(0, ret.length() - 1);
        }
        return ret;
    }

    public String createJavaCode() {
        return "";
    }
}
