/*
 * Declares a member list whose members are plain Objects, added one at a time or set as a whole
 * List.
 */
package jet.dataengine.api.schema.olap.metadata;

import java.util.List;
import jet.dataengine.api.DSException;

public interface JMemberList
{
	public void addMember(Object theMember) throws DSException;
	public List getMember() throws DSException;
	public void setMember(List members) throws DSException;
}
