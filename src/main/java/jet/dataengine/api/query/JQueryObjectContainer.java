/*
 * Query object that is also a data-service container, with calls to ask whether a type or an
 * object may be held and to register a content type.
 */
package jet.dataengine.api.query;

import com.mirevo.dataservice.api.JDataServiceObjectContainer;

public interface JQueryObjectContainer extends JQueryObject, JDataServiceObjectContainer {
	boolean canContain(QueryObjectType type);

	boolean canContain(JQueryObject object);

	void addContentType(QueryObjectType type);

}
