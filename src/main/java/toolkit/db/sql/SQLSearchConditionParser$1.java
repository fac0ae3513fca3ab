/*
 * Declares an empty package-private class with no fields or methods.
 */
package toolkit.db.sql;

class SQLSearchConditionParser$1 {
}
