/*
 * Callback that AlignButton calls with its new alignment after each click.
 */
package guitools.toolkit;

 
public interface AlignListener {

	public void alignChanged(int align);	
}
