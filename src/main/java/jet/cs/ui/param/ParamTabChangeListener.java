/*
 * Callback receiving a parameter description and its newly chosen value.
 */
package jet.cs.ui.param;

import jet.formula.ParamDesc;

public interface ParamTabChangeListener
{
	public void ParamChange(ParamDesc param, Object oValue);
}
