/*
 * Implements each operation by handing it straight to the given Scope, which holds the formulas
 * and measures, and returns the scope's result or lets its exception pass out. The logic keeps no
 * state of its own. In the scope, measures are called dynamic measures, and deletes and lookups by
 * display name go to its qualified-display-name methods, so the names given here must be in that
 * qualified form.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.exception.ParseFormulaFailedException;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.businesslogic.BLNode;

/**
 * Hands each call on to the scope, which keeps the formulas and measures of its report.
 */
class OnTheFlyFormulaMeasureLogicImpl implements OnTheFlyFormulaMeasureLogic {

	public JetRptFlyFormula addOnTheFlyFormula(Scope scope, String displayName, String expression)
			throws DisplayNameAlreadyExistsException, ParseFormulaFailedException {
		// Both the duplicate-name check and the parse check happen in the scope, and its
		// exceptions reach the caller unchanged.
		return scope.addOnTheFlyFormula(displayName, expression);
	}

	public JetRptFlyFormula modifyOnTheFlyFormula(Scope scope, String oldDisplayName, String displayName,
			String expression) throws DisplayNameAlreadyExistsException, ParseFormulaFailedException {
		return scope.modifyFlyFormula(oldDisplayName, displayName, expression);
	}

	public void delOnTheFlyFormula(Scope scope, String displayName) {
		// The scope reads the given display name as a qualified display name.
		scope.delFlyFormulaByQualifiedDisplayName(displayName);
	}

	/**
	 * The measure aggregates the based resource (a formula or a field) with the function.
	 */
	public JetRptFlyMeasure addOnTheFlyMeasure(Scope scope, String displayName, String basedResource,
			String function) throws DisplayNameAlreadyExistsException {
		// The scope takes its arguments in a different order: function first, then display name,
		// then the based resource. Keep that order if this call changes.
		return scope.addDynamicMeasure(function, displayName, basedResource);
	}

	public JetRptFlyMeasure modifyOnTheFlyMeasure(Scope scope, String oldDisplayName, String displayName,
			String basedResource, String function) throws DisplayNameAlreadyExistsException {
		// Again the function comes first, followed by the old name, the new name and the based
		// resource, unlike the interface's order.
		return scope.modifyDynamicMeasure(function, oldDisplayName, displayName, basedResource);
	}

	public void delOnTheFlyMeasure(Scope scope, String displayName) {
		scope.delDynamicMeasureByQualifiedDisplayName(displayName);
	}

	public Vector getJetRptFlyFormulaList(Scope scope) {
		// The scope's own Vector is returned directly.
		return scope.getOnTheFlyFormulaList();
	}

	public Vector getJetRptFlyMeasureList(Scope scope) {
		return scope.getDynamicMeasureList();
	}

	public JetRptFlyFormula getOnTheFlyFormulaByMappingName(Scope scope, String mappingName) {
		return scope.getOnTheFlyFormulaByMappingName(mappingName);
	}

	public JetRptFlyFormulaClass getJetRptFlyFormulaClass(Scope scope) {
		return scope.getJetRptFlyFormulaClass();
	}

	public BLNode getBLNode(Scope scope, String displayName) {
		// The BLNode is looked up by qualified display name, while getBLNodeByBLQualifyName looks
		// it up by the scope's business-logic qualified name.
		return scope.getBLNodeByQualifiedDisplayName(displayName);
	}

	public BLNode getBLNodeByBLQualifyName(Scope scope, String blQualifyName) {
		return scope.getBLNodeByBLQualifyName(blQualifyName);
	}

	public boolean checkOnTheFlyFormulaMeasureDisplayNameExists(Scope scope, String displayName) {
		// Answers the same question for formulas and measures with one qualified-name check.
		return scope.checkOnTheFlyFormulaMeasureQualifiedDisplayNameExists(displayName);
	}

	public void checkOnTheFlyFormulaGrammar(Scope scope, String expression) throws ParseFormulaFailedException {
		scope.checkOnTheFlyFormulaGrammar(expression);
	}
}
