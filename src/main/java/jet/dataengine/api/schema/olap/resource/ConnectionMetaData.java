/*
 * An interface with no methods, returned by Connection.getMetaData.
 */
package jet.dataengine.api.schema.olap.resource;

public interface ConnectionMetaData
{
}
