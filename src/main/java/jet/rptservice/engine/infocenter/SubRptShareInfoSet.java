package jet.rptservice.engine.infocenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
The implementation of this class uses two lists: infos and flags, which keep the same records, to return
all of the SubRptShareInfos of this class, and to assign every SubRptShareInfo a state;
infos: containing all of the SubRptShareInfos; 
flags: containing SubRptShareInfos' states and default value is true, 
			means a 1:1 relation between the elements in infos and the elements in flags
**/
public class SubRptShareInfoSet {
	/**
	 * infos and flags are parallel: flags holds one Boolean state per entry at the same index, and
	 * both are created together.
	 */
	private List infos;
	
	private List flags; 

	/**
	 * Returns the indices of all entries equal to the incoming SubRptShareInfo
	 **/
	private List contains(SubRptShareInfo info){
		// Returns every matching index rather than a single one, because the same info may appear
		// more than once.
		List subset = new ArrayList();
				
		if(infos == null)
			return subset;
		
		for(int item=0; item<infos.size(); item++)
			if( ((SubRptShareInfo)infos.get(item)).equals(info) )
				subset.add(new Integer(item));

		return subset;
	}	
	
	private void appendEntry(SubRptShareInfo info, boolean state){
		if(infos == null){
			infos = new ArrayList();
			flags = new ArrayList();
		}
		
		infos.add(info);
		flags.add(new Boolean(state));
	}
	
	/**
	 * Both lists must be removed from at the same index to keep them aligned.
	 */
	private void removeEntry(int index){
		if(infos == null)
			return;
			
		infos.remove(index);
		flags.remove(index);
	}	
	
	
	/**
	 * A constructor for this class
	 */
	public SubRptShareInfoSet() {
		super();
	}

	/**
	 * A constructor for this class
	 */
	public SubRptShareInfoSet(SubRptShareInfo info) {
		appendEntry(info, true);
	}
	/**
	 * Adds a SubRptShareInfo object to the specified band
	 * 
	 * @param info a SubRptShareInfo obj to be added
	 */
	public void addSubRptShareInfo(SubRptShareInfo info) {
		appendEntry(info, true);
	}

	/**
	 * Check if this SubRptShareInfoSet {band} is empty
	 * 
	 * @return true if empty, false otherwise
	 */
	public boolean isEmpty() {
		if (infos == null || infos.isEmpty())
			return true;

		return false;
	}

	/**
	 * Gets the size of this SubRptShareInfoSet
	 * 
	 * @return size of this SubRptShareInfoSet
	 */
	public int size() {
		if (infos == null)
			return 0;

		return infos.size();
	}

	/**
	 * Gets the specified SubRptShareInfo at that position
	 * 
	 * @param pos 0-based index
	 * @return specified SubRptShareInfo at position pos
	 *            
	 * @throws ArrayIndexOutOfBoundsException If no element in the list
	 */
	public SubRptShareInfo get(int pos) {
		if (infos == null)
			throw new ArrayIndexOutOfBoundsException();

		return (SubRptShareInfo) infos.get(pos);
	}
	
	/**
	 * Unites two SubRptShareInfoSet objects among bands (sections) together as a big one.
	 * 
	 * @param infoSet SubRptShareInfoSet to be added
	 * @return current SubRptShareInfoSet itself with added SubRptShareInfoSet
	 */
	public SubRptShareInfoSet unitAmongBands(SubRptShareInfoSet infoSet) {
		// When this set is empty and the argument is not, the argument itself is returned rather
		// than copied in, so callers must use the returned set.
		if (infoSet == null || infoSet.isEmpty())
			return this;
		
		if (this.isEmpty() && infoSet.isEmpty())
			return this;
		
		if (this.isEmpty() && !infoSet.isEmpty())
			return infoSet;
		
		for ( int item=0; item < infoSet.size(); item++ )
			appendEntry(infoSet.get(item), true);
		
		return this;
	}
	
	/**
	Combines two SubRptShareInfoSet objects together as one object in a SINGLE band (section). 
	A SubRptShareInfo of infoSet that is not yet in the current object is added with a true state;
	one that is already there is added with a false state, and all of its existing entries are
	set to false as well.
	**/
	public SubRptShareInfoSet uniteInABand(SubRptShareInfoSet infoSet) {
		if (infoSet == null || infoSet.isEmpty())
			return this;
		
		if (this.isEmpty() && infoSet.isEmpty())
			return this;
		
		if (this.isEmpty() && !infoSet.isEmpty())
			return infoSet;
		
		// All matches are looked up before anything is appended, so entries added during this call
		// never count as existing ones. Equal infos in the argument share one map key, so they
		// reuse the first lookup.
		HashMap eliminateIndice = new HashMap();
		
		SubRptShareInfo info;
		
		for (int item = 0; item < infoSet.size(); item++){
			info = infoSet.get(item);
			eliminateIndice.put(info, this.contains(info));
		}
		
		List indice;
		for (int item = 0; item < infoSet.size(); item++) {
			info = infoSet.get(item);
			indice = (List)eliminateIndice.get(info);
			
			// For example, this set has A and the argument has A and B: the old A becomes false, a
			// new A is added as false, and B is added as true.
			if ( !indice.isEmpty() ){
				for ( int index=0; index<indice.size(); index++ )
					flags.set( ((Integer)indice.get(index)).intValue(), new Boolean(false) );
			
				// adds the repeated SubRptShareInfo once, marked false
				this.appendEntry(info, false);
			}
			else
				this.appendEntry(info, true);
		}
		
		return this;
	}
	
	/**
	Physically removes all of the SubRptShareInfo items of FALSE state from this SubRptShareInfoSet.
	This kind of items is called PseudShareInfos here.
	**/
	public void removePseudShareInfos(){
		if(infos == null)
			return;
		
		int item=0;
		// The index advances only when nothing is removed, because a removal shifts the next entry
		// into the current slot.
		while(item < flags.size()){
			if( !((Boolean) flags.get(item)).booleanValue() )
				removeEntry(item);
			else
				item ++;
		}
	}
	
	/**
	* Gets all of the SubRptShareInfo objects which are added to the SubRptShareInfoSet, whatever their states.
	*
	* @return all of the SubRptShareInfo objects added to the SubRptShareInfoSet
	*/
	public SubRptShareInfo[] getAllSubRptShareInfos(){
				
		if(infos == null)
			return new SubRptShareInfo[0];
		
		return (SubRptShareInfo[]) infos.toArray(new SubRptShareInfo[0]);
	}
}
