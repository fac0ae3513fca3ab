/*
 * Keeps a list of child objects of one named kind next to the usual Dest properties. addProp sends
 * each added object either into that list or to the inherited handling. toRTF writes the group
 * with only those children.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;

import jet.log.JRLogger;
import jet.util.ObjBuf;

public class DestVect extends Dest implements Vect {
	ObjBuf subObjs = new ObjBuf();
	String subObjName;

	static Class destVectClass;
	/**
	 * The Class is resolved once through loadClass and cached in destVectClass, and its name keys
	 * the logger.
	 */
	private static JRLogger logger = JRLogger.getLogger((destVectClass == null ? (destVectClass = loadClass("jet.textobj.DestVect")) : destVectClass).getName());

	DestVect() {
	}

	public ObjBuf getSubObjs() {
		return subObjs;
	}

	public String getSubObjName() {
		return subObjName;
	}

	public void setSubObjName(String name) {
		subObjName = name;
	}

	public void addProp(Obj o) {
		// A match takes this vector as owner and marks it modified; any other object is handled by
		// Dest.addProp.
		if (o.isObj(subObjName)) {
			subObjs.add(o);
			o.setOwner(this);
			setModified();
		}
		else
			super.addProp(o);
	}

	//@override Vect
	public final Obj getSubProp(int index) {
		return (Obj)subObjs.objAt(index);
	}

	//@override Vect
	public final int size() {
		return subObjs.size();
	}

	public Obj deepClone(DLLBufable owner, boolean modProp) {
		DestVect dn = (DestVect)super.deepClone(owner, modProp);
		int n = size();
		// Children are cloned one by one and re-added through addProp, so each one lands in the
		// copy's list only if it matches the copy's subObjName.
		for (int i = 0; i < n; i++)
			dn.addProp(getSubProp(i).deepClone());
		return dn;
	}

	public void toRTF(DataOutputStream out) throws IOException {
		out.write('{');
		// A modified group gets the \* prefix, as in {\*\name...}.
		if (modified)
			out.writeBytes("\\*");
		out.write('\\');
		out.writeBytes(getName());
		int n = size();
		for (int i = 0; i < n; i++)
			((Obj)subObjs.objAt(i)).toRTF(out);
		out.write('}');
	}

	public void dump(int indent, boolean deeper) {
	}

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
