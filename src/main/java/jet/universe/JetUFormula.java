package jet.universe;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetString;
import jet.formula.DataType;
import jet.formula.DataTypeDef;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.formula.SqlwNode;
import jet.formula.SymbolInfo;

/**
 * A formula of a data source: its expression and, once parsed, what it gives and refers to.
 */
public class JetUFormula extends JetUResourceField implements JetUFormulaInterface
{
	public JetString expression = new JetString(this, "Expression");
	public FormulaInfo formulainfo = new FormulaInfo(this, "FormulaInfo");

	protected transient boolean bParsedOK = false;
	private transient JetRptFormula rptFormula = null;

	public JetUFormula()
	{
		super();
	}

	public JetUFormula(String name, String expression, String desc)
	{
		super(name, desc);
		this.expression.set(expression);
	}

	public String getExpression()
	{
		return expression.get();
	}

	/**
	 * Drops the cached report formula, so the next getRptFormula builds one from the new
	 * expression.
	 */
	public void setExpression(String expr)
	{
		expression.set(expr);
		rptFormula = null;
	}

	public FormulaInfo getFormulaInfo()
	{
		return formulainfo;
	}

	public boolean isParsedOK()
	{
		return bParsedOK || formulainfo.parseOK;
	}

	/** The names of the database fields the formula refers to. */
	public Vector getRefDbFld()
	{
		return formulainfo.refDBfield;
	}

	/** The names of the parameters the formula refers to. */
	public Vector getRefParamFld()
	{
		return formulainfo.refParameter;
	}

	/** The names of the other formulas the formula refers to. */
	public Vector getRefFormuFld()
	{
		return formulainfo.refFormula;
	}

	/**
	 * The SQL form of the formula's condition, as its parse left it; null when the formula has
	 * none.
	 */
	public SqlwNode getSqlWhere() throws Exception
	{
		return formulainfo.root;
	}

	public Vector getGroupByVector()
	{
		return formulainfo.GroupbyNames;
	}

	/**
	 * A constant formula refers to no record: it is computed once for a query.
	 */
	public boolean isConstant()
	{
		return formulainfo.formulatype != null && formulainfo.formulatype.getAttr() == SymbolInfo.CONSTFML;
	}

	/**
	 * A formula may be summarized unless it aggregates itself.
	 */
	public boolean canSummary()
	{
		if (formulainfo.formulatype != null && formulainfo.formulatype.IsSum())
			return false;
		return formulainfo.refAggregation.size() == 0 && !formulainfo.isGlobal;
	}

	/**
	 * The column the formula gives, from the type its parse found.
	 */
	public DbColDesc getColDesc()
	{
		SymbolInfo type = formulainfo.formulatype;
		DbColDesc desc = type == null ? new DbColDesc(getResourceName(), java.sql.Types.VARCHAR, 0, 0, 1)
			: DataType.toDbColDesc(columnType(type.getDataType()), type.getPrecise(), type.getScale());
		if (desc != null)
			desc.colName = getResourceName();
		return desc;
	}

	/**
	 * The basic or array type of a column for a formula type: a number or time whose kind the
	 * parse left open is a number or a date and time, another open, range or context type text.
	 */
	private static int columnType(int fmlType)
	{
		// VARIANCE counts as basic but is not passed through; it becomes text like the other open
		// types.
		if (DataTypeDef.isBasic(fmlType) && fmlType != DataTypeDef.VARIANCE || DataTypeDef.isArray(fmlType))
			return fmlType;
		if (fmlType == DataTypeDef.NUMVARIANCE)
			return DataType.NUMBER;
		if (fmlType == DataTypeDef.TIMEVARIANCE)
			return DataType.DATETIME;
		return DataType.STRING;
	}

	/** the SQL type and precision a compile found (setSqlType, setPrecision), over those of the parse */
	private int compiledSqlType = Integer.MIN_VALUE, compiledPrecision = Integer.MIN_VALUE;

	public void setSqlType(int sqlType)
	{
		compiledSqlType = sqlType;
	}

	public void setPrecision(int precision)
	{
		compiledPrecision = precision;
	}

	public int getSqlType()
	{
		if (compiledSqlType != Integer.MIN_VALUE)
			return compiledSqlType;
		DbColDesc d = getColDesc();
		return d == null ? java.sql.Types.NULL : d.sqlType;
	}

	public int getPrecision()
	{
		if (compiledPrecision != Integer.MIN_VALUE)
			return compiledPrecision;
		DbColDesc d = getColDesc();
		return d == null ? 0 : d.precision;
	}

	public int getScale()
	{
		DbColDesc d = getColDesc();
		return d == null ? 0 : d.scale;
	}

	public int getLength()
	{
		return getPrecision();
	}

	/**
	 * A new report formula of this formula, bound to its data source.
	 */
	public JetRptFormula createJetRptFormula()
	{
		// Every call makes a new one; getRptFormula keeps one.
		JetRptFormula fml = new JetRptFormula();
		fml.setDataSource(getDatabase());
		fml.setName(getResourceName());
		fml.setExpression(getExpression());
		fml.setFormulaInfo(formulainfo);
		fml.setColDesc(getColDesc());
		return fml;
	}

	/**
	 * The report formula of this formula, made once.
	 */
	public JetRptFormula getRptFormula()
	{
		if (rptFormula == null)
			rptFormula = createJetRptFormula();
		else if (rptFormula.getColDesc() == null || rptFormula.getColDesc().sqlType != getColDesc().sqlType)
			rptFormula.setColDesc(getColDesc()); // the type its parse found after it was made
		return rptFormula;
	}

	/**
	 * A formula is valid to a query when each database field it refers to is a field of the query.
	 */
	public boolean isValidToQuery(JetUQueriable query)
	{
		// A formula that refers to no database field is valid to every query.
		Vector refs = getRefDbFld();
		for (int i = 0; i < refs.size(); i++)
		{
			if (query.getFieldByResourceName((String) refs.elementAt(i)) == null)
				return false;
		}
		return true;
	}

	public boolean isSimilar(JetUResourceEntity obj)
	{
		// obj is cast to JetUFormula, so it must be one whenever super.isSimilar returns true.
		return super.isSimilar(obj) && expression.equal(((JetUFormula) obj).expression);
	}

	public String getInstancePrefix()
	{
		return "Formula";
	}
}
