package jet.report.navigator;

import jet.controls.JetContainable;

/**
 * Indicates that this container can work with a NavBar.
 */
public interface NavigatorAttacher extends JetContainable
{
    public void setCurrentIndex(int current);
    public int getCurrentIndex();
    /**
     * Upper bound for the current index.
     */
    public int getTotalBlockOrPage();
}
