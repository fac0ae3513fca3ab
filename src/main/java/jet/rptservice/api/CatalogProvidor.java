/*
 * Single accessor that hands out a JetUUniverse; RSDBurstingProvidor exposes one through
 * getCatalogProvidor.
 */
package jet.rptservice.api;

import jet.universe.JetUUniverse;

public interface CatalogProvidor
{
	JetUUniverse getCatalog() ;
}
