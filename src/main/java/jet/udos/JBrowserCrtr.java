/*
 * Creates a browser result bound to the given template; the record plays no part in creating it.
 */
package jet.udos;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.udo.JRObjectResultCreator;

public class JBrowserCrtr implements JRObjectResultCreator{
 
	public JRObjectResult createJRObjectResult(JRObjectTemplate template,Record record){
		JRObjectResult result = new JBrowserRslt();
		result.setTemplate(template);
		return result;
	}
    
}
