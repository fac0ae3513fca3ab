package jet.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.TextComponent;

/**
	이 클래스는 awt 객체의 트리 구조를 순회하는 일을 담당한다.
	기본값은 pre order 이고 post order 도 사용할 수 있다.
 */
public class AwtTreeIterater
{
	/**
	 * PRE_ORDER and POST_ORDER are values for postOrderFlag; the traversal order itself is chosen
	 * by useStack.
	 */
	public static final boolean PRE_ORDER = false;
	public static final boolean POST_ORDER = true;

	private Object root;
	private boolean useStack = false;
	private Object[] stack = new Object[10];
	private int [] indexes = new int[10];
	private int level = 0;
	private int capacity = 10;

	private Object current;
	private Object node;
	/**
	 * When false, constructors and reset() call next() once, so the root is consumed before the
	 * caller's first next().
	 */
	boolean postOrderFlag = true;

	public AwtTreeIterater()
	{
	}

	/**
		root 의 tree 를 이 클래스를 이용해서 iterate 를 시작하는 객체를 생성한다.

		root : tree 의 root
		useStack : true 면 post order, 아니면 pre order
	 */
	public AwtTreeIterater(Object root, boolean useStack)
	{
		this(root, useStack, POST_ORDER);
	}

	/**
		root 의 tree 를 이 클래스를 이용해서 iterate 를 시작하는 객체를 생성한다.

		root : tree 의 root
		useStack : true 면 post order, 아니면 pre order
	 */
	public AwtTreeIterater(Object root, boolean useStack, boolean postOrderFlag)
	{
		this.postOrderFlag = postOrderFlag;
		this.root = root;
		this.useStack = useStack;
		// Pre-order keeps a stack of child arrays and starts at level 0; post-order keeps a stack
		// of nodes with a per-level child index and starts with the root at level 1.
		if (useStack == false)
			current = root;
		else
		{
			stack[0] = root;
			indexes[0] = 0;
			level = 1;
		}

		if (postOrderFlag == false)
			next();
	}

	/**
		root 로 다시 돌아가게 한다.
	 */
	public void reset()
	{
		if (useStack == false)
		{
			this.current = root;
			// Only the pre-order branch clears deeper levels; the post-order branch rewrites slot
			// 0, so stale deeper entries are simply ignored.
			level = 0;
		}
		else
		{
			stack[0] = root;
			indexes[0] = 0;
			level = 1;
		}
		if (postOrderFlag == false)
			next();
	}

	public void reset(boolean useStack)
	{
		this.useStack = useStack;
		reset();
	}

	/**
		루트를 바꾼다.
	 */
	public void reset(Object root, boolean useStack)
	{
		this.root = root;
		this.useStack = useStack;
		reset();
	}

	/**
		루트를 바꾼다.
	 */
	public void reset(Object root, boolean useStack, boolean postOrderFlag)
	{
		this.root = root;
		this.useStack = useStack;
		this.postOrderFlag = postOrderFlag;
		reset();
	}

	/**
		다음 객체를 리턴한다.
	 */
	public Object next()
	{
		if (useStack == true) return nextPostOrder();
		return nextPreOrder();
	}

	/**
	 * Returns the node saved in current and moves current to its successor; when current is null,
	 * null is returned and later calls keep returning null.
	 */
	private final Object nextPreOrder()
	{
		node = current;
		if (current instanceof Container)
		{
			Container container = (Container)current;
			Component[] children = container.getComponents();
			if (children.length != 0)
			{
				if (level >= capacity)
				{
					// Capacity grows by 10 each time; both arrays are copied so stack and indexes
					// stay the same length.
					Component[][] newStack = new Component[capacity + 10][];
					int[] newIdx = new int[capacity + 10];

					System.arraycopy(stack, 0, newStack, 0, capacity);
					System.arraycopy(indexes, 0, newIdx, 0, capacity);

					stack = newStack;
					indexes = newIdx;
					capacity += 10;
				}
				stack[level] = children;
				// The index stored is 1 because child 0 becomes current right away.
				indexes[level++] = 1;
				current = children[0];

				return node;
			}
		}

		// 현재 노드가 leafe 이거나 children 이 0 이면 색인을 하나 늘려서 다음을 향하자.
		current = null;
		while (level > 0)
		{
			Component[] children = (Component[])stack[level - 1];
			int idx = indexes[level - 1];
			if (children.length > idx)
			{
				indexes[level - 1]++;
				current = children[idx];
				return node;
			}
			else
				level--;
		}
		return node;
	}

	/**
	 * A node is returned only after all its children; a non-Container child is returned as soon as
	 * it is reached, without being pushed.
	 */
	private final Object nextPostOrder()
	{
		while (level > 0)
		{
			if (stack[level - 1] instanceof Container)
			{
				Component[] children = ((Container)stack[level - 1]).getComponents();
				// Children are fetched again on every step, so the index is checked against the
				// live child count.
				if (indexes[level - 1] >= children.length)
				{
					level--;
					// Advances the parent's index past the finished child so the next call moves
					// to its sibling.
					if (level > 0)
						indexes[level - 1]++;
					return stack[level];
				}
				else
				{
					Component com = children[indexes[level - 1]];
					if (com instanceof Container)
					{
						if (level >= capacity)
						{
							Object[] newStack = new Object[capacity + 10];
							int[] newIdx = new int[capacity + 10];

							System.arraycopy(stack, 0, newStack, 0, capacity);
							System.arraycopy(indexes, 0, newIdx, 0, capacity);

							stack = newStack;
							indexes = newIdx;
							capacity += 10;
						}
						stack[level] = com;
						indexes[level++] = 0;
					}
					else
					{
						indexes[level - 1]++;
						return com;
					}
				}
			}
			else
			{
				level--;
				if (level > 0)
					indexes[level - 1]++;
				return stack[level];
			}
		}
		// null signals that the walk is finished, including right after the root has been
		// returned.
		return null;
	}

	/**
		현재 node 의 child 를 iterate 하지 않는다.
		pre order traverse 에서만 유효
	 */
	public void skipBranch()
	{
		if (useStack == true)
			throw new Error("Post order can not skip a node");
		if (level == 0) return;
		Component[] children = (Component[])stack[level - 1];
		// The branch is cut only when current is a child of the last node returned, that is, when
		// the walk has just stepped into that node.
		if (node instanceof Container
			&& indexOf(((Container)node).getComponents(), current) != -1)
		{
			// Marks the level as exhausted, then climbs to the next unvisited sibling the same way
			// nextPreOrder does.
			indexes[level - 1] = children.length;
			current = null;

			// 현재 노드가 leafe 이거나 children 이 0 이면 색인을 하나 늘려서 다음을 향하자.
			while (level > 0)
			{
				children = (Component[])stack[level - 1];
				int idx = indexes[level - 1];
				if (children.length > idx)
				{
					indexes[level - 1]++;
					current = children[idx];
					break;
				}
				else
					level--;
			}
		}
	}

	public int getLevel() { return level; }

	private static int indexOf(Object[] objs, Object obj)
	{
		int index = -1;
		for (int i = 0; i < objs.length; i++)
		{
			// Elements of objs must not be null, or this throws NullPointerException.
			if (objs[i].equals(obj))
			{
				index = i;
				break;
			}
		}
		return index;
	}

	/**
		tree 의 TextComponent 를 편집 가능하게 하고 Container 들의 자식을 모두 제거한다.
	 */
	public static void clearAwtTree(Container con)
	{
		// Post order ensures children are handled before their parent calls removeAll(), which
		// would otherwise detach them before they are visited.
		AwtTreeIterater iter = new AwtTreeIterater(con, POST_ORDER);
		Component com;
		while ((com = (Component)iter.next()) != null)
		{
			if (com instanceof TextComponent)
				((TextComponent)com).setEditable(true);

			if (com instanceof Container)
				((Container)com).removeAll();
		}
	}
}
