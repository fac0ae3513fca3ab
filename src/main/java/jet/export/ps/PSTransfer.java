package jet.export.ps;

import com.mirevo.awt.ps.PSPrinter;
import com.mirevo.util.JRLog;

import guitools.toolkit.DoingObject;
import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.channels.FileLockInterruptionException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.PSParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.Exporter;
import jet.thinviewer.JReportChartPlatform;
import jet.thinviewer.JReportViewer;
import jet.util.EngineErrorListener;

/** Exports JReport pages to a PostScript file or stream.
*/
public class PSTransfer extends JReportViewer implements DoingObject, Exporter{


    public static final String EXP = ".ps";

    /** File name path. */
    private String outputPath;

    /** A flag to nominate the ps has no margin */
    boolean noMargin;

    /** Page size */
    Rectangle pageSize;

    /** The PostScript graphics being printed to. */
    PSPrinter printer;

    private OutputStream outputStream;

    /** Check whether we are appending the PS to a file or stream. */
    private boolean appendToFile;

    private int dpi = 72;
    
    /**
     * Pixels per unit used to compute the PS page size.
     */
    private double pageScale = 72D;
    
    private EngineErrorListener[] listeners;

    /** Create PSTransfer that export a communicator to postscript.
     *  @param comm - The communicator
     *  @param option - The PS parameter holding the flag of margin
     */
    public PSTransfer(Communicator comm, PSParameter option){
        super(comm);
        this.noMargin = option.isNoMargin();
    }

    /**
     * This method sets the path to which ps is exported.
     *
     * @param fileName A pathname or filename string.
     * @throws ExpException If the specified fileName is not right.
     */
    private void setFileName(String fileName) throws ExpException {
      File outputFile = new File(fileName);
      File parentFile = outputFile.getAbsoluteFile().getParentFile();

      if(!parentFile.exists() || parentFile.isFile()){

            if(JRLog.isError(2))
            JRLog.error(2, 4406004, fileName);
            ExpException e1 = new ExpException(406003);
            throw e1;
      }else{
          
          this.appendToFile = true;
          // ".ps" is added only when it is missing, so "out" becomes "out.ps" and "out.ps" stays
          // as it is. The path returned by publish includes the suffix.
          if (!fileName.endsWith(EXP)) {
            fileName += EXP;
          };
          this.outputPath = fileName;
          // Choosing a file clears any stream set before; useStream does the reverse and clears
          // the path.
          outputStream = null;
      }
    }

    /**
     * This method sets the stream to which ps is exported.
     *
     * @param outputStream A stream, destination of the ps.
     * @throws ExpException If the specified stream is null.
     */
    private void useStream(OutputStream outputStream) throws ExpException {
        if (outputStream == null) {
            ExpException expEx = new ExpException(406004);
            throw expEx;
        }

        this.appendToFile = false;
        this.outputStream = outputStream;
        this.outputPath = null;

    }

    public Graphics getGraphics(){
        return super.getGraphics();
    }

     /** Exports a communicator to Postscript stream. */
    public String publish() throws IOException, JRStopEngineException{

        long startTime = System.currentTimeMillis();
        boolean isTrace = JRLog.isTrace(4);
        if(isTrace){
       JRLog.indent("Export to ps");
          if(isTrace)
          JRLog.trace(4, 4402801, new Timestamp(startTime));
        }

       setIsForPS(true);
        // The main communicator is switched to dpi until publish finishes normally, and oldRes is
        // restored after the print job ends.
        int oldRes = mainComm.getResolution();
        mainComm.setResolution(dpi);
        res = dpi;
        // Waits for the communicator to finish before the data stream and page bounds are read.
        mainComm.waitFinished();

        // The viewer client must be added to this component before it is laid out and painted.
        add((Component) viewerClient);
        if (appendToFile) {
            this.printer = new PSPrinter(new File(this.outputPath), noMargin);
        } else {
            this.printer = new PSPrinter(outputStream, noMargin);
        }
		
		// The data stream is taken from index 0 of the main communicator.
		dataStream = (DataStream)mainComm.getDataStream(0);

        Rectangle[] bounds = computeBounds(mainComm);
        this.pageSize = bounds[0];

        // Page and printable sizes from computeBounds are in report units; each one is converted
        // to pixels at dpi before it is used for bounds or clipping.
        this.pageSize.width = Unit.convertUnitToPixel(this.pageSize.width, dpi);
        this.pageSize.height = Unit.convertUnitToPixel(this.pageSize.height, dpi);

        setBounds(0, 0, pageSize.width, pageSize.height);
        int width = pageSize.width;
        int height = pageSize.height;

        // PSPrinter takes the page size as pixels divided by pageScale; with both values at 72, a
        // 612 x 792 pixel page gives 8.5 x 11.
        printer.setPageSize(width / pageScale, height / pageScale);


        PrintJob printJob = printer.getPrintJob();

        printer.setClip(0, 0, pageSize.width, pageSize.height);

        Rectangle printableArea = bounds[1];
        // With noMargin the printable area keeps its size but is placed at the page origin, so the
        // report content starts at the top-left corner of the page.
        if(noMargin){
            printableArea.x = Unit.convertUnitToPixel(0, dpi);
            printableArea.y = Unit.convertUnitToPixel(0, dpi);
        }else{
            printableArea.x = Unit.convertUnitToPixel(printableArea.x, dpi);
            printableArea.y = Unit.convertUnitToPixel(printableArea.y, dpi);

        }

        printableArea.width = Unit.convertUnitToPixel(printableArea.width, dpi);
        printableArea.height = Unit.convertUnitToPixel(printableArea.height, dpi);
        viewerClient.setBounds(printableArea);

        // getTotalPageNumber() is called again on every pass, so the loop bound and the last-page
        // test below both use the count at that moment.
        for (int i = 1; i <= getTotalPageNumber(); i++) {

            // gotoPage runs with undo/redo recording off, so moving between pages for export
            // leaves no history entries.
            doSaveUndoRedoInfo = false;
               gotoPage(i,false);
            doSaveUndoRedoInfo = true;

            /* Use the export resolution on the current communicator while
               the page components are laid out.*/
            int cres =  curComm.getResolution();
                // The previous resolution is saved in cres and put back after the page is painted,
                // so the viewer's own resolution is left unchanged.
                curComm.setResolution(dpi);
			addChild();
			
            if("com.eteks.awt.PJAToolkit".equals(System.getProperty("awt.toolkit")))
            {
       	     Vector components = collectDescendants(viewerClient);
       	     JReportChartPlatform jcp = new JReportChartPlatform();
       	     for(int j = 0;j<components.size();j++)
       	     {
       	     	Object o = components.elementAt(j);
       	     	if(o instanceof JReportChartPlatform)
       	     	{
       	     		jcp = (JReportChartPlatform)o;
       	     	}
       	     }	
            }
            // The finally block closes the page even when paint throws: every page before the last
            // gets dispose(), and only the last gets disposeEndPage().
            try {
            	    paint(printer);
            } finally {
                if (i < getTotalPageNumber())
                    printer.dispose();
                else if(i == getTotalPageNumber())
                    printer.disposeEndPage();
            }
            // Graphics for the next page
            printer = (PSPrinter)printJob.getGraphics();


            curComm.setResolution(cres);

            // Components added for this page are removed so the next page starts with an empty
            // client.
            viewerClient.removeAll();
        }


        // The print job is ended once, after all pages, and then the main communicator's original
        // resolution is restored.
        printJob.end();
        mainComm.setResolution(oldRes);

        if(isTrace){
          long endTime = System.currentTimeMillis();
          JRLog.trace(4, 4402802, new Timestamp(endTime));
          JRLog.deIndent("Export to ps");
        }

        if(JRLog.isAd())
          JRLog.print("Successed produce postscript");

        return outputPath;
    }


	  public java.awt.Component getContent()
	  {
	  	return this;
	  }
      /** Call when monitor dialog doing selected */
      public void doing( ) throws Exception {
		publishBackground();
      }

      public void cancel(){}

     /**
      * Always reports the viewer as showing.
      */
      public boolean isShowing() {
        // Returns true even when the component is not on screen.
        return true;
      }
	  
	  public String publishBackground() throws IOException, JRStopEngineException
	  {
		  // addNotify() and the fixed 12-point font give the component the setup it needs for
		  // painting without being shown on screen.
		  addNotify();
	      setFont(new java.awt.Font("Default", java.awt.Font.PLAIN, 12));

		  return publish();
	  }

    /** Collects all descendants of the container. */
    private Vector collectDescendants(TContainer tcontainer){
		Vector children = new Vector();
		Vector components = tcontainer.getChildren();
		if(components!=null)
		{
			for(int i=0;i<components.size();i++)
			{
				addWithDescendants(children,components.elementAt(i));
			}
		}
		return children;
    }

    /** Adds the object and, if it is a container, all its descendants. */
    private void addWithDescendants(Vector children,Object component){
       children.addElement(component);
       if(component instanceof TContainer)
       {
       	 Vector components = ((TContainer)component).getChildren();
       	 if(components!=null)
	       {
			for(int i=0;i<components.size();i++)
			{
				addWithDescendants(children,components.elementAt(i));
			}	
	       }	
       }
	}


      /**
       * Exports to the given file.
       * @return An instance of <code>java.util.List</code> holding the output file path
       */
       public List exportToFile(String filePath) throws ExpException,JRStopEngineException{
          List result = new ArrayList(1);

          setFileName(filePath);
          AbstractExporter.waitCommunicator(mainComm);
          try {
              String filePathSuc = publishBackground();
              result.add(filePathSuc);

          } catch (IOException e) {
              // This produces an ExpException for the file path, so an IOException never escapes
              // to the caller.
              handleException(e, filePath, true);
          }

          return result;
       }


    public void exportToStream(OutputStream stream) throws ExpException,JRStopEngineException{
        // Throws ExpException if no stream is given.
        useStream(stream);
        AbstractExporter.waitCommunicator(mainComm);

        try {
            publishBackground();

        } catch (IOException e) {
            handleException(e, null, false);
        }
    }

    /**
     * Compute the covers' size of all pages' paper bounds.
     * @param comm a communicator
     * @return a rectangle on which drawing ps page limited. The rectangle
     * is a new one always.
     */
    private Rectangle[] computeBounds(Communicator comm) {
        // Widths and heights start at 0 and keep the largest value seen; x and y start at
        // Integer.MAX_VALUE and keep the smallest. If the communicator has no pages, x and y stay
        // at Integer.MAX_VALUE and the sizes stay 0.
        int maxBoundW = 0, maxBoundH = 0, minBoundX = Integer.MAX_VALUE,
            minBoundY = Integer.MAX_VALUE;

        int maxPrintW = 0, maxPrintH = 0, minPrintX = Integer.MAX_VALUE,
            minPrintY = Integer.MAX_VALUE;

        Rectangle bounds = null;
        DSPage page = null;
         CommEnumeration ele =  new CommEnumeration(comm);
        while (ele.hasMoreElements()) {
            page = (DSPage)ele.nextElement();

            bounds = page.getPageArea();
            if (bounds.width > maxBoundW) {
                maxBoundW = bounds.width;
            }
            if (bounds.height > maxBoundH) {
                maxBoundH = bounds.height;
            }
            if (bounds.x < minBoundX) {
                minBoundX = bounds.x;
            }
            if (bounds.y < minBoundY) {
                minBoundY = bounds.y;
            }

            bounds = page.getPrintableArea();
            if (bounds.width > maxPrintW) {
                maxPrintW = bounds.width;
            }
            if (bounds.height > maxPrintH) {
                maxPrintH = bounds.height;
            }
            if (bounds.x < minPrintX) {
                minPrintX = bounds.x;
            }
            if (bounds.y < minPrintY) {
                minPrintY = bounds.y;
            }
        }
        // Index 0 holds the combined page area and index 1 the combined printable area. Both are
        // new Rectangles, so the caller can change them freely.
        Rectangle[] bds  = new Rectangle[2];
        bds[0] =  new Rectangle(minBoundX, minBoundY, maxBoundW, maxBoundH);
        bds[1] = new Rectangle(minPrintX, minPrintY, maxPrintW, maxPrintH);
        return bds;
    }

    /**
     * Handles the exceptions of a IO operation.
     * @param e  The exception catched from the IO operation.
     * @param outputFile  The name of the output file.
     * @param writeToFile Indicates the output is a file or a stream.
     * @throws ExpException  The specific exception encapsulating e.
     */
    private void handleException(IOException e, String outputFile, boolean writeToFile) throws ExpException{
        int expCode;
        // Stream output always gives code 406009, whatever the cause. File output chooses a code
        // by exception type, and the more specific types are tested first.
        // FileLockInterruptionException is a subclass of InterruptedIOException, so it must be
        // checked before it.
        if(!writeToFile){
            expCode = 406009;
            throw new ExpException(expCode, e);
        }
        if (e instanceof FileNotFoundException) {
            expCode = 406005;
            throw new ExpException(expCode, new Object[]{outputFile}, e);
        }else if (e instanceof FileLockInterruptionException) {
            expCode = 406006;
            throw new ExpException(expCode, new Object[]{outputFile}, e);
        }else if (e instanceof InterruptedIOException) {
            expCode = 406007;
            throw new ExpException(expCode, e);
        }else{
            expCode = 406008;
            throw new ExpException(expCode, e);
        }
    }

    public void setListeners(EngineErrorListener[] listeners){
            this.listeners = listeners;
    }
}
