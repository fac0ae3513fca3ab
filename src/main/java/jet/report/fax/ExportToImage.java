/*
 * Renders report pages from a Communicator into white-backed RGB images and serves them by
 * zero-based index as a JRImageProducer. The constructor waits on the communicator and records its
 * page count. Each getImage call switches the communicator to the configured dpi, builds a fresh
 * JReportViewer, sizes it to the page area converted to pixels and paints the page into a new
 * image. Once painting succeeds it puts back the saved resolution; a page that stops the engine
 * yields null. setDPI only affects renders that come after it, and clear releases the viewer kept
 * from the latest render.
 */
package jet.report.fax;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.thinviewer.JReportViewer;

public class ExportToImage implements jet.report.fax.JRImageProducer
{
    private Communicator communicator = null;
    /**
     * Page total, first taken from the communicator in init and then refreshed from the viewer on
     * every render.
     */
    private int pageNumber = -1;
    
    private int imageWidth = FaxConfig.FAXPAGE_WIDTH;
    private int imageHeight = FaxConfig.FAXPAGE_HEIGHT;
    private int dpi = 72;
    int savedResolution;
    
    private JReportViewer viewer = null;
    
    public ExportToImage(Communicator communicator)
    {
        init(communicator);
    }
    private void init(Communicator communicator)
    {
        this.communicator = communicator;
        // Waits on the communicator before the page count is read.
        communicator.waitFinished();
        pageNumber = communicator.getNumberOfPages();
    }
    
    // render specified page
    private Image renderPage(int pageIndex/*0,1,2...*/)
    {
        // The communicator's resolution is shared state, so it is saved here to be put back after
        // painting at dpi.
        savedResolution = communicator.getResolution();
        communicator.setResolution(dpi);
        viewer = new JReportViewer(communicator);
        viewer.setUsingThread(false);
        pageNumber = viewer.getTotalPageNumber();
        
        DSPage page = null;
        Image image = null;
        try
        {
            page = communicator.getPage(pageIndex + 1/*DSPage index starts with 1*/);
        }
        catch(JRStopEngineException e)
        {
            return null;
        }
        
        Rectangle rect = page.getPageArea();        
        // Sizes the image from the page area at the chosen dpi, so the fax constants the fields
        // start with are replaced on every render.
        imageWidth = Unit.convertUnitToPixel(rect.width,dpi);
        imageHeight = Unit.convertUnitToPixel(rect.height,dpi);
        image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        if(g instanceof Graphics2D)
        {
            Graphics2D g2 = (Graphics2D)g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g = (Graphics) g2;
        }
        
        // A new TYPE_INT_RGB image starts black, so the page background is filled white first.
        g.setColor(Color.white);
        g.fillRect(0, 0, imageWidth, imageHeight);

        g.clipRect(0, 0, imageWidth, imageHeight);
        // the viewer takes the size of the page, as the viewer of a window or of a print does
        viewer.setBounds(0, 0, imageWidth, imageHeight);
        
        try
        {
            // The viewer also counts pages from 1, so the zero-based index is shifted here as
            // well.
            viewer.gotoPage(pageIndex + 1/*DSPage index starts with 1*/);
        }
        catch(JRStopEngineException e)
        {
            return null;
        }
        viewer.paintAll(g); // with its views: the viewer is in no window
        
        //restore resolution to screen dpi
        communicator.setResolution(savedResolution);        

        g.dispose();
        return image;
    }
    
    public int getPageNumber()
    {
        return pageNumber;
    }
    
    public Image getImage(int index/*=0,1,2...*/)
    {
        return renderPage(index);
    }
    
    
    
    /**
     * Only the viewer from the most recent render is held, so that is the one freed here.
     */
    public void clear()
    {
        if(viewer != null)
        {
            viewer.clearMem();
            viewer = null;
        }
    }

	public void setDPI(int dpi) {
		this.dpi = dpi;
	}
}
