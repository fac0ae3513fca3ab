/*
 * Lays out a ParagraphRuler by casting the container and reading its child fields directly, taking
 * every size from the container's height. It reports zero minimum and preferred sizes, so the
 * ruler's size has to be set elsewhere. For the indent markers and the tab ruler it sets only y,
 * height and width, except the tab ruler's width; their x, and the tab ruler's width, stay as the
 * ruler's setter methods left them.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

public class ParagraphRulerLayout implements LayoutManager {

	public void addLayoutComponent(String name, Component comp){

	}
	public void removeLayoutComponent(Component comp){

	}
	public Dimension minimumLayoutSize(Container parent){

		return new Dimension(0,0);
	}
	public Dimension preferredLayoutSize(Container parent){

		return new Dimension(0,0);
	}
	public void layoutContainer(Container parent){

		// Any container other than a ParagraphRuler fails this cast with ClassCastException.
		ParagraphRuler ruler = (ParagraphRuler)parent;
		Dimension d           = parent.getSize();

		TabButton tabButton           = ruler.tabButton;
		FirstLineIndent firstLineIndent = ruler.firstLineIndent;
		LeftIndent leftIndent           = ruler.leftIndent;
		RightIndent rightIndent         = ruler.rightIndent;
		TabRuler tabRuler             = ruler.tabRuler;
		AlignButton alignButton         = ruler.alignButton;

		Rectangle tabButtonR    = tabButton.getBounds();
  		Rectangle firstLineIndentR = firstLineIndent.getBounds();
  		Rectangle leftIndentR    = leftIndent.getBounds();
  		Rectangle rightIndentR    = rightIndent.getBounds();
  		Rectangle tabRulerR     = tabRuler.getBounds();
  		Rectangle alignButtonR    = alignButton.getBounds();

		tabButtonR.x         = 1;
		tabButtonR.y         = 1;
		// Both buttons are squares with side height minus 2; for a 200x30 ruler the tab button is
		// 28x28 at (1,1) and the align button is at x 171.
		tabButtonR.width     = d.height-2;
		tabButtonR.height    = d.height-2;

		tabRulerR.y          = 2;
		// In that example the tab ruler is 23 high at y 2. The first-line marker ends at the tab
		// ruler's vertical middle, so it is 11x11 from y 2, and the left marker fills from y 13 to
		// the bottom, 11 wide and 17 high.
		tabRulerR.height     = d.height-7;

		firstLineIndentR.y      = 2;
		firstLineIndentR.height = tabRulerR.y+(tabRulerR.height>>1)-(firstLineIndentR.y);
		firstLineIndentR.width  = firstLineIndentR.height;

		leftIndentR.y        = firstLineIndentR.y+firstLineIndentR.height;
		leftIndentR.height   = d.height-(leftIndentR.y);
		leftIndentR.width    = firstLineIndentR.width;

		// The right marker sits level with the left marker but takes the first-line marker's
		// square size.
		rightIndentR.y        = leftIndentR.y;
		rightIndentR.height   = firstLineIndentR.height;
		rightIndentR.width    = rightIndentR.height;

		alignButtonR.x        = d.width-tabButtonR.width-1;
		alignButtonR.y        = 1;
		alignButtonR.width    = tabButtonR.width;
		alignButtonR.height   = alignButtonR.width;

		tabButton.setBounds(tabButtonR);
		firstLineIndent.setBounds(firstLineIndentR);
		leftIndent.setBounds(leftIndentR);
		tabRuler.setBounds(tabRulerR);
		rightIndent.setBounds(rightIndentR);
		alignButton.setBounds(alignButtonR);
	}
	public String toString(){

		return getClass().getName();
	}
}
