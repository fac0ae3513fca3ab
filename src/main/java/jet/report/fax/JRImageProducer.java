/*
 * Supplies page images by zero-based index, together with their total count.
 */
package jet.report.fax;

import java.awt.Image;

public interface JRImageProducer
{
    public int getPageNumber();
    
    public Image getImage(int i/*=0,1,2...*/);
}
