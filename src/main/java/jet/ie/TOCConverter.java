/*
 * addPage is called for each page in turn and keeps, per group path key, the first page number
 * where that group's section appears; getTOC then walks the leaf level of the group table upward
 * to build a Tree of label and page pairs and converts it into TOCNode objects. Pages must be
 * added before getTOC is called and in page order, since only the first page seen per key is kept.
 */
package jet.ie;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSTOC;
import jet.datastream.JRObjectResult;
import jet.datastream.TOCNode;
import jet.util.Tree;

/*
 * Builds a table of contents from the group tree and the pages the groups start on
 */
public class TOCConverter
{
	Properties pageNumbers = new Properties();//page number as a String for group(section)'s name
	private DSLeafGroup[][] groupTable;
	private String rootTitle;
	private String encoding;

	public TOCConverter(DSLeafGroup[][] groupTable, String rootTitle, String encoding)
	{
		this.groupTable = groupTable;
		this.rootTitle = rootTitle;
		this.encoding = encoding;
	}

	public void addPage(DSPage page)
	{
		StringBuffer key;

		for (int i = 0; i < page.size(); ++i)
		{
			JRObjectResult jo = page.getObject(i);
			int type = jo.getObjectType();

			// follow references to the object they point to
			while (type == 8192)
			{
				jo = ((DSReference) jo).getRefData();
				type = jo.getObjectType();
			}

			if ((type & 0x200) == 512)
			{
				DSSection section = (DSSection) jo;

				if ((section.getObjectType() == 515) &&
						(section.fullGroupValue != null))
				{
					key = new StringBuffer("_");
					key.append(section.fullGroupValue.toString());

					// The first page seen for a key wins, so adding pages in order yields the page
					// where the group starts.
					if (!pageNumbers.containsKey(key.toString()))
					{
						pageNumbers.put(key.toString(),
							String.valueOf(page.getPageNum()));
					}
				}
			}
		}
	}

	public DSTOC getTOC()
	{
		TOCNode tn = toNode(getTOCTree());
		DSTOC toc = new DSTOC();
		toc.setTOCNode(tn);

		return toc;
	}

	private TOCNode toNode(Tree tree)
	{
		TOCNode tn = null;
				
		if (tree != null)
		{
			tn = new TOCNode();
			// The root entry points at page 1 and takes the first element of its pair as its text.
			tn.setPage(1);
			tn.setNodeDisplayValue(((String[]) tree.getObject())[0]);
			tn.setXY(0, 0);

			Vector children = tree.getChildren();

			if ((children == null) || (children.size() <= 0))
			{
				return tn;
			}

			for (int i = 0; i < children.size(); i++)
			{
				addChildNode((Tree) children.elementAt(i), tn);
			}
		}

		return tn;
	}

	private void addChildNode(Tree tree, TOCNode parent)
	{
		Tree nodeTree = (Tree) tree;

		if (nodeTree != null)
		{
			String[] pair = (String[]) nodeTree.getObject();

			// A missing page, as when no section for that path was seen, defaults to page 1.
			int group_page = (pair[1] == null) ? 1 : Integer.parseInt(pair[1]);
			TOCNode node = new TOCNode();
			node.setPage(group_page);
			node.setNodeDisplayValue(pair[0]);
			node.setXY(0, 0);
			parent.add(node);

			Vector children = nodeTree.getChildren();

			if ((children == null) || (children.size() <= 0))
			{
				return;
			}

			for (int i = 0; i < children.size(); i++)
			{
				addChildNode((Tree) children.elementAt(i), node);
			}
		}
	}

	private Tree getTOCTree()
	{
		Hashtable treesHt = new Hashtable();//groups and trees
		Hashtable referHt = new Hashtable();
		Tree root = null;
		String group_page = null;
		Tree subt = null;
		// The last row of groupTable holds the leaf groups; each is linked into the tree by
		// walking its parent chain.
		int levelCount = groupTable.length;

		for (int i = 0; i < groupTable[levelCount - 1].length; i++)
		{
			DSLeafGroup group = (DSLeafGroup) groupTable[levelCount - 1][i];
			String path = "";//group path from the root to current group(inclusive)
			DSLeafGroup child;
			DSLeafGroup pg;
			boolean make_sync = false;

			// Builds the leaf's path key by prefixing "_name" at each step up, stopping at the
			// first ancestor already in the tree and prepending that ancestor's stored path; the
			// top group's own name never enters the key. E.g. Root > East > Boston gives
			// "_East_Boston", and a later leaf Chicago under East stops at East and gives
			// "_East_Chicago".
			for (child = group; (pg = (DSLeafGroup) child.getParent()) != null;
					child = pg)
			{
				path = "_" + child.getGroupName() + path;

				if ( (subt = (Tree) treesHt.get(pg))
						!= null)
				{
					path = (String) referHt.get(subt) + path;
					break;
				}
			}

			child = group;

			// Walks up again, creating a node for each ancestor not yet seen, labelled with the
			// page of its own path, attaching the child below it and storing its path in referHt;
			// at the first existing ancestor the child is attached there and the walk stops.
			while ((pg = (DSLeafGroup) child.getParent()) != null)
			{
				//host node is created
				if ( (subt = (Tree) treesHt.get(pg))
						== null)
				{
					subt = new Tree();
					// tmp is the parent's path, the key with the child's last segment cut off:
					// "_East_Boston" gives "_East".
					String tmp = path.
						substring(0, path.lastIndexOf("_" + child.getGroupName()));
					String[] para = new String[]
						{
							groupLabel(pg), (String) pageNumbers.get(tmp)
					};
					subt.setObject(para);
					treesHt.put(pg, subt);
					String pp_0 = (String) pageNumbers.get(path);
					group_page = pp_0 == null ? "1" : pp_0;
					para = new String[]
						{
							groupLabel(child), group_page
					};
					subt.add(treesHt.get(child) == null ? new Tree(para) :
						(Tree) treesHt.get(child));
					path = path.substring(0,
						path.lastIndexOf("_" + child.getGroupName()));
					referHt.put(subt, path);
					child = pg;
					make_sync = true;

					continue;
				}

				//host node exists
				String pp = (String) pageNumbers.get(path);
				group_page = pp == null ? "1" : pp;
				String[] para = new String[]
					{
						groupLabel(child), group_page
				};
				subt.add(treesHt.get(child) == null ? new Tree(para) :
					(Tree) treesHt.get(child));
				make_sync = false;

				break;
			}

			// make_sync stays true only when the walk created nodes right up to the top group,
			// which happens on the first leaf's pass, so root becomes that top group's tree.
			if (make_sync)
			{
				root = subt;
			}
		}

		String[] rootPair = (String[]) root.getObject();
		rootPair[1] = rootTitle;

		return root;
	}

	/**
	 * Builds the display text: with a group mask, each % becomes the encoded group name and \% a
	 * literal %, e.g. "100\% of %" for East gives "100% of East"; if encoding fails, NULL takes
	 * the name's place. Without a mask the text is "groupBy: name", or just the name when groupBy
	 * is null.
	 */
	private String groupLabel(DSLeafGroup group)
	{
		String gm = group.getGroupModel().getGroupMask();

		if (gm == null)
		{
			gm = "";
		}

		StringBuffer label = new StringBuffer(gm.length());
		String value;

		if (gm.length() > 0)
		{
			int i = gm.indexOf('%');

			while (i > -1)
			{
				try
				{
					if ((i > 0) && (gm.charAt(i - 1) == '\\'))
					{
						label = label.append(gm.substring(0, i - 1) + '%');
					}
					else
					{
						label = label.append(gm.substring(0, i) +
							group.getEncodedGroupName(this.encoding));
					}
				}
				catch (Exception ex)
				{
					if ((i > 0) && (gm.charAt(i - 1) == '\\'))
					{
						label = label.append(gm.substring(0, i - 1) + '%');
					}
					else
					{
						label = label.append(gm.substring(0, i) + "NULL");
					}
				}

				// The text up to and including this % has been emitted, so the scan continues on
				// the remainder.
				gm = gm.substring(i + 1);
				i = gm.indexOf('%');

			}

			label.append(gm);
			value = label.toString();

			return value;
		}
		else
		{
			try
			{
				String nm = group.getGroupBy();
				value = nm == null
					? group.getEncodedGroupName(this.encoding)
					: nm + ": " +
					group.getEncodedGroupName(this.encoding);
			}
			catch (Exception ex)
			{
				value = "NULL";
			}
		}

		return value;
	}
}
