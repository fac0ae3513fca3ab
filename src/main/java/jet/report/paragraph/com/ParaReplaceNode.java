package jet.report.paragraph.com;

// REPlaced node always leaf node.
public interface ParaReplaceNode extends ParaNode {

}
