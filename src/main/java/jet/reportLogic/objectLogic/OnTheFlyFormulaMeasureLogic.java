/*
 * Declares the operations on formulas and measures added on the fly. Each operation takes the
 * Scope it works in, and formulas and measures are found by display name. Add and modify may throw
 * a checked exception that the caller must handle.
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
 * The formulas and measures a user adds on the fly to a report, in the scope of its data set or
 * business logic.
 */
public interface OnTheFlyFormulaMeasureLogic {
	/**
	 * The formula is stored under displayName with the given expression text.
	 */
	JetRptFlyFormula addOnTheFlyFormula(Scope scope, String displayName, String expression)
			throws DisplayNameAlreadyExistsException, ParseFormulaFailedException;

	/**
	 * oldDisplayName picks the formula to change, and displayName and expression are its new
	 * values.
	 */
	JetRptFlyFormula modifyOnTheFlyFormula(Scope scope, String oldDisplayName, String displayName,
			String expression) throws DisplayNameAlreadyExistsException, ParseFormulaFailedException;

	void delOnTheFlyFormula(Scope scope, String displayName);

	/**
	 * A measure is defined by its display name, the resource it is based on, and the function it
	 * applies.
	 */
	JetRptFlyMeasure addOnTheFlyMeasure(Scope scope, String displayName, String basedResource,
			String function) throws DisplayNameAlreadyExistsException;

	JetRptFlyMeasure modifyOnTheFlyMeasure(Scope scope, String oldDisplayName, String displayName,
			String basedResource, String function) throws DisplayNameAlreadyExistsException;

	void delOnTheFlyMeasure(Scope scope, String displayName);

	/**
	 * Both list getters return a Vector as the scope supplies it.
	 */
	Vector getJetRptFlyFormulaList(Scope scope);

	Vector getJetRptFlyMeasureList(Scope scope);

	JetRptFlyFormula getOnTheFlyFormulaByMappingName(Scope scope, String mappingName);

	JetRptFlyFormulaClass getJetRptFlyFormulaClass(Scope scope);

	BLNode getBLNode(Scope scope, String displayName);

	BLNode getBLNodeByBLQualifyName(Scope scope, String blQualifyName);

	/**
	 * Lets a caller test a name for formulas and measures before an add or modify would throw.
	 */
	boolean checkOnTheFlyFormulaMeasureDisplayNameExists(Scope scope, String displayName);

	/**
	 * Checks an expression without adding anything; a ParseFormulaFailedException reports a
	 * failure.
	 */
	void checkOnTheFlyFormulaGrammar(Scope scope, String expression) throws ParseFormulaFailedException;
}
