package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 *
 * <p>Description:
 * an rtf destination group
 */
public class Dest extends Obj {

	public Dest() {
		super();
	}

	/**
	 *
	 *
	 * @param buf 	to write to
	 */
	public void toRTF(DataOutputStream buf) throws IOException {
		//
		// opening brace of destination
		//
		buf.write('{');

		//
		// ignorable destination marker
		//
		if (modified) {
			// With modified set and a name of foo, the output begins "{\*\foo ". The space ends
			// the control word before the children are written.
			buf.writeBytes("\\*");
		}
		buf.write('\\');
		buf.writeBytes(this.getName() );
		//
		// space ending the control word
		//
		buf.write(' ' );
		//
		// do content of children
		//
		writeChildren(buf);
		//
		// closing brace
		//
		buf.write('}');
	}
}
