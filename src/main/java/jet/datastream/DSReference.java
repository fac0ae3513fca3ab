/*
 * Records where a referenced result object sits in the page tree, and finds that object again when
 * a stream is read back. setRefData walks up from the target to its enclosing DSPage, storing the
 * page number and the child index at each level. readProperties reads those values and walks back
 * down from the page. Older stream versions instead store a section index and an element count,
 * which are resolved by iterating the section's tree. writeProperties always writes the path form,
 * and propLength must stay in step with it.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.util.Containable;
import jet.util.IntVector;
import jet.util.TreeIterater;
import jet.util.VersionControlable;

final public class DSReference extends JRObjectResult {

  JRObjectResult refData;

  int pageNum = 0;
  /**
   * Child indices from the target upward: element 0 is the target's index in its own parent, and
   * the last element is its ancestor's index among the page's children.
   */
  int[] bufFile;
  /**
   * sectionIndex and elementIndex are filled only when reading older streams; dup copies them, but
   * writeProperties does not write them.
   */
  int sectionIndex = 0;
  int elementIndex = 0;

  private void buildPath(JRObjectResult content) {
	Object publicParent = content;
	Containable privateParent = content.getParent();
	DSPage page = null;
	IntVector bufFileVector = new IntVector();

	while (privateParent != null) {
	  // The walk stops once the parent is a page, so the index within that page's children is the
	  // last one added.
	  bufFileVector.addElement(privateParent.getChildren().indexOf(publicParent));
	  if (privateParent instanceof DSPage) { // loop end
		page = (DSPage) privateParent;
		break;
	  }
	  else {
		publicParent = privateParent;
		privateParent = ( (JRObjectResult) privateParent).getParent();
	  }
	}
	bufFileVector.trimToSize();
	bufFile = bufFileVector.getAllElements();

	// Set pageNum;
	pageNum = page.getPageNum();
  }

  public final void setRefData(JRObjectResult obj) {
	refData = obj;
	buildPath(obj);
  }

  public final JRObjectResult getRefData() {
	return refData;
  }

  protected final void readProperties(DataInput comm,
									  DSDataStreamable dataInfo) throws IOException,
	  JRStopEngineException {
	pageNum = comm.readShort();

	DataStream ds = (DataStream) ( (DataStream) dataInfo.getCommunicator().
								  getDataStream(0));

	if (comm instanceof VersionControlable) {
	  DSPage page = null;
	  page = ds.getPage(pageNum);

	  int version = ( (VersionControlable) comm).getVersion();
	  if (version >= 262176 || version == 0) {
		short fileLen = comm.readShort();
		if (fileLen > 0) {
		  bufFile = new int[fileLen];
		  for (int i = 0; i < fileLen; i++) {
			bufFile[i] = comm.readShort();
		  }
		}

		// A missing or empty path leaves refData null.
		refData = findRefObject(page, bufFile);

	  }
	  else {
		sectionIndex = comm.readShort();
		elementIndex = comm.readShort();

		DSSection section = (DSSection) (page.getChildren().elementAt(
			sectionIndex));
		TreeIterater iterater = new TreeIterater(section, false);
		Object tmp = null;
		// The loop runs elementIndex + 1 times, so elementIndex 0 yields the first object the
		// iterator returns.
		for (int i = 0; i <= elementIndex; i++) {
		  tmp = iterater.next();
		}
		refData = (JRObjectResult) tmp;
	  }
	}
	if (ds.bufFile != null) {
	  ds.bufFile.seek(ds.bufFile.getPosition());
	}
  }

  // walks the child index path down from the page, last index first
  private static JRObjectResult findRefObject(DSPage page, int[] bufFile) {
	int len = bufFile == null ? 0 : bufFile.length;
	if (len < 1) {
	  return null;
	}
	Object tempObj = page;
	// Example: bufFile {2, 0, 1} takes page child 1, then its child 0, then that node's child 2.
	// Any step that hits a non-container or an index past the end yields null.
	for (int h = len - 1; h >= 0; h--) {
	  if (!(tempObj instanceof DSContainable)) {
		return null;
	  }
	  Vector children = ((DSContainable) tempObj).getChildren();
	  if (children == null || children.size() <= bufFile[h]) {
		return null;
	  }
	  tempObj = children.elementAt(bufFile[h]);
	}
	return (JRObjectResult) tempObj;
  }

  /**
   * Layout: page number, path length, then each index, all as shorts; a reference with no path
   * writes length 0.
   */
  protected final void writeProperties(DataOutput comm) throws IOException {
	comm.writeShort(pageNum);

	int len = 0;
	if (bufFile != null) {
	  len = bufFile.length;
	}

	comm.writeShort(len);
	for (int i = 0; i < len; i++) {
	  comm.writeShort(bufFile[i]);
	}
  }

  protected int propLength() {
	int length = 0;
	length += 2;

	// Two bytes each for page number and length, plus two per index; a 3-level path gives 10
	// bytes.
	length += 2; // path length

	if (bufFile != null) {
	  length += 2 * bufFile.length;
	}

	return length;
  }


  public final int getObjectType() {
	return 8192;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#clone()
   */
  public Object clone() {
	DSReference result = new DSReference();
	return dup(result);
  }

  public DSReference dup(DSReference result) {
	super.dup(result);

	result.refData = this.refData;

	result.pageNum = this.pageNum;
	result.sectionIndex = this.sectionIndex;
	result.elementIndex = this.elementIndex;

	// The path array is copied, so the clone does not share it with the original, while refData is
	// shared.
	if (this.bufFile != null) {
	  int arrayLen = this.bufFile.length;
	  int[] temp = new int[arrayLen];
	  for (int i = 0; i < arrayLen; i++) {
		temp[i] = this.bufFile[i];
	  }
	  result.bufFile = temp;
	}

	return result;
  }
}
