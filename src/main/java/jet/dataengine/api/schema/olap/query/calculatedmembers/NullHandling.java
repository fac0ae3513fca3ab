/*
 * Two boolean null-handling flags, one treating nulls as zero and one treating them as missing,
 * each with its own getter and setter.
 */
package jet.dataengine.api.schema.olap.query.calculatedmembers;

import jet.dataengine.api.DSException;

public interface NullHandling {
	public boolean getNullAsZero() throws DSException;

	public void setNullAsZero(boolean newValue) throws DSException;

	public boolean getNullAsMissing() throws DSException;

	public void setNullAsMissing(boolean newValue) throws DSException;
}
