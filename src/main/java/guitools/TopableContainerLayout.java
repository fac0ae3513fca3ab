/*
 * Lays out the two children of a TopableContainer window: the always-on-top checkbox at the bottom
 * left, 10 px in from the left inset, and the content filling the whole width above it. The
 * checkbox keeps the size set on it; constraints are ignored, and no preferred or minimum size is
 * given.
 */
package guitools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

class TopableContainerLayout implements LayoutManager
{
	TopableContainer container;

	public TopableContainerLayout(TopableContainer container)
	{
		this.container = container;
	}

    public void addLayoutComponent(String name, Component comp)
    {

    }

    public void removeLayoutComponent(Component comp)
    {

    }

    public Dimension preferredLayoutSize(Container parent)
    {
    	return null;
    }

    public Dimension minimumLayoutSize(Container parent)
    {
    	return null;
    }

    public void layoutContainer(Container parent)
    {
    	Dimension parentSize = parent.getSize();
    	Insets insets = parent.getInsets();

    	int bottom = 0 ;

    	Dimension btnSize = container.alwaysOnTopCheckbox.getSize();
    	int btnHeight = btnSize.height;

        // the checkbox sits at the bottom left, the content fills the space above it
        int btnX = insets.left + 10 ;
        // A 400 px high window with top inset 23, bottom inset 4 and a 17 px checkbox gives btnY
        // 379 and content height 356.
        int btnY = parentSize.height - insets.bottom - bottom - btnHeight;
        int contentHeight = btnY - insets.top;

    	((Component) container.content).setBounds(	insets.left,
									insets.top,
									parentSize.width - insets.left - insets.right,
									contentHeight
								);
        container.alwaysOnTopCheckbox.setBounds(btnX, btnY, btnSize.width, btnHeight);
    }
}
