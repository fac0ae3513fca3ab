/*
 * Empty package-private class with no fields or methods.
 */
package jet.jetc;

class JetCParser$1 {}
