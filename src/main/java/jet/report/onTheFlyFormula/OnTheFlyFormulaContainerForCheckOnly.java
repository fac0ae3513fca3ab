/*
 * Supplies names and types to the formula parser while a single fly formula's grammar is checked.
 * Field names resolve through the scope's business logic to a catalog column description, and
 * formula names resolve to fly formulas held by the scope. Parameter names are looked up directly
 * in the catalog. The variables table is empty, and the parser option turns global variables off,
 * so a checked formula can't rely on global variables.
 */
package jet.report.onTheFlyFormula;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;

/**
 * Formula container used only for grammar checking of fly formulas.
 */
public class OnTheFlyFormulaContainerForCheckOnly implements jet.formula.FormulaContainer {
	private final Scope scope;
	private final VarsTable varsTable;

	public OnTheFlyFormulaContainerForCheckOnly(Scope scope) {
		this.scope = scope;
		this.varsTable = new VarsTable();
		// The table is cleared at construction, so every check starts with no variables in it.
		varsTable.clear();
	}

	public jet.connect.DbColDesc getDbSQLType(String filedName) {
		// Only data elements resolve here; an unknown name or any other node yields null.
		BLNode node = scope.getBLNodeByQualifiedDisplayName(filedName);
		if (!(node instanceof DataElementInfo)) {
			return null;
		}
		DataElementInfo info = (DataElementInfo) node;
		String refMappingName = info.getRefMappingName();
		// The data element's mapping name is looked up in the catalog database named by the
		// scope's data source.
		JetUResourceEntity rsEntity = scope.getCatalog().getDatabase(scope.getDataSourceName()).getResourceByName(refMappingName);
		DbColDesc c = null;
		if (rsEntity != null) {
			// Only a catalog field or catalog formula yields a column description; any other
			// resource gives null.
			if (rsEntity instanceof JetUDBField || rsEntity instanceof JetUFormula) {
				c = (DbColDesc) rsEntity.getColDesc().clone();
			}
			if (c != null) {
				// The description takes the display name that was asked for, not the catalog
				// mapping name.
				c.setColName(filedName);
			}
		}
		return c;
	}

	public jet.formula.JetRptFormula getFormula(String formulaName) {
		BLNode bs = scope.getBLNodeByQualifiedDisplayName(formulaName);
		JetRptFormula jo = null;
		// A data element with this display name is not a formula here, so it gives null.
		if (bs instanceof JetRptFlyFormula) {
			JetRptFlyFormula jf = (JetRptFlyFormula) bs;
			jo = jf.getJetUFormula().getRptFormula();
		}
		return jo;
	}

	public jet.formula.VarsTable getGVarTable() {
		return varsTable;
	}

	public SymbolInfo getParameterType(String parameterName) {
		// a field or a formula of the name is no parameter (null)
		JetUResourceEntity p = scope.getCatalog().getDatabase(scope.getDataSourceName()).getResourceByName(parameterName);
		return p instanceof JetUParameter ? ((JetUParameter) p).getInfo() : null;
	}

	public void parseFormulas(boolean isAbsolute) throws FormulaRingException, ParseFormulaFailedException {
	
	}

	public ParserOption getParserOption() {
		ParserOption op = new ParserOption();
		// A new option is built on each call, always with global support off, to match the empty
		// variables table.
		op.setSupportGlobal(false);
		return op;
	}
}
