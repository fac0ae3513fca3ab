package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * 赋值表达式
 *
 */
 /*

 // 变量的 = 要Assign
 AssignSymbol ::= 变量 SubscriptExpression
                  | ArrayElementExpression

 Statement ::= AssignSymbol :=       AssignmentExpression
                                | = (给第四个变量赋值)
                            | ArrayRangeExpression[行数组(一行表达式)] |
                       ParamDeclaration ; ( = AssignmentExpression )
                            |  Expression[表达式(多行)]
  赋值完 =号后面可能直接得数组（一维数组），也可能就是一个数组元素，再后面就不能加后缀了
 ParamDeclaration ::= parm declarator
                    | ...
declarator ::= 变量


AssignmentExpression ::= CompFormule    // := 结束的
AssignmentExpression ::= VariableType 变量, ... declarator ( = AssignmentExpression )
                           | VariableType 变量, ... ;
                           | (typeName) AssignmentExpression
                           | new VariableType ( Args )
                           | [ Capture... ] BlockStatement
 */

/**
 * 赋值表达式，现在赋值表达式最终将会返回<b>其左部所指定变量的值</b>
 */
public class AssignmentExpression extends Expression{
    /**
     * 左值变量
     */
    private Variable variable;

    public Variable getLeftValue() {
        // When built from a name, the variable is looked up by name in the scope set by setContext,
        // so this can only be used after setContext.
        return lookupVariable();
    }

    private Variable lookupVariable() {
        return variableName != null ? (Variable) scope.getVariable(variableName) : variable.getLeftValue();
    }

    /**
     * 右值
     */
    private Expression value;

    public Expression getRightValue() {
        return value;
    }

    /**
     * AssignmentExpression ::= CompFormule //Expression[表达式(多行)]
     * CompFormule::= 数组表达式二 = Expression      // 把Expression的值赋给 数组表达式二，get不受[第二类]影响，=本身则受限制
     * @param variable Variable
     * @param value Expression
     */
    public AssignmentExpression(Variable variable, Expression value){
        super(5);
        this.variable = variable;
        this.value = value;
        this.variable.setParent(this);
        this.value.setParent(this);
    }

    private String variableName = null;

    /**
     * This form keeps only the name. Both setContext and evaluate resolve the variable through the
     * scope each time.
     */
    public AssignmentExpression(String variableName, Expression value){
        super(5);
        this.variableName = variableName;
        this.value = value;
        this.value.setParent(this);
    }

    public void setContext(Symbol theContext, Symbol scope){
        this.theContext = theContext;
        this.scope = scope;
        value.setContext(theContext, scope);
        if (variable != null)
            variable.setContext(theContext, scope);
        // If the name is not found in scope, dataType is left unchanged.
        Variable v = lookupVariable();
        if (v!=null){
        	dataType = v.dataType;
        }
    }

    /**
     * 赋值表达式的计算首先要把value中的值计算出来，并且将结果赋给左边的变量
     * @return DbValue
     */
    public DbValue evaluate() throws ExecFormulaFailedException{
        DbValue ret = null;
        // When the variable exists, the result is the variable's stored value after setValue, not
        // the raw right-hand value.
        Variable v = lookupVariable();
        if (v!=null){
             v.setValue(value.evaluate());
            ret = v.theDbValue;
        }else{
            // With no such variable, nothing is stored and the right side's value is returned.
            ret = value.evaluate(); //value.evaluate()这个值作为左部变量的值
        }
        return ret;

    }

    public String toString(boolean update){
        String ret = (variableName != null ? variableName : variable.toString(update)) + " = " + value.toString(update);
        return ret;
    }

    public String createJavaCode() {
        // The generated code calls set on a Java variable of the same name, while toString prints
        // "name = value".
        String ret = variableName + ".set(" + value.createJavaCode() + ")";
        return ret;
    }

}
