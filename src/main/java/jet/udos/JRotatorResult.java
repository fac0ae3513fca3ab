/*
 * Subclass of JRVisiableResult that adds no members, so it behaves exactly like its parent.
 */
package jet.udos;

import jet.datastream.JRVisiableResult;

public class JRotatorResult extends JRVisiableResult{
}
