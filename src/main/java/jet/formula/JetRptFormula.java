package jet.formula;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.syntaxtree.FormulaSymbol;
import jet.formula.syntaxtree.Symbol;

/**
 * A formula of a report: its name, its expression text and, once parsed, its syntax tree and the
 * FormulaInfo that tells what it refers to.
 */
public class JetRptFormula extends JetObject
{
    public JetString name = new JetString(this, "Name");
    public JetString expression = new JetString(this, "Expression");
    protected String dataSource;
    protected FormulaContainer container;
    protected DbColDesc colDesc;

    /**
     * Holds the parse state (parseOK, formulatype, syntax tree); parseFormula locks whichever
     * instance is set when it is called.
     */
    public FormulaInfo formulainfo = new FormulaInfo(this, "FormulaInfo");

    /**
     * The compiled formula class that holds this formula's method, once bound to it.
     */
    public ExecutableJavaFormula executableJavaFormula;

    /**
     * Leaves the container null, so the parser gets a null container until one is set.
     */
    public JetRptFormula()
    {
    }

    public JetRptFormula(String name, String expression, FormulaContainer container)
    {
        this.name.set(name);
        this.expression.set(expression);
        this.container = container;
    }

    public String getName()
    {
        return name.get();
    }

    public void setName(String name)
    {
        this.name.set(name);
    }

    public String getExpression()
    {
        return expression.get();
    }

    public void setExpression(String expression)
    {
        this.expression.set(expression);
    }

    public String getDataSource()
    {
        return dataSource;
    }

    public void setDataSource(String dataSource)
    {
        this.dataSource = dataSource;
    }

    /**
     * The container that gives the formulas, fields and parameters this formula refers to.
     */
    public void setDataSource(FormulaContainer container)
    {
        // This overload sets the container, not dataSource; the String overload sets only the data
        // source name.
        this.container = container;
    }

    public FormulaContainer getContainer()
    {
        return container;
    }

    public FormulaInfo getFormulaInfo()
    {
        return formulainfo;
    }

    public void setFormulaInfo(FormulaInfo info)
    {
        formulainfo = info;
    }

    /**
     * The derived column is cached, so a later change of the formula's type does not update it.
     */
    public DbColDesc getColDesc()
    {
        // a formula given no column has the column of the type its parse found
        if (colDesc == null && formulainfo.formulatype != null)
            colDesc = DataType.toDbColDesc(formulainfo.formulatype.getDataType(), formulainfo.formulatype.getPrecise(),
                    formulainfo.formulatype.getScale());
        return colDesc;
    }

    public void setColDesc(DbColDesc colDesc)
    {
        this.colDesc = colDesc;
    }

    public Symbol getSyntaxTree()
    {
        return formulainfo.getSyntaxTree();
    }

    /**
     * Gives the same answer as isParsedOK.
     */
    public boolean isparsedOK()
    {
        return formulainfo.parseOK;
    }

    public boolean isParsedOK()
    {
        return formulainfo.parseOK;
    }

    /**
     * Parses the expression into a syntax tree, and records in the FormulaInfo the formulas,
     * fields and parameters that it refers to. The converter names the formula being parsed.
     */
    public void parseFormula(FormulatoJava converter) throws FormulaSyntaxErrorException
    {
        // the info of a catalog formula is shared: a report set compiles the catalog's formulas
        // for its next report while the engine of another reads them (isSumFormula)
        synchronized (formulainfo) {
            parse(converter);
        }
    }

    private void parse(FormulatoJava converter) throws FormulaSyntaxErrorException
    {
        // A null converter is not named, and it is passed to the parser as null.
        if (converter != null)
            converter.setFormulaName(getName());
        formula parser = new formula(this, container);
        FormulaSymbol tree;
        if (formulainfo.formulatype != null)
            formulainfo.formulatype.setSum(false); // the parse sets it again for a summary
        try {
            // A null expression is parsed as the empty string.
            tree = parser.parse(getExpression() == null ? "" : getExpression(), converter);
        } catch (FormulaSyntaxErrorException e) {
            formulainfo.parseOK = false;
            throw e;
        } catch (RuntimeException e) {
            formulainfo.parseOK = false;
            throw new FormulaSyntaxErrorException(getName(), String.valueOf(e.getMessage()));
        }
        // The tree and type are replaced only after a successful parse; a failed parse leaves the
        // old tree with parseOK false.
        formulainfo.setSyntaxTree(tree);
        if (formulainfo.formulatype == null)
            formulainfo.formulatype = new SymbolInfo();
        // IsSum() is read back because the parse may have set it again after it was cleared above;
        // precision and scale are -1.
        formulainfo.formulatype.setInfo(getName(), getExpression(), tree.getDataType(), -1,
                SymbolInfo.FMLFLD, -1, formulainfo.formulatype.IsSum());
        formulainfo.formulatype.setSyntaxTree(tree);
        formulainfo.parseOK = true;
    }

    /**
     * The type information of this formula, parsing it first when it has not been parsed.
     */
    public SymbolInfo getFormulaInfo(FormulatoJava converter) throws FormulaSyntaxErrorException
    {
        // Parses again when the last parse failed or left no type or no tree.
        if (!formulainfo.parseOK || formulainfo.formulatype == null
                || formulainfo.formulatype.getSyntaxTree() == null)
            parseFormula(converter);
        return formulainfo.formulatype;
    }

    /**
     * A formula is constant when it refers to no field, parameter, formula, summary or system
     * variable.
     */
    public boolean isConstant()
    {
        return formulainfo.refDBfield.size() == 0 && formulainfo.refParameter.size() == 0
                && formulainfo.refFormula.size() == 0 && formulainfo.refAggregation.size() == 0
                && !formulainfo.isSysVar() && formulainfo.aggdesc == null;
    }

    public boolean isGlobal()
    {
        return formulainfo.isGlobal;
    }

    public boolean isSumFormula()
    {
        // Locks the same info as parseFormula, so no reader sees the sum flag that the parse
        // clears for a moment.
        synchronized (formulainfo) {
            return formulainfo.formulatype != null && formulainfo.formulatype.IsSum();
        }
    }

    public boolean useSysVars()
    {
        return formulainfo.isSysVar();
    }

    /**
     * The names of the groups this formula is computed by.
     */
    public Vector getGroupByVector()
    {
        return formulainfo.GroupbyNames;
    }

    public boolean usePageVars()
    {
        return formulainfo.isUsePageVar();
    }

    public boolean isNextPrev()
    {
        return formulainfo.isNextPrev();
    }

    public boolean isNoRecordCalled()
    {
        return formulainfo.isNoRecordCalled();
    }

    public int getDataType()
    {
        // -1 until the formula has a type.
        return formulainfo.formulatype == null ? -1 : formulainfo.formulatype.getDataType();
    }

    public Vector getRefDbFld()
    {
        return formulainfo.refDBfield;
    }

    public Vector getRefParamFld()
    {
        return formulainfo.refParameter;
    }

    public Vector getRefFormuFld()
    {
        return formulainfo.refFormula;
    }

    public String getRealDbFieldName(String enname)
    {
        return formulainfo.getRealDbFieldName(enname);
    }

    /**
     * Runs this formula in the compiled formula class, through its schedule index, and stores the
     * value in the record's cell of this formula.
     */
    public void exec(JavaFormula formulafunctions)
    {
        // The formula is made current before scheduling, so the compiled code knows which formula
        // is running.
        formulafunctions.setCurrentExecutingFormula(this);
        // callee is the schedule index of this formula's method in the compiled class.
        DbValue value = formulafunctions.schedule(formulainfo.callee);
        // Reads the colDesc field, not getColDesc(): with no column set or no current record, the
        // value is computed but not stored.
        if (colDesc != null && formulafunctions.rec != null)
            formulafunctions.rec.getCell(colDesc).set(value);
    }

    /**
     * The value of a constant formula, computed once by the compiled formula class.
     */
    public DbValue execConstFML(JavaFormula formulafunctions)
    {
        formulafunctions.setCurrentExecutingFormula(this);
        return formulafunctions.schedule(formulainfo.callee);
    }

    public String toString()
    {
        return getName();
    }
}
