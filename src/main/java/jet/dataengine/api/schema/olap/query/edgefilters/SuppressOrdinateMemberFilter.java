/*
 * Declares a filter that holds one qualified edge member reference, which it can create, read or
 * replace.
 */
package jet.dataengine.api.schema.olap.query.edgefilters;

import jet.dataengine.api.DSException;

public interface SuppressOrdinateMemberFilter
{
	public QualifiedEdgeMemberReference createQualifiedEdgeMemberReference() throws DSException;
	public QualifiedEdgeMemberReference getEdgeMember() throws DSException;
	public void setEdgeMember(QualifiedEdgeMemberReference edgeMember) throws DSException;
}
