/*
 * Stand-in for Java Advanced Imaging's codec package (not served by a registry): the members its
 * callers use; the TIFF writing is handed on to javax.imageio's TIFF writer.
 */
package com.sun.media.jai.codec;

public class ImageEncodeParam
{
}
