/*
 * Marker interface with no methods; it declares no contract.
 */
package jet.rptservice.util;

public interface ITemplateLoader {
}
