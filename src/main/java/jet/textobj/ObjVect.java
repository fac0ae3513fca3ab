package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;

import jet.util.ObjBuf;

/**
 * A Vect that is not an RTF group of its own: its sub-objects (such as the tab definitions of a
 * paragraph format) are written in line, one after another.
 */
public class ObjVect extends Obj implements Vect {
	ObjBuf subObjs = new ObjBuf();
	String subObjName;

	ObjVect() {
	}

	public ObjBuf getSubObjs() {
		return subObjs;
	}

	public String getSubObjName() {
		return subObjName;
	}

	public void addProp(Obj o) {
		// As in DestVect: only objects of the sub-object template join the list.
		if (o.isObj(subObjName)) {
			subObjs.add(o);
			// The owner is set so the sub-object knows the vector that holds it.
			o.setOwner(this);
			setModified();
		}
		else
			super.addProp(o);
	}

	public final Obj getSubProp(int index) {
		return (Obj) subObjs.objAt(index);
	}

	public final int size() {
		return subObjs.size();
	}

	public Obj deepClone(DLLBufable owner, boolean modProp) {
		ObjVect vn = (ObjVect) super.deepClone(owner, modProp);
		int n = size();
		for (int i = 0; i < n; i++)
			vn.addProp(getSubProp(i).deepClone());
		return vn;
	}

	public void toRTF(DataOutputStream out) throws IOException {
		// No group braces or keyword of its own: only the sub-objects are written.
		int n = size();
		for (int i = 0; i < n; i++)
			((Obj) subObjs.objAt(i)).toRTF(out);
	}
}
