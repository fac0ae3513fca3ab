/*
 * Query-side object that is typed and commentable and reports its QueryObjectType.
 */
package jet.dataengine.api.query;

import com.mirevo.dataservice.api.JCommentable;
import com.mirevo.dataservice.api.JTypedObject;

public interface JQueryObject extends JTypedObject, JCommentable {
	public QueryObjectType getQueryObjectType();
}
