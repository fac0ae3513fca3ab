/*
 * Wraps either an array literal (ArraySymbol) or a Range, chosen by the constructor used. The type
 * field records ARRAY_STATE or RANGE_STATE, and setContext, evaluate and toString each dispatch on
 * it to the one child that is set. addExpression lets the parser attach an extra expression: it
 * goes to the front of the array or becomes the range's lower bound.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * 用来定义数组或者定义范围
 */

/**
 * ArrayRange ::= ArraySymbol
 *                | Range
 */
public class ArrayRange extends NonterminalSymbol{
    public static final int ARRAY_STATE = 0;
    public static final int RANGE_STATE = 1;

    private ArraySymbol array;

    /**
     * Sets symbolType to 15 and records the state; both public constructors chain here before
     * storing their child.
     */
    protected ArrayRange(int type){
        this.symbolType = 15;
        this.type = type;
    }

    public ArrayRange(ArraySymbol array){
        this(ARRAY_STATE);
        this.array = array;
        this.array.setParent(this);
    }

    public ArraySymbol getArray(){
        return array;
    }

    private Range range = null;

    public ArrayRange(Range range){
        this(RANGE_STATE);
        this.range = range;
        this.range.setParent(this);
    }

    public Range getRange(){
        return this.range;
    }

    /**
     * In array state the expression is put at the front of the elements; in range state it
     * replaces the range's from expression.
     */
    public void addExpression(Expression exp){
        if(this.type == ARRAY_STATE){
            this.array.insertElement(exp);
        }else{
            this.range.setFromExpression(exp);
        }

    }

    public void setContext(Symbol theContext, Symbol scope){
        this.theContext = theContext;
        this.scope = scope;
        // Only the array state copies dataType from its child here.
        if(type == ARRAY_STATE){
            array.setContext(theContext,scope);
            dataType = array.dataType;
        }else{
            range.setContext(theContext,scope);
        }
    }

    public DbValue evaluate() throws ExecFormulaFailedException{
        DbValue value = null;
        if(type == ARRAY_STATE){
            value = array.evaluate();
        }else{
            value = range.evaluate();
        }
        return value;
    }

    public String toString(boolean update){
        String returnStr = "";
        if(type == ARRAY_STATE){
            returnStr = array.toString(update);
        }else{
            returnStr = range.toString(update);
        }
        return returnStr;
    }

    public String createJavaCode() {
        String result = "";
        // 现在不支持 暂时不翻译
        return result;
    }
}
