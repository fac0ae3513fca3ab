/*
 * Declares setters that bind a category template and the category and series indexes, and append
 * templates to Y1 and Y2.
 */
package jet.export.excel.chart;

import jet.datastream.DSTemplatible;

public interface ChartRefField{

	public abstract void setCat( DSTemplatible dSTemplatible );

	public abstract void setCatSerIndex( short catIndex ,short serIndex );

	public abstract void addToY1( DSTemplatible refField );

	public abstract void addToY2( DSTemplatible refField );

}
