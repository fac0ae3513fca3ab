/*
 * Declares an empty abstract base for two-dimensional geometry report objects.
 */
package jet.report;

public abstract class JetRpt2DGeometryObject extends JRObjectTemplate
{
}
