/*
 * Paints a 3D bar as quadrilaterals taken from tVertex, the projected 2D points stored in groups
 * of four, each group a ring of corners. draw and drawB fill and outline the faces picked by the
 * six low bits of a face mask. draw1 and draw2 walk the stacked groups described by numbers,
 * interleaving drawB slabs with drawArea fills tinted from thresholdColors; draw2 paints in the
 * reverse order of draw1. inBar1, CubeToHtml and outline reuse the same corner indexing for hit
 * testing, coordinate strings and a six-sided silhouette. All of them write into shared scratch
 * fields (facePoints, cubeOutline, areaPath, outlinePath and the static xPoints/yPoints), so
 * tVertex and numbers must be set before any of them runs, and calls must not interleave.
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
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Vector;

public class ChartCube extends ChartBlock{
    /**
     * Only stored and returned by its accessors here; the drawing methods take their face mask as
     * the sof argument instead.
     */
    protected int shownFaces;

    /**
     * Scratch path rebuilt for each face by draw, drawB and inBar1; it is reset before every use,
     * so after a call it holds only the last face handled.
     */
    GeneralPath cubeOutline = new GeneralPath();
    /**
     * Four reusable corner points copied out of tVertex for the quad being built; the constructor
     * creates them, so the methods only overwrite x and y.
     */
    Point2D.Float[] facePoints = new Point2D.Float[4];
    ChartPenStyle pen;
    ChartFillPattern pattern;

    /**
     * Static, so every ChartCube instance writes into these same two arrays when CubeToHtml
     * truncates corner coordinates.
     */
    private static int[] xPoints = new int[4];
    private static int[] yPoints = new int[4];
    float[][] projected = new float[8][2];
    float bias = (float)(0);

    /**
     * Counts read by draw1, draw2, inBar1 and outline: numbers[1] is the count of drawB slabs
     * before the last one, numbers[2] the count of quads in the first section, and numbers[0]
     * minus the other two the count in the third section, which is skipped when not positive.
     */
    int[] numbers = new int[3];
    int count;
    /**
     * Set together by setBVPosition; each flag gates one of the three sections painted by draw1
     * and draw2.
     */
    boolean showFirst = true;
    boolean showSecond = true;
    boolean showThird = true;

    /**
     * Scratch path for drawArea, reset on every call.
     */
    GeneralPath areaPath = new GeneralPath();

    //指定同厚度的颜色
    Color[] thresholdColors;

    Color c = Color.decode("0x197ae6");
    Color secondColor = Color.decode("0xf00f83");

    //透明度是 0.60
    float alpha = (float)0.6;

    //标志空置没有数值
    boolean nullValue = false;

    //指示Cube的数据是否是负值
    public boolean negative;

    private int[] swap = new int[3];

    /**
     * Returned by outline itself, so a caller holding the Shape sees it rewritten on the next
     * outline call.
     */
    private GeneralPath outlinePath = new GeneralPath();

    /**
     * Set by outline; this and the next five fields hold tVertex indices, not coordinates.
     */
    private int minXFar;

    private int maxXFar;

    private int maxYFar;

    private int minX;

    private int maxX;

    private int minY;

    /**
     * Set by setSelectedStatus; when true, draw and drawB add selection marks over each face they
     * paint.
     */
    private boolean selected;

    public ChartCube(){
        super();

        // Eight corners in two rings of four: points 0 to 3 and 4 to 7. With numbers left at zeros
        // every index these methods reach stays below 8; nonzero counts need tVertex to hold at
        // least 4*(numbers[0]+numbers[1]+2) points, since draw1 reaches quad
        // numbers[0]+numbers[1]+1 when numbers[1]+numbers[2] does not exceed numbers[0].
        vertex = new float[8][3];
        tVertex = new float[8][2];

        // Created once so every later method reuses these points instead of allocating per face.
        for(int i=0; i<4; i++)
            facePoints[i] = new Point2D.Float();

        // Default fill and outline style, kept until setPattern or setPen replaces them.
        pattern = new ChartColorPattern("Red");
        pen = new ChartPenStyle("Solid Line");

    }

    /**
     * Paints each face whose bit is set in sof, in ascending bit order, so a later face covers an
     * earlier one where they overlap. Bits map to corners: 0 → 1,2,6,5; 1 → 0,3,7,4; 2 → 4,5,6,7;
     * 3 → 0,1,2,3; 4 → 3,2,6,7; 5 → 0,1,5,4. For example, sof 12 (bits 2 and 3) paints only the
     * two rings. Each face is filled with pattern, outlined with p only when left is true, and
     * marked when selected.
     */
    public void draw( Graphics2D g, int sof, boolean left, ChartPenStyle p){
        final int CENTERSIZEX =1;

        for (int k = 0; k < 6; k++){
            if(((sof >> k) & 1) == 1){
                int P10 = 0;
                cubeOutline.reset();

                switch(k) {
                    case 0:
                        // Face 0 starts at corner 1; the post-increment moves to 2, adding 4
                        // reaches 6, and corner 5 is read as P10-1.
                        P10 =CENTERSIZEX+ P10 ;
                        facePoints[0].x = tVertex[P10][0];
                        facePoints[0].y = tVertex[P10++][1];
                        facePoints[1].x = tVertex[P10][0];
                        facePoints[1].y = tVertex[P10][1];
                        P10 += 4;
                        facePoints[2].x = tVertex[P10][0];
                        facePoints[2].y = tVertex[P10][1];
                        facePoints[3].x = tVertex[P10-1][0];
                        facePoints[3].y = tVertex[P10-1][1];
                        break;
                    case 1:
                        facePoints[0].x = tVertex[P10][0];
                        facePoints[0].y = tVertex[P10][1];
                        // Face 1 jumps 0 → 3 → 7 → 4, joining the edge between corners 0 and 3 to
                        // the matching edge of the second ring.
                        P10 += 3;
                        facePoints[1].x = tVertex[P10][0];
                        facePoints[1].y = tVertex[P10][1];
                        P10 += 4;
                        facePoints[2].x = tVertex[P10][0];
                        facePoints[2].y = tVertex[P10][1];
                        P10 -= 3;
                        facePoints[3].x = tVertex[P10][0];
                        facePoints[3].y = tVertex[P10][1];
                        break;
                    case 2:
                        // Face 2 is the second ring, corners 4 to 7 in order.
                        P10 += 4;
                        facePoints[0].x = tVertex[P10][0];
                        facePoints[0].y = tVertex[P10++][1];
                        facePoints[1].x = tVertex[P10][0];
                        facePoints[1].y = tVertex[P10++][1];
                        facePoints[2].x = tVertex[P10][0];
                        facePoints[2].y = tVertex[P10++][1];
                        facePoints[3].x = tVertex[P10][0];
                        facePoints[3].y = tVertex[P10][1];
                        break;
                    case 3:
                        // Face 3 is the first ring, corners 0 to 3 in order.
                        facePoints[0].x = tVertex[P10][0];
                        facePoints[0].y = tVertex[P10++][1];
                        facePoints[1].x = tVertex[P10][0];
                        facePoints[1].y = tVertex[P10++][1];
                        facePoints[2].x = tVertex[P10][0];
                        facePoints[2].y = tVertex[P10++][1];
                        facePoints[3].x = tVertex[P10][0];
                        facePoints[3].y = tVertex[P10][1];
                        break;
                    case 4:
                        // Face 4 steps down from 3 to 2 with a post-decrement, then takes 6 and 7
                        // from the second ring.
                        P10 += 3;
                        facePoints[0].x = tVertex[P10][0];
                        facePoints[0].y = tVertex[P10--][1];
                        facePoints[1].x = tVertex[P10][0];
                        facePoints[1].y = tVertex[P10][1];
                        P10 += 4;
                        facePoints[2].x = tVertex[P10][0];
                        facePoints[2].y = tVertex[P10++][1];
                        facePoints[3].x = tVertex[P10][0];
                        facePoints[3].y = tVertex[P10][1];
                        break;
                    case 5:
                        // Face 5 joins edge 0–1 to edge 4–5, taking 5 before 4 so the quad runs
                        // around its boundary.
                        facePoints[0].x = tVertex[P10][0];
                        facePoints[0].y = tVertex[P10++][1];
                        facePoints[1].x = tVertex[P10][0];
                        facePoints[1].y = tVertex[P10][1];
                        P10 += 4;
                        facePoints[2].x = tVertex[P10][0];
                        facePoints[2].y = tVertex[P10][1];
                        facePoints[3].x = tVertex[P10-1][0];
                        facePoints[3].y = tVertex[P10-1][1];
                        break;
                }//switch

                // The last lineTo back to the first corner closes the outline for the pen without
                // a closePath call.
                cubeOutline.moveTo(facePoints[0].x,facePoints[0].y);
                cubeOutline.lineTo(facePoints[1].x,facePoints[1].y);
                cubeOutline.lineTo(facePoints[2].x,facePoints[2].y);
                cubeOutline.lineTo(facePoints[3].x,facePoints[3].y);
                cubeOutline.lineTo(facePoints[0].x,facePoints[0].y);
                // A null pattern skips only the fill; the outline and selection marks are still
                // drawn.
                if (pattern != null) pattern.fill(g, cubeOutline);


                if (left){
                    p.draw(g, cubeOutline);
                }
                // draw selection marks when selected
                if (selected)
                    ChartGraphicsUtil.drawSelectedShape(g, cubeOutline);
            }//if((sof >> k & 1) == 1)
        }//for(int k = 0; k < 6; k++)
    }





    /**
     * Paints the stacked quads in three sections. First come numbers[2] quads starting at quad
     * numbers[1]+2. Then come numbers[1] slab-and-quad pairs and one final slab. Last come the
     * leftover numbers[0]-numbers[1]-numbers[2] quads. With numbers {3,1,1}, the first section
     * fills tVertex[12..15]. The second draws slab 0 (quads 0 and 1), fills 16..19, then draws the
     * slab at 4. The third fills 20..23. With backFace, colors count up from thresholdColors[0];
     * otherwise each section counts down from its top index.
     */
    public void draw1( Graphics2D g, int sof, boolean left,boolean backFace, ChartPenStyle p){

        if (showFirst){       //绘出上面部分
            for (int k = 0;k < numbers[2];k++){
                // drawArea fills with whatever color g holds, so the color is set right before
                // each call; thresholdColors needs at least numbers[0] entries for these indices
                // to stay in range.
                if(backFace) g.setColor(ChartColorPattern.transparent(thresholdColors[k], alpha));
                else g.setColor(ChartColorPattern.transparent(thresholdColors[numbers[0] - k -1], alpha));
                // Quad index numbers[1]+2+k: the first numbers[1]+2 quads are the slab rings, so
                // area quads start right after them.
                drawArea(g,(numbers[1]+1)*4+(k+1)*4);
            }
        }

        if (showSecond){       //绘出中间部分
            for (int k=0;k<numbers[1];k++){
                // When the value is empty the slabs are skipped, but the tinted quads are still
                // filled.
                if (!nullValue){         //如果数值不是空
                    // Slab k spans quad k and quad k+1, so consecutive slabs share a ring.
                    drawB(g, sof, left, k*4, p);
                }
                if(backFace) g.setColor(ChartColorPattern.transparent(thresholdColors[numbers[2] + k], alpha));
                else g.setColor(ChartColorPattern.transparent(thresholdColors[numbers[0] - numbers[2] - k - 1],alpha));
                drawArea(g,(numbers[1]+1)*4+(k+1+numbers[2])*4);
            }

            if (!nullValue){         //如果数值不是空
                // One more slab spans quads numbers[1] and numbers[1]+1, which makes numbers[1]+1
                // slabs in all.
                drawB(g, sof, left, 4*numbers[1], p);
            }
        }

        if (showThird){      //绘出下面部分
            // For {3,1,1} this count is 1, so one quad at (2+2+0+1)*4 = 20 is filled with
            // thresholdColors[2] when backFace is true and thresholdColors[0] otherwise.
            if (0 < (numbers[0] - numbers[1]- numbers[2])){              //第三个区域有数据时才绘出
                for (int k = 0;k < (numbers[0]- numbers[1] -numbers[2]);k++){
                    if(backFace) g.setColor(ChartColorPattern.transparent(thresholdColors[k + numbers[1] + numbers[2]], alpha));
                    else g.setColor(ChartColorPattern.transparent(thresholdColors[numbers[0] - numbers[1] - numbers[2] - k - 1],alpha));
                    drawArea(  g,  (2*numbers[1]+2 + k + numbers[2])*4);
                }
            }

        }
    }



    /**
     * Paints the same quads and slabs as draw1, with the same color for each index, in reverse
     * order. Third-section quads go from last to first, then comes the last slab, then
     * area-then-slab pairs downward, then first-section quads downward. Since each fill covers
     * what came before, this order decides which overlapping quads stay visible. Here showFirst
     * gates the third-section quads and showThird the first-section ones, the opposite of draw1.
     */
    public void draw2( Graphics2D g, int sof, boolean left,boolean backFace, ChartPenStyle p){

        if (showFirst){          //绘出面
            if (0 < (numbers[0] - numbers[1] - numbers[2])){          //第三个面
                // Counting k downward visits the third-section quads in the opposite order from
                // draw1, with the same color for each k.
                for (int k = (numbers[0] -numbers[1]- numbers[2])-1;k >= 0;k--){
                    if(backFace) g.setColor(ChartColorPattern.transparent(thresholdColors[k + numbers[1] + numbers[2]], alpha));
                    else g.setColor(ChartColorPattern.transparent(thresholdColors[numbers[0]- numbers[1]- numbers[2] - 1 - k],alpha));
                    drawArea(   g,  (2*numbers[1]+2 + k + numbers[2])*4);
                }
            }
        }


        if(showSecond){          //中间面
            if (!nullValue){             //如果数值不是空
                // The last slab comes first here, and then each area quad is drawn before the slab
                // below it.
                drawB(g, sof, left, 4*numbers[1], p);
            }

            for (int k = numbers[1]-1;k >= 0;k--){
                if(backFace) g.setColor(ChartColorPattern.transparent(thresholdColors[k + numbers[2]], alpha));
                else g.setColor(ChartColorPattern.transparent(thresholdColors[numbers[0] - numbers[2] - k - 1],alpha));
                drawArea(g,(numbers[1]+1)*4+(k+1+numbers[2])*4);

                if (!nullValue){
                    drawB( g , sof, left, k*4, p);
                }
            }
        }

        if (showThird){      //前面
            // Walks the first-section quads from quad numbers[1]+1+numbers[2] down to
            // numbers[1]+2, the last quads painted in this method.
            for (int k = numbers[2]-1;k >= 0;k--){
                if(backFace) g.setColor(ChartColorPattern.transparent(thresholdColors[k], alpha));
                else g.setColor(ChartColorPattern.transparent(thresholdColors[numbers[0] - k - 1], alpha));
                drawArea(g,(numbers[1]+1)*4+(k+1)*4);
            }
        }

    }

    //画对应面部的数据实心区域
    public void drawArea(Graphics2D g, int j){
        // Fills quad tVertex[j..j+3] in index order with g's current paint; j is a point index, so
        // callers pass four times the quad number. Unlike drawB, it draws no outline and ignores
        // pattern and selection.
        int P10 = j;
        facePoints[0].x = tVertex[P10][0];
        facePoints[0].y = tVertex[P10++][1];
        facePoints[1].x = tVertex[P10][0];
        facePoints[1].y = tVertex[P10++][1];
        facePoints[2].x = tVertex[P10][0];
        facePoints[2].y = tVertex[P10++][1];
        facePoints[3].x = tVertex[P10][0];
        facePoints[3].y = tVertex[P10][1];

        areaPath.reset();
        areaPath.moveTo(facePoints[0].x,facePoints[0].y);
        areaPath.lineTo(facePoints[1].x,facePoints[1].y);
        areaPath.lineTo(facePoints[2].x,facePoints[2].y);
        areaPath.lineTo(facePoints[3].x,facePoints[3].y);
        areaPath.lineTo(facePoints[0].x,facePoints[0].y);

        g.fill(areaPath);

    }


    //功能：画每个区域中的边框和填充颜色
    public void drawB( Graphics2D g, int sof, boolean left, int j, ChartPenStyle p){
        // Same six-face painter as draw, shifted by j points, so side faces join the ring at j to
        // the ring at j+4; j=8 makes bit 2 paint tVertex[12..15]. Mask order, pattern, pen and
        // selection handling match draw.
        final int CENTERSIZEX =1;

        for (int k = 0; k < 6; k++){
            if(((sof >> k) & 1) == 1){
                int P10 = j;

                cubeOutline.reset();

                // Each case reads the same corners as the matching case in draw, plus j.
                switch(k) {

                    case 0:
                        P10 =CENTERSIZEX+ P10 ;

                        facePoints[0].x = tVertex[P10][0];
                        facePoints[0].y = tVertex[P10++][1];
                        facePoints[1].x = tVertex[P10][0];
                        facePoints[1].y = tVertex[P10][1];
                        P10 += 4;
                        facePoints[2].x = tVertex[P10][0];
                        facePoints[2].y = tVertex[P10][1];
                        facePoints[3].x = tVertex[P10-1][0];
                        facePoints[3].y = tVertex[P10-1][1];
                        break;
                    case 1:
                        facePoints[0].x = tVertex[P10][0];
                        facePoints[0].y = tVertex[P10][1];
                        P10 += 3;
                        facePoints[1].x = tVertex[P10][0];
                        facePoints[1].y = tVertex[P10][1];
                        P10 += 4;
                        facePoints[2].x = tVertex[P10][0];
                        facePoints[2].y = tVertex[P10][1];
                        P10 -= 3;
                        facePoints[3].x = tVertex[P10][0];
                        facePoints[3].y = tVertex[P10][1];
                        break;
                    case 2:
                        P10 += 4;
                        facePoints[0].x = tVertex[P10][0];
                        facePoints[0].y = tVertex[P10++][1];
                        facePoints[1].x = tVertex[P10][0];
                        facePoints[1].y = tVertex[P10++][1];
                        facePoints[2].x = tVertex[P10][0];
                        facePoints[2].y = tVertex[P10++][1];
                        facePoints[3].x = tVertex[P10][0];
                        facePoints[3].y = tVertex[P10][1];
                        break;
                    case 3:
                        facePoints[0].x = tVertex[P10][0];
                        facePoints[0].y = tVertex[P10++][1];
                        facePoints[1].x = tVertex[P10][0];
                        facePoints[1].y = tVertex[P10++][1];
                        facePoints[2].x = tVertex[P10][0];
                        facePoints[2].y = tVertex[P10++][1];
                        facePoints[3].x = tVertex[P10][0];
                        facePoints[3].y = tVertex[P10][1];
                        break;
                    case 4:
                        P10 += 3;
                        facePoints[0].x = tVertex[P10][0];
                        facePoints[0].y = tVertex[P10--][1];
                        facePoints[1].x = tVertex[P10][0];
                        facePoints[1].y = tVertex[P10][1];
                        P10 += 4;
                        facePoints[2].x = tVertex[P10][0];
                        facePoints[2].y = tVertex[P10++][1];
                        facePoints[3].x = tVertex[P10][0];
                        facePoints[3].y = tVertex[P10][1];
                        break;
                    case 5:
                        facePoints[0].x = tVertex[P10][0];
                        facePoints[0].y = tVertex[P10++][1];
                        facePoints[1].x = tVertex[P10][0];
                        facePoints[1].y = tVertex[P10][1];
                        P10 += 4;
                        facePoints[2].x = tVertex[P10][0];
                        facePoints[2].y = tVertex[P10][1];
                        facePoints[3].x = tVertex[P10-1][0];
                        facePoints[3].y = tVertex[P10-1][1];
                        break;

                }//switch

                cubeOutline.moveTo(facePoints[0].x,facePoints[0].y);
                cubeOutline.lineTo(facePoints[1].x,facePoints[1].y);
                cubeOutline.lineTo(facePoints[2].x,facePoints[2].y);
                cubeOutline.lineTo(facePoints[3].x,facePoints[3].y);
                cubeOutline.lineTo(facePoints[0].x,facePoints[0].y);
                if (pattern != null) pattern.fill(g, cubeOutline);
                if (left)
                    p.draw(g, cubeOutline);
                // draw selection marks when selected
                if (selected)
                    ChartGraphicsUtil.drawSelectedShape(g, cubeOutline);
            }//if(((sof >> k) & 1) == 1)
        }//for(int k = 0; k < 6; k++)
    }



    //功能：判断点(z,k)是否在bar内，出错时返回false
    public boolean inBar(int x, int y, int z, int k){

        // Any exception from inBar1, such as an index past the end of tVertex or a null numbers
        // array, yields false instead of propagating.
        boolean contain = false;
        try{

            if(inBar1( x, y, z, k)){
                contain = true;

            }
        }//try
        catch(Exception exc){
            contain = false;
        }
        return contain;
    }



    //功能：判断点(z,k)是否在bar的六个面之一内
    public boolean inBar1(int x, int y, int z, int k){

        // Tests all six faces of the whole bar, with no face mask, using ring 0 and ring
        // numbers[1]+1, whose points start at 4+numbers[1]*4; with numbers[1]=2 the far face is
        // tVertex[12..15]. It returns true at the first face containing (z, k). It overwrites
        // facePoints and cubeOutline.
        final int CENTERSIZEX =1;
        int P10;

        for (int i = 0; i< 6; i++){
            P10 = 0;
            switch(i){

                case 0:
                    P10 =CENTERSIZEX+ P10 ;
                    facePoints[0].x = tVertex[P10][0];
                    facePoints[0].y = tVertex[P10++][1];
                    facePoints[1].x = tVertex[P10][0];
                    facePoints[1].y = tVertex[P10][1];
                    // Near corners stay in ring 0 while far ones come from the last slab ring, so
                    // each side face spans every slab drawB paints.
                    P10 += 4+numbers[1]*4;
                    facePoints[2].x = tVertex[P10][0];
                    facePoints[2].y = tVertex[P10][1];
                    facePoints[3].x = tVertex[P10-1][0];
                    facePoints[3].y = tVertex[P10-1][1];
                    break;

                case 1:
                    facePoints[0].x = tVertex[P10][0];
                    facePoints[0].y = tVertex[P10][1];
                    P10 += 3;
                    facePoints[1].x = tVertex[P10][0];
                    facePoints[1].y = tVertex[P10][1];
                    P10 += 4+numbers[1]*4;
                    facePoints[2].x = tVertex[P10][0];
                    facePoints[2].y = tVertex[P10][1];
                    P10 -= 3;
                    facePoints[3].x = tVertex[P10][0];
                    facePoints[3].y = tVertex[P10][1];
                    break;
                case 2:
                    P10 += 4+numbers[1]*4;
                    facePoints[0].x = tVertex[P10][0];
                    facePoints[0].y = tVertex[P10++][1];
                    facePoints[1].x = tVertex[P10][0];
                    facePoints[1].y = tVertex[P10++][1];
                    facePoints[2].x = tVertex[P10][0];
                    facePoints[2].y = tVertex[P10++][1];
                    facePoints[3].x = tVertex[P10][0];
                    facePoints[3].y = tVertex[P10][1];
                    break;
                case 3:
                    facePoints[0].x = tVertex[P10][0];
                    facePoints[0].y = tVertex[P10++][1];
                    facePoints[1].x = tVertex[P10][0];
                    facePoints[1].y = tVertex[P10++][1];
                    facePoints[2].x = tVertex[P10][0];
                    facePoints[2].y = tVertex[P10++][1];
                    facePoints[3].x = tVertex[P10][0];
                    facePoints[3].y = tVertex[P10][1];
                    break;

                case 4:
                    P10 += 3;
                    facePoints[0].x = tVertex[P10][0];
                    facePoints[0].y = tVertex[P10--][1];
                    facePoints[1].x = tVertex[P10][0];
                    facePoints[1].y = tVertex[P10][1];
                    P10 += 4+numbers[1]*4;
                    facePoints[2].x = tVertex[P10][0];
                    facePoints[2].y = tVertex[P10++][1];
                    facePoints[3].x = tVertex[P10][0];
                    facePoints[3].y = tVertex[P10][1];
                    break;

                case 5:
                    facePoints[0].x = tVertex[P10][0];
                    facePoints[0].y = tVertex[P10++][1];
                    facePoints[1].x = tVertex[P10][0];
                    facePoints[1].y = tVertex[P10][1];
                    P10 += 4+numbers[1]*4;
                    facePoints[2].x = tVertex[P10][0];
                    facePoints[2].y = tVertex[P10][1];
                    facePoints[3].x = tVertex[P10-1][0];
                    facePoints[3].y = tVertex[P10-1][1];
                    break;

            }//switch

            cubeOutline.reset();

            cubeOutline.moveTo(facePoints[0].x,facePoints[0].y);
            cubeOutline.lineTo(facePoints[1].x,facePoints[1].y);
            cubeOutline.lineTo(facePoints[2].x,facePoints[2].y);
            cubeOutline.lineTo(facePoints[3].x,facePoints[3].y);
            cubeOutline.lineTo(facePoints[0].x,facePoints[0].y);

            if(cubeOutline.contains(z,k)){
                return true;
            }

        }//for (int i = 0; i < 6; i++)
        // Reached only when none of the six quads contains the point.
        return false;
    }

    //功能：生成每个可见面在HTML热点中使用的坐标串
    public Vector CubeToHtml(int i, int j, Point location, int sof){

        // For each bit set in sof, in ascending order, adds one string of five x,y pairs: the
        // face's four corners, truncated to int and shifted by location, then the first corner
        // again. A corner at (12.7, 30.2) with location (100, 50) gives 112,80. Faces use only
        // points 0 to 7, as in draw.
        final int CENTERSIZEX =1;
        Vector vector = new Vector();
        // Reused across faces; setLength(0) after each string empties it for the next face.
        StringBuffer hotspotbuffer = new StringBuffer(24);

        for (int k = 0; k < 6; k++){
            if(((sof >> k) & 1) == 1){
                int P10 = 0;
                switch(k) {

                    case 0:
                        P10 =CENTERSIZEX+ P10 ;
                        facePoints[0].x = tVertex[P10][0];
                        facePoints[0].y = tVertex[P10++][1];
                        facePoints[1].x = tVertex[P10][0];
                        facePoints[1].y = tVertex[P10][1];
                        P10 += 4;
                        facePoints[2].x = tVertex[P10][0];
                        facePoints[2].y = tVertex[P10][1];
                        facePoints[3].x = tVertex[P10-1][0];
                        facePoints[3].y = tVertex[P10-1][1];
                        break;

                    case 1:
                        facePoints[0].x = tVertex[P10][0];
                        facePoints[0].y = tVertex[P10][1];
                        P10 += 3;
                        facePoints[1].x = tVertex[P10][0];
                        facePoints[1].y = tVertex[P10][1];
                        P10 += 4;
                        facePoints[2].x = tVertex[P10][0];
                        facePoints[2].y = tVertex[P10][1];
                        P10 -= 3;
                        facePoints[3].x = tVertex[P10][0];
                        facePoints[3].y = tVertex[P10][1];
                        break;
                    case 2:
                        P10 += 4;
                        facePoints[0].x = tVertex[P10][0];
                        facePoints[0].y = tVertex[P10++][1];
                        facePoints[1].x = tVertex[P10][0];
                        facePoints[1].y = tVertex[P10++][1];
                        facePoints[2].x = tVertex[P10][0];
                        facePoints[2].y = tVertex[P10++][1];
                        facePoints[3].x = tVertex[P10][0];
                        facePoints[3].y = tVertex[P10][1];
                        break;
                    case 3:
                        facePoints[0].x = tVertex[P10][0];
                        facePoints[0].y = tVertex[P10++][1];
                        facePoints[1].x = tVertex[P10][0];
                        facePoints[1].y = tVertex[P10++][1];
                        facePoints[2].x = tVertex[P10][0];
                        facePoints[2].y = tVertex[P10++][1];
                        facePoints[3].x = tVertex[P10][0];
                        facePoints[3].y = tVertex[P10][1];
                        break;

                    case 4:
                        P10 += 3;
                        facePoints[0].x = tVertex[P10][0];
                        facePoints[0].y = tVertex[P10--][1];
                        facePoints[1].x = tVertex[P10][0];
                        facePoints[1].y = tVertex[P10][1];
                        P10 += 4;
                        facePoints[2].x = tVertex[P10][0];
                        facePoints[2].y = tVertex[P10++][1];
                        facePoints[3].x = tVertex[P10][0];
                        facePoints[3].y = tVertex[P10][1];
                        break;

                    case 5:
                        facePoints[0].x = tVertex[P10][0];
                        facePoints[0].y = tVertex[P10++][1];
                        facePoints[1].x = tVertex[P10][0];
                        facePoints[1].y = tVertex[P10][1];
                        P10 += 4;
                        facePoints[2].x = tVertex[P10][0];
                        facePoints[2].y = tVertex[P10][1];
                        facePoints[3].x = tVertex[P10-1][0];
                        facePoints[3].y = tVertex[P10-1][1];
                        break;
                }//switch

                // The int cast truncates toward zero before the offset is added, so fractions are
                // dropped, not rounded.
                xPoints[0] = (int)facePoints[0].x;
                yPoints[0] = (int)facePoints[0].y;
                xPoints[1] = (int)facePoints[1].x;
                yPoints[1] = (int)facePoints[1].y;
                xPoints[2] = (int)facePoints[2].x;
                yPoints[2] = (int)facePoints[2].y;
                xPoints[3] = (int)facePoints[3].x;
                yPoints[3] = (int)facePoints[3].y;

                for(int n = 0; n < 4; n++)
                    hotspotbuffer.append(xPoints[n] + location.x).append(',').append(yPoints[n] + location.y).append(',');

                // Repeating the first corner closes the polygon in the string, with no trailing
                // comma.
                hotspotbuffer.append(xPoints[0] + location.x).append(',').append(yPoints[0] + location.y);

                vector.addElement(hotspotbuffer.toString());
                hotspotbuffer.setLength(0);
            }//if(((sof >> k) & 1) == 1)
        }//for(int k = 0; k < 6; k++)
        return vector;
    }




    //让后面四个点与前面四个点保持同样的x偏移
    public synchronized void updateXUnit(){
        // Keeps every y and rebuilds the x of points 4 to 7 as the x of points 0 to 3 plus the
        // single offset between points 0 and 4. With x at 10 for point 0, 16 for point 4 and 20
        // for point 1, len is 6 and point 5 gets 26. Point 4 keeps its x, and points past 7 are
        // untouched. Synchronized on this cube.
        if (tVertex.length>4){
            float len = tVertex[4][0]-tVertex[0][0];
            for (int i = 0;i<4;i++){
                tVertex[i+4][0]=tVertex[i][0]+len;
            }//for (int i = 0;i<4;i++)
        }//if (tVertex.length>4)
        else return;
    }//public synchronized void updateXUnit()

    public void setPen(ChartPenStyle p){
        // Only returned by getPen; draw and drawB outline with the pen passed to them.
        pen = p;
    }

    public ChartPenStyle getPen(){
        return pen;
    }

    public void setPattern(ChartFillPattern p){
        // A null pattern turns off the fill in draw and drawB.
        pattern = p;
    }

    public ChartFillPattern getPattern(){
        return pattern;
    }

    public void setShownFaces(int shownFaces){
        this.shownFaces = shownFaces;
    }

    public int getShownFaces(){
        return shownFaces;
    }

    public void select(){

    }//public void select() {


    //设置 数值存储的的数组
    public void setNumber(int[] numbers){
        // Stores the caller's array itself, so later changes to it show up in the next paint or
        // hit test.
        this.numbers = numbers;
    }

    //设置 bar的各个部分是否绘出
    public void setBVPosition(boolean d, boolean e, boolean f){
        // draw1 and draw2 read these flags on every call.
        showFirst = d;
        showSecond = e;
        showThird = f;
    }//public void setBVPosition(boolean d, boolean e, boolean f)

    //指定同厚度的颜色
    public void setThresholdColor(Color[] c, float b){
        // This array is replaced on the next line, so the stored array is the caller's c; a null c
        // throws here. alpha is applied to every tinted quad in draw1 and draw2.
        thresholdColors = new Color[c.length];
        thresholdColors = c;
        alpha = b;
    }


    //设置Cube的值是否是负值
    public void setCubeNegative(boolean n){
        // When true, outline swaps its near and far extreme points.
        negative = n;
    }

    //设置数值是否为空
    public void isNullValueBar(boolean n){
        // When true, draw1 and draw2 skip every drawB slab but still fill the area quads.
        nullValue = n;
    }

    //判断Cube的值是否是负值
    public boolean getCubeNegative(){
        return negative;
    }

    public Shape outline(){
        // Builds the bar's six-sided silhouette from ring 0 and the far ring starting at point
        // 4+numbers[1]*4. It visits leftmost near, leftmost far, largest-y far, rightmost far,
        // rightmost near and smallest-y near, then closes. Comparisons use <= and >=, so on ties
        // the later index wins; if near points 0 and 3 both have x 0, minX ends as 3.
        minX = 0;
        maxX = 0;
        minY = 0;

        // Far candidates start at point 4 and are replaced by far-ring points that match or beat
        // it; when numbers[1] is 0, point 4 is itself in the far ring.
        minXFar = 4;
        maxXFar = 4;
        maxYFar = 4;

        for(int i = 0; i < 4; i++){
            minX = (tVertex[i][0] <= tVertex[minX][0])?i:minX;
            maxX = (tVertex[i][0] >= tVertex[maxX][0])?i:maxX;
            minY = (tVertex[i][1] <= tVertex[minY][1])?i:minY;

            minXFar = (tVertex[i+4+numbers[1]*4][0] <= tVertex[minXFar][0])?i+4+numbers[1]*4:minXFar;
            maxXFar = (tVertex[i+4+numbers[1]*4][0] >= tVertex[maxXFar][0])?i+4+numbers[1]*4:maxXFar;
            maxYFar = (tVertex[i+4+numbers[1]*4][1] >= tVertex[maxYFar][1])?i+4+numbers[1]*4:maxYFar;
        }

        // Swaps each near index with its far counterpart through swap. The path then runs from the
        // far ring's leftmost point across the near ring's leftmost, smallest-y and rightmost
        // points, and back through the far ring's rightmost and largest-y points.
        if(negative)
        {
            swap[0] = minX;
            swap[1] = maxX;
            swap[2] = minY;

            minX = minXFar;
            maxX = maxXFar;
            minY = maxYFar;

            minXFar = swap[0];
            maxXFar = swap[1];
            maxYFar = swap[2];
        }

        outlinePath.reset();

        outlinePath.moveTo(tVertex[minX][0], tVertex[minX][1]);
        outlinePath.lineTo(tVertex[minXFar][0], tVertex[minXFar][1]);
        outlinePath.lineTo(tVertex[maxYFar][0], tVertex[maxYFar][1]);
        outlinePath.lineTo(tVertex[maxXFar][0], tVertex[maxXFar][1]);
        outlinePath.lineTo(tVertex[maxX][0], tVertex[maxX][1]);
        outlinePath.lineTo(tVertex[minY][0], tVertex[minY][1]);
        outlinePath.lineTo(tVertex[minX][0], tVertex[minX][1]);
        // The same outlinePath object is returned every time.
        return outlinePath;

    }//public Shape outline()

    public void setSelectedStatus(boolean status){
        // Read by draw and drawB at paint time for each face they paint.
        selected = status;
    }

}//public class ChartCube
