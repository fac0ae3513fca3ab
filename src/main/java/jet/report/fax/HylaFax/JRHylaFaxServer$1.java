/*
 * Empty class in the HylaFax package, with no fields or methods.
 */
package jet.report.fax.HylaFax;

class JRHylaFaxServer$1 {
}
