/*
 * Holds 3D view settings: rotation, elevation, height, depth, gap, scale and a word of option
 * bits. All are plain shorts, written as a 14-byte payload. output and input share the same field
 * order. Each of the four bit accessor pairs reads or changes one bit of flags without touching
 * the rest.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Chart3D extends Biff {
    public static final short PERSPECTIVE = 1;
    public static final short CLUSTER = 2;
    /**
     * Masks 1, 2, 4 and 0x20. Bits 8 and 0x10 have no accessor here, and every setter keeps them
     * as they are.
     */
    public static final short AUTOSCALING = 4;
    public static final short WALLS = 0x20;
    short rotation;
    short elevation;
    short height;
    short depth;
    short gap;
    short scale;
    short flags;

    public Chart3D() {
    }

    public Chart3D(short rotation, short elevation, short height, short depth,
            short gap, short scale, short flags) {
        this.rotation = rotation;
        this.elevation = elevation;
        this.height = height;
        this.depth = depth;
        this.gap = gap;
        this.scale = scale;
        this.flags = flags;
        // Seven shorts, 14 bytes.
        this.length = 14;
    }

    public final int opcode() {
        return 4154;
    }

    public int output(RandomAccessStream dst) throws IOException {
        super.output(dst);
        writeShort(dst, rotation);
        writeShort(dst, elevation);
        writeShort(dst, height);
        writeShort(dst, depth);
        writeShort(dst, gap);
        writeShort(dst, scale);
        writeShort(dst, flags);
        return length + 4;
    }

    public void input(RandomAccessStream src) throws IOException {
        rotation = readShort(src);
        elevation = readShort(src);
        height = readShort(src);
        depth = readShort(src);
        gap = readShort(src);
        scale = readShort(src);
        flags = readShort(src);
    }

    public boolean isPerspective() {
        return (flags & PERSPECTIVE) == PERSPECTIVE;
    }

    public void setPerspective(boolean value) {
        // The conditional operator binds more loosely than | and &, so each branch is a complete
        // bit operation before the short cast. Example: flags 0x21 with setPerspective(false)
        // gives 0x20.
        flags = (short) (value ? flags | PERSPECTIVE : flags & ~PERSPECTIVE);
    }

    public boolean isCluster() {
        return (flags & CLUSTER) == CLUSTER;
    }

    public void setCluster(boolean value) {
        flags = (short) (value ? flags | CLUSTER : flags & ~CLUSTER);
    }

    /**
     * Reads the AUTOSCALING bit, value 4.
     */
    public boolean isScaling() {
        return (flags & AUTOSCALING) == AUTOSCALING;
    }

    public void setScaling(boolean value) {
        flags = (short) (value ? flags | AUTOSCALING : flags & ~AUTOSCALING);
    }

    public boolean isWall() {
        return (flags & WALLS) == WALLS;
    }

    public void setWall(boolean value) {
        flags = (short) (value ? flags | WALLS : flags & ~WALLS);
    }


}
