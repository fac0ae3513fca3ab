package jet.textobj;

import jet.util.ObjBuf;

/**
 * An Obj that keeps a list of sub-objects of one template (subObjName), as the tab definitions,
 * font, file and colour tables do.
 */
public interface Vect {
	/**
	 * ParaHolder matches the tab stops it computes to tabdefs by position in this list.
	 */
	public ObjBuf getSubObjs();

	public String getSubObjName();

	public Obj getSubProp(int index);

	public int size();
}
