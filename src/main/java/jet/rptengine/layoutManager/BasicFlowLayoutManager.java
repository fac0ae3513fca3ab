package jet.rptengine.layoutManager;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.BreakStateProcessor;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Lays the children of a flow container one below the other. Children that broke on an
 * earlier call (their creators wait in the child creator list) go on first in the next area.
 */
public class BasicFlowLayoutManager extends LayoutManager {

	public BasicFlowLayoutManager() {
		super();
	}

	public BasicFlowLayoutManager(LayoutManager parent) {
		super(parent);
	}

	/**
	 * The area a nested container of the template gets: the template's x and width, from the
	 * top of the free space down to the end of the free height. Null when no height is left.
	 */
	public int[] getContainerPosition(JRObjectTemplate template) {
		int free = spaceManager.getContainerHeight();
		if (free <= 0)
			return null;
		// The template's x is relative to the free space; a null template takes the whole width.
		int x = template == null ? spaceManager.getX() : spaceManager.getX() + template.iNX;
		int w = template == null ? spaceManager.getContainerWidth() : template.iNWidth;
		// A template of no width (zero or less) gets the whole container width.
		if (w <= 0)
			w = spaceManager.getContainerWidth();
		return new int[] {x, spaceManager.getY(), w, free};
	}

	/**
	 * Lets the creators that broke before go on in the new area. True when one of them breaks
	 * again: the container then stops here.
	 */
	public boolean processChildCreator() throws UserException, JRScheduleException, DSException, JRStopEngineException {
		int n = getChildCreatorCount();
		// The count is read again each pass, because laying a creator out can remove it (finished)
		// or add creators.
		for (int i = 0; i < n && getChildCreatorCount() > 0; ) {
			AbstractCreator creator = getChildCreator(i);
			int[] position = getContainerPosition(creator.getTemplate());
			if (position == null)
				return true;
			// Only a creator with a manager of its own is given the area.
			if (creator.layoutManager != null)
				creator.layoutManager.setAvailableSpace(position[0], position[1], position[2], position[3]);
			int before = getChildCreatorCount();
			JRVisiableResult result = creator.doLayout(false);
			if (BreakStateProcessor.dealWithStateCode(result, creator, this, false))
				return true;
			// The index moves on only when the list kept its size. A creator that finished and
			// removed itself shifts the next one into slot i.
			if (getChildCreatorCount() == before)
				i++;
			n = getChildCreatorCount();
		}
		return false;
	}
}
