/*
 * Empty class with no members in the jet.export.text package.
 */
package jet.export.text;

class SimpleSDFText$1
{
}
