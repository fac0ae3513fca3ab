/*
 * SOAPInfo subclass adding no members beyond a constructor calling super.
 */
package jet.dataengine.api.datasource.xml;

public class InstanceSOAPInfo extends SOAPInfo{
	public InstanceSOAPInfo(){
		super();
	}
}
