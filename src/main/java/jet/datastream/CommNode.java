package jet.datastream;

import java.util.Vector;

import jet.util.Containable;

/**
 * A communicator as a node of a tree (for jet.util.TreeIterater): its children are the nodes
 * of its linked communicators.
 */
public class CommNode implements Containable {
	private Communicator comm;
	private Vector children;

	public CommNode(Communicator comm) {
		this.comm = comm;
	}

	public Communicator getComm() {
		return comm;
	}

	public Vector getChildren() {
		// Built once on the first call and then kept, so links added later are not seen.
		if (children == null) {
			children = new Vector();
			Vector links = comm == null ? null : comm.getLinkComms();
			for (int i = 0; links != null && i < links.size(); i++) {
				Object c = links.elementAt(i);
				// Self-links are skipped so a node is not its own child.
				if (c instanceof Communicator && c != comm)
					children.addElement(new CommNode((Communicator) c));
			}
		}
		return children;
	}
}
