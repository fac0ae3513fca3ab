/*
 * Declares a text object type that adds nothing to TextObj.
 */
package jet.textobj;

public

class DocObj extends TextObj {
}
