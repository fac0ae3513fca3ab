package jet.jetc.util;

import com.mirevo.util.JRLog;

import java.io.DataInputStream;
import java.io.InputStream;

import jet.ReportEnv;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.export.style.StyleLoader;
import jet.export.xml.LoadXSDException;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.universe.JetUUniverse;

/**
 * <p>
 * An object for holding a cached report design or catalog as content 
 * in the <code>ItemManager</code> 
 * </p>
 * Description:
 * <p>
 * The inner data members:
 * <ul>
 * <li><code>content</code> stores the report design or catalog as the content.</li>
 * <li><code>forceHold</code> is a flag which keeps the content from being freed.</li>
 * <li><code>styleModified</code> is the timestamp of the report style library, in milliseconds.</li>
 * <li><code>fileModified</code> is the timestamp of the JetObject file (e.g. *.clx, *.cls, *.cat), 
 * in milliseconds.</li>
 * </ul>
 * </p>
 */
public class ObjectItem {
	private JetObject content = null;
	private boolean forceHold = false;
	private boolean inManager = false;
	private long styleModified = 0;
	private long fileModified = 0;
	/**
	 * This flag, guarded by its own monitor, is a lock that is not reentrant and spans a whole
	 * load. A thread that acquires it twice waits forever.
	 */
	private boolean[] lock = {false};

	// return whether can free object
	protected boolean canFree() {
		synchronized (this.lock) {
			// An item that is busy loading or serving its content cannot be freed.
			if (this.lock[0]) {
				return false;
			}
		}

		if (this.forceHold) {
			return false;
		}

		if (this.content == null) {
			return false;
		}

		if (this.content instanceof JetRootable)
		{
			// Rooted content may be freed only while no caller still holds a reference.
			return ((JetRootable) this.content).getRefCount() == 0;
		}
		return true;
	}

	/**
	 * Retrieves the content from the <code>ObjectItem</code>. If the content
	 * has not been loaded before or its file has changed, read the real JetObject
	 * from the file. Otherwise, return the cached JetObject from memory. </p>
	 * 
	 * @param key
	 *            A <code>CacheKey</code> containing information like file name,
	 *            style name, locale.
	 * @param is
	 *            The stream to read the JetObject from, or null to read the file.
	 * @param afterNewTree
	 *            Indicate if it is appropriate to execute some follow-up code.
	 * @return Return the JetObject which will be visualized and processed.
	 */
	public JetObject getContent(CacheKey key, InputStream is, boolean afterNewTree)
			throws ReadFailureException {
		JetObject oldContent = null;
		acquireLock();
		try {
			// isStale also reloads the style when the style file is newer, so its check has a side
			// effect.
			if (this.content == null || isStale(key)) {
				oldContent = readContent(key, is, afterNewTree);
				// The timestamp is taken after the read, so a file changed during the read still
				// counts as current.
				fileModified = key.getFile().lastModified();
				// A reloaded item drops forceHold, so the new content can be evicted again.
				if (this.content != null) {
					this.forceHold = false;
				}
				this.content = oldContent;
			}

			if (this.content instanceof JetRootable) {
				((JetRootable) this.content).setCached(inManager);
				((JetRootable) this.content).refer();
			}

			return this.content;
		} finally {
			releaseLock();
		}
	}

	public void clearContent() {
		acquireLock();
		try {
			if (this.content != null) {
				if (this.content instanceof JetRootable) {

					// Memory is cleared only if nobody refers to the content and the content is
					// not marked cached. Otherwise the reference is simply dropped.
					if (((JetRootable) this.content).getRefCount() == 0
							&& !((JetRootable) this.content).isCached()) {
						((JetRootable) this.content).clearMem();
					}
				}

				this.content = null;
			}
		} finally {
			releaseLock();
		}
	}

	/**
	 * inManager is written before the lock is taken, so getContent may see either value.
	 */
	protected void setInManager(boolean inManager) {
		this.inManager = inManager;

		acquireLock();
		try {
			if (this.content != null && this.content instanceof JetRootable) {
				((JetRootable) this.content).setCached(this.inManager);
			}
		} finally {
			releaseLock();
		}
	}

	protected void setForceHold(boolean forceHold) {
		this.forceHold = forceHold;
	}

	// Check if this report design item is newer than cached one.
	private boolean isStale(CacheKey key) {
		long curtime = key.getStyleFile().lastModified();
		if (curtime > styleModified) {
			loadStyle(key.getStyleName());
			styleModified = curtime;
		}
		curtime = key.getFile().lastModified();
		// If the file is missing, lastModified returns 0, so the item is never stale and the old
		// content is kept.
		if (curtime > fileModified) {
			return true;
		}
		return false;
	}

	// Read the JetObject by JetCReader and create its naming system.
	private JetObject readContent(CacheKey key, InputStream is, boolean afterBinding)
			throws ReadFailureException {
		JetCReader reader = new JetCReader(key.getFile().toString());
		reader.setEditable();
		JetObject retVal = null;

		if (is != null)
			retVal = reader.read(new DataInputStream(is));
		else
			retVal = reader.read(key.getFile().getAbsolutePath());

		if (retVal != null && retVal instanceof JetRootable) {
			// Designs older than this format number get the older naming system.
			if (reader.getVersion() < 65553) {
				retVal.createNamingSystemB();
			} else {
				retVal.createNamingSystem(true);
			}

			if (afterBinding) {
				if (retVal instanceof JetUUniverse)
				{
					((JetUUniverse) retVal).setFullFileName(key.getFile());
				}

				JetObject.afterNewTree(retVal);
			}
		}

		return retVal;
	}

	// Load report style.
	private void loadStyle(String styleName) {
		// "None" is the manager's default style and means no style is loaded.
		if (styleName == null || styleName.trim().length() <= 0 || styleName.trim().equalsIgnoreCase("None")) {
			return;
		}

		// The cached group is dropped first, so that a changed style file is read again.
		if (StyleLoader.loadedGroups.containsKey(styleName)) {
			StyleLoader.loadedGroups.remove(styleName);
		}

		StyleLoader loader = new StyleLoader();
		try {
			loader.loadStyleGroup(ReportEnv.stylePath + styleName + "_stl.xsd");
		} catch (LoadXSDException ex) {
			JRLog.error(2, ex);
		}
	}

	private void acquireLock() {
		synchronized (this.lock) {
			while (this.lock[0]) {
				try {
					lock.wait();
				} catch (Exception e) {
				}
			}
			this.lock[0] = true;
		}
	}

	private void releaseLock() {
		synchronized (this.lock) {
			this.lock[0] = false;
			lock.notify();
		}
	}
}
