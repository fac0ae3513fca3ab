/*
 * Base business-logic node whose name, description, element type and display name are
 * JetString/JetNumber properties. Both name setters reject null with code 2 and characters from
 * illegalChars with code 3. setName also applies an identifier pattern, code 4, and both then
 * reject a value already used in the parent. The parent is stored through JetObject's parent link,
 * and qualified names and getBusinessLogic walk that link upward. The four sibling-link methods
 * throw UnsupportedOperationException at this level.
 */
package jet.universe.businesslogic.impl;

import java.util.HashMap;

import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.HashVector;

public class BLNodeImpl extends JetObject implements BLNode
{
	/**
	 * Shared by every instance and incremented once per construction, giving default names
	 * NewBLNode1, NewBLNode2 and so on.
	 */
	static int nameCounter = 1;

	private JetString nameProperty = //0
	new JetString(this, "name", "NewBLNode" + nameCounter++);

	private JetString descriptionProperty = //1
	new JetString(this, "Description", "");

	private JetNumber elementTypeProperty = //2
	new JetNumber(this, "BLElementType", 0);
			
        /**
         * Unlike the other three properties, this one is not passed to addProperty in the
         * constructor.
         */
        private JetString displayNameProperty =
        new JetString(this,"DisplayName","");

	/**
	 * Returns the first offending string in illegalChars order. Tab and newline are still
	 * rejected.
	 */
	private String findIllegalDisplayNameChar(String displayName)
	{
                // spaces are allowed in display names
                for(int i = 0; i < illegalChars.length; i++){
                        if(illegalChars[i].equals(" "))continue;
                        if( displayName.indexOf(illegalChars[i]) != -1)
                                return illegalChars[i];
                }
                return null;
	}

	public void setDisplayName(String displayName) throws BLDupleNameException, BLIlegalNameException
	{
                if(displayName == null)
                        throw new BLIlegalNameException(2, null);
                // Returning on an unchanged value keeps the parent's duplicate check from matching
                // this node against itself.
                if(displayName.equals(this.getDisplayName()))
                        return;
                String illegalStr = null;
                if((illegalStr = this.findIllegalDisplayNameChar(displayName)) != null){
                        throw new BLIlegalNameException(3, new String[]{illegalStr});
                }
                // The duplicate check runs only once the node has a parent; with a BLContainerImpl
                // parent it matches exact case.
                BLContainer parent = this.getBLParent();
                if(parent != null && parent.isUsedDisplayName(displayName))
                        throw new BLDupleNameException(displayName);
                this.displayNameProperty.set(displayName);
	}
	public String getDisplayName()
	{
                return displayNameProperty.get();
	}

	protected BLNodeImpl()
	{
		super();
		addProperty(nameProperty);
		addProperty(descriptionProperty);
		addProperty(elementTypeProperty);
	}

	public void setBLParent(BLContainer parent)
	{
		setParent((JetContainable) parent);
	}

	public BLContainer getBLParent()
	{
		return (BLContainer) getParent();
	}

	public int getElementType()
	{
		return elementTypeProperty.getInt();
	}

	/**
	 * Accepts only the listed codes. Any other value fails the assertion when assertions are
	 * enabled, and otherwise returns false and leaves the property unchanged.
	 */
	protected boolean setElementType(int type)
	{
		boolean rel;
		switch (type)
		{
			case 0:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 9:
			case 15:
			case 16:
			case 17:
				rel = true;
				elementTypeProperty.set(type);
				break;

			default :
				assert (false) : "unknown BL type" + type;
				rel = false;
				break;
		}
		return rel;
	}

	public void setName(String newName) throws BLDupleNameException,
		BLIlegalNameException
	{
		if (newName == null)
		{
			throw new BLIlegalNameException(2,
				null);
		}

		// As with display names, the early return lets the current name be set again without a
		// duplicate error from the parent.
		if (newName.equals(this.getName()))
			return;
		String illegalStr = null;
		if ((illegalStr = findIllegalNameChar(newName)) != null)
		{
			throw new BLIlegalNameException(
				3,
				new String[]
				{ illegalStr });
		}

		// Adds a rule the character check cannot give: "2abc" contains no illegal character but
		// fails here because the first character must be a letter or underscore. Non-ASCII letters
		// also fail.
		if (!newName.matches("[_a-zA-Z][_a-zA-Z0-9]*"))
		{
			throw new BLIlegalNameException(4,
				new String[]
				{ "[_a-zA-Z][_a-zA-Z0-9]*" });
		}
		BLContainer parent = this.getBLParent();
		if (parent != null && parent.isUsedName(newName))
		{
			throw new BLDupleNameException(newName);
		}
		nameProperty.set(newName);
	}

	private String findIllegalNameChar(String newName)
	{
		for (int i = 0; i < illegalChars.length; i++)
		{
			if (newName.indexOf(illegalChars[i]) != -1)
				return illegalChars[i];
		}
		return null;
	}

	public void setDescription(String description)
	{
		descriptionProperty.set(description);
	}

	public String getName()
	{
		return nameProperty.get();
	}

	public String getComment()
	{
		return descriptionProperty.get();
	}

	/**
	 * Recurses through parents: node "Sales" under a root named "Model" yields "Model.Sales".
	 */
	public String getBLQualifyName()
	{
		BLContainer parent = this.getBLParent();
		StringBuffer rel = new StringBuffer(256);
		if (parent != null)
		{
			rel.append(parent.getBLQualifyName());
			rel.append('.');
		}
		rel.append(this.getName());

		return rel.toString();
	}

	public void clear()
	{
	}

	/**
	 * Returns null unless the topmost ancestor, or this node if it has no parent, has element type
	 * 0.
	 */
	public JBusinessLogic getBusinessLogic()
	{
		JBusinessLogic bl = null;
		BLNode node = this;
		while (node.getBLParent() != null)
		{
			node = node.getBLParent();
		}
		// the root node is a business logic when its element type is 0
		if (node.getElementType() == 0)
		{
			bl = (JBusinessLogic) node;
		}
		return bl;
	}

	public String toString()
	{
		return this.getBLQualifyName();
	}

	/**
	 * Name is compared with exact case and the display name is not compared at all.
	 */
	public boolean isSimilar(BLNode other)
	{
		if (other == null)
			return false;
		if (this == other)
			return true;
		if (!getName().equals(other.getName()))
			return false;
		if (!getComment().equals(other.getComment()))
		{
			return false;
		}
		if (getElementType() != other.getElementType())
		{
			return false;
		}
		return true;
	}

	/**
	 * Matches children by case-insensitive name regardless of order, then requires each pair to be
	 * similar. Because isSimilar compares names with exact case, [a] against [A] finds the pair
	 * but returns false.
	 */
	protected static boolean isSimilar(BLNode[] mine, BLNode[] others)
	{
		if (mine.length != others.length)
		{
			return false;
		}
		for (int i = 0; i < mine.length; i++)
		{
			BLNode myChild = mine[i];
			String childName = myChild.getName();
			boolean find = false;
			for (int j = 0, n = others.length; j < n; j++)
			{
				BLNode other = others[j];
				if (other.getName().equalsIgnoreCase(childName))
				{
					if (!myChild.isSimilar(other))
						return false;
					find = true;
					break;
				}
			}
			if (!find)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Maps property names to indexes: name 0, BLElementType 1, Description 2.
	 */
	private static final HashMap indexByName;
	final static String[] illegalChars =
	{
		"~",
		"`",
		"!",
		"@",
		"#",
		"$",
		"%",
		"^",
		"&",
		"*",
		"(",
		")",
		"-",
		"+",
		"=",
		"{",
		"}",
		"[",
		"]",
		"|",
		"\\",
		":",
		";",
		"\"",
		"'",
		"<",
		",",
		">",
		".",
		"?",
		"/",
		" ",
		"\t",
 		"\n",
	};
	static
	{
		indexByName = new HashMap(3);
		indexByName.put("name", new Integer(0));
		indexByName.put("BLElementType", new Integer(1));
		indexByName.put("Description", new Integer(2));
	}

	public HashMap getIndecialMap()
	{
		return indexByName;
	}

	/**
	 * Returns null instead of an empty group collection.
	 */
	public HashVector getPropertyGroups()
	{
		HashVector vector = super.getPropertyGroups();
		if (vector.size() == 0)
		{
			return null;
		}
		return vector;
	}

	/**
	 * No sibling chain exists at this level; each of the four link methods throws.
	 */
	public BLNode getNextNode()
	{
		throw new UnsupportedOperationException();
	}

	public BLNode getPreviousNode()
	{
		throw new UnsupportedOperationException();
	}

	public void setNextNode(BLNode nextNode)
	{
		throw new UnsupportedOperationException();
	}

	public void setPreviousNode(BLNode previousNode)
	{
		throw new UnsupportedOperationException();
	}
}
