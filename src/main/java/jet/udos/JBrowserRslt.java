/*
 * Copies itself by duplicating its state into a fresh instance.
 */
package jet.udos;

import jet.datastream.JRVisiableResult;

public class JBrowserRslt extends JRVisiableResult{

	public JBrowserRslt(){
	}
	
	public Object clone(){
		return dup(new JBrowserRslt());	
	}
    
}
