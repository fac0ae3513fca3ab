package jet.dataengine.util.dbresource.types.dbResourceUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import jet.dataengine.api.EnvironmentPropertiesFactory;
import jet.dataengine.util.dbresource.types.DBResourceFactory;

import org.junit.Test;

/** The DB resource editor's main shows the saved resources in a tree. */
public class DBResourceTreeTest {

	@Test(timeout = 60000)
	public void mainShowsTheSavedResources() throws Exception {
		// the resources live under the engine's home, as in DBResourceImplTest
		File home = new File(EnvironmentPropertiesFactory.getEnviromentProperties().getHomePath(), "DatabaseResource");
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
			assertEquals("pg---16---org.postgresql.Driver---42", root.getChildAt(0).getChildAt(0).toString());
		} finally {
			if (frame != null)
				frame.dispose();
			delete(home);
		}
	}

	/** a new install: no resources saved under the home, the editor opens with an empty tree */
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
		} finally {
			if (frame != null)
				frame.dispose();
			delete(home);
		}
	}

	/** the editor's frame once main has shown it */
	static JFrame shownFrame() throws InterruptedException {
		for (int n = 0; n < 50; n++) {
			Frame[] fs = Frame.getFrames();
			for (int i = 0; i < fs.length; i++)
				if (fs[i].isShowing() && "DBResource".equals(fs[i].getTitle()))
					return (JFrame) fs[i];
			Thread.sleep(100);
		}
		return null;
	}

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

	static void delete(File f) {
		File[] fs = f.listFiles();
		for (int i = 0; fs != null && i < fs.length; i++)
			delete(fs[i]);
		f.delete();
	}
}
