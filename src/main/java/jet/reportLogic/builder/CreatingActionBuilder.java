/*
 * Base for the creating builders: the constructor fixes builder type 1 and makes the Action that
 * each subclass build appends to.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;

public abstract class CreatingActionBuilder implements ActionBuilder {
	private int builderType;
	private Action action;

	protected CreatingActionBuilder() {
		builderType = 1;

		// There is one Action per builder instance, so successive build calls accumulate steps in
		// it.
		action = new Action();
	}

	public int getBuilderType() {
		return builderType;
	}

	public Action getAction() {
		return action;
	}
}
