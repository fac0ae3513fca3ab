/*
 * Gives a plain component, the inherited owner, the same editing behaviour as EContainer by
 * delegation: status-driven painting, handle hit tests and cursors, and an Editable overlay kept
 * over it. The board comes from getPaintBoard() and is handed owner cast to EditablePeer, so owner
 * must implement that interface. It also snaps owner to a Grid parent, and it keeps a separate
 * owner object for callers in peerOwner.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import jet.controls.editor.PropertyAtomicDoAction;

public class EPeerImpl extends TPeerImpl implements EditablePeer //for State changing, display and Cursor changing
{
	/**
	 * These have the same meanings as in EContainer, except that paintExterior here has no case 5,
	 * so that value draws nothing.
	 */
	protected int status = 0;
	protected int curPos = 0x0f;
	protected Editable editable;
	/**
	 * Set by setOwner; this is distinct from the inherited owner component.
	 */
	Object peerOwner = null;
	
	public EPeerImpl(Component com)
	{
		super(com);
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
		if((getPaintBoard() != null) && (status == 4 || canBeSelected())) {
			((EditablePaintBoard)getPaintBoard()).setStatus((EditablePeer)owner, sta);
			// As in EContainer, the guard reduces to the board check here, and the board is told
			// before the field changes.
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
			if(getPaintBoard() != null) {
				// In status 4 the overlay is shrunk and hidden; otherwise it gets owner's bounds
				// in board coordinates.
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
		// Handles are placed from the full size, before the decrement, so they match inBlackBlock.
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
				// eraser is off while owner.paint(g) runs and is restored afterwards; if it was
				// on, the background is filled here first.
				boolean save = eraser;
				eraser = false;

				if(save) {
					g.setColor(owner.getBackground());
					g.fillRect(0, 0, w, h);
				}
				drawSlashPattern(g, 0, 0, w, h, 8);
				owner.paint(g);

				eraser = save;
			}
			break;
			
		case 3:
			g.setColor(Color.green);
			g.drawRect(0, 0, w, h);
			
			g.setColor(Color.blue);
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
			owner.paint(g);
			break;
		}
	}

	//根据四角标记的位标志，在控件的角上画出标记
	public void paintMarks(Graphics g)
	{
		Dimension size = owner.getSize();

		--size.width; --size.height;
		if((curPos & 0x0f) != 0) {
			g.setColor(Color.black);
			if((curPos & 1) != 0) {
				g.drawLine(0, 0, 2, 0);
				g.drawLine(0, 1, 0, 2);
			}

			if((curPos & 2) != 0) {
				g.drawLine(size.width-2, 0, size.width, 0);
				g.drawLine(size.width, 1, size.width, 2);
			}

			if((curPos & 4) != 0) {
				g.drawLine(0, size.height-2, 0, size.height);
				g.drawLine(1, size.height, 2, size.height);
			}

			if((curPos & 8) != 0) {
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
		// The block layout and first-match order are the same as in EContainer; for a 100x60 owner
		// the bottom-right block covers x 95 to 99 and y 55 to 59.
		Dimension size = owner.getSize();
		int x1 = size.width/2-2;
		int y1 = size.height/2-2;
		int x2 = size.width-5;
		int y2 = size.height-5;
		
		if((edCtrls & 0x1ff) != 0) {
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
	
			// The move bit matches any leftover point, inside the owner or not.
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

		// Unknown values keep owner's cursor.
		return owner.getCursor();
	}
	
	//changing the position and size of owner with the father-grid which influence the owner
	public void updateBoundsWithGrid()
	{
		// Only a Grid parent moves owner: its bounds are copied, aligned by the Grid and set back.
		// Any other parent leaves them unchanged.
		Container curcon = owner.getParent();

		if(curcon instanceof Grid) {
			Rectangle rect = owner.getBounds();
			((Grid)curcon).alignRect(rect);
			owner.setBounds(rect);
		}
	}

	/**
	是否可以被选中。这个版本在可编辑时返回true。
	*/
	public boolean canBeSelected()
	{
		// This is false only in status 4.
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

	/**
	返回这个Component的内容是否可以编辑，这个版本总是返回false。
	*/
	public boolean canBeEditedContent()
	{
		return false;
	}

	/**
	设置components的拥有者
	*/
	public void setOwner(Object parentContainer)
	{
		peerOwner = parentContainer;
	}
	
	/**
	获得components的拥有者
	*/
	public Object getOwner()
	{
		return peerOwner;
	}
	
	/**
	用前景色以斜线填充以(beginX, beginY)为起点，w*h的矩形区域
	*/
	protected void drawSlashPattern(Graphics g, int beginX, int beginY, int w, int h, int gap)
	{
		// This is the same corner-walking slash fill as in EContainer, drawn in owner's foreground
		// colour; gap must be positive.
		g.setColor(owner.getForeground());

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
			g.drawLine(x, y, x1, y1);
		}
	}

	/**
	用前景色沿以(beginX, beginY)为起点，w*h的矩形的边画短斜线
	*/
	protected void drawSlashSide(Graphics g, int beginX, int beginY, int w, int h, int gap)
	{
		g.setColor(owner.getForeground());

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

			// The ticks point into the area, half a gap along each axis.
			g.drawLine(x, y, x-half, y+half);
			g.drawLine(x1+half, y1-half, x1, y1);
		}
	}

	/**
	 * Property changes are ignored.
	 */
	public void propertiesChanged(PropertyAtomicDoAction info)
	{
	}
}
