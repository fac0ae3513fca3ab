/*
 * Lays out a scroll panel's horizontal scrollbar, vertical scrollbar and corner piece, then hands
 * the remaining area to the panel's content layout. Each scrollbar's maximum is read as the
 * content's width or height, and the panel's scrollbarFlags decide whether a bar is always shown
 * or shown only when the content overflows. Bar sizes are settled first, then the view is shrunk,
 * visibility and scroll amounts are set, and finally bounds are assigned.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Scrollbar;

public class ScrollPanelLayout implements LayoutManager {

   public ScrollPanelLayout() 
   {
   }

   public void addLayoutComponent(String name,
                                  Component comp) {}

   public void removeLayoutComponent(Component comp) {}

   /**
    * Reports no size of its own, so the panel's size must come from elsewhere.
    */
   public Dimension preferredLayoutSize(Container parent)
   {
      return new Dimension(0, 0);
   }

   public Dimension minimumLayoutSize(Container parent) 
   {
      return preferredLayoutSize(parent);
   }

   public void layoutContainer(Container parent) 
   {
      // The parent must be a ScrollPanel, or the cast throws ClassCastException.
      ScrollPanel sc = (ScrollPanel) parent;

      Scrollbar hScrollbar = sc.hScrollbar;
      Scrollbar vScrollbar = sc.vScrollbar;
      Component corner = sc.corner;
      Rectangle hr = hScrollbar.getBounds();
      Rectangle vr = vScrollbar.getBounds();
      Rectangle cr = corner.getBounds();

      Dimension ext = new Dimension(hScrollbar.getMaximum(),
                                    vScrollbar.getMaximum());
      Dimension viewSize = sc.getSize();
      // bit 1: horizontal bar, bit 2: vertical bar,
      // bit 4: horizontal bar only when needed, bit 8: vertical bar only when needed
      int ibCtrls = sc.scrollbarFlags;

      int vbarWidth = 0;

      // Decides the vertical bar's width first, comparing content height against the full view
      // height before any horizontal bar is subtracted.
      if ((ibCtrls & 2) != 0) {
         if ((ibCtrls & 8) == 0
             || ext.height > viewSize.height) {
            vbarWidth = vr.width;
         }
      }

      int hbarHeight = 0;

      // With flag 4 the horizontal bar appears if the content is wider than the view, or than the
      // view less the vertical bar plus one. Example: view 200x100, content 190x150, all four
      // flags set and both bars 16 thick gives a 16-pixel vertical bar, then 190 > 185 gives a
      // 16-pixel horizontal bar.
      if ((ibCtrls & 1) != 0) {
         if ((ibCtrls & 4) == 0) {
            hbarHeight = hr.height;
         }
         else if (ext.width > viewSize.width
                  || ext.width > viewSize.width - vbarWidth + 1) {
            hbarHeight = hr.height;
         }
      }

      // Second pass for a vertical bar only when it is shown only when needed (bit 8 set),
      // comparing against the height left after the horizontal bar.
      if ((ibCtrls & 2) != 0
          && (ibCtrls & 8) != 0
          && ext.height > viewSize.height - hbarHeight + 1) {
         vbarWidth = vr.width;
      }

      // From here viewSize is the area left for content, 184x84 in the example above.
      viewSize.width -= vbarWidth;
      viewSize.height -= hbarHeight;

      // A bar is also hidden when the remaining space across it is no larger than the bar itself;
      // hiding it resets its scroll value to 0.
      if ((ibCtrls & 4) != 0
          && ext.width <= viewSize.width
          || viewSize.height <= hScrollbar.getSize().height) {
         sc.setValue(0, 0);
         hScrollbar.setVisible(false);
      }
      else {
         hScrollbar.setVisible(true);
         // Visible amount and page step both equal the visible content extent, so one block scroll
         // moves by one full view.
         hScrollbar.setVisibleAmount(viewSize.width);
         hScrollbar.setBlockIncrement(viewSize.width);
         sc.setValue(0,
                     sc.getValue(0));
      }

      if ((ibCtrls & 8) != 0
          && ext.height <= viewSize.height
          || viewSize.width <= vScrollbar.getSize().width) {
         sc.setValue(1, 0);
         vScrollbar.setVisible(false);
      }
      else {
         vScrollbar.setVisible(true);
         vScrollbar.setVisibleAmount(viewSize.height);
         vScrollbar.setBlockIncrement(viewSize.height);
         sc.setValue(1, sc.getValue(1));
      }

      // The corner fills the bottom-right square only when both bars show; bars sit along the
      // bottom and right edges of the shrunken view.
      corner.setVisible(hScrollbar.isVisible() && vScrollbar.isVisible());
      cr.setBounds( viewSize.width, viewSize.height, vr.width, hr.height );
      hr.setBounds( 0, viewSize.height, viewSize.width, hr.height );
      vr.setBounds( viewSize.width, 0, vr.width, viewSize.height );
      corner.setBounds( cr );
      hScrollbar.setBounds( hr );
      vScrollbar.setBounds( vr );

      // Content layout runs last so it sees the final bar visibility and bounds.
      if (sc.contentLayout != null) {
         sc.contentLayout.layoutContainer(parent);
      }
   }
   
   public String toString()
   {
      return getClass().getName();
   }

}
