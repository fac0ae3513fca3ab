package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.report.conditionalFormatting.ConditionalFormatable;

/**
 * Reads and writes the conditional formats of report objects, as ConditionalFormatInfo values.
 */
public interface ConditionalFormattingLogic {
	/** The object's conditional formats, in order; empty when it has none. */
	public Vector getConditionalFormatting(ConditionalFormatable formatable) throws ConditionException;

	/** Replaces the object's conditional formats by those described. */
	public void setConditionalFormatting(ConditionalFormatable formatable, Vector infos) throws ConditionException;

	/** Gives the object an empty list of conditional formats of its own. */
	public void addConditionalFormatList(ConditionalFormatable formatable);

	/** Takes the object's list of conditional formats away. */
	public void removeConditionalFormatList(ConditionalFormatable formatable);
}
