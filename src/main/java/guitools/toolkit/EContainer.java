/*
 * A container edited on the EditablePaintBoard held in the inherited tpb field. Its status picks
 * how paintExterior draws it, and inBlackBlock with getEditorCursor turns a point over one of nine
 * handle bits (1 to 256) into a resize or move cursor. getCurrentEditableParent and selectChildren
 * walk the children recursively to find a drop target or to gather a rubber-band selection. An
 * Editable overlay set through setEditable is kept over it by updateEditableBounds, and only
 * status 4 turns editing off.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import jet.controls.editor.PropertyAtomicDoAction;

public class EContainer extends TContainer implements EdContainerPeer
{
	/**
	 * paintExterior draws 1 as slashed edges, 2 as a slashed fill under the content, 3 as a frame
	 * with handles, 4 as the bare content and 5 as a frame only; any other value draws nothing.
	 */
	protected int status = 0;
	/**
	 * Corner mark bits are 1 top-left, 2 top-right, 4 bottom-left and 8 bottom-right, so 0x0f
	 * shows all four.
	 */
	int curPos = 0x0f;
	boolean throwIn = true;
	protected Editable editable = null;

	/**
	返回(x, y)处最内层的可见子组件，没有时返回自己；(x, y)不在范围内时返回null。
	*/
	@Override
	public Component getComponentAt(int x, int y)
	{
		if(contains(x, y)) {
			int ncomponents = getComponentCount();
			if(ncomponents > 0) {
				Component component[] = getComponents();
				// Children are tried in index order and the first non-null hit wins; a child at
				// (10, 20) is asked about the point (15, 25) as (5, 5).
				for (int i = 0 ; i < ncomponents ; i++) {
					Component comp = component[i];
					if ((comp != null) &&
							comp.isVisible())
					{
						Point location = comp.getLocation();
						Component ncomp = comp.getComponentAt(x - location.x,
								y - location.y);
						if (ncomp != null)
							return ncomp;
					}
				}
				return this;
			}
			else
				return this;
		}
		else
			return null;
	}

	/**
	返回可编辑部件状态
	*/
	public int getStatus()
	{
		return status;
	}

	/**
	设置可编辑部件状态
	*/
	public void setStatus(int sta)
	{
		// Status changes only while attached to a board and selectable, or when leaving content
		// editing (4); otherwise the call is ignored and status keeps its old value.
		if((tpb != null) && (status == 4 || canBeSelected())) {
			((EditablePaintBoard)tpb).setStatus(this, sta);
			// The field is stored after the board call, so during that call getStatus() still
			// returns the old value. Since canBeSelected() here is false only in status 4, the
			// guard reduces to the board check unless a subclass changes it.
			status = sta;
		}
	}

	/**
	返回这个部件的可编辑部件。
	*/
	public Editable getEditable()
	{
		return editable;
	}

	/**
	设置可编辑部件
	*/
	public void setEditable(Editable target)
	{
		editable = target;
	}

	/**
	更新editable的大小和位置
	*/
	public void updateEditableBounds()
	{
		if(editable != null) {
			if(tpb != null) {
				// In status 4 the overlay is shrunk to 0x0 and hidden, so it neither paints nor
				// takes mouse events over the component.
				if(canBeEdited())
					editable.setBounds(mapBoundsToBoard());
				else {
					editable.setSize(0, 0);
					editable.setVisible(false);
				}
			}
		}
	}

	/**
	返回这个控件的可编辑控制标志组合：在内容编辑状态(4)返回0，否则返回全部标志(511)。
	*/
	public int getEdCtrls()
	{
		return (status == 4)?0:511;
	}

	/**
	返回四角标记的位标志组合。
	*/
	public int getCurPosMarks()
	{
		return curPos;
	}

	/**
	设置四角标记的位标志，只保留低4位
	*/
	public void setCurPosMarks(int pos)
	{
		curPos = pos & 0x0f;
	}

	/**
	根据控件的当前状态，绘制控件的外观。
	edCtrls决定在可编辑状态下画出哪些控制块。
	*/
	public void paintExterior(Graphics g, int w, int h, int edCtrls)
	{
		// Handle positions use the full size, before w and h shrink, so they match inBlackBlock;
		// for 100x60 the middle blocks start at x 48 and y 28, and the far ones at x 95 and y 55.
		int x1 = w/2-2;
		int y1 = h/2-2;
		int x2 = w-5;
		int y2 = h-5;

		--w; --h;  //使边框落在控件范围之内
		switch(status)
		{
		case 1:
			drawSlashSide(g, 0, 0, w, h, 8);
			break;

		case 2:
			{
				// eraser is off while paint(g) runs and is restored afterwards; if it was on, the
				// background is filled here first.
				boolean save = eraser;
				eraser = false;
				
				if(save) {
					g.setColor(getBackground());
					g.fillRect(0, 0, w, h);
				}
				drawSlashPattern(g, 0, 0, w, h, 8);
				paint(g);

				eraser = save;
			}
			break;
			
		case 3:
			g.setColor(Color.green);
			g.drawRect(0, 0, w, h);
			g.setColor(Color.blue);
			// Bits 1, 2 and 4 draw the top blocks, 8 and 0x10 the mid-height ones, and 0x20, 0x40
			// and 0x80 the bottom ones; bit 0x100 has no block.
			if((edCtrls & 0x1ff) != 0)
			{
				if((edCtrls & 1) != 0)
					g.fillRect(0, 0, 5, 5);

				if((edCtrls & 2) != 0)
					g.fillRect(x1, 0, 5, 5);
				
				if((edCtrls & 4) != 0)
					g.fillRect(x2, 0, 5, 5);

				if((edCtrls & 8) != 0)
					g.fillRect(0, y1, 5, 5);

				if((edCtrls & 0x10) != 0)
					g.fillRect(x2, y1, 5, 5);

				if((edCtrls & 0x20) != 0)
					g.fillRect(0, y2, 5, 5);

				if((edCtrls & 0x40) != 0)
					g.fillRect(x1, y2, 5, 5);

				if((edCtrls & 0x80) != 0)
					g.fillRect(x2, y2, 5, 5);
			}
			break;
			
		case 4:
			paint(g);
			break;

		case 5:
			g.setColor(Color.green);
			g.drawRect(0, 0, w, h);
			break;
		}
	}

	/**
	根据四角标记的位标志，在控件的角上画出标记。
	*/
	public void paintMarks(Graphics g)
	{
		Dimension size = getSize();

		--size.width; --size.height;
		// Each mark is two 3-pixel arms meeting at its corner, kept inside the size reduced by
		// one.
		if((curPos & 0x0f) != 0)
		{
			g.setColor(Color.black);
			if((curPos & 1) != 0)
			{
				g.drawLine(0, 0, 2, 0);
				g.drawLine(0, 1, 0, 2);
			}

			if((curPos & 2) != 0)
			{
				g.drawLine(size.width-2, 0, size.width, 0);
				g.drawLine(size.width, 1, size.width, 2);
			}

			if((curPos & 4) != 0)
			{
				g.drawLine(0, size.height-2, 0, size.height);
				g.drawLine(1, size.height, 2, size.height);
			}

			if((curPos & 8) != 0)
			{
				g.drawLine(size.width, size.height-2, size.width, size.height);
				g.drawLine(size.width-2, size.height, size.width-1, size.height);
			}
		}
	}
	
	/**
	判断坐标(x, y)是否在黑块里面。
	edCtrls为控制块信息，如果edCtrls中某个标志为1，在(x,y)处则返回这块的位值，否则返回0。
	*/
	public int inBlackBlock(int x, int y, int edCtrls)
	{
		Dimension size = getSize();
		int x1 = size.width/2-2;
		int y1 = size.height/2-2;
		int x2 = size.width-5;
		int y2 = size.height-5;
		
		// Blocks are tested in bit order and the first match wins. At width 8 the top-middle block
		// starts at x 2, so (3, 1) with all bits set returns 1.
		if((edCtrls & 0x1ff) != 0)
		{
			if(((edCtrls & 1) != 0) &&
				x >= 0 && x < 5 &&
				y >= 0 && y < 5)
			{
				return 1;
			}
			
			if(((edCtrls & 2) != 0) &&
				x >= x1 && x < x1+5 &&
				y >= 0 && y < 5)
			{
				return 2;
			}
	
			if(((edCtrls & 4) != 0) &&
				x >= x2 && x < x2+5 &&
				y >= 0 && y < 5)
			{
				return 4;
			}
	
			if(((edCtrls & 8) != 0) &&
				x >= 0 && x < 5 &&
				y >= y1 && y < y1+5)
			{
				return 8;
			}
	
			if(((edCtrls & 0x10) != 0) &&
				x >= x2 && x < x2+5 &&
				y >= y1 && y < y1+5)
			{
				return 16;
			}
	
			if(((edCtrls & 0x20) != 0) &&
				x >= 0 && x < 5 &&
				y >= y2 && y < y2+5)
			{
				return 32;
			}
	
			if(((edCtrls & 0x40) != 0) &&
				x >= x1 && x < x1+5 &&
				y >= y2 && y < y2+5)
			{
				return 64;
			}
	
			if(((edCtrls & 0x80) != 0) &&
				x >= x2 && x < x2+5 &&
				y >= y2 && y < y2+5)
			{
				return 128;
			}
	
			// The move bit catches any point that missed every enabled block, with no bounds test
			// of its own.
			if((edCtrls & 0x100) != 0) {
				return 256;
			}
		}

		return 0;
	}
	
	/**
	返回指定控制块对应的光标。
	pos是inBlackBlock()返回的位值。
	*/
	public Cursor getEditorCursor(int pos)
	{
		switch(pos)
		{
		case 2:
			return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);

		case 4:
			return Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);

		case 16:
			return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);

		case 128:
			return Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);

		case 64:
			return Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);

		case 32:
			return Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);

		case 8:
			return Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);

		case 1:
			return Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);

		case 256:
			return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
		}

		// 0 and all other values keep the component's own cursor.
		return getCursor();
	}
	
	/**
	是否可以被选中。这个版本在可编辑时返回true。
	*/
	public boolean canBeSelected()
	{
		return canBeEdited();
	}
	
	/**
	是否允许和其他控件一起多选。这个版本总是返回true。
	*/
	public boolean canBeMultiSelect()
	{
		return true;
	}

	/**
	可编辑控制标志组合不为0时返回true。
	*/
	public boolean canBeEdited()
	{
		return (getEdCtrls() & 0x1ff) != 0;
	}

	public boolean canBeEditedContent()
	{
		return false;
	}

	/**
	返回坐标(x, y)处可以放入控件的最内层容器。没有可放入的子容器包含(x, y)时返回自己，否则递归调用子容器。
	*/
	public Container getCurrentEditableParent(int x, int y, int edCtrls)
	{
		int count = getComponentCount();
		Component[] comps = getComponents();
		int i;
		Component curp = null;
		Point location = null;

		// The first visible child in index order that accepts drops and contains the point wins;
		// when none does, i ends equal to count.
		for(i = 0; i < count; ++i) {
			curp = comps[i];

			if(curp != null && curp.isVisible() && (curp instanceof EdContainerPeer) && ((EdContainerPeer)curp).canBeThrownIn())
			{
				location = curp.getLocation();
				if(curp.contains(x-location.x, y-location.y))
					break;
			}
		}

		// The point is shifted into the child's coordinates, so (15, 30) over a child at (10, 20)
		// becomes (5, 10). This container's own throwIn is not checked here.
		return (i < count)?((EdContainerPeer)curp).getCurrentEditableParent(x-location.x, y-location.y, edCtrls):this;
	}

	/**
	同上，但跳过peer本身，用于把peer移动到(x, y)处的容器。
	*/
	public Container getCurrentEditableParent(EditablePeer peer, int x, int y, int edCtrls)
	{
		int count = getComponentCount();
		Component[] comps = getComponents();
		int i;
		Component curp = null;
		Point location = null;

		for(i = 0; i < count; ++i) {
			curp = comps[i];

			// Skipping peer keeps a moved container from becoming its own drop target; peer is
			// passed down, so every depth skips it.
			if(curp != null && curp.isVisible() && (curp instanceof EdContainerPeer) && peer != (EditablePeer)curp && ((EdContainerPeer)curp).canBeThrownIn())
			{
				location = curp.getLocation();
				if(curp.contains(x-location.x, y-location.y))
					break;
			}
		}

		return (i < count)?((EdContainerPeer)curp).getCurrentEditableParent(peer, x-location.x, y-location.y, edCtrls):this;
	}

	/**
	选择与矩形框(rect)相交的可见子成员，把选中的加入列表vector。
	如果没有子成员被选中，则考虑选中this。
	false为无(0)选，true为有(>0)选。
	*/
	public boolean selectChildren(Vector selList, Rectangle rect)
	{
		boolean retval = false;
		int count = getComponentCount();
		Component[] comps = getComponents();
		Component curp;
		EditablePeer pass;

		for(int i = 0; i < count; ++i)
		{
			curp = comps[i];
			if(curp == null || !curp.isVisible())
				continue;

			// Containers recurse and report what they added. Leaves join only if they are
			// selectable and the list is empty or multi-select is allowed.
			if((curp instanceof EditablePeer) &&
				rect.intersects((pass = (EditablePeer)curp).mapBoundsToBoard()))
			{
				if(curp instanceof EdContainerPeer) {
					if(((EdContainerPeer)pass).selectChildren(selList, rect))
						retval = true;
				}
				else {
					int nCount = selList.size();
					if(pass.canBeSelected() && (nCount == 0 ||
						(nCount > 0 && ((Editor)pass).canBeMultiSelect())))
					{
						SelectionInfo temp = new SelectionInfo();
						temp.target = pass;
						temp.state = 1;
						selList.addElement(temp);
						retval = true;
					}
				}
			}
		}

		int nCount = selList.size();
		// This container is considered only when no child was added, so the innermost components
		// under the band win.
		if(retval == false && canBeSelected() && (nCount == 0 ||
			(nCount > 0 && canBeMultiSelect())))
		{   //有子成员选中时就不将自己选入vector
			// A non-editable container is taken only if rect lies wholly inside its board bounds;
			// bounds (0, 0, 100, 60) accept rect (10, 10, 20, 20).
			if(!canBeEdited()) {
				Rectangle temp;
				if((temp = mapBoundsToBoard()).contains(rect.x, rect.y) &&
					temp.contains(rect.x+rect.width, rect.y+rect.height))
				{
					SelectionInfo temppp = new SelectionInfo();
					temppp.target = this;
					temppp.state = 1;
					selList.addElement(temppp);
					retval = true;
				}
			}
			else {
				SelectionInfo temppp = new SelectionInfo();
				temppp.target = this;
				temppp.state = 1;
				selList.addElement(temppp);
				retval = true;
			}
		}

		return retval;
	}

    /**
    返回拥有者，这个版本总是返回null。
    */
    public Object getOwner()
	{
		return null;
	}

	/**
	设置是否允许放入控件
	*/
	public void setThrowIn(boolean throwable)
	{
		throwIn = throwable;
	}

	/**
	返回是否允许放入控件。
	*/
	public boolean canBeThrownIn()
	{
		return throwIn;
	}

	/**
	用前景色以斜线填充以(beginX, beginY)为起点，w*h的矩形区域
	*/
	protected void drawSlashPattern(Graphics g, int beginX, int beginY, int w, int h, int gap)
	{
		g.setColor(getForeground());

		// A zero-size area draws nothing, and gap must be positive or the loop never ends.
		int endX = w+beginX;
		int endY = h+beginY;
		int x = beginX, y = beginY;
		int x1 = beginX, y1 = beginY;
		
		// (x, y) walks right along the top and then down the right edge, while (x1, y1) walks down
		// the left and then along the bottom, gap pixels a step. Each step joins the two with a
		// 45-degree line.
		while(x < endX || x1 < endX || y < endY || y1 < endY) {
			if((x += gap) > endX) {
				// The overshoot at a corner carries onto the next edge to keep the spacing even.
				// For w 20, h 10 and gap 8 the lines are (8,0)-(0,8), (16,0)-(6,10) and
				// (20,4)-(14,10), then both walkers meet at (20,10).
				if(y == beginY)
					y += x-endX;
				else
					y += (y+gap <= endY)?gap:(endY-y);
				x = endX;
			}

			if((y1 += gap) > endY) {
				if(x1 == beginX)
					x1 += y1-endY;
				else
					x1 += (x1+gap <= endX)?gap:(endX-x1);
				y1 = endY;
			}
			g.drawLine(x, y, x1, y1);
		}
	}

	/**
	用前景色沿以(beginX, beginY)为起点，w*h的矩形的边画短斜线
	*/
	protected void drawSlashSide(Graphics g, int beginX, int beginY, int w, int h, int gap)
	{
		g.setColor(getForeground());

		int half = gap >> 1;
		int endX = w+beginX;
		int endY = h+beginY;
		int x = beginX, y = beginY;
		int x1 = beginX, y1 = beginY;
		
		while(x < endX || x1 < endX || y < endY || y1 < endY) {
			if((x += gap) > endX) {
				if(y == beginY)
					y += x-endX;
				else
					y += (y+gap <= endY)?gap:(endY-y);
				x = endX;
			}

			if((y1 += gap) > endY) {
				if(x1 == beginX)
					x1 += y1-endY;
				else
					x1 += (x1+gap <= endX)?gap:(endX-x1);
				y1 = endY;
			}

			// Each walker draws only a tick half a gap long pointing into the area, so just the
			// edges get slashes.
			g.drawLine(x, y, x-half, y+half);
			g.drawLine(x1+half, y1-half, x1, y1);
		}
	}

	public void propertiesChanged(PropertyAtomicDoAction info)
	{
	}

}
