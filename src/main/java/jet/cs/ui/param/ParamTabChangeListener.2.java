package jet.cs.ui.param;

import jet.formula.ParamDesc;

/**
 * Value is a String[] for multiple-value parameters unless all are selected.
 */
public interface ParamTabChangeListener
{
	public void ParamChange(ParamDesc param, Object value);
}
