/*
 * Column container node whose display and instance prefixes are both localized messages from
 * JResource.
 */
package jet.report;

import jet.JResource;

public class JetRptColumns extends JetRptVirtualNode {
	public String getPrefix(){
        return JResource.getMessage("ColumnContainer");
	}

   /**
    * getInstancePrefix
    *
    * @return String
    */
   public String getInstancePrefix(){
	   return JResource.getMessage("ColumnConIns");
   }

}
