/*
 * Stores named formulas in a map, parses them with one shared FormulatoJava converter, and
 * evaluates their syntax trees to DbValue results. Formulas are registered with addFormula, and
 * each JetRptFormula is given this container. parseFormulas tries every stored formula and
 * collects each FormulaSyntaxErrorException, so one bad formula does not stop the rest; the errors
 * are then thrown together in one ParseFormulaFailedException. The by-expression methods build a
 * temporary JetRptFormula that is never stored. Execution gets the formula's SymbolInfo, casts its
 * syntax tree to FormulaSymbol and calls evaluate, and any other failure is wrapped with the
 * expression text as its argument.
 */
package jet.formula.formulaExecutor;

import java.util.HashMap;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaContainer;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.formula.syntaxtree.FormulaSymbol;

/**
 *
 * <p>标题: 公式容器例子</p>
 */

public class FormulaContainerImpl implements FormulaContainer {

	/**
	 * Handed out by getGVarTable; like formulaMap it is transient, so it is skipped when the
	 * container is serialized.
	 */
	private transient VarsTable globalVars = new VarsTable();
	/**
	 * Maps formula name to JetRptFormula; as a plain HashMap its iteration order, and so the order
	 * in which parseFormulas visits formulas, is unspecified.
	 */
	private transient HashMap formulaMap = new HashMap();
	/**
	 * One instance is passed to every parse and execute call, for stored and temporary formulas
	 * alike.
	 */
	private FormulatoJava converter; //公式结构解析器
	private ParserOption parserOption;

	public FormulaContainerImpl() {
		converter = new FormulatoJava("", null);
		parserOption = new ParserOption();
		parserOption.setSupportGlobal(false); //永远不支持全局变量的定义
	}

	/**
	 * 添加Formula
	 * @param formulaName String
	 * @param expressionStr String
	 */
	public void addFormula(String formulaName, String expressionStr){
		JetRptFormula preFormula = null; //取出一个指定名称的公式
		preFormula = (JetRptFormula)formulaMap.get(formulaName);
		// Only the first registration of a name is kept: a later call with the same name returns
		// without error, and the earlier expression stays in place.
		if (preFormula ==null){
			JetRptFormula theformula = new JetRptFormula(formulaName,expressionStr , this);
			formulaMap.put(formulaName, theformula);
		}else{   //不能有名字相同的formula
			return;
		}
	}

	/**
	 * 获取全局变量,主要是供公式解析器调用
	 * @return VarsTable
	 */
	public VarsTable getGVarTable(){
		return globalVars;
	}

	/**
	 * 解析是公式容器里面的所有公式
	 * @param syntaxTreeLogOutput boolean
	 */
	public void parseFormulas(boolean syntaxTreeLogOutput) throws ParseFormulaFailedException {
		parseFormulas();
	}

	/**
	 * 解析是公式容器里面的所有公式
	 */
	public void parseFormulas() throws ParseFormulaFailedException{
		JetRptFormula[] formulas = null;
		JetRptFormula aFormula = null;
		int formulasNum = 0;
		Vector formulaErrVector= new Vector();
		formulasNum = formulaMap.size();
		// Snapshots the map values into an array, so the loop runs over a fixed list whose length
		// matches formulasNum.
		formulas = (JetRptFormula[])(formulaMap.values()).toArray(new JetRptFormula[0]);
		for (int i = 0 ;i < formulasNum ; i++ ){
			aFormula = formulas[i];
			// Each parse has its own try, so with three formulas of which two are bad, all three
			// are tried and the thrown exception carries two errors.
			try{
				aFormula.parseFormula(converter);
			}catch(FormulaSyntaxErrorException fe){
				formulaErrVector.addElement(fe);
			}
		}
		// Thrown only after the loop; an empty container or an error-free run throws nothing.
		if (formulaErrVector.size() > 0) throw new ParseFormulaFailedException(formulaErrVector);
	}

	/**
	 * 解析指定名称的公式
	 * @param name String  公式的名称
	 * @return boolean 如果成功返回true ，否则false
	 */
	public boolean parseFormulaByName(String name) throws ParseFormulaFailedException{
		JetRptFormula formula = null; //取出一个指定名称的公式
		if (name !=null){
        formula = (JetRptFormula)formulaMap.get(name);
		}
		// A null or unregistered name returns false without parsing; true means the named formula
		// parsed with no syntax error.
		if (formula==null) return false;
		Vector formulaErrVector= new Vector();
		try{
			formula.parseFormula(converter);
        }catch(FormulaSyntaxErrorException fe){
			formulaErrVector.addElement(fe);
		}
		if (formulaErrVector.size() > 0) throw new ParseFormulaFailedException(formulaErrVector);
		return true;
 	}

	/**
	 * 解析指定表达式
	 * @param exprStr String
	 * @return boolean
	 */
	public boolean parseFormulaByExp(String exprStr) throws ParseFormulaFailedException{
		JetRptFormula formula = null;
		// The formula is never put into formulaMap, so getFormula cannot find it later; the call
		// only checks that the expression parses.
		formula = new JetRptFormula("Unknown_Name", exprStr, this);
		Vector formulaErrVector= new Vector();
		try{
			formula.parseFormula(converter);
        }catch(FormulaSyntaxErrorException fe){
			formulaErrVector.addElement(fe);
		}
		if (formulaErrVector.size() > 0) throw new ParseFormulaFailedException(formulaErrVector); 
		return true;
	}



	/**
	 * 执行指定名字的一个公式
	 * @param name String
	 * @return DbValue
	 */
	public DbValue executeFormulaByName(String name) throws ParseFormulaFailedException, ExecFormulaFailedException {
		JetRptFormula formula = null; //取出一个指定名称的公式
		if (name !=null){
        formula = (JetRptFormula)formulaMap.get(name);
		}
		if (formula==null) return null;
		SymbolInfo formulaInfo = null;
		Vector formulaErrVector = null;
		FormulaSymbol parseTree = null;
		DbValue formulaRetValue = null;
		formulaErrVector = new Vector();
		try{
			// getFormulaInfo uses the shared converter to produce the SymbolInfo; its tree is cast
			// to FormulaSymbol before evaluation.
			formulaInfo = formula.getFormulaInfo(converter);
			parseTree = (FormulaSymbol)formulaInfo.getSyntaxTree();
			formulaRetValue = parseTree.evaluate();
		}catch(FormulaSyntaxErrorException fe){
			formulaErrVector.addElement(fe);
			if (formulaErrVector.size() > 0) throw new ParseFormulaFailedException(formulaErrVector);
			return null;
		}catch(ExecFormulaFailedException ee){
			// Rethrown unchanged so that the Throwable catch below does not wrap it a second time.
			throw ee;
		}catch(Throwable t){
			// Any other Throwable, such as an index error raised during evaluation, is wrapped
			// with error code 76304 and the formula's expression text as its only argument.
			Object[] args = new Object[1];
			args[0] = formula.getExpression();
			throw new ExecFormulaFailedException(76304, args, t);
		}
		return formulaRetValue;
	}

	/**
	 * 执行指定的表达式的一个公式
	 * @param exprStr String
	 * @return DbValue
	 */
	public DbValue executeFormulaByExp(String exprStr) throws ParseFormulaFailedException, ExecFormulaFailedException{
		JetRptFormula formula = null;
		// Same steps as executeFormulaByName, but with a fresh, unregistered formula; the error
		// argument is exprStr itself.
		formula = new JetRptFormula("aa",exprStr ,this);
		SymbolInfo formulaInfo = null;
		Vector formulaErrVector = null;
		FormulaSymbol parseTree = null;
		DbValue formulaRetValue = null;
		formulaErrVector = new Vector();
		try{
			formulaInfo = formula.getFormulaInfo(converter);
			parseTree = (FormulaSymbol)formulaInfo.getSyntaxTree();
			formulaRetValue = parseTree.evaluate();
		}catch(FormulaSyntaxErrorException fe){
			formulaErrVector.addElement(fe);
			if (formulaErrVector.size() > 0) throw new ParseFormulaFailedException(formulaErrVector);
			return null;
		}catch(ExecFormulaFailedException ee){
			throw ee;
		}catch(Throwable t){
			Object[] args = new Object[1];
			args[0] = exprStr;
			throw new ExecFormulaFailedException(76304, args, t);
		}
		return formulaRetValue;
	}

	public JetRptFormula getFormula(String name) {
		return (JetRptFormula)formulaMap.get(name);
	}
	public SymbolInfo getParameterType(String paramName){
		return null;
	}
    /**
     * 得到特定域名的SQLType
     * @param paramName
     * @return
     */
	public DbColDesc getDbSQLType(String paramName){
		return null;
    }

	/**
	 * Returns the option object created in the constructor, which has global variable support
	 * turned off.
	 */
	public ParserOption getParserOption() {
		return parserOption;
	}

}
