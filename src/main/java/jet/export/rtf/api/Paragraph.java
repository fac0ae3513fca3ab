/*
 * Declares a paragraph that collects text runs, images and links, and carries alignment,
 * indentation and spacing; as a BaseObj it can be emptied and reused.
 */
package jet.export.rtf.api;

import java.io.IOException;

/**
 * A paragraph: texts, images and links, with its alignment, indentation and spacing.
 */
public interface Paragraph extends BaseObj
{
	/**
	 * Alignment codes are bytes, matching setAlignment's parameter; interface fields are
	 * implicitly static and final.
	 */
	public static byte ALIGN_LEFT = 0;
	public static byte ALIGN_RIGHT = 1;
	public static byte ALIGN_CENTER = 2;
	public static byte ALIGN_JUSTIFY = 3;

	public void setAlignment(byte alignment);

	public void addText(ParagraphText text);

	public void addImage(ImageInfo image) throws IOException;

	public void addHyperLink(HyperLinkInfo hyperLink);

	public void setFirstLineIndentation(int indentation);

	public void setLeftIndentation(int indentation);

	public void setRightIndentation(int indentation);

	public void setBeforeSpace(int space);

	public void setAfterSpace(int space);

}
