/*
 * A text object that holds its children in an ordered linked list and passes list operations on to
 * it, making itself the owner of each child added through append, add, insert or replace. split
 * cuts the list at a node and puts the tail part into a shallow copy placed next to this object in
 * its owner. A checked removal that empties the list asks the owner to remove this object. RTF
 * output writes the children without a surrounding group.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import jet.log.JRLogger;

/**
 * Text object
 */

public class TextObj extends Obj
													implements DLLBufable 	{
	DLLBuf texts = new DLLBuf();
	/**
	 * Caches the class looked up by loadClass, so the logger's name is "jet.textobj.TextObj".
	 */
	static Class textObjClass;
	private static JRLogger logger = JRLogger.getLogger((textObjClass == null ? textObjClass = loadClass("jet.textobj.TextObj")
			: textObjClass).getName());

	public DblLinkable getHead() {
		return texts.getHead();
	}

	public DblLinkable getTail() {
		return texts.getTail();
	}

	public int size() {
		return texts.size();
	}

	public Object objAt(int index) {
		return texts.objAt(index);
	}

	public int indexOf(Object obj) {
		return texts.indexOf(obj);
	}

	public int indexOf(Object obj, int start) {
		return texts.indexOf(obj, start);
	}

	public boolean isEmpty() {
		return texts.isEmpty();
	}

	public void append(DblLinkable obj, DblLinkable pos) {
		texts.append(obj, pos);
		((Obj) obj).setOwner(this);
}

	public void append(DblLinkable obj) {
		texts.append(obj);
		((Obj) obj).setOwner(this);
	}

	public void add(DblLinkable obj) {
		texts.add(obj);
		((Obj) obj).setOwner(this);
	}

	public void insert(DblLinkable obj, DblLinkable pos) {
		texts.insert(obj, pos);
		((Obj) obj).setOwner(this);
}

	public void insert(DblLinkable obj) {
		texts.insert(obj);
		((Obj) obj).setOwner(this);
	}

	public void insert(DblLinkable obj, int index) {
		texts.insert(obj, index);
		((Obj) obj).setOwner(this);
	}

	public void replace(DblLinkable obj, DblLinkable pos) {
		texts.replace(obj, pos);
		((Obj) obj).setOwner(this);
	}

	public void remove(DblLinkable obj) {
		remove(obj, false);
	}

	public void remove(DblLinkable obj, boolean check) {
		texts.remove(obj);
		if (check && isEmpty() && getOwner() != null)
			((DLLBufable) getOwner()).remove(this, true);	
	}

	public void removeAll() {
		texts.removeAll();
	}

	/**
	 * Splitting at the head returns null and leaves the list whole. Otherwise the buffer returned
	 * by texts.split becomes the list of a shallow clone, which is appended right after this
	 * object when an owner exists.
	 */
	public Obj split(DblLinkable obj) {
		if (obj == texts.getHead())
			return null;
		DLLBuf chars = texts.split(obj);
		TextObj newObj = (TextObj) shallowClone();
		newObj.texts = chars;
		if (owner != null)
			((DLLBufable) owner).append(newObj, this);
		return newObj;
	}

	/**
	 * Unlike TextDest's flag, this is true whenever the list has at least one child.
	 */
	public boolean isAdded() {
		return !texts.isEmpty();
	}

	public DLLBuf getTexts() {
		return texts;
	}

	public void verify() {
	}

	public Obj deepClone(DLLBufable owner, boolean isTypingAction) {
		TextObj newObj = (TextObj) super.deepClone(owner, isTypingAction);
		copyTextsTo(newObj, isTypingAction);
		return newObj;
	}

	public void copyTextsTo(TextObj newObj, boolean isTypingAction) {
		for (int i = 0; i < texts.size(); i++) {
			Obj obj = (Obj) texts.objAt(i);
			obj.deepClone(newObj, isTypingAction);
		}
	}

	/**
	 * Builds a new Vector of the children, so changing the result leaves the list unchanged.
	 */
	public Vector getInspChildren() {
		Vector result = new Vector();
		for (int i = 0; i < texts.size(); i++) {
			result.addElement(texts.objAt(i));
		}
		return result;
	}
	
	/**
	 * Unlike TextDest, no braces or control word are written around the children.
	 */
	public void toRTF(DataOutputStream stream) throws IOException {
		// write children
		writeChildren(stream);
		writeChildrenRTF(stream);
	}
	/**
	 * On an empty list, head and tail are both null, so the loop ends at once and the tail check
	 * writes nothing.
	 */
	public void writeHTML(PrintWriter outStream){
		Obj thisLeafObj = 	(Obj)getHead();
		Obj lastObj = (Obj)getTail();
		while(thisLeafObj != lastObj){
 			thisLeafObj.writeHTML(outStream);
			thisLeafObj = (Obj)thisLeafObj.getNext();
		}
		if(lastObj != null)
		lastObj.writeHTML(outStream);
	}
	void writeChildrenRTF(DataOutputStream stream) throws IOException {
		Obj thisLeafObj = 	(Obj)getHead();
		while(thisLeafObj != null){
			thisLeafObj.toRTF(stream);
			thisLeafObj = (Obj)thisLeafObj.getNext();
		}
	}

	public void dumpLink() {
	}

	public void dump(int level, boolean deeper) {
		super.dump(level, deeper);
		for (int i = 0; i < texts.size(); i++)	{
			Obj leaf = (Obj)texts.objAt(i);
			leaf.dump(level + 1, deeper);
		}
	}

  /**
   * A missing class is rethrown as NoClassDefFoundError, an Error, so the lookup can fail inside
   * the static logger initializer without a checked exception.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
