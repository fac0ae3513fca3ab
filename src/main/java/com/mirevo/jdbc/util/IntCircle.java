/*
 * An IntVector with a cursor that cycles through its elements: next wraps to the start after the
 * last element, and first and reStart reposition the cursor.
 */
package com.mirevo.jdbc.util;

import jet.util.IntVector;

public class IntCircle extends IntVector
{
	int cursor=0;

	public IntCircle(int i0)
	{
		super(i0);
	}

	public IntCircle()
	{
		super();
	}

	public int next()
	{
		// With 3 elements, cursor 3 wraps to 0, so calls return elements 0, 1, 2, 0, and so on.
		if(cursor==elementCount)
			cursor=0;
		int ret=elementAt(cursor++);
		return ret;
	}

	public int setCursor(int index)
	{
		// An index at or past the element count is ignored; the cursor it returns shows whether
		// the move took effect.
		if(index<elementCount)
			cursor=index;
		return cursor;
	}

	public int getCursor()
	{
		return cursor;
	}

	public void reStart()
	{
		cursor=0;
	}

	public int first()
	{
		// Setting the cursor to 1 makes the next call to next() return the second element.
		cursor=1;
		return firstElement();
	}

	public boolean hasNext()
	{
		if(cursor<elementCount)
			return true;
		else
			return false;
	}

}
