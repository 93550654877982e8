/**
 * IndexedValueInsertion: the same fields as the IndexedValueReplacement it extends.
 */
public class FieldBlock extends ComplexElementRef {

	public FieldBlock() {
		// Passes 0 and 2 up; adds no fields of its own.
		super(0, 2);
	}
}
