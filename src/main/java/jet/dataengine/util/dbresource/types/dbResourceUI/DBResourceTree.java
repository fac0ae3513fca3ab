/*
 * Shows saved database resources in an editable Swing tree and lets the user add, modify and
 * remove them through a right-click menu. The constructor builds the model and JTree, then fills
 * it from DBResourceFactory: one node per database name under the root, and under it one leaf per
 * version whose text joins database name, database version, driver and driver version with "---".
 * A left mouse press records the selected node's text and depth in shared fields. A right click
 * opens a ResourcePopupMenu for that depth, whose actions read the recorded text back through
 * splitFields and apply changes to both DBResourceFactory and the tree model. main shows the tree
 * in a frame on the event thread.
 */
package jet.dataengine.util.dbresource.types.dbResourceUI;

import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import jet.dataengine.api.DSException;
import jet.dataengine.util.dbresource.types.DBResourceFactory;
import jet.dataengine.util.dbresource.types.DBVersion;

class DBResourceTree {
	
	/**
	 * These levels are DefaultMutableTreeNode.getDepth() values, the height of the subtree below a
	 * node, not its distance from the root: root with database and version nodes gives 2, a
	 * database node gives 1, a version leaf gives 0. The root is ROOT_LEVEL even while it is empty.
	 */
	final int ROOT_LEVEL = 2;
	final int DATABASE_LEVEL = 1;
	final int VERSION_LEVEL = 0;
	
	/**
	 * Depth of the node last left-pressed; it starts at DATABASE_LEVEL, so a right click before
	 * any press opens a disabled, empty menu.
	 */
	int selectedDepth = DATABASE_LEVEL;
	protected DefaultMutableTreeNode rootNode;
	protected DefaultTreeModel treeModel;
	protected JTree tree;
	private Toolkit toolkit = Toolkit.getDefaultToolkit();
	/**
	 * Text of the node last left-pressed, read back by splitFields; it stays null until the first
	 * press on a selected node.
	 */
	StringBuffer selectedText;
	/**
	 * Last values confirmed in the Modify dialog; only modifyResource sets these four fields.
	 */
	String databaseName;
	String databaseVersion;
	String driverName;
	String driverVersion;

	public DBResourceTree() throws DSException {
		// The model and tree must exist before loadResources runs, because addObject inserts
		// through treeModel.
		dbResourceTreeModel();
		loadResources();
	}

	void loadResources() throws DSException {
		// Maps each database name to a Vector of DBVersion; a null map leaves only the root in the
		// tree.
		Hashtable hsDbVersion = DBResourceFactory.getAllDatabaseResource();
		if (hsDbVersion == null)
			return;
		// Hashtable key order is unspecified, so database nodes appear in no fixed order.
		Iterator iter = hsDbVersion.keySet().iterator();
		while (iter.hasNext()) {
			String name = (String) iter.next();
			// A null parent makes addObject attach the node to the root.
			DefaultMutableTreeNode category = addObject(null, name);

			Vector vtVersion = (Vector) hsDbVersion.get(name);
			int size = vtVersion.size();
			for (int i = 0; i < size; i++) {
				DBVersion dbVersion = (DBVersion) vtVersion.get(i);
				// Leaf text is the four fields joined by "---", so db, 8, drv, 2 gives
				// "db---8---drv---2", which splitFields later reverses.
				addObject(category, new StringBuffer().append(dbVersion.getDatabaseName())
						.append("---").append(dbVersion.getDatabaseVersion())
						.append("---").append(dbVersion.getDriver())
						.append("---").append(dbVersion.getDriverVersion())
						.toString());
			}
		}
	}

	// Splits the selected node text on the "---" separator.
	Vector splitFields() {
		// Each field ends at the next "---" or at the end of the text, so "db---8---drv---2" gives
		// [db, 8, drv, 2]. Text with no separator, such as a database name, gives one element, and
		// an empty text gives one empty string.
		Vector vtValues = new Vector();
		int preIndex = 0;
		while (true) {
			int index = selectedText.indexOf("---", preIndex);
			if (index == -1) {
				vtValues.add(selectedText.substring(preIndex));
				break;
			} else {
				vtValues.add(selectedText.substring(preIndex, index));
				// Steps past the three-character separator so the next search starts after it; a
				// trailing "---" yields a final empty field.
				preIndex = index + "---".length();
			}
		}
		return vtValues;
	}

	public void dbResourceTreeModel() {
		rootNode = new DefaultMutableTreeNode("DBResource");
		treeModel = new DefaultTreeModel(rootNode);
		// The listener only prints edited values to standard output.
		treeModel.addTreeModelListener(new MyTreeModelListener());

		tree = new JTree(treeModel);
		tree.setEditable(true);
		// Single selection keeps getSelectionPath pointing at the one node the popup actions work
		// on.
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setShowsRootHandles(true);
		// MouseList keeps selectedText and selectedDepth current, and the popup menu depends on
		// both.
		tree.addMouseListener(new MouseList(tree));
	}
	
	JTree getTree() {
		return tree;
	}

	public void clear() {
		// Clears only the tree; reload tells the JTree that the whole structure changed.
		rootNode.removeAllChildren();
		treeModel.reload();
	}

	public void removeCurrentNode() {
		TreePath currentSelection = tree.getSelectionPath();
		if (currentSelection != null) {
			DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) (currentSelection
					.getLastPathComponent());
			// The child count is read before removal, because the node is detached afterwards.
			int childCount = currentNode.getChildCount();
			MutableTreeNode parent = (MutableTreeNode) (currentNode.getParent());
			// The root has no parent, so when the root or nothing is selected the method ends in
			// the beep below.
			if (parent != null) {
				treeModel.removeNodeFromParent(currentNode);
				if (childCount == 1)
					treeModel.removeNodeFromParent(parent);
				return;
			}
		}
		toolkit.beep();
	}

	/**
	 * Adds under the selected node, or under the root when nothing is selected, and scrolls the
	 * new node into view.
	 */
	public DefaultMutableTreeNode addObject(Object child) {
		DefaultMutableTreeNode parentNode = null;
		TreePath parentPath = tree.getSelectionPath();

		if (parentPath == null) {
			parentNode = rootNode;
		} else {
			parentNode = (DefaultMutableTreeNode) (parentPath.getLastPathComponent());
		}

		return addObject(parentNode, child, true);
	}

	public DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent,
			Object child) {
		// Does not scroll the new node into view.
		return addObject(parent, child, false);
	}

	public DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent,
			Object child, boolean shouldBeVisible) {
		DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);

		// A null parent means the root.
		if (parent == null) {
			parent = rootNode;
		}

		/*********************************************************
		 * Here is where the tree actually changes in response to a user action.
		 **********************************************************/
		treeModel.insertNodeInto(childNode, parent, parent.getChildCount());

		// Make sure the user can see lovely new node.
		if (shouldBeVisible) {
			tree.scrollPathToVisible(new TreePath(childNode.getPath()));
		}
		return childNode;
	}
	
	/**
	 * Tracks the selection on left presses and opens the popup menu on right clicks; the two steps
	 * share state through the outer fields.
	 */
	class MouseList implements MouseListener {

		JTree listenedTree;

		public MouseList(JTree tree) {
			listenedTree = tree;
		}

		public void mouseClicked(MouseEvent me) {
			if (me.getSource() == listenedTree) {
				// BUTTON3 is the right button; the menu takes the depth saved by the last left
				// press, not the node under the cursor.
				if (me.getButton() == MouseEvent.BUTTON3) {
					ResourcePopupMenu menu = new ResourcePopupMenu(
							selectedDepth);
					menu.show(listenedTree, me.getX(), me.getY());
				}
			}
		}

		public void mousePressed(MouseEvent arg0) {
			if (arg0.getSource() == listenedTree){
				if(arg0.getButton() == MouseEvent.BUTTON1){
					TreePath path = listenedTree.getSelectionPath();
					if (path != null) {
						DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
						selectedText = new StringBuffer(treeNode.toString());
						// Without the isRoot check, an empty root would report depth 0 and get the
						// version-leaf menu. A database node with versions gives 1.
						selectedDepth = treeNode.isRoot() ? ROOT_LEVEL : treeNode.getDepth();
					}
				}
					
			}
		}

		public void mouseReleased(MouseEvent arg0) {}

		public void mouseEntered(MouseEvent arg0) {}

		public void mouseExited(MouseEvent arg0) {}
		
	}

	/**
	 * Popup menu whose enabled items depend on the depth it was built with; each action reads the
	 * node data saved by MouseList.
	 */
	class ResourcePopupMenu extends JPopupMenu implements ActionListener {
		
		JMenuItem addItem, modifyItem, removeItem;
		int level;
		
		public ResourcePopupMenu(int level) {
			this.level = level;
			addItem = new JMenuItem("Add");
			modifyItem = new JMenuItem("Modify");
			removeItem = new JMenuItem("Remove");
			addItem.addActionListener(this);
			modifyItem.addActionListener(this);
			removeItem.addActionListener(this);
			// At root level only Add is enabled, and on a version leaf only Modify and Remove. At
			// database level the menu is disabled and returns before any item is added.
			if (level == ROOT_LEVEL) {
				modifyItem.setEnabled(false);
				removeItem.setEnabled(false);
			} else if (level == 1) {
				this.setEnabled(false);
				return;
			} else if (level == VERSION_LEVEL) {
				addItem.setEnabled(false);
			}
			this.add(addItem);
			this.add(modifyItem);
			this.add(removeItem);
		}

		/**
		 * Each action catches DSException from the factory and shows it in an error dialog instead
		 * of passing it on.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == addItem) {
				try {
					addResource();
				} catch (DSException e1) {
					showError(e1);
				}
			}
			else if (e.getSource() == modifyItem) {
				try {
					modifyResource();
				} catch (DSException e1) {
					showError(e1);
				}
			}
			else if (e.getSource() == removeItem) {
				try {
					// Passes the depth captured when the menu was built, which decides whether the
					// whole tree or one leaf is removed.
					removeResource(level);
				} catch (DSException e1) {
					showError(e1);
				}
			}
		}

		private void removeResource(int level) throws DSException {
			JPanel choice = new JPanel();
			choice.add(new JLabel("Make sure you remove it?"));
			int result = JOptionPane.showConfirmDialog(null, choice, "Remove",
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
			if (result == JOptionPane.OK_OPTION) {
				// At root level only the tree is cleared; DBResourceFactory is not called.
				if (level == ROOT_LEVEL) {
					clear();
				} else if (level == VERSION_LEVEL) {
					// The fields of the selected leaf rebuild the DBVersion that the factory
					// removes. The tree node is removed after the factory call, so a DSException
					// leaves it in place.
					Vector vtValues = splitFields();
					if (vtValues.size() > 1) {
						String databasename = (String) vtValues.get(0);
						String databaseversion = (String) vtValues.get(1);
						String drivername = (String) vtValues.get(2);
						String driverversion = (String) vtValues.get(3);
						DBResourceFactory.remove(new DBVersion(databasename,
								databaseversion, drivername, driverversion));
					}
					removeCurrentNode();
				}
			}
		}

		private void showError(DSException e1) {
			JPanel err = new JPanel();
			err.add(new JLabel(e1.toString()));
			JOptionPane.showMessageDialog(null, err, "Message",
					JOptionPane.ERROR_MESSAGE);
		}

		/**
		 * Collects four values and saves a new resource only when DBResourceFactory has none
		 * matching them; the tree nodes are added in either case.
		 */
		void addResource() throws DSException {
			JPanel modifyPanel = new JPanel();
			JTextField database = new JTextField(10);
			JTextField databaseVersion = new JTextField(10);
			JTextField driver = new JTextField(10);
			JTextField driverVersion = new JTextField(10);

			JScrollPane spDB = new JScrollPane(database);
			JScrollPane spDBVersion = new JScrollPane(databaseVersion);
			JScrollPane spDriver = new JScrollPane(driver);
			JScrollPane spDriverVersion = new JScrollPane(driverVersion);

			// With two fixed rows, GridLayout derives four columns from the eight components, so
			// each row holds two label-field pairs.
			modifyPanel.setLayout(new GridLayout(2, 2));
			modifyPanel.add(new JLabel("databaseName:"));
			modifyPanel.add(spDB);
			modifyPanel.add(new JLabel("databaseVersion:"));
			modifyPanel.add(spDBVersion);
			modifyPanel.add(new JLabel("driverName:"));
			modifyPanel.add(spDriver);
			modifyPanel.add(new JLabel("driverVersion:"));
			modifyPanel.add(spDriverVersion);

			int rtn = JOptionPane.showConfirmDialog(null, modifyPanel,
					"Modify", JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE);
			if (rtn == JOptionPane.OK_OPTION) {
				String newDB = database.getText().trim();
				String newDBVersion = databaseVersion.getText().trim();
				String newDriverName = driver.getText().trim();
				String newDriverVersion = driverVersion.getText().trim();

				DBVersion newValues = new DBVersion(newDB, newDBVersion,
						newDriverName, newDriverVersion);

				if (DBResourceFactory.getDBResource(newValues) == null)
					DBResourceFactory.createDBResource(newValues).save();

				// A new database node is created every time, even if one with this name already
				// exists, and it receives the single new version leaf.
				DefaultMutableTreeNode category = addObject(null, newDB);
				addObject(category, new StringBuffer().append(newDB).append(
						"---").append(newDBVersion).append("---").append(
						newDriverName).append("---").append(newDriverVersion)
						.toString());
			}
		}

		/**
		 * Expects the selected text to split into at least four fields, else get() throws. The
		 * database name field is read-only. The selected tree node text is updated after the change.
		 */
		void modifyResource() throws DSException {
			JPanel modifyPanel = new JPanel();
			// Reads the leaf text saved by the last left press.
			Vector vtValues = splitFields();
			String[] columnName = { "databasename", "databaseversion",
					"drivername", "driverversion" };
			int size = vtValues.size();

			String db = (String) vtValues.get(0);
			String dbVersion = (String) vtValues.get(1);
			String drvName = (String) vtValues.get(2);
			String drvVersion = (String) vtValues.get(3);

			DBVersion oldDBVersion = new DBVersion(db, dbVersion, drvName,
					drvVersion);

			JTextField database = new JTextField(10);
			JTextField databaseVersion = new JTextField(10);
			JTextField driver = new JTextField(10);
			JTextField driverVersion = new JTextField(10);
			database.setText(db);
			database.setEditable(false);
			databaseVersion.setText(dbVersion);
			driver.setText(drvName);
			driverVersion.setText(drvVersion);

			JScrollPane spDB = new JScrollPane(database);
			JScrollPane spDBVersion = new JScrollPane(databaseVersion);
			JScrollPane spDriver = new JScrollPane(driver);
			JScrollPane spDriverVersion = new JScrollPane(driverVersion);

			modifyPanel.setLayout(new GridLayout(2, 2));
			modifyPanel.add(spDB);
			modifyPanel.add(new JLabel("databaseName:"));
			modifyPanel.add(spDBVersion);
			modifyPanel.add(new JLabel("databaseVersion:"));
			modifyPanel.add(spDriver);
			modifyPanel.add(new JLabel("driverName:"));
			modifyPanel.add(spDriverVersion);
			modifyPanel.add(new JLabel("driverVersion:"));

			int rtn = JOptionPane.showConfirmDialog(null, modifyPanel,
					"Modify", JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE);
			if (rtn == JOptionPane.OK_OPTION) {
				// Results go to the outer fields; the outer names are qualified wherever the local
				// text fields shadow them.
				databaseName = database.getText().trim();
				DBResourceTree.this.databaseVersion = databaseVersion.getText().trim();
				driverName = driver.getText().trim();
				DBResourceTree.this.driverVersion = driverVersion.getText()
						.trim();

				// The old values, read before the dialog opened, identify the resource to replace.
				DBResourceFactory.modifyDBResource(oldDBVersion, new DBVersion(
						databaseName, DBResourceTree.this.databaseVersion, driverName,
						DBResourceTree.this.driverVersion));
				String newText = new StringBuffer().append(databaseName)
						.append("---").append(DBResourceTree.this.databaseVersion)
						.append("---").append(driverName)
						.append("---").append(DBResourceTree.this.driverVersion)
						.toString();
				// Only the node's text changes; the node stays under its current database node.
				TreePath path = tree.getSelectionPath();
				if (path != null) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
					node.setUserObject(newText);
					// nodeChanged repaints the node and triggers
					// MyTreeModelListener.treeNodesChanged.
					treeModel.nodeChanged(node);
				}
				// Keeps selectedText in step, so a later Modify or Remove without a new press uses
				// the updated values.
				selectedText = new StringBuffer(newText);
			}
		}
		
	}
	
	/**
	 * Reports in-place edits on standard output and ignores all other model events.
	 */
	class MyTreeModelListener implements TreeModelListener {

		public void treeNodesChanged(TreeModelEvent e) {
			DefaultMutableTreeNode node;
			node = (DefaultMutableTreeNode) (e.getTreePath()
					.getLastPathComponent());
			try {
				// A change to the root carries null child indices, so the catch leaves node set to
				// the end of the path.
				node = (DefaultMutableTreeNode) node.getChildAt(e
						.getChildIndices()[0]);
			} catch (NullPointerException exc) {
			}
			System.out.println("The user has finished editing the node.");
			System.out.println("New value: " + node.getUserObject());
		}

		public void treeNodesInserted(TreeModelEvent e) {
		}

		public void treeNodesRemoved(TreeModelEvent e) {
		}

		public void treeStructureChanged(TreeModelEvent e) {
		}
	}

	/**
	 * Opens the editor of the saved DB resources in a frame.
	 */
	private static void showFrame() throws DSException {
		// Must run on the event dispatch thread; main schedules it with invokeLater.
		JFrame.setDefaultLookAndFeelDecorated(true);
		JFrame frame = new JFrame("DBResource");
		// Closing the frame exits the JVM.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(new JScrollPane(new DBResourceTree().getTree()));

		frame.pack();
		frame.setVisible(true);
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					showFrame();
				} catch (DSException e) {
					// A load failure is only printed, and no frame is shown.
					e.printStackTrace();
				}
			}
		});
	}
}
