/*
 * Adds nothing to XMLLocalAttribute, so it reports the "XMLLocalAttribute" instance prefix.
 */
package jet.universe.xml;

public class XMLRefAttribute
    extends XMLLocalAttribute
{

}
