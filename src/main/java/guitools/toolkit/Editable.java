/*
 * A lightweight overlay placed on an EditablePaintBoard over one EditablePeer. It paints that
 * peer's exterior with the board's edCtrls, forwards hit tests to the peer and sets the cursor by
 * handle. setOwner binds overlay and peer both ways, and the board receives the overlay's mouse
 * events.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public class Editable extends Component
{
	EditablePeer peer = null;

	/**
	加入父容器时，把父EditablePaintBoard注册为鼠标监听器。
	*/
	public void addNotify()
	{
		super.addNotify();
		
		// The parent must be an EditablePaintBoard, or the cast throws.
		EditablePaintBoard epl = (EditablePaintBoard)getParent();

		addMouseListener(epl);
		addMouseMotionListener(epl);
	}
	
	/**
	移出父容器时，注销父EditablePaintBoard的鼠标监听。
	*/
	public void removeNotify()
	{
		EditablePaintBoard epl = (EditablePaintBoard)getParent();

		removeMouseListener(epl);
		removeMouseMotionListener(epl);

		super.removeNotify();
	}

	public void paint(Graphics g)
	{
		if(peer != null) {
			Dimension size = getSize();
			peer.paintExterior(g, size.width, size.height, ((EditablePaintBoard)getParent()).edCtrls);
		}
	}

	public boolean contains(int x, int y)
	{
		// The peer is asked with the overlay's own coordinates, which works because the overlay
		// takes the peer's size.
		return (peer == null)?super.contains(x, y):((Component)peer).contains(x, y);
	}

	/**
	返回这个部件的拥有者，即可编辑部件
	*/
	public EditablePeer getOwner()
	{
		return peer;
	}

	/**
	设置拥有者，并解除与原拥有者的关联。
	*/
	public void setOwner(EditablePeer op)
	{
		if(peer != op) {
			// The old peer is released and the overlay hidden before the new peer is bound;
			// rebinding the same peer does nothing.
			if(peer != null) {
				peer.setEditable(null);   //unlock editable
				setVisible(false);
				setSize(0, 0);
			}
			peer = op;
			if(op != null) {
				op.setEditable(this);   //lock editable
				op.updateEditableBounds();
				setVisible(true);
			}
		}
	}

	/**
	(x, y)在peer的哪个控制块区域，peer为null时为0。
	*/
	public int inEditorArea(int x, int y, int edCtrls)
	{
		return (peer == null)?0:peer.inBlackBlock(x, y, edCtrls);
	}
	
	/**
	更新位置，要求peer存在。
	*/
	public void updatePosition()
	{
		if(peer != null) {
			peer.updateEditableBounds();
		}
	}
	
	/**
	鼠标在editable内移动，根据所在的控制块改变光标。
	*/
	public void mouseMoving(int x, int y, int edCtrls)
	{
		if(peer != null) {
			setCursor(peer.getEditorCursor(inEditorArea(x, y, edCtrls)));
		}
	}
}
