package jet.universe.psql;

import java.util.Vector;

import jet.universe.JetUFormula;

import toolkit.db.PsqlSelColumn;

/**
 * A selected column of a query computed by a formula of the catalog: it belongs to no table and
 * is named after its formula.
 */
public class RptPsqlFormulaColumn extends PsqlSelColumn
{
	/**
	 * transient: not written when the column is serialized, so a read-back column has no formula
	 * until setUFormulaEntity.
	 */
	private transient JetUFormula formula = null;

	public RptPsqlFormulaColumn()
	{
		super();
	}

	public RptPsqlFormulaColumn(JetUFormula formula)
	{
		super();
		setUFormulaEntity(formula);
		setName(formula.getResourceName());
		setMappingName(formula.getResourceName());
		// Marked computed, which JetRptPsqlQuery stores as a JetStmtSelCol.
		setCompCol(true);
	}

	public JetUFormula getUFormulaEntity()
	{
		return formula;
	}

	public void setUFormulaEntity(JetUFormula formula)
	{
		this.formula = formula;
	}

	/**
	 * A copy for another query; a formula column holds no table, so the tables are not needed.
	 */
	public RptPsqlFormulaColumn getFmlColumnCopy(Vector tables)
	{
		RptPsqlFormulaColumn c = new RptPsqlFormulaColumn();
		// The copy shares the same JetUFormula instance.
		c.formula = formula;
		c.setName(getName());
		c.setMappingName(getMappingName());
		c.setCompCol(true);
		return c;
	}
}
