/*
 * Declares the window operations an implementer must supply: bounds, size and visibility control,
 * disposal, an always-on-top sign setter, and putComFrm/putComDlg.
 */
package jet.swingviewer;

public interface AlwaysOnTop
{
    public void putComFrm();

    public void putComDlg();

    public void setAlwaysOnTopSign(boolean bok);

    public void setBounds(int x, int y, int w, int h);

    public int getX();

    public int getY();

    public int getWidth();

    public int getHeight();

    public void setVisible(boolean b);

    public void dispose();
}
