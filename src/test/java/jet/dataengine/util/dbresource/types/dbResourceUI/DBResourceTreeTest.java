/*
 * Starts the DB resource editor through DBResourceTree.main and checks, through its Swing
 * components, that its tree matches what is saved in the home's DatabaseResource folder. The
 * helpers find the shown frame titled "DBResource", the first JTree in a container, and a showing
 * button or menu item by its text in any window. Each test empties the folder before it starts and
 * again in finally, and disposes the frame, so neither test sees the other's resources or window.
 * The second test drives the editor with mouse events and doClick on the event thread, and polls
 * for the results.
 */
package jet.dataengine.util.dbresource.types.dbResourceUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import jet.dataengine.api.EnvironmentPropertiesFactory;
import jet.dataengine.util.dbresource.types.DBResourceFactory;
import jet.swingviewer.DesignerViewerPaneTest;

import org.junit.Test;

/** The DB resource editor's main shows the saved resources in a tree. */
public class DBResourceTreeTest {

	@Test(timeout = 60000)
	public void mainShowsTheSavedResources() throws Exception {
		// the resources live under the engine's home, as in DBResourceImplTest
		File home = new File(EnvironmentPropertiesFactory.getEnviromentProperties().getHomePath(), "DatabaseResource");
		// Empties the folder first, so the tree holds only the resource saved below.
		delete(home);
		JFrame frame = null;
		try {
			DBResourceFactory.createDBResource(DBResourceFactory.getDBVersion("pg", "16", "org.postgresql.Driver", "42")).save();
			DBResourceTree.main(new String[0]);
			frame = shownFrame();
			assertNotNull(frame);
			JTree tree = tree(frame.getContentPane());
			assertNotNull(tree);
			TreeNode root = (TreeNode) tree.getModel().getRoot();
			assertEquals(1, root.getChildCount());
			assertEquals("pg", root.getChildAt(0).toString());
			// The tree has one node per database name, and under it one node per version, named by
			// the name, version, driver and driver version joined with "---".
			assertEquals("pg---16---org.postgresql.Driver---42", root.getChildAt(0).getChildAt(0).toString());
		} finally {
			// A disposed frame no longer shows, so shownFrame in a later test cannot pick up this
			// one.
			if (frame != null)
				frame.dispose();
			delete(home);
		}
	}

	/**
	 * a new install: no resources saved under the home, the editor opens with an empty tree; Add of
	 * the root's menu makes the first resource
	 */
	@Test(timeout = 60000)
	public void mainShowsAnEmptyTreeOnANewHome() throws Exception {
		File home = new File(EnvironmentPropertiesFactory.getEnviromentProperties().getHomePath(), "DatabaseResource");
		delete(home);
		JFrame frame = null;
		try {
			DBResourceTree.main(new String[0]);
			frame = shownFrame();
			assertNotNull(frame);
			TreeNode root = (TreeNode) tree(frame.getContentPane()).getModel().getRoot();
			assertEquals("DBResource", root.toString());
			assertEquals(0, root.getChildCount());

			// the user presses the root, opens its menu and adds a resource
			final JTree tree = tree(frame.getContentPane());
			final Rectangle r = tree.getRowBounds(0);
			final Component[] add = new Component[1];
			// The events are dispatched on the event thread, and the test waits for them so that
			// the popup exists when shown looks for "Add".
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// A left press five pixels inside row 0 comes first, then a right click
					// flagged as a popup trigger at the same point.
					tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
					tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
					add[0] = shown(JMenuItem.class, "Add");
				}
			});
			assertNotNull(add[0]);
			assertTrue(add[0].isEnabled());
			// invokeLater keeps the test thread free while the Add action runs; the window it
			// opens is polled for below.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					((JMenuItem) add[0]).doClick();
				}
			});
			final Component[] ok = new Component[1];
			// Polls every 100 ms, up to 50 times, until a showing OK button appears, then fills
			// the fields and presses it in the same event-thread run.
			for (int n = 0; n < 50 && ok[0] == null; n++) {
				Thread.sleep(100);
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						ok[0] = shown(JButton.class, "OK");
						if (ok[0] == null)
							return;
						Vector fields = new Vector();
						// The four text fields are filled in the order collect returns them: name,
						// version, driver and driver version.
						DesignerViewerPaneTest.collect(SwingUtilities.getWindowAncestor(ok[0]), JTextField.class, fields);
						String[] values = {"pg", "16", "org.postgresql.Driver", "42"};
						for (int i = 0; i < values.length; i++)
							((JTextField) fields.elementAt(i)).setText(values[i]);
						((JButton) ok[0]).doClick();
					}
				});
			}
			assertNotNull(ok[0]);
			// Waits up to about 5 seconds for the tree model to gain the new database node.
			for (int n = 0; n < 50 && root.getChildCount() == 0; n++)
				Thread.sleep(100);
			assertEquals("pg---16---org.postgresql.Driver---42", root.getChildAt(0).getChildAt(0).toString());
			// The new resource is also readable through the factory.
			assertEquals(1, DBResourceFactory.getDatabaseResource("pg").length);
		} finally {
			if (frame != null)
				frame.dispose();
			delete(home);
		}
	}

	/** the editor's frame once main has shown it */
	static JFrame shownFrame() throws InterruptedException {
		// Retries every 100 ms for about 5 seconds. It returns null when no such frame shows, and
		// the callers' assertNotNull reports that.
		for (int n = 0; n < 50; n++) {
			Frame[] fs = Frame.getFrames();
			for (int i = 0; i < fs.length; i++)
				if (fs[i].isShowing() && "DBResource".equals(fs[i].getTitle()))
					return (JFrame) fs[i];
			Thread.sleep(100);
		}
		return null;
	}

	/** the showing component of the type with the text, in any window */
	static Component shown(Class type, String text) {
		Window[] ws = Window.getWindows();
		for (int i = 0; i < ws.length; i++) {
			Vector found = new Vector();
			DesignerViewerPaneTest.collect(ws[i], type, found);
			for (int j = 0; j < found.size(); j++) {
				// The cast needs type to be a button class, such as JButton or JMenuItem.
				AbstractButton b = (AbstractButton) found.elementAt(j);
				if (b.isShowing() && text.equals(b.getText()))
					return b;
			}
		}
		return null;
	}

	/**
	 * Searches depth first in component order and returns the first JTree, or null when there is
	 * none.
	 */
	static JTree tree(Container c) {
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] instanceof JTree)
				return (JTree) cs[i];
			if (cs[i] instanceof Container && tree((Container) cs[i]) != null)
				return tree((Container) cs[i]);
		}
		return null;
	}

	/**
	 * Deletes the children first, because File.delete does not remove a folder that still has
	 * entries. For a missing path, listFiles gives null and the loop does not run.
	 */
	static void delete(File f) {
		File[] fs = f.listFiles();
		for (int i = 0; fs != null && i < fs.length; i++)
			delete(fs[i]);
		f.delete();
	}
}
