/*
 * Declares an empty package-private class with no fields or methods.
 */
package jet.rptservice.util;

class ReportTools$1
{
}
