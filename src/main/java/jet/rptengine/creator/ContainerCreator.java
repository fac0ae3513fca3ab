package jet.rptengine.creator;

import jet.JRStopEngineException;
import jet.report.JetRptObject;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * A creator of a template that holds other templates: its children wait in unProcessedChildren
 * and are laid out, one creator each, into the container's result by its layout manager.
 */
public abstract class ContainerCreator extends AbstractCreator
{
	/** The container template whose children are laid out. */
	protected JetRptObject template;

	public ContainerCreator()
	{
		super();
	}

	/**
	 * Puts the children of the template, in their order, in the list of children to lay out.
	 */
	protected void init() throws JRScheduleException, JRStopEngineException
	{
		// The list is cleared first, so a second init does not lay out the children twice.
		unProcessedChildren.clear();
		// A template with no children, or a null one, leaves the list empty and the container has
		// nothing to lay out.
		if(template != null && template.getChildren() != null)
			unProcessedChildren.addAll(template.getChildren());
	}
}
