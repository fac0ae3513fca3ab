/*
 * Holds the string settings that make up one user-defined object: its name, template, design
 * object, result creator, render object and result object, each read back through a getter.
 */
package jet.udo;

/**
 * Description of a user-defined object.
 */
public class UDODesc {
	String template;
	String designObject;
	String resultCreator;
	String renderObject;
	String resultObject;
	String name;
	/**
	 * Used by UDOManager when it parses a definition file; UDOManager then sets the
	 * package-private fields directly.
	 */
	UDODesc() {}
    
	public UDODesc(String name, String template,String designObject,String createObject,String renderObject,String resultObject) throws UnsupportedUDOException{
		this.name=name;
		this.template=template;
		this.designObject=designObject;
		// The createObject argument is stored as the result creator.
		this.resultCreator=createObject;
		this.renderObject=renderObject;
		this.resultObject=resultObject;
	}
	
	public String getName() {
		return name;
	}
	
	public String getTemplate() {
		return template;
	}
	
	public String getDesignObject(){
		return designObject;
	}

	public String getJRObjectResultCreator(){
		return resultCreator;
	}
	
	public String getRenderObject(){
		return renderObject;
	}
	
	public String getResultObject(){
		return resultObject;
	}

	final void validate() throws UnsupportedUDOException {
	}
}
