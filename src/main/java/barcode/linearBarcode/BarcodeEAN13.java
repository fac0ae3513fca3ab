/*
 * Renders an EAN-13 symbol, with an optional two- or five-digit supplement, from settings held by
 * a BarcodeConstraints object. init copies the message, centre point, colours, sizes and flags
 * from that object, so it must run before paint or either calculateWidth; BarcodeConstraints.init
 * does this each time it creates the barcode. All three working methods follow one pipeline. They
 * check that the message is all digits, then add or verify the check digit, then turn the digits
 * into '1'/'0' module strings with EAN13Tran. Finally they lay the modules out left to right from
 * a start point that centres the symbol on centreX. The calculateWidth variants only measure,
 * while printEAN13 also draws. Each stores the outer size on the constraints object through
 * setBarDimension when the input is accepted.
 */
package barcode.linearBarcode;

import barcode.BarcodeTable;
import barcode.BarcodeUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class BarcodeEAN13 extends LinearBarcode{
	/**
	 * Copied from the constraints object in init: centreX is where the symbol's horizontal middle
	 * lands and centreY is the vertical middle of the bars.
	 */
	public int centreX;	//组件的X中心点。<br>
	public int centreY;	//组件的Y中心点。<br>

	String EAN13 ;	//待处理的数据。<br>
	/*
	 * Boolean变量，当有两位或者五位补充条码的时候为true，否则为false。<br>
	 */
	boolean EAN13MTable = false;

	/**
	 * 用指定的组件约束参数初始化 BarcodeEAN13 对象。<br>
	 * @param paper BarcodeConstraints组件约束对象。<br>
	 */
	public BarcodeEAN13(BarcodeConstraints paper){
		// Only the constraints object is kept here; no setting is read until init runs, so init
		// must be called before any drawing or measuring.
		this.paper = paper;
	}

	/*
	 * 初始化参数。<br>
	 */
	public void init(){
		this.EAN13 = this.paper.getBarMessage();		// 条形码数据
		this.centreX = this.paper.getCenterX();		//中心点X
		this.centreY = this.paper.getCenterY();		//中心点Y

		this.foreColor = this.paper.getForeground();		// 颜色

		this.barHeight = this.paper.getBarHeight();			// 条形码高度
		this.showBottomText = this.paper.getBarHRDisplay();	// 是否显示HR
		this.narrowWidth = this.paper.getBarNarrowWidth();			// 条形码窄条宽度
		this.scaleMode = this.paper.getBarScaleMode();	//比例模式
		this.bottomLabelFont = this.paper.getBarHRFont();	// HR字体
		this.supplementText = this.paper.getBarSupplement(); // 补充条码的数据。<br>
		this.enableCheckDigit = this.paper.getBarCheckEnable();	//是否带校验码。<br>
		this.startingQuietZone = this.paper.getBarQuietZone();		//空白区域的大小。<br>
		// unit was already divided by 100 in setUnit, so a scale of 150 arrives here as 1.5.
		this.unit = this.paper.getUnit();		// 缩放比例
		
		// Reset on every init so that a supplement removed since the last call stops being drawn;
		// a null supplement or any length other than 2 or 5 means no supplement.
		this.EAN13MTable = false;
		if(this.supplementText!=null)
			if(this.supplementText.length()==2||this.supplementText.length()==5)
				this.EAN13MTable = true;

		this.backColor = this.paper.getBackground();
		this.isExPDF = this.paper.getIsExportToPDF();	//	是否导出到pdf文件
	}

	/*
	 * 画条码图形。<br>
	 */
	public void paint(Graphics2D g){
		this.printEAN13(g,this.EAN13);
	}

	/**
	 * Measures the label digit with BarcodeUtil.getBounds and the HR font instead of a Graphics
	 * font metric, so it can run without a graphics context.
	 */
	public void calculateWidth(){
		this.EAN13(EAN13);
	}

	private void EAN13(String str){
		float deltaX_TYPE0, deltaY_TYPE0;
		float deltaX_TYPE1, deltaY_TYPE1;
		float deltaX_TYPE2, deltaY_TYPE2;
		float deltaMAX_TYPE;
		float width;
		float narrowWidth,quietZone;
		float barHeight;
		float deltaMBar;
		float topY;
		float deltaX;
		float bottomBarHeight;
		float quietZonePixels;

		deltaX_TYPE0 = deltaY_TYPE0 = 50F;
		deltaX_TYPE1 = deltaY_TYPE1 = 50F;
		deltaX_TYPE2 = deltaY_TYPE2 = 50F;
		deltaMAX_TYPE = 20F;

		// Narrow width and quiet zone are converted by BarcodeUtil under the scale mode and then
		// multiplied by unit below; bar height is converted and scaled in one step.
		narrowWidth = BarcodeUtil.getUserDimFromMils(this.narrowWidth,this.scaleMode);
		quietZone = BarcodeUtil.getUserDimFromMils(this.startingQuietZone,this.scaleMode);
		barHeight = BarcodeUtil.getUserDimFromMils(this.barHeight,this.scaleMode)*this.unit;

		width = narrowWidth*this.unit;
		quietZonePixels = quietZone*this.unit;
		// topY puts the bars' vertical middle on centreY; bottomBarHeight is the extra tenth of
		// bar height that guard bars reach below the others.
		topY = centreY - barHeight/2.0f;
		bottomBarHeight = barHeight/10;

		StringBuffer[] barCodeData = new StringBuffer[2];
		barCodeData[0] = new StringBuffer();
		barCodeData[1] = new StringBuffer();
		StringBuffer EAN13MORE = new StringBuffer();

		// Any non-digit stops the method silently, so no size is set and the previous dimension
		// stays; an empty message passes this loop but fails the length test below.
		for(int i1=0;i1<str.length();i1++){
			if(str.charAt(i1)<'0' || str.charAt(i1)>'9')
				return;
		}
		/////判断是否存在附加码并进行转换
		if(this.EAN13MTable && this.supplementText.length()==2)
			EAN13MORE = BarcodeUtil.supplement2Tran(this.supplementText);
		else if(this.EAN13MTable && this.supplementText.length()==5)
			EAN13MORE = BarcodeUtil.supplement5Tran(this.supplementText);

		// Twelve digits get a computed check digit appended. Thirteen digits are encoded as given
		// when the last digit matches, or despite a mismatch when check-digit enforcement is off.
		// Any other length returns with nothing done.
		if(str.length()==12){
			int checkBit = BarcodeUtil.checkCode(str);
			barCodeData = EAN13Tran(str + String.valueOf(checkBit));
		}
		else if(str.length()==13){
		      int checkBit = BarcodeUtil.checkCode(str.substring(0,12));
		      if(String.valueOf(checkBit).equals(String.valueOf(str.charAt(12))))
		    	  barCodeData = EAN13Tran(str);
		      else if(this.enableCheckDigit){
		    	  return;
		 	  }
		      else barCodeData = EAN13Tran(str);
		}
		else return;
		///// 输入数据的合理性检查和校验码计算完成

 	    Rectangle2D Bounds = BarcodeUtil.getBounds(""+str.charAt(0),this.bottomLabelFont);
  		// The width and height of the first digit in the label font serve as the side margin, the
  		// gap before the supplement and the text band height.
  		int bottomLabelWidth = (int)Bounds.getWidth();
  		int bottomLabelHeight = (int)Bounds.getHeight();

 
  		// The start x is centreX minus half the total module width, so the symbol is centred; with
  		// a supplement, half the label-width gap is also subtracted. Example: 95 modules at width
  		// 2 with centreX 200 start at 105.
  		if(this.EAN13MTable)
  			deltaX = centreX - ((barCodeData[0].length()+barCodeData[1].length()+EAN13MORE.length())*width/2F+bottomLabelWidth/2);
	    else deltaX = centreX - (barCodeData[0].length()+barCodeData[1].length())*width/2F;

  		deltaX_TYPE0 = deltaX;
  		// These loops only advance deltaX by one width per module, so afterwards deltaX is the
  		// right edge; deltaX_TYPE1 marks the end of the left half.
  		for(int i2=0;i2<barCodeData[0].length();i2++)
  			deltaX += width;

  		deltaX_TYPE1 = deltaX;
  		for(int i3=0;i3<barCodeData[1].length();i3++)
  			deltaX += width;

  		if(this.EAN13MTable){
  			deltaX += bottomLabelWidth;
  			deltaX_TYPE2 = deltaX;
  			for(int i4=0;i4<EAN13MORE.length();i4++)
  				deltaX += width;
  		}

  		deltaMAX_TYPE = deltaX;
		deltaMBar = deltaMAX_TYPE;

		// The outer width is both quiet zones, plus the module span from the start point, plus one
		// label-width margin per side; the height adds two label heights to the bars. Example:
		// quiet zone 10, span 190 and label width 8 give 20+190+16 = 226.
		this.barD.setSize((int)(quietZonePixels*2 + deltaMBar - deltaX_TYPE0 + bottomLabelWidth*2),(int)(barHeight + bottomLabelHeight*2));
		this.paper.setBarDimension(this.barD);
	}


	/**
	 * Gives the same measurement as calculateWidth() but uses g's font metrics. It sets g's font
	 * to the label font, and that font stays set on g afterwards.
	 */
	public void calculateWidth(Graphics2D g){
		this.EAN13MTable(g,this.EAN13);
	}
	/**
	 * Validation, encoding and layout match EAN13(String) step for step, so the two sizes differ
	 * only in how the label digit is measured.
	 */
	private void EAN13MTable(Graphics2D g,String str){
		float deltaX_TYPE0, deltaY_TYPE0;
		float deltaX_TYPE1, deltaY_TYPE1;
		float deltaX_TYPE2, deltaY_TYPE2;
		float deltaMAX_TYPE;
		float width;
		float narrowWidth,quietZone;
		float barHeight;
		float deltaMBar;
		float topY;
		float deltaX;
		float bottomBarHeight;
		float quietZonePixels;
		
		deltaX_TYPE0 = deltaY_TYPE0 = 50F;
		deltaX_TYPE1 = deltaY_TYPE1 = 50F;
		deltaX_TYPE2 = deltaY_TYPE2 = 50F;
		deltaMAX_TYPE = 20F;
		
		narrowWidth = BarcodeUtil.getUserDimFromMils(this.narrowWidth,this.scaleMode);
		quietZone = BarcodeUtil.getUserDimFromMils(this.startingQuietZone,this.scaleMode);
		barHeight = BarcodeUtil.getUserDimFromMils(this.barHeight,this.scaleMode)*this.unit;
		
	    width = narrowWidth*this.unit;	
		quietZonePixels = quietZone*this.unit;
		topY = centreY - barHeight/2.0f;
		bottomBarHeight = barHeight/10;
		
		StringBuffer[] barCodeData = new StringBuffer[2];
		barCodeData[0] = new StringBuffer();
		barCodeData[1] = new StringBuffer();
	    StringBuffer EAN13MORE = new StringBuffer();
		
		g.setFont(this.bottomLabelFont);
		
		for(int i1=0;i1<str.length();i1++){
			if(str.charAt(i1)<'0' || str.charAt(i1)>'9')
				return;
		}
		/////判断是否存在附加码并进行转换
		if(this.EAN13MTable && this.supplementText.length()==2)
			EAN13MORE = BarcodeUtil.supplement2Tran(this.supplementText);
		else if(this.EAN13MTable && this.supplementText.length()==5)
			EAN13MORE = BarcodeUtil.supplement5Tran(this.supplementText);

		if(str.length()==12){
			int checkBit = BarcodeUtil.checkCode(str);
			barCodeData = EAN13Tran(str + String.valueOf(checkBit));
		}
		else if(str.length()==13){
			      int checkBit = BarcodeUtil.checkCode(str.substring(0,12));
			      if(String.valueOf(checkBit).equals(String.valueOf(str.charAt(12))))
			    	  barCodeData = EAN13Tran(str);
			      else if(this.enableCheckDigit){
			    	  return;
			 	  }
			      else barCodeData = EAN13Tran(str);
			}
		else return;
		///// 输入数据的合理性检查和校验码计算完成

		FontMetrics fm = g.getFontMetrics();
  		int bottomLabelWidth = fm.stringWidth(""+str.charAt(0));
    	int bottomLabelHeight =(int)fm.getStringBounds(""+str.charAt(0),g).getHeight();

  		if(this.EAN13MTable)
  			deltaX = centreX - ((barCodeData[0].length()+barCodeData[1].length()+EAN13MORE.length())*width/2.0f+bottomLabelWidth/2);
	    else deltaX = centreX - (barCodeData[0].length()+barCodeData[1].length())*width/2.0f;

  		deltaX_TYPE0 = deltaX;
  		for(int i2=0;i2<barCodeData[0].length();i2++)
  			deltaX += width;

  		deltaX_TYPE1 = deltaX;
  		for(int i3=0;i3<barCodeData[1].length();i3++)
  			deltaX += width;
  		
  		if(this.EAN13MTable){
  			deltaX += bottomLabelWidth;
  			deltaX_TYPE2 = deltaX;
  			for(int i4=0;i4<EAN13MORE.length();i4++)
  				deltaX += width;
  		}

  		deltaMAX_TYPE = deltaX;
 		deltaMBar = deltaMAX_TYPE;
 		
 		this.barD.setSize((int)(quietZonePixels*2 + deltaMBar - deltaX_TYPE0 + bottomLabelWidth*2),(int)(barHeight + bottomLabelHeight*2));
		this.paper.setBarDimension(this.barD);
	}

	//EAN编码表
	public static StringBuffer[] EAN13Tran(String str){
		String checkCode = new String();	//此变量为最左边的数字所在对应的编码表
		StringBuffer[] barCodeData=new  StringBuffer[2];
		barCodeData[0]=new StringBuffer();
		barCodeData[1]=new StringBuffer();


		// The first digit is not drawn as bars. It selects an EAN13MTable entry whose six
		// characters decide, per left digit, whether EAN13Translate row 0 (for '0') or row 1 (any
		// other character) supplies the pattern.
		for(int i1=0;i1<=9;i1++)
			if(str.charAt(0)==BarcodeTable.EAN13[i1])
				checkCode = BarcodeTable.EAN13MTable[i1];

		barCodeData[0] = barCodeData[0].append("101");
		for(int i2=1;i2<=6;i2++){
			if(checkCode.charAt(i2-1)=='0'){
				for(int i3=0;i3<=9;i3++)
					if(str.charAt(i2)==BarcodeTable.EAN13[i3])
						barCodeData[0].append(BarcodeTable.EAN13Translate[0][i3]);
			}else{
				for(int i3=0;i3<=9;i3++)
					if(str.charAt(i2)==BarcodeTable.EAN13[i3])
						barCodeData[0].append(BarcodeTable.EAN13Translate[1][i3]);
			}
		}
		barCodeData[1].append("01010");
		// Right-hand digits always take their patterns from row 2.
		for(int i4=7;i4<13;i4++){
			for(int i5=0;i5<=9;i5++)
				if(str.charAt(i4)==BarcodeTable.EAN13[i5])
					barCodeData[1].append(BarcodeTable.EAN13Translate[2][i5]);
		}
		barCodeData[1].append("101");

		return barCodeData;
	}

	/*
	 * 画条码图形。<br>
	 */
	public void printEAN13(Graphics2D g,String str){
		float deltaX_TYPE0, deltaY_TYPE0;
		float deltaX_TYPE1, deltaY_TYPE1;
		float deltaX_TYPE2, deltaY_TYPE2;
		float deltaMAX_TYPE;
		float width;
		float narrowWidth,quietZone;
		float barHeight;
		float deltaMBar;
		float topY;
		float deltaX;
		float bottomBarHeight;
		float quietZonePixels;

		deltaX_TYPE0 = deltaY_TYPE0 = 50F;
		deltaX_TYPE1 = deltaY_TYPE1 = 50F;
		deltaX_TYPE2 = deltaY_TYPE2 = 50F;
		deltaMAX_TYPE = 20F;

		narrowWidth = BarcodeUtil.getUserDimFromMils(this.narrowWidth,this.scaleMode);
		quietZone = BarcodeUtil.getUserDimFromMils(this.startingQuietZone,this.scaleMode);
		barHeight = BarcodeUtil.getUserDimFromMils(this.barHeight,this.scaleMode)*this.unit;

		width = narrowWidth*this.unit;
		quietZonePixels = quietZone*this.unit;
		topY = centreY - barHeight/2.0f;
		bottomBarHeight = barHeight/10;

		StringBuffer[] barCodeData = new StringBuffer[2];
		barCodeData[0] = new StringBuffer();
		barCodeData[1] = new StringBuffer();
		StringBuffer EAN13MORE = new StringBuffer();

		// The font is set before validation, so g's font changes even when the input is rejected.
		g.setFont(this.bottomLabelFont);

		for(int i1=0;i1<str.length();i1++){
			if(str.charAt(i1)<'0' || str.charAt(i1)>'9')
				return;
		}
		/////判断是否存在附加码并进行转换
		if(this.EAN13MTable && this.supplementText.length()==2)
			EAN13MORE = BarcodeUtil.supplement2Tran(this.supplementText);
		else if(this.EAN13MTable && this.supplementText.length()==5)
			EAN13MORE = BarcodeUtil.supplement5Tran(this.supplementText);

		// Declared outside the branches so the label code below can append it when only twelve
		// digits were given.
		int checkBit;
		if(str.length()==12){
			checkBit = BarcodeUtil.checkCode(str);
			barCodeData = EAN13Tran(str + String.valueOf(checkBit));
		}
		else if(str.length()==13){
			checkBit = BarcodeUtil.checkCode(str.substring(0,12));
	    	  if(String.valueOf(checkBit).equals(String.valueOf(str.charAt(12))))
		    	  barCodeData = EAN13Tran(str);
		      else if(this.enableCheckDigit){
		    	  return;
		 	  }
		      else barCodeData = EAN13Tran(str);
		}
		else return;
		///// 输入数据的合理性检查和校验码计算完成

		FontMetrics fm = g.getFontMetrics();
  		int bottomLabelWidth = fm.stringWidth(""+str.charAt(0));
    	int bottomLabelHeight =(int)fm.getStringBounds(""+str.charAt(0),g).getHeight();

  		if(this.EAN13MTable)
  			deltaX = centreX - ((barCodeData[0].length()+barCodeData[1].length()+EAN13MORE.length())*width/2.0f+bottomLabelWidth/2);
	    else deltaX = centreX - (barCodeData[0].length()+barCodeData[1].length())*width/2.0f;

  		deltaX_TYPE0 = deltaX;
  		// Each '1' module is drawn in the foreground colour, and the first three, the start guard,
  		// are lengthened by bottomBarHeight. '0' modules are filled only when exporting to PDF, in
  		// the background colour or white when none is set.
  		for(int i2=0;i2<barCodeData[0].length();i2++){
  			if(barCodeData[0].charAt(i2)=='1'){
  				g.setColor(this.foreColor);
  				if(i2<=2)
  					BarcodeUtil.drawbar(g, deltaX, topY, width, barHeight + bottomBarHeight);
  				else BarcodeUtil.drawbar(g, deltaX, topY, width, barHeight);
  			}else{
  				if(this.isExPDF){
  		  			if(this.backColor!=null)
  		  				g.setColor(this.backColor);
  		  			else g.setColor(Color.white);
  					if(i2<=2)
  	  					BarcodeUtil.drawbar(g, deltaX, topY, width, barHeight +  bottomBarHeight);
  	  				else BarcodeUtil.drawbar(g, deltaX, topY, width, barHeight + bottomBarHeight);
  				}
  			}
  			deltaX += width;
  		}

  		deltaX_TYPE1 = deltaX;
  		g.setColor(this.foreColor);
 		// The first digit is printed at the left start point below the bars. Digits 1 to 6 are
 		// centred between the end of the start guard (start + 3 widths) and the end of the left
 		// half, with that span as their width.
 		BarcodeUtil.printBarcodeDataB(""+str.charAt(0),g, (int)deltaX_TYPE0,(int)(topY + barHeight));
 		BarcodeUtil.printBarcodeDataM(str.substring(1,7), g, (int)((deltaX/2.0f + (deltaX_TYPE0 + 3F*width) /2.0f)), (int)(topY + barHeight), (int)(deltaX - deltaX_TYPE0 - 3F*width));
  		for(int i3=0;i3<barCodeData[1].length();i3++){
  			if(barCodeData[1].charAt(i3)=='1'){
  				g.setColor(this.foreColor);
  				// In the right half, indices 0 to 4 are the centre guard and the last three are
  				// the end guard, so only these bars are lengthened.
  				if(i3<=4 || i3>=barCodeData[1].length()-3)
  					BarcodeUtil.drawbar(g, deltaX, topY, width, barHeight + bottomBarHeight);
  				else BarcodeUtil.drawbar(g, deltaX, topY, width, barHeight);
  			}else{
  	  			if(this.isExPDF){	
  		  			if(this.backColor!=null)
  		  				g.setColor(this.backColor);
  		  			else g.setColor(Color.white);
  		  			if(i3<=4 || i3>=barCodeData[1].length()-3)
  						BarcodeUtil.drawbar(g, deltaX, topY, width, barHeight + bottomBarHeight);
  	  				else BarcodeUtil.drawbar(g, deltaX, topY, width, barHeight + bottomBarHeight);
  	  			}
  			}
  			deltaX += width;
  		}

 		g.setColor(this.foreColor);
 		
  		// The right-hand text is centred between the end of the centre guard and the start of the
  		// end guard. When twelve digits were given, the computed check digit is appended so that
  		// six digits show.
  		if(str.length()==12)
  			BarcodeUtil.printBarcodeDataM((str.substring(7)) + String.valueOf(checkBit), g, (int)((deltaX_TYPE1 + 5F*width)/2F + (deltaX - 3F*width) /2F), (int)(barHeight + topY), (int)(deltaX - 3F*width - deltaX_TYPE1 - 5F*width));	
  		else BarcodeUtil.printBarcodeDataM((str.substring(7)), g, (int)((deltaX_TYPE1 + 5F*width)/2F + (deltaX - 3F*width) /2F), (int)(barHeight + topY), (int)(deltaX - 3F*width - deltaX_TYPE1 - 5F*width));
  		
  		// The supplement starts one label width after the main symbol. Its bars begin
  		// bottomBarHeight lower and end at the normal bar bottom, which leaves room above them for
  		// its digits, drawn by printBarcodeDataU centred over its span.
  		if(this.EAN13MTable){
 			deltaX += bottomLabelWidth;
 			deltaX_TYPE2 = deltaX;
 			
 	  	  	for(int i4=0;i4<EAN13MORE.length();i4++){
 	  			if(EAN13MORE.charAt(i4)=='1'){
 	  				g.setColor(this.foreColor);
 	  				BarcodeUtil.drawbar(g, deltaX, topY + bottomBarHeight, width, barHeight - bottomBarHeight);
 	  			}else{
 	  		 		if(this.isExPDF){
 	  		 			if(this.backColor!=null)
 	  		 				g.setColor(this.backColor);
 	  		 			else g.setColor(Color.white);
 	  		 			BarcodeUtil.drawbar(g, deltaX, topY + bottomBarHeight, width, barHeight - bottomBarHeight);
 	  		 		}
 	  			}
  	  			deltaX += width;
 	  	  	}
 	  		g.setColor(this.foreColor);
 	  		BarcodeUtil.printBarcodeDataU(this.supplementText, g, (int)((deltaX_TYPE2+deltaX)/2F),(int)(topY + bottomBarHeight) , (int)(deltaX - deltaX_TYPE2));
 		}

 		// The size is recomputed from the drawn extent just as in the measuring methods, so each
 		// paint also refreshes the size that getPreferredSize returns.
 		deltaMAX_TYPE = deltaX;
 		deltaMBar = deltaMAX_TYPE;

 		this.barD.setSize((int)(quietZonePixels*2 + deltaMBar - deltaX_TYPE0 + bottomLabelWidth*2),(int)(barHeight + bottomLabelHeight*2));
		this.paper.setBarDimension(this.barD);
	}

	
}
