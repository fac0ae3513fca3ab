/*
 * Builds, in its constructor, the RTF for one PNG picture paragraph. It writes the paragraph
 * settings, a shape property group with a new shape id from the GlobalDoc, then the scale, crop
 * and size control words, and finally the image bytes.
 */
package jet.export.rtf.imp;

import java.io.IOException;

import jet.export.rtf.api.Constant;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.ImageInfo;

class RtfImageObj implements Constant{

	private StringBuffer imgbuffer;
	
	RtfImageObj(boolean fillcell, ImageInfo iteminfo, GlobalDoc globalDoc) throws IOException{
		imgbuffer = new StringBuffer(1024*5);
		imgbuffer.append("\\pard\\plain ");
		imgbuffer.append("\\ql ");
		if (fillcell)
			imgbuffer.append("\\intbl");
		imgbuffer.append("\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\itap0 " +
				"\\fs0\\lang1033\\langfe1033\\cgrid\\langnp1033\\langfenp1033 ");

		imgbuffer.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(globalDoc.getNewShapeId()).append(
				"{\\sp{\\sn shapeType}{\\sv " + ShapeType[6] + "}}");
		imgbuffer.append("{\\sp{\\sn pibFlags}{\\sv 2}}").append(
				"{\\sp{\\sn fLine}{\\sv 0}}").append(
				"{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
		int[] xy = iteminfo.getShowWH();
		int width = iteminfo.getImageWidth();
		int height = iteminfo.getImageHeight();
		if (xy != null) {
			// Scale is the display size divided by the image size in integer arithmetic, so a
			// display width of 300 for an image width of 100 gives 3. A zero image width or height
			// throws ArithmeticException.
			imgbuffer.append("\\picscalex").append((int)(xy[0]/width));
			imgbuffer.append("\\picscaley").append((int)(xy[1]/height));
		} else
			imgbuffer.append("\\picscalex100\\picscaley100");
		// The crop array is read as left, top, right, bottom. With no crop, all four values are
		// zero.
		xy = iteminfo.getClipSize();
		if (xy != null) {
			imgbuffer.append("\\piccropl").append(xy[0]);
			imgbuffer.append("\\piccropt").append(xy[1]);
			imgbuffer.append("\\piccropr").append(xy[2]);
			imgbuffer.append("\\piccropb").append(xy[3]);
		} else
			imgbuffer.append("\\piccropl0\\piccropr0\\piccropt0\\piccropb0");
		imgbuffer.append("\\picw").append(width);
		imgbuffer.append("\\pich").append(height).append("\\pngblip ");

		// The bytes are turned into text with the platform default charset and inserted unchanged.
		String datatip = new String(iteminfo.getBytes());
		imgbuffer.append(datatip);
		imgbuffer.append("}}}");
	}
	
	public String getContents(){
		return imgbuffer.toString();
	}
	
	/**
	 * After clear, getContents throws NullPointerException.
	 */
	public void clear(){
		imgbuffer = null;
	}
}
