package jet.rptengine;

public class JCommunicator {
}
