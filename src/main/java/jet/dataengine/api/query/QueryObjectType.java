/*
 * Type tree for query objects built on AObjectType: QUERYOBJECT is the root and is flagged sealed,
 * QUERYOBJECTCONTAINER and the two expression types sit under it, and QUERY, also flagged sealed,
 * sits under the container type.
 */
package jet.dataengine.api.query;

import com.mirevo.dataservice.api.AObjectType;

public class QueryObjectType extends AObjectType {

	/**
	 * Constructors are protected, so new types can be made only from this package or from
	 * subclasses.
	 */
	protected QueryObjectType(String typeName) {
		super(typeName);
	}

	protected QueryObjectType(String typeName, QueryObjectType parent) {
		super(typeName, parent);
	}

	protected QueryObjectType(String typeName, QueryObjectType parent, boolean sealed) {
		super(typeName, parent, sealed);
	}

	public boolean isTypeOfMine(QueryObjectType type) {
		return super.isTypeOfMine(type);
	}

	/**
	 * Order matters: each constant takes a parent declared above it, because a parent declared
	 * later would still be null during static initialization.
	 */
	public static final QueryObjectType QUERYOBJECT = new QueryObjectType("QueryObject", null, true);
	public static final QueryObjectType QUERYOBJECTCONTAINER = new QueryObjectType("QueryObjectContainer", QueryObjectType.QUERYOBJECT);
	public static final QueryObjectType QUERY = new QueryObjectType("Query", QueryObjectType.QUERYOBJECTCONTAINER, true);

	public static final QueryObjectType RELATIONDEFINITIONEXPRESSION = new QueryObjectType("RelationDefinitionExpression", QueryObjectType.QUERYOBJECT);
	public static final QueryObjectType FILTERDEFINITIONEXPRESSION = new QueryObjectType("FilterDefinitionExpression", QueryObjectType.QUERYOBJECT);

}
