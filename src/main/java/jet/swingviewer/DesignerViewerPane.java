package jet.swingviewer;

import guitools.toolkit.Unit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JViewport;

import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.thinviewer.JReportViewer;

/**
 * The DesignerViewerPane class is a container of the JViewport and Scrollbar.
 * This class is used locate the position of the Scrollbar and JViewport componet.
 * The JPanel's layout manager will be setted as the ViewerLayout class.
 * It can support the auto shown of the Scrollbar because of the limitatino of the JViewport object.
 *
 * DesignerViewerPane can support the more flexable and friendly user interfaces.
 * You can watch the resized Viewpage, or scroll in where area is visible under auto adjusting by use.
 */
public class DesignerViewerPane extends JPanel 
{

    /**
     * Border thickness in pixels around the page; minBorder*2 plus extraSpace is added to both
     * page dimensions.
     */
    private final int    minBorder = 1;
    /**
     * Shadow strips start this far from the top and left edges, so they look offset down and
     * right.
     */
    private final int    shadowOffset = 3;
    /**
     * Width of the shadow strips along the right and bottom edges.
     */
    private final int    extraSpace = 4;
    /**
     * Gap between the gray panel edge and the page, on each side.
     */
    private final int     margin = 5;
    private final int     scrollBarGap = 5;

    protected JViewport          viewPort = new JViewport();                 //The ViewPort component for the viewer.
    protected JReportViewer      viewer;                                     //The JReportViewer componet.
    protected Communicator       communicator;                               //The Communicator for the JReportViewer.

    private JPanel contentPanel = new JPanel();                              //The Container componet.
    private Rectangle    pageBounds;                                         //The rectangle of the current page

    JScrollBar verticalScrollBar;
    JScrollBar horizontalScrollBar;
    /**
     * Not read in the shown code.
     */
    int imageSize = 0;                                          //图片大小
    int imageRatio = 0;                                         //图片比率

       /**
        * Constructor. The parameter is the communicator for the JReportViewer.
        * @param comm The Communicator for the JReportViewer.
           */
    public DesignerViewerPane(Communicator comm) {
        verticalScrollBar = new JScrollBar(JScrollBar.VERTICAL);
        horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
        communicator = comm;
        // Builds the viewer and lays out the pane during construction, so communicator must
        // already hold a report with at least one page.
        run();
    }

    /**
     * Initializes the DesignerViewerPane object. We construct the JReportViewer object,
     * put it into the JViewport component and add the JViewport component to the content panel.
     * The layout is delegated to the ViewerLayout manager.
     * We define the AdjustmentListeners for the scroll bars.
     * 
     * Finally the JReportViewer object displays the first page of the report.
     */
    public void run() {
        // ViewerLayout places the content panel and scroll bars itself; the BorderLayout
        // constraints in add are ignored by it.
        this.setLayout(new ViewerLayout());
        //The viewer draws a border and a shadow inside its insets.
        viewer = new JReportViewer(communicator) {
                     public Insets getInsets() {
                            // Right and bottom insets are larger than top and left to leave room
                            // for the shadow.
                            return new Insets(minBorder, minBorder, margin, margin);
                     }
                     public void paint(Graphics g) {
                         super.paint(g);
                            Dimension d = getSize();
                            g.setColor(Color.black);
                            for (int i = 0; i < minBorder; i++) {
                                   // Each pass draws one rectangle inset by i more, so minBorder
                                   // of 1 gives one outline. Width stops before the extraSpace
                                   // shadow area.
                                   g.drawRect(i, i, d.width - extraSpace - minBorder * 2 - 2 * i, d.height - extraSpace - minBorder * 2 - 2 * i);
                            }
                            g.setColor(Color.black);
                            // Bottom shadow strip, extraSpace pixels high, starting shadowOffset
                            // from the left.
                            g.fillRect(shadowOffset, d.height - extraSpace - minBorder, d.width - shadowOffset - minBorder, extraSpace);
                            g.fillRect(d.width - extraSpace - minBorder, shadowOffset, extraSpace, d.height - shadowOffset - minBorder);
                     }

                     public void setLocation(int x, int y) {
                            super.setLocation(x, y);
                     }
              };
       
        // Sets pageBounds, which firstViewReport below needs.
        setZoom(100);
        
        this.setBackground(Color.gray);
        contentPanel.setLayout(null);
        contentPanel.setBackground(Color.gray);
        this.contentPanel.add(viewPort);
        this.add(contentPanel, BorderLayout.CENTER);
        
        this.add(verticalScrollBar, BorderLayout.EAST);
        this.add(horizontalScrollBar, BorderLayout.SOUTH);
        //Add the wheel listener.
        this.addMouseWheelListener(new MouseWheelHandler(verticalScrollBar));
        this.addMouseWheelListener(new MouseWheelHandler(horizontalScrollBar));

        this.validate();
        // Draws the first page at the size that setZoom computed.
        viewer.firstViewReport(0, 0, pageBounds.width, pageBounds.height);
       
        //We define the AdjustmentListeners for the scroll bars.
              //This listener is very simple, but we need to add them.
        this.verticalScrollBar.addAdjustmentListener(
            new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                Point p = viewPort.getViewPosition();
                // Only the y coordinate changes, keeping the current horizontal offset.
                p.y = verticalScrollBar.getValue();
                viewPort.setViewPosition(p);
                p = viewPort.getViewPosition();
            }
        });
        this.horizontalScrollBar.addAdjustmentListener(
            new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                Point p = viewPort.getViewPosition();
                p.x = horizontalScrollBar.getValue();
                viewPort.setViewPosition(p);
                p = viewPort.getViewPosition();
            }
        });
    }
       

       /**
     * Sets the zoom number by the communicator.
     * The resolution needs the zoom.
     *
     * @param zoom the zoom in percent.
     */
    public void setZoom(int zoom) {
              if (communicator != null) {
                     // Zoom is a percentage of the screen resolution; e.g. 96 dpi at 150 gives
                     // 144, truncated to int.
                     int iReso = (int)(Unit.getResolution() * ((double)zoom / 100));

                     communicator.setResolution(iReso);
                     viewer.setUsingThread(false);
                     // Clears the viewer's stream so content is regenerated at the new resolution.
                     viewer.setDataStream(null);
                     
                     CommEnumeration commEnu = new CommEnumeration(communicator);
                     Rectangle rect = null;
                     // The first page's area sizes the view; other pages are not measured.
                     if (commEnu.hasMoreElements()) {
                            rect = ((DSPage)commEnu.nextElement()).getPageArea();
                            pageBounds = new Rectangle(rect.x, rect.y, 0, 0);
                     }
                     // If the communicator yields no pages, rect and pageBounds are still null
                     // here and this line throws.
                     pageBounds.width = Unit.convertUnitToPixel(rect.width, iReso) + minBorder * 2 + extraSpace;
                     // Example with minBorder 1 and extraSpace 4: a 1000-pixel page height gives
                     // 1000 + 2 + 4 = 1006.
                     pageBounds.height = Unit.convertUnitToPixel(rect.height, iReso) + minBorder * 2 + extraSpace;
                     viewer.setSize(pageBounds.width, pageBounds.height);
                     viewPort.setView(viewer);
                     // The viewport is fixed at the page size, offset by margin, and scrolls by
                     // moving its view position.
                     viewPort.setBounds(margin, margin, pageBounds.width, pageBounds.height);
                     viewPort.setBackground(Color.gray);
                     // Resets scrolling to the top-left after resizing.
                     verticalScrollBar.setValue(0);
                     horizontalScrollBar.setValue(0);
              }
       }

       /**
     * Resets the communicator to the default resolution and
     * resizes the viewer to the current page.
     */
    public void _setZoom() {
              if (communicator != null) {
                     int iReso = Unit.getResolution();

                     communicator.setResolution(iReso);
                     viewer.setUsingThread(false);
                     viewer.setDataStream(null);
                     // pageBounds takes the page area in report units here, unlike setZoom, which
                     // stores the pixel size in it.
                     pageBounds = viewer.getCurrentPage().getPageArea();
                     // A copy is converted so the page area object is not altered.
                     Rectangle rect = new Rectangle(pageBounds.x, pageBounds.y, pageBounds.width, pageBounds.height);
                     rect.width = Unit.convertUnitToPixel(rect.width, iReso) + minBorder * 2 + extraSpace;
                     rect.height = Unit.convertUnitToPixel(rect.height, iReso) + minBorder * 2 + extraSpace;
                     viewer.setSize(rect.width, rect.height);
                     viewPort.setView(viewer);
                     viewPort.setBounds(margin, margin, rect.width, rect.height);
                     viewPort.setBackground(Color.gray);
                     verticalScrollBar.setValue(0);
                     horizontalScrollBar.setValue(0);
              }
       }

       //Define the scrollbar layout.
       //The content panel fills the area not taken by the scroll bars.
       //The verticalScrollBar and horizontalScrollBar are placed at the right and bottom edges.
       //In layoutContainer() method, we adjust the required parameters to 
          //  add the auto showing method.
       class ViewerLayout implements LayoutManager {

        ViewerLayout() {
        }

        public void addLayoutComponent(String name, Component comp) {
        }

        public void removeLayoutComponent(Component comp) {
        }

        public Dimension preferredLayoutSize(Container target) {
              // The preferred size is just the current size, so this pane never asks its parent
              // for more room.
              Dimension rect = target.getSize();

              return rect;
        }

        public Dimension minimumLayoutSize(Container target) {
            return preferredLayoutSize(target);
        }

        public void layoutContainer(Container target) {
                     //Get Dimension of the component in the container.
                     //There are two scroll bars of container which can be auto shown.
                     Dimension containerSize = target.getSize();
              // The viewer size already includes border and shadow; margin*2 is added for the gap
              // on both sides.
              Dimension paneSize = viewer.getSize();

              int iThickV = verticalScrollBar.getPreferredSize().width;
              int iThickH = horizontalScrollBar.getPreferredSize().height;

              //We define the judgement for whether the scrollbar need to draw or not.
              //When the view port component can't display the whole contents in the canvas,
              //the ViewerPain may appear its scroll bars.
              //If the width or height is larger than the viewport's width or height, 
              //the Scrollbar component will appear.
              //If the width or height is smaller than the viewport's width or height, 
              //the scroll bar component will disapper.
              if ((containerSize.width >= paneSize.width + margin * 2) &&
                                  (containerSize.height >= paneSize.height + margin * 2)) {
                            horizontalScrollBar.setVisible(false);
                            verticalScrollBar.setVisible(false);
                            iThickV = 0;
                            iThickH = 0;
              } else {
                            //Check if the width is less than the viewport size.
                            if (containerSize.width < paneSize.width + margin * 2) {
                                   //Set the horizontal scroll bar time to visible.
                                   if (!horizontalScrollBar.isVisible()) {
                                          horizontalScrollBar.setVisible(true);
                                   }
                          //We should check thether the vertical scroll bar is shown.
                          //When the height is less than the canvas.
                          if ((containerSize.height >= paneSize.height + margin * 2 + iThickH)) {
                                            iThickV = 0;
                                            verticalScrollBar.setVisible(false);
                                   } else {
                                            //Set the vertical scroll bar time to visible.
                                            if (!verticalScrollBar.isVisible()) {
                                                   verticalScrollBar.setVisible(true);
                                            }
                                   }
                            }
              
                            // This runs after the width check as well, so a bar shown or hidden
                            // above may be changed again here.
                            if (containerSize.height < paneSize.height + margin * 2) {
                                   //Set the vertical scroll bar time to visible.
                                   if (!verticalScrollBar.isVisible()) {
                                          verticalScrollBar.setVisible(true);
                                   }
                                   //We should check thether the horizontal Scroll bar is shown.
                                   //When the width is less than the canvas.
                                   if (containerSize.width >= paneSize.width + margin * 2 + iThickV) {
                                            iThickH = 0;
                                            horizontalScrollBar.setVisible(false);
                                   } else {
                                            //Set the horizontal scroll bar time to visible.
                                            if (!horizontalScrollBar.isVisible()) {
                                                   horizontalScrollBar.setVisible(true);
                                            }
                                   }
                            }
              }
              
              //The size of the content panel is limited by the judgement expression.
              //When the scroll bar are auto displayed or hided, the size is autoly adjusted.
              int iAvaiWid = containerSize.width - iThickV;
              int iAvaiHei = containerSize.height - iThickH;
              contentPanel.setBounds(0, 0, iAvaiWid, iAvaiHei);
              //If the viewer object needs the vertical scrollbar to display,
              //we should set the vertical scroll bar's position and size
              if (verticalScrollBar.isVisible()) {
                            // The value is clamped so scrolling never passes the end after a
                            // resize; it may be negative when the page just fits.
                            int iVal = Math.min(verticalScrollBar.getValue(), paneSize.height + margin * 2 + iThickH - containerSize.height);
                            verticalScrollBar.setBounds(iAvaiWid, 0, iThickV, iAvaiHei);
                            // The value is set before setMaximum, so JScrollBar may clamp it
                            // against the old maximum.
                            verticalScrollBar.setValue(iVal);
                            //we can set the following values to configure the vertical scroll bar
                            //Maximum value
                            verticalScrollBar.setMaximum(paneSize.height + margin * 2);
                            //visible amount
                            verticalScrollBar.setVisibleAmount(iAvaiHei);
                            //We can't bound the increment value from the viewport component, so 
                            //custom the unit and page increment values. Its' maybe not reasonable.
                            //We should reconstruct the specified class to bound the viewport's viewPosition.
                            verticalScrollBar.setBlockIncrement(iAvaiHei);
                            // One unit step moves a tenth of the visible height, e.g. 400 pixels
                            // visible gives 40.
                            verticalScrollBar.setUnitIncrement(iAvaiHei/10);
              }
              if (horizontalScrollBar.isVisible()) {
                            // Same clamp as the vertical bar, using the width and the vertical bar
                            // thickness.
                            int iVal = Math.min(horizontalScrollBar.getValue(), paneSize.width + margin * 2 + iThickV - containerSize.width);
                            horizontalScrollBar.setBounds(0, iAvaiHei, iAvaiWid, iThickH);
                            horizontalScrollBar.setValue(iVal);
                            //we can set the following values to configure the horizontal scroll bar
                            //Maximum value
                            horizontalScrollBar.setMaximum(paneSize.width + margin * 2);
                            //visible amount
                            horizontalScrollBar.setVisibleAmount(iAvaiWid);
                            //We can't bound the increment value from the viewport component, so 
                            //custom the unit and page increment values. Its' maybe not reasonable.
                            //We should reconstruct the specified class to bound the viewport's viewPosition.
                            horizontalScrollBar.setBlockIncrement(iAvaiWid);
                            horizontalScrollBar.setUnitIncrement(iAvaiWid/10);
              }

              //A hidden scroll bar goes back to the start, so its axis is not left offset.
              if (!horizontalScrollBar.isVisible()) {
                            horizontalScrollBar.setValue(0);
              }
              if (!verticalScrollBar.isVisible()) {
                            verticalScrollBar.setValue(0);
              }

              //Keep the viewport's position in sync with the scroll bars.
              Point pt = viewPort.getViewPosition();
              // A hidden scroll bar has been reset to 0 above, so its axis returns to the start.
              if (pt.x != horizontalScrollBar.getValue()) {
                            pt.x = horizontalScrollBar.getValue();
                            viewPort.setViewPosition(pt);
              }
              if (pt.y != verticalScrollBar.getValue()) {
                            pt.y = verticalScrollBar.getValue();
                            viewPort.setViewPosition(pt);
              }
        }
       }

}
