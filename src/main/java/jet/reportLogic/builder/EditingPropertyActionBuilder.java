package jet.reportLogic.builder;

/**
 * Base of the builders whose action edits properties of objects.
 */
public abstract class EditingPropertyActionBuilder extends EditingActionBuilder {

	protected EditingPropertyActionBuilder() {
		// Takes builder type 2 from EditingActionBuilder.
		super();
	}
}
