/*
 * Declares two setters, one taking a subreport and one taking a report page.
 */
package jet.export.excel;

import jet.datastream.DSPage;
import jet.datastream.DSSubReport;

public interface ExportColumnedTool{

	public abstract void setSubCor( DSSubReport rslt1 );
	public abstract void setLinkRpCor( DSPage result );

}
