/*
 * Plain holder of public fields for a sub-report link: report name, link list, owning link and URL
 * pieces.
 */
package jet.report;

import java.util.Vector;

public class SubReportLinks
{
	public String rptName=null;
	public Vector links=new Vector(3);
	public JetLink owner;
	public String urlValue=null;
	public boolean isFiltered;
	public String urlPrefix="";
	public String urlPostfix="";
	public String urlColumnName="";
	public String urlBLColumnName="";
}
