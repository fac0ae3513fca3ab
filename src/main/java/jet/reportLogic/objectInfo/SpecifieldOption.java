/*
 * Groups several SpecifieldDesc entries under an alternative name and a keep-others flag. Cloning
 * copies each entry through SpecifieldDesc.clone, so the copy's descriptions can be changed
 * without touching the original's.
 */
package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * 
 * 描述：指定字段的选项信息，包含若干SpecifieldDesc
 * 
 */
public class SpecifieldOption implements Cloneable {

	private String otherName;

	private Vector specifieldDescs;

	private boolean keepOthers;

	public SpecifieldOption(String otherName) {
		// The description list stays null until it is set; keepOthers defaults to false.
		this(otherName, null);
	}

	public SpecifieldOption(String otherName, Vector specifieldDescs) {
		this.otherName = otherName;
		this.specifieldDescs = specifieldDescs;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}

	public String getOtherName() {
		return this.otherName;
	}

	public void setSpecifieldDescs(Vector specifieldDescs) {
		this.specifieldDescs = specifieldDescs;
	}

	public Vector getSpecifieldDescs() {
		return this.specifieldDescs;
	}

	public boolean isKeepOthers() {
		return keepOthers;
	}

	public void setKeepOthers(boolean keepOthers) {
		this.keepOthers = keepOthers;
	}

	public Object clone() {
		SpecifieldOption sfo = null;
		try {
			sfo = (SpecifieldOption) super.clone();

			// A null description list comes back as an empty Vector in the copy, so the clone's
			// list is never null.
			if (this.specifieldDescs != null) {
				Vector newSpecifieldDescs = new Vector(this.specifieldDescs.size());

				for (int i = 0; i < this.specifieldDescs.size(); i++) {
					SpecifieldDesc sfd = (SpecifieldDesc) this.specifieldDescs.get(i);
					newSpecifieldDescs.add((SpecifieldDesc) sfd.clone());
				}
				sfo.setSpecifieldDescs(newSpecifieldDescs);
			} else {
				sfo.setSpecifieldDescs(new Vector());
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return sfo;
	}

	public String toString() {
		StringBuffer strBuf = new StringBuffer();
		// otherName appears only when keepOthers is true; with false and an empty list the text is
		// "Not keep others, Description : []".
		if (this.keepOthers) {
			strBuf.append("Keep Others in ").append(this.otherName);
		} else {
			strBuf.append("Not keep others,");
		}
		strBuf.append(" Description : ").append(specifieldDescs);

		return strBuf.toString();
	}

}
