package guitools.toolkit;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Operations of a component painted on a paint board: eraser, repainting,
 * Z order and mapping between component and board coordinates.
 */
public interface TransparentPeer {

	/**
	 * Gets the eraser flag.
	 */
	boolean hasEraser();

	/**
	 * Sets the eraser flag.
	 */
	void setEraser(boolean f);

	/**
	 * Repaints the image of this component.
	 */
	void repaintImage();

	/**
	 * Repaints only the given rectangle of this component's image.
	 */
	void repaintImage(int x, int y, int w, int h);

	/**
	 * Returns the board this component is painted on; the mapping methods convert to and from its
	 * coordinates.
	 */
	TPaintBoard getPaintBoard();

	/**
	 * Brings this component to the top.
	 */
	void bringToTop();

	/**
	 * Determine if this component is the front most component.
	 */
	boolean isFront();

	/**
	 * Determine if this component is the back most component.
	 */
	boolean isBack();

	/**
	 * Moves the component to zpos in the Z order.
	 */
	void toZOrderPos(int zpos);

	/**
	 * Moves this component to the front of the Z order; afterwards isFront should report true.
	 */
	void toFront();

	/**
	 * Moves this component to the back of the Z order; afterwards isBack should report true.
	 */
	void toBack();

	/**
	 * Moves this component forward one place in the Z order.
	 */
	void forward();

	/**
	 * Moves this component back one place in the Z order.
	 */
	void backward();

	/**
	 * Transfers a location in component coordinates to board coordinates.
	 */
	Point mapToBoard(int x, int y);

	/**
	 * Transfers a location in component coordinates to board coordinates.
	 */
	void mapToBoard(Point p);

	/**
	 * Transfers a rectangle in component coordinates to board coordinates.
	 */
	Rectangle mapToBoard(int x, int y, int w, int h);

	/**
	 * Transfers a rectangle in component coordinates to board coordinates.
	 */
	void mapToBoard(Rectangle rect);

	/**
	 * Gets the location in paint board coordinates.
	 */
	Point mapLocToBoard();

	/**
	 * Gets the bounds in paint board coordinates.
	 */
	Rectangle mapBoundsToBoard();

	/**
	 * Transfers a location in board coordinates to component coordinates.
	 */
	Point mapToComp(int x, int y);

	/**
	 * Transfers a location in board coordinates to component coordinates.
	 */
	void mapToComp(Point p);

	/**
	 * Transfers a rectangle in board coordinates to component coordinates.
	 */
	Rectangle mapToComp(int x, int y, int w, int h);

	/**
	 * Transfers a rectangle in board coordinates to component coordinates.
	 */
	void mapToComp(Rectangle rect);
}
