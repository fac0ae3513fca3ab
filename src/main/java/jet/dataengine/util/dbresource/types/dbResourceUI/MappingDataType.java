/*
 * Declares an entry point whose main method does nothing.
 */
package jet.dataengine.util.dbresource.types.dbResourceUI;

class MappingDataType {
	public static void main(String[] args) {
	}
}
