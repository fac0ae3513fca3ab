/*
 * Contract for builders that assemble an Action for a report edit and report which kind of builder
 * they are.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;

/**
 * 这里维护着报表创建的各种动作的类.
 */
public interface ActionBuilder {
	public Action build();
	public Action getAction();
	public int getBuilderType();
}
