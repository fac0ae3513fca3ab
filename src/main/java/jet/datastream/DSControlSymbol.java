package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Font;

import jet.util.FontSets;

/** A control symbol in the DataStream, such as a tab with its stops,
 *	alignments and leaders.
 */
public class DSControlSymbol extends JRVisiableResult {
    private boolean isTab;
	private boolean isEnd;
	private int stops[];
	private int alignments[];
	private int leaders[];
    private int currentLeader = 0;
	private int tabWidth = 0;
	private int offset;
	private int defaultTabStop;
	private Font font;

	public DSControlSymbol() {
	}
	
	public DSControlSymbol(boolean isEnd) {
	    this.isEnd = isEnd;
	}

	public boolean getIsEnd() {
	    return this.isEnd;
	}

	public void setIsEnd(boolean isEnd) {
	    this.isEnd = isEnd;
	}

	/** Set the default tab stop.
	 *	@param tabStop the default tab stop.
	 */
	public void setDefaultTabStop(int tabStop) {
		this.defaultTabStop = tabStop;
	}

	/** Set the tab stops.
	 *	@param stops an array of stops.
	 */
	public void setStops(int stops[]) {
	    this.stops = stops;
	}

	/** Get the stops.
	 *	@return the stops.
	 */
	public int[] getStops() {
		return this.stops;
	}

	/** Set the width for the tab.
	 *	@param tabWidth the width for the tab.
	 */
	public void setTabWidth(int tabWidth) {
		this.tabWidth = tabWidth;
	}

	/** Get the width for the tab.
	 *	@return the width for the tab.
	 */
	public int getTabWidth() {
		return this.tabWidth;
	}

	/** Set the alignment of the stops.
	 *	@param align an array of the alignment of the stops.
	 */
	public void setAlignment(int align[]) {
	    this.alignments = align;
	}

	/** Set the leaders of the stops.
	 *	@param leaders an array of the leaders of the stops.
	 */
	public void setLeaders(int leaders[]) {
	    this.leaders = leaders;
	}

	/** Get the alignment of the stops.
	 *	@return an array of the alignment of the stops.
	 */
	public int[] getAlignment() {
		return this.alignments;
	}

	/** Set the flag which indicates whether this object is for a tab or not.
	 *	@param isTab true indicates that this object is for a tab.
	 */
    public void setIsTab(boolean isTab) {
        this.isTab = isTab;
    }

    /** Get the flag which indicates whether this object is for a tab or not.
	 *	@return true if this object is for a tab.
	 */
    public boolean getIsTab() {
        return this.isTab;
    }

	/** Get the stop which the current text should moved.
	 *	@param offset the start offset.
	 *	@return the stop which the current text should moved.
	 */
	public int getStop(int offset) {
	    int s = -1;

		if(this.stops != null && this.stops.length > 0) {
		    for(int i=0; i<this.stops.length; i++) {
    		    // Stops are assumed to be in ascending order; the first stop beyond the offset
    		    // wins.
    		    if(offset < this.stops[i]) {
                    s = i;
	    			break;
	    		}
        	}
		}

	    if (s != -1) { 
			return stops[s];
        }

        // The offset is beyond the stops, use the default tab stop
		int a = Math.round(offset/this.defaultTabStop) + 1;
		s = this.defaultTabStop * a;

		return s;
	}

	/** Get the alignment of the stop which the current text should moved.
	 *	@param offset the start offset.
	 *	@return the alignment of the stop which the current text should moved.
	 */
	public int getAlignment(int offset) {
	    int s = -1;
		int align = 0;

		if(this.stops != null && this.stops.length > 0) {
		    for(int i=0; i<this.stops.length; i++) {
			    if(offset < this.stops[i]) {
            		s = i;
					break;
			    }
		    }
		}

        // Remember the leader of the matched stop.
	    if (s != -1) { 
		    // Side effect: records the leader for getLeader(); leaders and alignments must be at
		    // least as long as stops.
		    this.currentLeader = this.leaders[s];
		    align =  this.alignments[s];
        }

		return align;
	}

	/** Get the leader of the stop which the current text should moved.
	 *	@param offset the start offset.
	 *	@return the leader of the stop which the current text should moved.
	 */
	public int getLeader(int offset) {
	    // Unlike getAlignment, this leaves currentLeader unchanged.
	    int s = -1;
		int leader = 0;

		if(this.stops != null && this.stops.length > 0) {
		    for(int i=0; i<this.stops.length; i++) {
			    if(offset < this.stops[i]) {
    	    		s = i;
					break;
			    }
		    }
		}

	    if (s != -1) { 
			leader = this.leaders[s];
        }

		return leader;
	}

	/** Get the leader.
	 *	@return the leader.
	 */
	public int getLeader() {
	    return this.currentLeader;
	}

	/** Set the a font for the tab.
	 *	@param font
	 */
	public void setFont(Font font) {
	    this.font = font;
	}

	/** Set the a font size for the tab with default "Arial" bold font.
	 *	@param fontSize the font size.
	 */
	public void setFont(int fontSize) {
	    this.font = FontSets.getFont("Arial", Font.BOLD, fontSize); 
	}

	/** Get the height of the tab.
	 *	@return the height of the tab.
	 */
	public int getTabHeight() {
	    // font must be set before this is called.
	    return Unit.convertPixelToUnit(ParagraphTools.textHeight(font));
	}

  public Object clone() {
    return dup(new DSControlSymbol());
  }

	public DSControlSymbol dup(DSControlSymbol result) {
		super.dup(result);
		result.isTab = this.isTab;
		result.isEnd = this.isEnd;
		// Arrays and the font are shared, not copied, so changing an element in the copy also
		// changes it in the original.
		result.stops = this.stops;
		result.alignments = this.alignments;
		result.leaders = this.leaders;
		result.currentLeader = this.currentLeader;
		result.tabWidth = this.tabWidth;
		result.offset = this.offset;
		result.defaultTabStop = this.defaultTabStop;
		result.font = this.font;
		return result;
	}

}
