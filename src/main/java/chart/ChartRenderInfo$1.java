/*
 * Empty package-private class with no fields or methods.
 */
package chart;

class ChartRenderInfo$1
{
}
