package jet.util;

import guitools.toolkit.Unit;

/**
 * The unit conversions of guitools.toolkit.Unit, under the name the paragraph and layout code
 * uses.
 */
public class ValueToUnit extends Unit
{
}
