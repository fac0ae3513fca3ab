package jet.datastream;

/**
 * A template whose fields may be made from a part of a text object's text.
 */
public interface TextobjFieldable {

	/**
	 * isTextobjFieldable reports the flag set here.
	 */
	public void setTextobjFieldable(boolean b);

	public boolean isTextobjFieldable();
}
