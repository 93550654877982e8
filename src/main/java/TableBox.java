/**
 * Base for table boxes, passing the tag to FieldBase; TAG_IDS lists the ten tags 64 to 73.
 */
public abstract class TableBox extends FieldBase {

    public static final int[] TAG_IDS =
            {

                    64, 65, 66, 67, 68, 69, 70, 71, 72, 73
            };


    public TableBox(BitBuffer buf, int header) throws BoxFormatException {
        super(buf, header);
    }

}
