/*
 * Empty package-private class with only a no-argument constructor.
 */
package jet.reportLogic.objectLogic;

class ChartComponentLogicImpl$1{

	ChartComponentLogicImpl$1(){}

}
