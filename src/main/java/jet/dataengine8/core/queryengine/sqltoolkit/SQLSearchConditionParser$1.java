/*
 * Declares an empty package-private class with no members.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

class SQLSearchConditionParser$1
{
}
