/*
 * Marker type for paragraph tree leaves; it adds no members.
 */
package jet.report.paragraph.com;

public interface ParaLeafNode extends ParaNode {

}
