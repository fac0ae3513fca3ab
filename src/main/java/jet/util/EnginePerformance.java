/*
 * Declares the calls for listing, sizing, filling and emptying catalog and report caches, loading
 * fonts and class references, loading a JetObject from a file or stream, and clearing memory. The
 * cache methods take Vectors of items, and the cache* ones among them return a Hashtable.
 */
package jet.util;

import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.controls.JetObject;
import jet.jetc.ReadFailureException;

/**
 * This interface provide a interface to control the performance of engine.
 */
public interface EnginePerformance {
	public Vector getCachedCatNames();
	
	public Vector getCachedRptNames();
	
	public Vector getCachedRptNamesWithStls();
	
	public void setCatCacheSize(int size);
	
	public void setRptCacheSize(int size);
	
	public void cacheLoadedCatalogs(boolean cache);
	
	public void cacheLoadedReports(boolean cache);
	
	public Hashtable cacheCatalogs(Vector catTems);
	
	public Hashtable cacheReports(Vector rptItems);
	
	public Hashtable cacheReportsWithStls(Vector rptItems);

	public void uncacheCatalogs(Vector cncatItems);

	public void uncacheReports(Vector uncrptItems);
	
	public void uncacheReportsWithStls(Vector uncrptItems);
	
	public void cacheCatalogRefClass();
	
	public void cacheReportRefClass();
	
	public void cacheEngineRefClass();
	
	public void loadFonts();
	
	/**
	 * Each further overload adds one trailing argument, first a Locale and then a font service
	 * name; all three may throw ReadFailureException.
	 */
	public JetObject loadObject(File file, InputStream in, boolean clone)
			throws ReadFailureException;
	
	public JetObject loadObject(File file, InputStream in, boolean clone,
			Locale loc) throws ReadFailureException;

	public JetObject loadObject(File file, InputStream in, boolean clone,
			Locale loc, String fontService)
			throws ReadFailureException;
	
	public void clearMem();
}
