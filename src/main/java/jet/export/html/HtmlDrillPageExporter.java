/*
 * Writes one HTML file for a drill-down page. exportDrillPage opens a temporary writer and runs
 * the inherited page export over the drill page. It then writes the final file under the export
 * path, with either a linked CSS file name or the collected CSS buffer, and deletes the temporary
 * file. While drawing, a depth counter follows the nesting of containers and backgrounds. getY
 * uses it to stack top-level sections one below another through yOffset, resetting the stack
 * whenever the rendering flag flips.
 */
package jet.export.html;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.bean.HtmlParameter;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExpException;
import jet.export.util.CCUtil;
import jet.util.TempFile;

/**
 * 
 * Export html file.It's sub-class of HtmlExporter.
 * It is used to generate drilldown page's html file.
 *  
 * 
 */
public class HtmlDrillPageExporter extends HtmlExporter{
	/**
	 * Constructor.
	 * 
	 * @param commu
	 * @param params
	 * @exception ExpException Throws exception when an exception occurs.
	 */
	public HtmlDrillPageExporter(Communicator commu, HtmlParameter params, String filename) throws ExpException{
		super(commu, params);
		_filename = filename;
		init(false);
	}
	
	/**
	 * draw the page navigator.A navigator for drilldown section contains a hyperlink
	 * to get back to it's parent page.
	 */
	protected void drawPageNavigator(int w, int h,int offY) throws IOException
	{
		// The bar spans the full width w and sits absolutely at offY; its height comes from
		// navigatorBarHeight.
		int navW = w;
		int navH = navigatorBarHeight;
		writeText("<div style=\"position:absolute;" +
				"width:" + navW + "px;" +
				"top:" + offY + "px;" +
				"height:" + navH + "px;" +
				"\">"
				);
		
		// Without hyperlinks only the empty bar is written, plus the Section 508 anchor.
		if(_params.hasHyperlink())
		{
			writeText("<div " +"class=\"" + HtmlConstant.hyperlinkID +" \" >");
			if(_params.isSect508Html())
			{
				// The skip link, with access key s, jumps to the mainContent anchor written after
				// the bar closes.
				writeText("<a href=\"#mainContent\" accesskey=\"s\" title=\"skip to main content\">Skip</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			}
			writeText("<a href=\"");
			
			// Outside PLS the href names the parent page file and fragment; in PLS it is a query
			// fragment with op=4 and the parent's page index.
			if(!_params.getisPlsExporter())
			{
				writeDrillPageLink();
		
			}
			else//PLS
			{
				//jumpto parent page in PLS java bean application
				writeText("&op=4&phypg=" 
					+ drillPage.pageIndex 
					);
			}
			
			writeText("\" title=\""+ backButtonText
						+ "\"  "
						+ "accesskey=\"n\" "
						+ ">"
						+ backButtonText + "</a>");
			// Closes the hyperlink div; the next endDiv closes the outer bar div.
			endDiv();
		}
		endDiv();
		if(_params.isSect508Html())
		{	
			writeText("<a id=\"mainContent\" name=\"mainContent\" style=\"width:25px;\"></a>");
		}
	}

	/**
	 * write the link of the new drilldown html file.
	 *
	 */
	private void writeDrillPageLink() throws IOException
	{
		// The href is the file name returned for drillPage.pageIndex, then "#", then the drill
		// page's fileName as the fragment.
		writeText((getPageFileName(drillPage.pageIndex) ) +"#"+drillPage.fileName);
	}

	private void logDrillPage(String msg)
	{
		writeMonitorLog("(DrillDown page) " + msg);
	}
	/**
	 * Nesting level of the object being drawn; getY treats 1 as a top-level section under the
	 * page.
	 */
	int depth = 0;
	void drawContainer(DSContainer container) throws IOException,JRStopEngineException{
		
		// Invisible containers other than paragraphs return before depth is raised, so the counter
		// stays balanced.
		if(!(container instanceof DSParagraph)
				&&isInvisibleObj(container))
			return;
		depth++;
		// Non-section containers always get a shadow; sections get one only while rendering.
		if(!(container instanceof DSSection)
			||(container instanceof DSSection&&rendering))
		{
			drawObjectShadow(container);
		}
		drawDSContainerHeader(container);
		if(container instanceof DSMultiValueContainer)
			exportRender(((DSMultiValueContainer)container).getRender(),container);
		else if(container instanceof DSSubReport)
		{
			drawCells(sortElements(container.getChildren()));
		}
		else if(container instanceof DSSection)
		{
			// While rendering, a section's children are not drawn as cells.
			if(!rendering)
			{	
				drawCells(container.getChildren());
			}
			
		}
		else
			drawCells(container.getChildren());
		
		//unindent
		unindent();
		drawContainerFooter();
		// Matches the increment at the start, on every path that got past the visibility check.
		depth--;
		
	}
	void drawBackground(JRObjectResult result)throws IOException
	{
		// Brackets the inherited background drawing so that positions requested inside it are seen
		// one level deeper.
		depth++;
		super.drawBackground(result);
		depth--;
		
	}
	int startY = 0;
	public String exportDrillPage(DrillDownPage page,int y) throws ExpException, IOException,JRStopEngineException
	{
		startY =y;
		// Restarts section stacking at 0 for each drill page, since one exporter may serve several
		// pages.
		yOffset = 0;
		drillPage = page;
		
		//create temporary files
		tempFile = new TempFile(ReportEnv.temporaryPath,_exportFileNameHeader+"_htmld").createTempFile();
		htmlWriter = new BufferedWriter(
			new OutputStreamWriter(new FileOutputStream(tempFile),_commu.getEncoding()));

		// The Y reached by the page export is passed on as the height argument of writeHtmlFile.
		int currentY = exportPage(page.page,0);
		
		String filename = this._exportPath + "/" + page.fileName2;
		// Strips the last extension, so "d_2.html" gives "d_2"; fileName2 must contain a dot, or
		// substring gets -1 and throws.
		String name = page.fileName2.substring(0,page.fileName2.lastIndexOf('.'));
		
		String cssFilename = null;
		// The CSS name is the export header plus ".css" unless CSS is embedded; PLS output always
		// uses "report.css", overriding both.
		if(!_params.isEmbededCSS())
			cssFilename = _exportFileNameHeader+HtmlConstant.CSSEXP;
		
		if(_params.getisPlsExporter())
		 	cssFilename = "report.css";		    
		
	    //Write the html file with the CSS info.
	    if(_params.IsExportToMultiFiles() && !_params.isEmbededCSS())
	    {
	    	writeHtmlFile(filename,cssFilename,null,name,currentY); 
	        		
	    }
		else
		{
		    //Write the html file.
		    writeHtmlFile(filename,cssFilename,_cssBuffer,name,currentY);
				        
		}
		logDrillPage(filename);
		//close the temporary file.
		htmlWriter.close();
		//delete temporary files
		tempFile.delete();
		return filename;
		
	}

	boolean isInvisible(JRObjectResult object)
	{
		// Every object counts as visible to callers of this method in drill pages.
		return false;
	}
	private boolean lastRendering = false;
	protected int getY(JRVisiableResult object)
	{
		// When rendering flips at top level, yOffset restarts at 0, so the rendered and unrendered
		// passes each stack from the top.
		if(depth==1&&rendering!=lastRendering)
		{
			lastRendering = rendering;
			yOffset = 0;
		}
		// Top-level sections under a page or subreport are stacked. For example, sections 40 and
		// 60 pixels high get y 0 and y 40, leaving yOffset at 100. An Underlay section returns the
		// current offset without advancing it, so the next section overlaps it.
		if(depth==1&&object instanceof DSSection&&
				(
				object.getParent() instanceof DSPage||
				object.getParent() instanceof DSSubReport
				)
				)
		{
			
			int y = yOffset;
			boolean isUnderlay = CCUtil.getBooleanPropertyByName(object, "Underlay");
			if(!isUnderlay)
				yOffset +=(int)(getPixelBounds(object).getHeight());			
			return y;
		}
		return super.getY(object);
	}
	
	int yOffset = 0;
	
	
	DrillDownPage drillPage = null;
	
}
