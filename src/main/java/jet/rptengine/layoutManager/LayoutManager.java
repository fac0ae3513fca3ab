package jet.rptengine.layoutManager;

import java.util.Vector;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainer;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.rptengine.JReportEngine;
import jet.rptengine.creator.AbstractCreator;

/**
 * Places the results that creators make into the result of a container (currentResult), one
 * below the other in the container's space, and keeps the creators that broke (ran out of
 * space) until the next page or area takes them again.
 */
public class LayoutManager {
	/** The container result that results are laid into. */
	public DSContainer currentResult;
	/** A result parked by a breakable layout, taken up again on the next call. */
	public JRObjectResult currentComp;
	/** The space of the container. */
	public SpaceManager spaceManager = new SpaceManager();
	/** Results that keep their own position. */
	public AbsoluteManager absManager = new AbsoluteManager();

	protected LayoutManager parent;
	protected JReportEngine engine;
	protected JRecord currentRecord;
	protected Vector childCreators = new Vector();
	protected boolean embeded = false;
	protected boolean suppressEmpty = false;

	public LayoutManager() {
	}

	public LayoutManager(LayoutManager parent) {
		this.parent = parent;
		if (parent != null) {
			engine = parent.getEngine();
			// The record and the embed flag are copied from the parent when the manager is made.
			currentRecord = parent.getCurrentRecord();
			embeded = parent.isEmbeded();
		}
	}

	public LayoutManager getParent() {
		return parent;
	}

	public JReportEngine getEngine() {
		if (engine == null && parent != null)
			return parent.getEngine();
		return engine;
	}

	public void setEngine(JReportEngine engine) {
		this.engine = engine;
	}

	/**
	 * The record the results are made from: this manager's own, else its parent's.
	 */
	public JRecord getCurrentRecord() {
		if (currentRecord == null && parent != null)
			return parent.getCurrentRecord();
		return currentRecord;
	}

	public void setRecord(JRecord record) {
		currentRecord = record;
	}

	public boolean isEmbeded() {
		return embeded;
	}

	public void setEmbed(boolean embeded) {
		this.embeded = embeded;
	}

	public boolean isSuppressEmpty() {
		return suppressEmpty;
	}

	public void setSuppressEmpty(boolean suppressEmpty) {
		this.suppressEmpty = suppressEmpty;
	}

	public void setAvailableSpace(int x, int y, int width, int height) {
		spaceManager.setSpace(x, y, width, height);
	}

	/**
	 * Lays the result in at the top of the free space (keeping its x within the container);
	 * false when it does not fit in the height left, and then it is not added.
	 */
	public boolean add(JRVisiableResult result) {
		// Nothing to lay in counts as fitting.
		if (result == null)
			return true;
		int h = result.getHeight();
		int top = spaceManager.getY();
		// The result's y is relative to the top of the free space, so its offset is taken too. Top
		// 100, y 5, height 20 takes 25 and lands at 105.
		if (!spaceManager.take(h + result.getY()))
			return false;
		result.setY(top + result.getY());
		if (currentResult != null)
			currentResult.add(result);
		return true;
	}

	/**
	 * A result laid into the container by its own creator: the free space now starts below it.
	 */
	public void rollback(JRVisiableResult result) {
		rollback(result, 0);
	}

	/**
	 * As rollback(result), with gap more below the result (crosstab blocks).
	 */
	public void rollback(JRVisiableResult result, int gap) {
		if (result == null)
			return;
		// getY less the used height is the top of the container. With that top at 50 and 30 used,
		// a result at y 60, 40 high, gives 50 and takes 20 more.
		int bottom = result.getY() + result.getHeight() + gap - (spaceManager.getY() - spaceManager.getUsedHeight());
		if (bottom > spaceManager.getUsedHeight())
			spaceManager.take(Math.min(bottom - spaceManager.getUsedHeight(), spaceManager.getContainerHeight()));
	}

	public void rollbackAllSpace() {
		spaceManager.releaseAll();
	}

	/**
	 * The container breaks: with breakable the space is kept for the results laid so far, else
	 * the next area starts empty.
	 */
	public void breaking(boolean breakable) {
		if (!breakable)
			spaceManager.releaseAll();
	}

	public void addChildLM(AbstractCreator creator) {
		// A creator is kept only once, whatever the number of breaks.
		if (!childCreators.contains(creator))
			childCreators.addElement(creator);
	}

	public boolean isCreatorHasBeenContained(AbstractCreator creator) {
		return childCreators.contains(creator);
	}

	public void removeChildCreator(AbstractCreator creator) {
		childCreators.removeElement(creator);
	}

	public int getChildCreatorCount() {
		return childCreators.size();
	}

	public AbstractCreator getChildCreator(int i) {
		return (AbstractCreator) childCreators.elementAt(i);
	}
}
