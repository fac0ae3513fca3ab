package com.mirevo.awt;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * What a Graphics can do.
 */
public class JGraphics
{
	/**
	 * Whether it draws through Java 2D.
	 */
	public static boolean is2D(Graphics g)
	{
		// False for null, since instanceof is false on null.
		return g instanceof Graphics2D;
	}
}
