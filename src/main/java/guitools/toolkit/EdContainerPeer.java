/*
 * Defines the contract for editable components that hold others: whether they accept drops, which
 * nested container lies under a point (optionally ignoring a moved peer), and how rubber-band
 * selections are collected into a vector.
 */
package guitools.toolkit;

import java.awt.Container;
import java.awt.Rectangle;
import java.util.Vector;

public interface EdContainerPeer extends EditablePeer
{
	/**
	返回这个容器是否允许放入控件
	*/
	public boolean canBeThrownIn();

	/**
	返回坐标(x, y)处可以放入控件的最内层容器。
	*/
	public Container getCurrentEditableParent(int x, int y, int edCtrls);

	/**
	返回坐标(x, y)处可以放入peer的最内层容器，peer本身不参与判断。
	*/
	public Container getCurrentEditableParent(EditablePeer peer, int x, int y, int edCtrls);

	/**
	选择与矩形框(rect)相交的子成员，把选中的加入列表vector。
	false为无(0)选，true为有(>0)选。
	*/
	public boolean selectChildren(Vector vector, Rectangle rect);
}
