package jet.export.rtf.api;

/**
 * The footer of the pages.
 */
public interface PageFooter extends PHeadFooter
{
}
