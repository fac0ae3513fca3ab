/*
 * Creates tab cursors of the type last given to tabChanged, so as a TabButton's listener it
 * follows that button.
 */
package guitools.toolkit;

import java.awt.Dimension;

public class TabRuler extends Ruler implements TabListener {

	int tabType = TabButton.LEFT;

	public TabRuler(){
		super(0);
		hasTabs = true;
    }

    public RulerCursor catchInCursor( int x, int y ){
    	// Only the lower half makes a cursor; the upper half clears it.
    	if( y > (getSize().height >> 1) )
    		caughtCursor = createTabCursor( tabType );
    	else
    		caughtCursor = null;
        return caughtCursor;
    }

    public TabCursor createTabCursor( int status ){
		Dimension dm = getSize();
    	int twdw = dm.height >> 1;
    	int twdh = dm.height >> 1;
    	TabCursor tabRulerNickel;
    	if( dm.height > 0 ){
    		tabRulerNickel = new TabCursor( status );
    		// Height 15 gives a cursor at y 7, 7 high and 8 wide.
    		tabRulerNickel.setBounds( 0, twdh, twdw%2==0?twdw:twdw+1, twdh );
    	}
    	else
    		tabRulerNickel = null;
    	return tabRulerNickel;
	}

	public void tabChanged( int type ){
		tabType = type;
	}
}
