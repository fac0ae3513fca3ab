/*
 * Combines transactional behaviour with naming and declares no methods of its own.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.schema.olap.query.querytransaction.TransactionalObject;

public abstract interface QueryObject extends TransactionalObject, NamedObject
{
}
