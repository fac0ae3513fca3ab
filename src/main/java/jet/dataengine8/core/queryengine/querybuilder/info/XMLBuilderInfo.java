/*
 * Builder-info subclass that adds no fields or methods to its parent.
 */
package jet.dataengine8.core.queryengine.querybuilder.info;

public class XMLBuilderInfo extends AQueryBuilderInfo {
}
