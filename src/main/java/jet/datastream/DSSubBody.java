/*
 * Body result reporting object type 262182 that takes its communicator from its parent result
 * object, so it needs a parent before getCommunicator is called.
 */
package jet.datastream;

public class DSSubBody extends DSBody {

	public int getObjectType(){
		return 262182;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		DSSubBody result = new DSSubBody();

		return dup(result);
	}

	public DSSubBody dup(DSSubBody obj) {
		super.dup(obj);
		return obj;
	}

	public Communicator getCommunicator(){
		return ((JRObjectResult) this.getParent()).getCommunicator();
	}
}
