package com.mirevo.awt;

import java.awt.geom.Path2D;

/**
 * An outline drawn through Java 2D: a java.awt.Shape, built by Path2D's moveTo, lineTo and quadTo.
 */
public class JShape2D extends Path2D.Float implements JShapeble
{
}
