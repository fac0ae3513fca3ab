/*
 * Draws one chart element from the 2D points in tVertex: an eight-point box with faces picked by a
 * bit mask, a run of boxes and threshold-colored quads for an area plot, or a flat surface of
 * three to five points. The setLineVertex, setAreaSurfaceVertex and setSurfaceVertex methods size
 * the vertex arrays and add points in a fixed order, and the draw methods read tVertex by those
 * positions. toHtml, surfaceToHtml and stripToHtml turn the same points into outlines or
 * coordinate strings. Every call reuses scratch fields such as corner, path and outline, so calls
 * on one instance must not overlap.
 */
package chart.chart3d;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGraphicsUtil;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * Extends ChartBlock, whose vertex and tVertex arrays and addVertex method supply every point read
 * here; tVertex rows are read as [x, y] in drawing coordinates.
 */
public class Chart3DStrip extends ChartBlock {
    /**
     * Pen that strokes face and surface edges; the draw methods call it without a null check
     * whenever edges are requested.
     */
    ChartPenStyle logTag;
    /**
     * Pattern that fills faces and surfaces; when it is null, filling is skipped and only edges
     * and the selection overlay are drawn.
     */
    ChartFillPattern fillPattern;
    /**
     * Face mask kept only through setShownFaces and getShownFaces; the drawing methods here take
     * their own show argument instead of reading it.
     */
    int shownFaces;
    /**
     * Edge switch read by drawLine and drawSurfaceGrid; drawFaces, drawForward, drawBackward and
     * drawAreaSurface take a parameter of the same name that hides it.
     */
    boolean drawEdges = true;

    //保存矩形四个顶点投影点
    int[] x1 = new int[4];
    /**
     * Integer corners of the shifted polygon built in stripToHtml, one entry per corner of the
     * current face, overwritten for each face.
     */
    int[] y1 = new int[4];
    /**
     * Scratch corners of the quad being drawn, filled afresh by every face or quad method; each
     * constructor allocates the four points because the array starts with null slots.
     */
    Point2D.Float[] corner = new Point2D.Float[4];

    /**
     * Scratch outline that drawLine, drawFaces, drawAreaSurface, fillSurface, drawSurfaceGrid,
     * drawSurfaceContour and areaSurface each reset and rebuild, so it only reflects the most
     * recent of those calls.
     */
    GeneralPath path = new GeneralPath();

    // for area plot, k0,k1,k2
    int[] k = new int[3];
    /**
     * Reset at the start of every drawArea and drawAreaQuad call, then filled with the graphics'
     * current paint.
     */
    GeneralPath aq = new GeneralPath();// shape for area region quad
    // threshold colors for area graph
    Color[] tc;
    /**
     * tc gives one color per area quad drawn by drawForward and drawBackward, indexed 0 to k[0] -
     * 1, while tc0 is the single color drawArea uses when it is not null.
     */
    Color tc0;
    /**
     * Alpha passed with each threshold color to ChartColorPattern.transparent; both
     * setThresholdColor overloads overwrite it, so the last call sets it for both kinds of color.
     */
    float alpha;

    // get HOT area outline
    GeneralPath outline = new GeneralPath();
    /**
     * xmin2, xmax2 and ymax2 hold indices 4 to 7 and xmin, xmax and ymin hold indices 0 to 3 into
     * tVertex, chosen by toHtml; they mean something only after toHtml has run.
     */
    private int xmin2;
    private int xmax2;
    private int ymax2;
    private int xmin;
    private int xmax;
    private int ymin;
    /**
     * When true, every face drawn by drawLine or drawFaces gets the selection overlay after its
     * fill and edges.
     */
    private boolean selected;
    /**
     * Quad recorded by drawAreaSurface so drawSelectedOutLine can outline the same surface later;
     * it stays empty until drawAreaSurface runs.
     */
    GeneralPath selectedOutline = new GeneralPath();

    /**
     * Default style is a red color pattern with a solid pen and edges on; the vertex arrays are
     * left to a later setter call.
     */
    public Chart3DStrip() {
        for (int i = 0; i < 4; i++) {
            corner[i] = new Point2D.Float();
        }

        fillPattern = new ChartColorPattern("Red");
        logTag = new ChartPenStyle("Solid Line");
    }

    /**
     * Takes the fill, edge switch and pen as given; a null fillPattern means faces are only
     * stroked.
     */
    public Chart3DStrip(ChartFillPattern fillPattern, boolean drawEdges,
                        ChartPenStyle logTag) {

        for (int i = 0; i < 4; i++) {
            corner[i] = new Point2D.Float();
        }

        this.fillPattern = fillPattern;
        this.drawEdges = drawEdges;
        this.logTag = logTag;
    }

    /**
     * Leaves fillPattern null, so faces drawn by this instance are not filled unless setPattern is
     * called.
     */
    public Chart3DStrip(boolean drawEdges, ChartPenStyle logTag) {

        for (int i = 0; i < 4; i++) {
            corner[i] = new Point2D.Float();
        }

        this.drawEdges = drawEdges;
        this.logTag = logTag;
    }

    /**
     * Draws the chosen faces of the box at tVertex 0 to 7, the same way drawFaces does with index
     * 0, but reading the drawEdges field rather than a parameter. Each face is built into path,
     * then filled, stroked and marked in that order, so edges sit on top of the fill.
     */
    public void drawLine(Graphics2D g, int show) {
        for (int i = 0; i < 6; i++) {
            // Bit i of show turns face i on; for example show = 5 (binary 101) draws face 0 and
            // face 2 and skips the other four.
            if (((show >> i) & 1) == 1) {
                int j = 0;
                path.reset();
                switch (i) {
                    case 0:
                        // Face 0 is points 1, 2, 6, 5: the side through the points that
                        // setLineVertex builds from (y1, y2, y3).
                        j = j + 1;
                        corner[0].x = tVertex[j][0];
                        corner[0].y = tVertex[j++][1];
                        corner[1].x = tVertex[j][0];
                        corner[1].y = tVertex[j][1];
                        j = j + 4;
                        corner[2].x = tVertex[j][0];
                        corner[2].y = tVertex[j][1];
                        corner[3].x = tVertex[j - 1][0];
                        corner[3].y = tVertex[j - 1][1];
                        break;

                    case 1:
                        // Face 1 is points 0, 3, 7, 4: the opposite side, through the points built
                        // from (x1, x2, x3).
                        corner[0].x = tVertex[j][0];
                        corner[0].y = tVertex[j][1];
                        j = j + 3;
                        corner[1].x = tVertex[j][0];
                        corner[1].y = tVertex[j][1];
                        j = j + 4;
                        corner[2].x = tVertex[j][0];
                        corner[2].y = tVertex[j][1];
                        j = j - 3;
                        corner[3].x = tVertex[j][0];
                        corner[3].y = tVertex[j][1];
                        break;

                    case 2:
                        // Face 2 is points 4 to 7, the quad whose second coordinate setLineVertex
                        // raised by z1.
                        j = j + 4;
                        corner[0].x = tVertex[j][0];
                        corner[0].y = tVertex[j++][1];
                        corner[1].x = tVertex[j][0];
                        corner[1].y = tVertex[j++][1];
                        corner[2].x = tVertex[j][0];
                        corner[2].y = tVertex[j++][1];
                        corner[3].x = tVertex[j][0];
                        corner[3].y = tVertex[j][1];
                        break;

                    case 3:
                        // Face 3 is points 0 to 3, the quad at the unraised second coordinate.
                        corner[0].x = tVertex[j][0];
                        corner[0].y = tVertex[j++][1];
                        corner[1].x = tVertex[j][0];
                        corner[1].y = tVertex[j++][1];
                        corner[2].x = tVertex[j][0];
                        corner[2].y = tVertex[j++][1];
                        corner[3].x = tVertex[j][0];
                        corner[3].y = tVertex[j][1];
                        break;

                    case 4:
                        // Face 4 is points 3, 2, 6, 7, the side whose third coordinate was raised
                        // by z2.
                        j = j + 3;
                        corner[0].x = tVertex[j][0];
                        corner[0].y = tVertex[j][1];
                        corner[1].x = tVertex[j - 1][0];
                        corner[1].y = tVertex[j - 1][1];
                        j = j + 3;
                        corner[2].x = tVertex[j][0];
                        corner[2].y = tVertex[j++][1];
                        corner[3].x = tVertex[j][0];
                        corner[3].y = tVertex[j][1];
                        break;

                    case 5:
                        // Face 5 is points 0, 1, 5, 4, the side at the unraised third coordinate.
                        corner[0].x = tVertex[j][0];
                        corner[0].y = tVertex[j++][1];
                        corner[1].x = tVertex[j][0];
                        corner[1].y = tVertex[j][1];
                        j = j + 4;
                        corner[2].x = tVertex[j][0];
                        corner[2].y = tVertex[j][1];
                        corner[3].x = tVertex[j - 1][0];
                        corner[3].y = tVertex[j - 1][1];
                        break;
                }
                // Four corners make one quad; the fifth point repeats the first so the stroked
                // outline has all four sides.
                path.moveTo(corner[0].x, corner[0].y);
                path.lineTo(corner[1].x, corner[1].y);
                path.lineTo(corner[2].x, corner[2].y);
                path.lineTo(corner[3].x, corner[3].y);
                path.lineTo(corner[0].x, corner[0].y);
                if (fillPattern != null) {
                    fillPattern.fill(g, path);
                }
                if (drawEdges) {
                    logTag.draw(g, path);
                }
                if (selected) {
                    ChartGraphicsUtil.drawSelectedShape(g, path);
                }

            }
        }
    }


    /**
     * Paints an area-plot strip of k[1] + 1 overlapping boxes and k[0] colored quads in a fixed
     * order: k[2] upper quads, then each box followed by its quad between levels, then the last
     * box, then the remaining lower quads. Boxes start every 4 points, so box k0 uses tVertex k0*4
     * to k0*4+7 and neighbors share four points; quads start at (k[1] + 2) * 4, right after the
     * last box.
     */
    public void drawForward(Graphics2D g, int show, boolean drawEdges) {
        int j;
        // here we draw the up level
        for (j = 0; j < k[2]; j++) {
            g.setColor(ChartColorPattern.transparent(tc[j], alpha));
            // Upper quad j starts at (k[1] + 2 + j) * 4; with k = {5, 2, 1} the single upper quad
            // uses tVertex 16 to 19, just past the last box's 8 to 15.
            drawAreaQuad(g, (k[1] + 1) * 4 + (j + 1) * 4);
        }
        for (int k0 = 0; k0 < k[1]; k0++) {
            // 3d block
            drawFaces(g, show, drawEdges, k0 * 4);
            // the line between level
            g.setColor(ChartColorPattern.transparent(tc[k[2] + k0], alpha));
            // j enters this loop equal to k[2], and the pre-increment moves it first to k[2] + 1,
            // so with k = {5, 2, 1} the quads after boxes 0 and 1 start at 20 and 24, right after
            // the upper quad.
            drawAreaQuad(g, (k[1] + 1) * 4 + (++j) * 4);
        }
        // here draw the last box
        drawFaces(g, show, drawEdges, 4 * k[1]);
        // now we draw the down level
        if (0 < (k[0] - k[1] - k[2])) {
            for (j = 0; j < (k[0] - k[1] - k[2]); j++) {
                g.setColor(ChartColorPattern.transparent(tc[k[1] + k[2] + j],
                        alpha));
                // Lower quad j starts at (2 * k[1] + k[2] + 2 + j) * 4; with k = {5, 2, 1} these
                // are 28 and 32, so tVertex needs 36 rows, that is 4 * (k[0] + k[1] + 2).
                drawAreaQuad(g, (2 * k[1] + 2 + j + k[2]) * 4);
            }
        }
    }

    /**
     * Paints the same boxes and quads, with the same indices and colors, as drawForward but in
     * reverse order, so the pieces drawForward paints last are painted first here and end up
     * underneath.
     */
    public void drawBackward(Graphics2D g, int show, boolean drawEdges) {
        // here we draw the down level
        if (0 < (k[0] - k[1] - k[2])) {
            for (int j = (k[0] - k[1] - k[2]) - 1; j >= 0; j--) {
                g.setColor(ChartColorPattern
                        .transparent(tc[k[1] + k[2] + j], alpha));
                drawAreaQuad(g, (2 * k[1] + 2 + j + k[2]) * 4);
            }
        }
        // here draw the last box
        drawFaces(g, show, drawEdges, 4 * k[1]);
        // here we draw the up level
        for (int k0 = k[1] - 1; k0 >= 0; k0--) {
            g.setColor(ChartColorPattern.transparent(tc[k[2] + k0], alpha));
            // The quad for level k0 is painted before box k0 here, mirroring drawForward, which
            // paints the box first; its index (k[1] + k[2] + 2 + k0) * 4 matches the one
            // drawForward reaches through its running j.
            drawAreaQuad(g, (k[1] + 1) * 4 + (k0 + 1 + k[2]) * 4);
            // 3d block
            drawFaces(g, show, drawEdges, k0 * 4);
        }
        for (int j = k[2] - 1; j >= 0; j--) {
            g.setColor(ChartColorPattern.transparent(tc[j], alpha));
            drawAreaQuad(g, (k[1] + 1) * 4 + (j + 1) * 4);
        }
    } // end drawBackward

    /**
     * Fills the single quad at tVertex index to index + 3 with tc0 made transparent by alpha; it
     * needs at least index + 4 rows.
     */
    public void drawArea(Graphics2D g, int index) {
        int corners = 0;
        int j = index;
        // Without a tc0 the fill uses whatever color g already holds from earlier drawing.
        if (tc0 != null) {
            g.setColor(ChartColorPattern.transparent(tc0, alpha));
        }
        corner[corners].x = tVertex[j][0];
        corner[corners++].y = tVertex[j++][1];
        corner[corners].x = tVertex[j][0];
        corner[corners++].y = tVertex[j++][1];
        corner[corners].x = tVertex[j][0];
        corner[corners++].y = tVertex[j++][1];
        corner[corners].x = tVertex[j][0];
        corner[corners++].y = tVertex[j][1];
        aq.reset();
        aq.moveTo(corner[0].x, corner[0].y);
        aq.lineTo(corner[1].x, corner[1].y);
        aq.lineTo(corner[2].x, corner[2].y);
        aq.lineTo(corner[3].x, corner[3].y);
        aq.lineTo(corner[0].x, corner[0].y);
        g.fill(aq);
    }

    /**
     * Fills the quad at tVertex index to index + 3 with the graphics' current color, which
     * drawForward and drawBackward set just before each call; no fill pattern or edge is used.
     */
    public void drawAreaQuad(Graphics2D g, int index) {
        int corners = 0;
        int j = index;
        corner[corners].x = tVertex[j][0];
        corner[corners++].y = tVertex[j++][1];
        corner[corners].x = tVertex[j][0];
        corner[corners++].y = tVertex[j++][1];
        corner[corners].x = tVertex[j][0];
        corner[corners++].y = tVertex[j++][1];
        corner[corners].x = tVertex[j][0];
        corner[corners++].y = tVertex[j][1];
        aq.reset();
        aq.moveTo(corner[0].x, corner[0].y);
        aq.lineTo(corner[1].x, corner[1].y);
        aq.lineTo(corner[2].x, corner[2].y);
        aq.lineTo(corner[3].x, corner[3].y);
        aq.lineTo(corner[0].x, corner[0].y);
        g.fill(aq);
    }

    /**
     * Draws the faces picked by show for the box whose eight points start at tVertex index, with
     * the same face layout, bit rule and fill, stroke, selection order as drawLine; drawForward
     * and drawBackward call it with multiples of 4.
     */
    public void drawFaces(Graphics2D g, int show, boolean drawEdges, int index) {
        for (int i = 0; i < 6; i++) {
            if (((show >> i) & 1) == 1) {
                // Every face offset below is relative to index, so index + 7 must be a valid row.
                int j = index;
                path.reset();
                switch (i) {
                    case 0:
                        j = j + 1;
                        corner[0].x = tVertex[j][0];
                        corner[0].y = tVertex[j++][1];
                        corner[1].x = tVertex[j][0];
                        corner[1].y = tVertex[j][1];
                        j = j + 4;
                        corner[2].x = tVertex[j][0];
                        corner[2].y = tVertex[j][1];
                        corner[3].x = tVertex[j - 1][0];
                        corner[3].y = tVertex[j - 1][1];
                        break;

                    case 1:
                        corner[0].x = tVertex[j][0];
                        corner[0].y = tVertex[j][1];
                        j = j + 3;
                        corner[1].x = tVertex[j][0];
                        corner[1].y = tVertex[j][1];
                        j = j + 4;
                        corner[2].x = tVertex[j][0];
                        corner[2].y = tVertex[j][1];
                        j = j - 3;
                        corner[3].x = tVertex[j][0];
                        corner[3].y = tVertex[j][1];
                        break;

                    case 2:
                        j = j + 4;
                        corner[0].x = tVertex[j][0];
                        corner[0].y = tVertex[j++][1];
                        corner[1].x = tVertex[j][0];
                        corner[1].y = tVertex[j++][1];
                        corner[2].x = tVertex[j][0];
                        corner[2].y = tVertex[j++][1];
                        corner[3].x = tVertex[j][0];
                        corner[3].y = tVertex[j][1];
                        break;

                    case 3:
                        corner[0].x = tVertex[j][0];
                        corner[0].y = tVertex[j++][1];
                        corner[1].x = tVertex[j][0];
                        corner[1].y = tVertex[j++][1];
                        corner[2].x = tVertex[j][0];
                        corner[2].y = tVertex[j++][1];
                        corner[3].x = tVertex[j][0];
                        corner[3].y = tVertex[j][1];
                        break;

                    case 4:
                        j = j + 3;
                        corner[0].x = tVertex[j][0];
                        corner[0].y = tVertex[j][1];
                        corner[1].x = tVertex[j - 1][0];
                        corner[1].y = tVertex[j - 1][1];
                        j = j + 3;
                        corner[2].x = tVertex[j][0];
                        corner[2].y = tVertex[j++][1];
                        corner[3].x = tVertex[j][0];
                        corner[3].y = tVertex[j][1];
                        break;

                    case 5:
                        corner[0].x = tVertex[j][0];
                        corner[0].y = tVertex[j++][1];
                        corner[1].x = tVertex[j][0];
                        corner[1].y = tVertex[j][1];
                        j = j + 4;
                        corner[2].x = tVertex[j][0];
                        corner[2].y = tVertex[j][1];
                        corner[3].x = tVertex[j - 1][0];
                        corner[3].y = tVertex[j - 1][1];
                        break;
                }
                path.moveTo(corner[0].x, corner[0].y);
                path.lineTo(corner[1].x, corner[1].y);
                path.lineTo(corner[2].x, corner[2].y);
                path.lineTo(corner[3].x, corner[3].y);
                path.lineTo(corner[0].x, corner[0].y);
                if (fillPattern != null) {
                    fillPattern.fill(g, path);
                }
                if (drawEdges) {
                    logTag.draw(g, path);
                }
                if (selected) {
                    ChartGraphicsUtil.drawSelectedShape(g, path);
                }
            }
        }
    }

    /**
     * Builds one coordinate string per face picked by show for the box at tVertex 0 to 7, in face
     * order 0 to 5, each giving the four shifted corners plus the first again, offset by pos. The
     * incoming i and j are ignored because both are reused as loop counters.
     */
    public Vector stripToHtml(int i, int j, Point pos, int show) {
        Vector ret = new Vector();
        StringBuffer aline = new StringBuffer(24);
        for (i = 0; i < 6; i++) {
            if (((show >> i) & 1) == 1) {
                j = 0;
                switch (i) {
                    case 0:
                        j = j + 1;
                        corner[0].x = tVertex[j][0];
                        corner[0].y = tVertex[j++][1];
                        corner[1].x = tVertex[j][0];
                        corner[1].y = tVertex[j][1];
                        j = j + 4;
                        corner[2].x = tVertex[j][0];
                        corner[2].y = tVertex[j][1];
                        corner[3].x = tVertex[j - 1][0];
                        corner[3].y = tVertex[j - 1][1];
                        break;

                    case 1:
                        corner[0].x = tVertex[j][0];
                        corner[0].y = tVertex[j][1];
                        j = j + 3;
                        corner[1].x = tVertex[j][0];
                        corner[1].y = tVertex[j][1];
                        j = j + 4;
                        corner[2].x = tVertex[j][0];
                        corner[2].y = tVertex[j][1];
                        j = j - 3;
                        corner[3].x = tVertex[j][0];
                        corner[3].y = tVertex[j][1];
                        break;

                    case 2:
                        j = j + 4;
                        corner[0].x = tVertex[j][0];
                        corner[0].y = tVertex[j++][1];
                        corner[1].x = tVertex[j][0];
                        corner[1].y = tVertex[j++][1];
                        corner[2].x = tVertex[j][0];
                        corner[2].y = tVertex[j++][1];
                        corner[3].x = tVertex[j][0];
                        corner[3].y = tVertex[j][1];
                        break;

                    case 3:
                        corner[0].x = tVertex[j][0];
                        corner[0].y = tVertex[j++][1];
                        corner[1].x = tVertex[j][0];
                        corner[1].y = tVertex[j++][1];
                        corner[2].x = tVertex[j][0];
                        corner[2].y = tVertex[j++][1];
                        corner[3].x = tVertex[j][0];
                        corner[3].y = tVertex[j][1];
                        break;

                    case 4:
                        j = j + 3;
                        corner[0].x = tVertex[j][0];
                        corner[0].y = tVertex[j][1];
                        corner[1].x = tVertex[j - 1][0];
                        corner[1].y = tVertex[j - 1][1];
                        j = j + 3;
                        corner[2].x = tVertex[j][0];
                        corner[2].y = tVertex[j++][1];
                        corner[3].x = tVertex[j][0];
                        corner[3].y = tVertex[j][1];
                        break;

                    case 5:
                        corner[0].x = tVertex[j][0];
                        corner[0].y = tVertex[j++][1];
                        corner[1].x = tVertex[j][0];
                        corner[1].y = tVertex[j][1];
                        j = j + 4;
                        corner[2].x = tVertex[j][0];
                        corner[2].y = tVertex[j][1];
                        corner[3].x = tVertex[j - 1][0];
                        corner[3].y = tVertex[j - 1][1];
                        break;
                }

                // transform data
                j = 5;// grow the polygon by 5 pixels
                // Corners 0 and 3 get x minus 5 and y plus 5, corners 1 and 2 get x plus 5 and y
                // minus 5, after truncating toward zero; a corner 0 at (10.7, 20.2) becomes (5,
                // 25).
                x1[0] = (int) corner[0].x - j;
                y1[0] = (int) corner[0].y + j;
                x1[1] = (int) corner[1].x + j;
                y1[1] = (int) corner[1].y - j;
                x1[2] = (int) corner[2].x + j;
                y1[2] = (int) corner[2].y - j;
                x1[3] = (int) corner[3].x - j;
                y1[3] = (int) corner[3].y + j;
                // create aline
                for (j = 0; j < 4; j++) {
                    // Each corner adds x + pos.x and y + pos.y followed by commas; with pos at
                    // (100, 50) the corner (5, 25) becomes 105,75, and the closing repeat of
                    // corner 0 has no trailing comma.
                    aline.append(x1[j] + pos.x).append(',')
                            .append(y1[j] + pos.y).append(',');
                }
                aline.append(x1[0] + pos.x).append(',').append(y1[0] + pos.y);

                ret.addElement(aline.toString());
                // The buffer is cleared after each face so the strings do not run together.
                aline.setLength(0);
            }
        }

        return ret;
    }

    /**
     * Draws the four-point surface at tVertex 0 to 3 set by setAreaSurfaceVertex, filling it and
     * stroking it if asked, without the selected overlay; the same quad is also saved into
     * selectedOutline for a later drawSelectedOutLine.
     */
    public void drawAreaSurface(Graphics2D g, boolean drawEdges) {
        path.reset();
        path.moveTo(tVertex[0][0], tVertex[0][1]);
        for (int i = 1; i < 4; i++) {
            path.lineTo(tVertex[i][0], tVertex[i][1]);
        }
        path.lineTo(tVertex[0][0], tVertex[0][1]);

        if (fillPattern != null) {
            fillPattern.fill(g, path);
        }

        if (drawEdges) {
            logTag.draw(g, path);
        }

        // Kept apart from path because the next draw call reuses path, while this outline has to
        // last until drawSelectedOutLine.
        selectedOutline.reset();
        selectedOutline.moveTo(tVertex[0][0], tVertex[0][1]);
        for (int i = 1; i < 4; i++) {
            selectedOutline.lineTo(tVertex[i][0], tVertex[i][1]);
        }
        selectedOutline.lineTo(tVertex[0][0], tVertex[0][1]);
    }

    /**
     * Fills the polygon through every tVertex point in order, of whatever count the last setter
     * gave; no edge is drawn here.
     */
    public void fillSurface(Graphics2D g) {
        int n = tVertex.length;
        // Zero or one point encloses no area, so nothing is drawn.
        if (n <= 1) {
            return;
        }
        path.reset();
        path.moveTo(tVertex[0][0], tVertex[0][1]);

        for (int i = 1; i < n; i++) {
            path.lineTo(tVertex[i][0], tVertex[i][1]);
        }

        path.lineTo(tVertex[0][0], tVertex[0][1]);
        // closePath follows the explicit line back to the start, so the closing segment has zero
        // length.
        path.closePath();

        if (fillPattern != null) {
            fillPattern.fill(g, path);
        }
    }

    /**
     * Strokes only the segment from point 0 to point 1 with the pen, and only when the drawEdges
     * field is on; the three-point branch and the other branch build the same segment.
     */
    public void drawSurfaceGrid(Graphics2D g) {
        int n = tVertex.length;
        if (n <= 1) {
            return;
        }
        if (drawEdges) {
            if (n == 3) { // 3个顶点
                path.reset();
                path.moveTo(tVertex[0][0], tVertex[0][1]);
                path.lineTo(tVertex[1][0], tVertex[1][1]);
                logTag.draw(g, path);
            } else { // 四个顶点
                path.reset();
                path.moveTo(tVertex[0][0], tVertex[0][1]);
                path.lineTo(tVertex[1][0], tVertex[1][1]);
                logTag.draw(g, path);
            }
        }
    }

    /**
     * Draws an open two-segment line from point 0 to point 2 and on to point 1, leaving out the
     * side from 1 back to 0; it needs at least three points and does not check drawEdges.
     */
    public void drawSurfaceContour(Graphics2D g) {
        path.reset();
        path.moveTo(tVertex[0][0], tVertex[0][1]);
        path.lineTo(tVertex[2][0], tVertex[2][1]);
        path.lineTo(tVertex[1][0], tVertex[1][1]);
        logTag.draw(g, path);
    }

    /**
     * Returns the region of the quad at tVertex 0 to 3 as an Area; it rebuilds the shared path on
     * the way, so any earlier path contents are lost.
     */
    public Area areaSurface() {
        path.reset();
        path.moveTo(tVertex[0][0], tVertex[0][1]);
        for (int i = 1; i < 4; i++) {
            path.lineTo(tVertex[i][0], tVertex[i][1]);
        }
        path.lineTo(tVertex[0][0], tVertex[0][1]);

        return new Area(path);
    }

    // 设置线条样式
    public void setPen(ChartPenStyle pen) {
        logTag = pen;
    }

    public ChartPenStyle getPen() {
        return logTag;
    }

    // 设置填充图案样式
    public void setPattern(ChartFillPattern pattern) {
        fillPattern = pattern;
    }

    public ChartFillPattern getPattern() {
        return fillPattern;
    }

    /**
     * Stored only; none of the drawing methods here read it.
     */
    public void setShownFaces(int faces) {
        shownFaces = faces;
    }

    public int getShownFaces() {
        return shownFaces;
    }

    /**
     * Builds the eight points of a box: points 0 to 3 from (x1, x2, x3), (y1, y2, y3) and both
     * raised by z2 in the third coordinate, then points 4 to 7 repeating them with the second
     * coordinate raised by z1. The face cases in drawLine, drawFaces and stripToHtml depend on
     * this order.
     */
    public void setLineVertex(float x1, float x2, float x3, float y1,
                              float y2, float y3, float z1, float z2) {
        // Fresh arrays replace any earlier points and are sized for exactly eight.
        vertex = new float[8][3];
        tVertex = new float[8][2];

        addVertex(x1, x2, x3);
        addVertex(y1, y2, y3);
        addVertex(y1, y2, y3 + z2);
        addVertex(x1, x2, x3 + z2);
        addVertex(x1, x2 + z1, x3);
        addVertex(y1, y2 + z1, y3);
        addVertex(y1, y2 + z1, y3 + z2);
        addVertex(x1, x2 + z1, x3 + z2);
    }

    /**
     * Builds only the four points that setLineVertex uses for its first quad, for drawAreaSurface
     * and areaSurface, which read tVertex 0 to 3.
     */
    public void setAreaSurfaceVertex(float x1, float x2, float x3,
                                     float y1, float y2, float y3, float z2) {
        vertex = new float[4][3];
        tVertex = new float[4][2];

        addVertex(x1, x2, x3);
        addVertex(y1, y2, y3);
        addVertex(y1, y2, y3 + z2);
        addVertex(x1, x2, x3 + z2);
    }

    /**
     * Three-point surface; the arrays are replaced, so fillSurface and surfaceToHtml then trace a
     * triangle.
     */
    public void setSurfaceVertex(float x1, float x2, float x3, float y1,
                                 float y2, float y3, float z1, float z2, float z3) {
        vertex = new float[3][3];
        tVertex = new float[3][2];

        addVertex(x1, x2, x3);
        addVertex(y1, y2, y3);
        addVertex(z1, z2, z3);
    }

    /**
     * Four-point surface; the arguments go in as four consecutive points in argument order.
     */
    public void setSurfaceVertex(float x1, float x2, float x3, float y1,
                                 float y2, float y3, float z1, float z2, float z3, float w1,
                                 float w2, float w3) {
        vertex = new float[4][3];
        tVertex = new float[4][2];

        addVertex(x1, x2, x3);
        addVertex(y1, y2, y3);
        addVertex(z1, z2, z3);
        addVertex(w1, w2, w3);
    }

    /**
     * Five-point surface; w4, w5 and w6 form the fifth point.
     */
    public void setSurfaceVertex(float x1, float x2, float x3, float y1,
                                 float y2, float y3, float z1, float z2, float z3, float w1,
                                 float w2, float w3, float w4, float w5, float w6) {
        vertex = new float[5][3];
        tVertex = new float[5][2];

        addVertex(x1, x2, x3);
        addVertex(y1, y2, y3);
        addVertex(z1, z2, z3);
        addVertex(w1, w2, w3);
        addVertex(w4, w5, w6);
    }

    /**
     * Adds a quad from a base point: point 1 moves z2 in the first coordinate and y1 in the
     * second, and points 2 and 3 raise points 1 and 0 by z1 in the third. Unlike setLineVertex it
     * does not replace vertex or tVertex first.
     */
    public void setLineVertex1(float x1, float x2, float x3, float y1,
                               float z1, float z2) {
        // 设置矩形的四个顶点 area plot.
        addVertex(x1, x2, x3);
        addVertex(x1 + z2, x2 + y1, x3);
        addVertex(x1 + z2, x2 + y1, x3 + z1);
        addVertex(x1, x2, x3 + z1);
    }

    /**
     * Same as setLineVertex1 except that the second coordinate of points 1 and 2 is y1 itself
     * rather than x2 + y1; with x2 = 3 and y1 = 5 that is 5 here against 8 there.
     */
    public void setLineVertexForArea(float x1, float x2, float x3, float y1,
                                     float z1, float z2) {
        addVertex(x1, x2, x3);
        addVertex(x1 + z2, y1, x3);
        addVertex(x1 + z2, y1, x3 + z1);
        addVertex(x1, x2, x3 + z1);
    }

    /**
     * Stores the caller's array itself: as drawForward and drawBackward use it, k[0] is the total
     * count of area quads, k[1] the count of boxes before the last one, and k[2] the count of
     * upper quads.
     */
    public void setK(int[] i) {
        k = i;
    }

    /**
     * The field ends up referring to the caller's array, so later changes to that array show in
     * the next drawForward or drawBackward.
     */
    public void setThresholdColor(Color[] tc, float alpha) {
        this.tc = new Color[tc.length];
        this.tc = tc;
        this.alpha = alpha;
    }

    /**
     * Sets the color drawArea uses; alpha is shared with the array overload.
     */
    public void setThresholdColor(Color tc, float alpha) {
        tc0 = tc;
        this.alpha = alpha;
    }

    /**
     * Returns a closed outline through every tVertex point; the returned shape is the shared
     * outline field, so a later surfaceToHtml or toHtml call rewrites it.
     */
    public Shape surfaceToHtml() {
        outline.reset();
        outline.moveTo(tVertex[0][0], tVertex[0][1]);
        for (int i = 1; i < tVertex.length; i++) {
            outline.lineTo(tVertex[i][0], tVertex[i][1]);
        }
        outline.lineTo(tVertex[0][0], tVertex[0][1]);

        return outline;
    }

    // 求边界
    public Shape toHtml() {
        // Builds a six-point outline of the eight-point box: from points 0 to 3 the indices with
        // least x, greatest x and least y, and from points 4 to 7 those with least x, greatest x
        // and greatest y. Ties go to the higher index because of the <= and >= tests. It needs
        // eight tVertex rows, as setLineVertex makes.
        int i;
        xmin = 0;
        xmax = 0;
        ymin = 0;
        xmin2 = 4;
        xmax2 = 4;
        ymax2 = 4;

        for (i = 0; i < 4; i++) {
            xmin = (tVertex[i][0] <= tVertex[xmin][0]) ? i : xmin;
            xmax = (tVertex[i][0] >= tVertex[xmax][0]) ? i : xmax;
            ymin = (tVertex[i][1] <= tVertex[ymin][1]) ? i : ymin;
            xmin2 = (tVertex[i + 4][0] <= tVertex[xmin2][0]) ? i + 4 : xmin2;
            xmax2 = (tVertex[i + 4][0] >= tVertex[xmax2][0]) ? i + 4 : xmax2;
            ymax2 = (tVertex[i + 4][1] >= tVertex[ymax2][1]) ? i + 4 : ymax2;
        }
        // The outline runs least x of the first quad, then least x, greatest y and greatest x of
        // the second quad, then greatest x and least y of the first, and back; it is the same
        // shared outline that surfaceToHtml returns.
        outline.reset();
        outline.moveTo(tVertex[xmin][0], tVertex[xmin][1]);

        outline.lineTo(tVertex[xmin2][0], tVertex[xmin2][1]);
        outline.lineTo(tVertex[ymax2][0], tVertex[ymax2][1]);
        outline.lineTo(tVertex[xmax2][0], tVertex[xmax2][1]);
        outline.lineTo(tVertex[xmax][0], tVertex[xmax][1]);
        outline.lineTo(tVertex[ymin][0], tVertex[ymin][1]);
        outline.lineTo(tVertex[xmin][0], tVertex[xmin][1]);

        return outline;
    }

    /**
     * Affects only drawLine and drawFaces; drawSelectedOutLine draws regardless of it.
     */
    public void setSelectedStatus(boolean selected) {
        this.selected = selected;
    }

    /**
     * Outlines the quad last recorded by drawAreaSurface; before that call it draws an empty path.
     */
    public void drawSelectedOutLine(Graphics2D g) {
        ChartGraphicsUtil.drawSelectedShape(g, selectedOutline);
    }
}
