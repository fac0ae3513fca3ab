package guitools.toolkit;

/**
 * The units and resolution that text is laid out in for PDF output: the same as Unit's, so that
 * a layout measured for PDF places its fields where the screen puts them.
 */
public class PDFUnit extends Unit
{
}
