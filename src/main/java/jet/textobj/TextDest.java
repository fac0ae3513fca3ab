/*
 * A container of child text objects that joins them into an ordered list and writes them as one
 * RTF group. Each list operation is passed on to the internal buffer, and every method that adds a
 * child (append, add, insert, replace) then makes this dest the child's owner. A checked removal
 * that empties the list asks the owner to drop this dest as well, so emptiness can spread up the
 * tree. Cloning, RTF and HTML output, and dumping all walk the children in list order.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Text Destination
 */
public class TextDest extends Dest 
	implements DLLBufable	{

	/**
	 * Only add sets this flag; append, insert and replace leave it unchanged, so isAdded reports
	 * whether add was ever called.
	 */
	boolean added = false;
	/**
	 * Appended to the control word in toRTF: if getName returned "cxmydest", the group would open
	 * with "\cxmydest10".
	 */
	protected int version = 10;
	DLLBuf texts = new DLLBuf();
	DLLBuf extraTexts = new DLLBuf();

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

	/**
	 * The cast runs after the buffer has linked obj, so a DblLinkable that is not an Obj is
	 * already in the list when the ClassCastException is thrown.
	 */
	public void append(DblLinkable obj, DblLinkable pos) {
		texts.append(obj, pos);
		((Obj)obj).setOwner(this);
	}

	public void append(DblLinkable obj) {
		texts.append(obj);
		((Obj)obj).setOwner(this);
	}

	public void add(DblLinkable obj) {
		texts.add(obj);
		((Obj)obj).setOwner(this);
		added = true;
	}

	public void insert(DblLinkable obj, DblLinkable pos) {
		texts.insert(obj, pos);
		((Obj)obj).setOwner(this);
	}

	public void insert(DblLinkable obj) {
		texts.insert(obj);
		((Obj)obj).setOwner(this);
	}

	public void insert(DblLinkable obj, int index) {
		texts.insert(obj, index);
		((Obj)obj).setOwner(this);
	}

	public void replace(DblLinkable obj, DblLinkable pos) {
		texts.replace(obj, pos);
		((Obj)obj).setOwner(this);
	}

	public void remove(DblLinkable obj) {
		remove(obj, false);
	}

	/**
	 * When check is true and this removal empties the list, the owner, which must be a DLLBufable,
	 * removes this dest with check true too, and that can cascade further up.
	 */
	public void remove(DblLinkable obj, boolean check) {
		texts.remove(obj);
		if (check && isEmpty() && getOwner() != null)
			((DLLBufable)getOwner()).remove(this, true);
	}

	public void removeAll() {
		texts.removeAll();
	}

	public DLLBuf split(DblLinkable pos) {
		return texts.split(pos);
	}

	public boolean isAdded() {
		return added;
	}

	public DLLBuf getTexts() {
		return texts;
	}

	public void verify() {
	}

	// copy the object and its children recursively
	public Obj deepClone(DLLBufable owner, boolean isTypingAction) {
		TextDest newObj = (TextDest)super.deepClone(owner, isTypingAction);

		// copy the header
		newObj.version = version;

		// copy children
		cloneChildrenTo(newObj, isTypingAction);
		return newObj;
	}

	/**
	 * Each child's deepClone gets newObj as its owner, so the copies are built under the new dest;
	 * the returned clones are not used here.
	 */
	void cloneChildrenTo(TextDest newObj, boolean isTypingAction) {
		for (int i = 0; i < texts.size(); i++)	{
			Obj obj = (Obj)texts.objAt(i);
			obj.deepClone(newObj, isTypingAction);
		}
		for (int i = 0; i < extraTexts.size(); i++)
			;
	}

	public void toRTF(DataOutputStream stream) throws IOException	{
		// writing a RTFDest group in a RTF file.
		stream.write('{');
		//\*\cxmydest
		if (modified)
			stream.writeBytes("\\*");
		// In RTF a backslash starts a control word, and the "\*" written just before it when
		// modified marks the destination as one readers may skip if unknown.
		stream.write('\\');
		stream.writeBytes(getName() + version);

		// write children
		writeChildren(stream);

		writeChildrenRTF(stream);

		// end of this RTFDest group.
		stream.write('}');
	}
	/**
	 * The head through the node before the tail are written in the loop, then the tail on its own;
	 * with one child, head equals tail, so it is written once, and an empty list writes nothing.
	 */
	public void writeHTML(PrintWriter outStream)	{
		Obj thisLeafObj = 	(Obj)getHead();
		Obj lastObj = (Obj)getTail();
		while(thisLeafObj != null && thisLeafObj != lastObj){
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

	/**
	 * Children are dumped one level deeper than this dest.
	 */
	public void dump(int level, boolean deeper) {
		super.dump(level, deeper);
		for (int i = 0; i < texts.size(); i++)	{
			Obj leaf = (Obj)texts.objAt(i);
			leaf.dump(level + 1, deeper);
		}
	}
}
