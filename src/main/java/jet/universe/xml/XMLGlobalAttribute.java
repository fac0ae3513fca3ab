/*
 * Adds nothing to XMLAttribute, inheriting every property, default and instance prefix.
 */
package jet.universe.xml;

public class XMLGlobalAttribute
    extends XMLAttribute
{

}
