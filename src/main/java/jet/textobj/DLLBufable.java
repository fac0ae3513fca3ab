/*
 * Contract for a container of DblLinkable items that can be reached by index or by walking the
 * links; Crack casts paragraph objects to it and walks from getHead through getNext.
 */
package jet.textobj;

public interface DLLBufable {

  DblLinkable getHead();
  DblLinkable getTail();

	int size();

	Object objAt(int idx);

	int indexOf(Object obj);
	int indexOf(Object obj, int idx);

	boolean isEmpty();
	boolean isAdded();

	void append(DblLinkable added, DblLinkable after);
	void append(DblLinkable obj);
	void add(DblLinkable obj);
	void insert(DblLinkable added, DblLinkable before);
	void insert(DblLinkable obj);
	void insert(DblLinkable added, int i);

	void replace(DblLinkable added, DblLinkable old);
	void remove(DblLinkable obj);
	void remove(DblLinkable obj, boolean massage);

	void removeAll();
}
