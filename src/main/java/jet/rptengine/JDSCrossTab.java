package jet.rptengine;

public class JDSCrossTab extends jet.datastream.DSCrossTab {
}
