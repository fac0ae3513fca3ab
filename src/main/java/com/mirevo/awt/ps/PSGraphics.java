package com.mirevo.awt.ps;

import java.awt.Graphics2D;

/**
 * The graphics that write PostScript (the printer of jet.export.ps.PSTransfer draws through one).
 * It is a Graphics2D, but the drawing code must treat it as a plain Graphics (see
 * jet.util.JavaEnv.is2D): the PostScript output supports only the Graphics operations.
 */
public abstract class PSGraphics extends Graphics2D {
}
