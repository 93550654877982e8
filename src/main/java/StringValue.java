/**
 * Holds text set by the constructor, setText, bind from another StringSource, or apply from a
 * field. apply takes a ByteStringBlock's string, turns a ByteArrayAttribute into one char per byte
 * and sets binary, and maps null or any other type to the empty string. toBytes reverses the byte
 * mapping.
 */
public final class StringValue extends Component2 implements StringSource
{
	
	public StringValue(VisualElement parent, int tag, int copyTag, int index, String name)
	{
		super(parent, tag, copyTag, index, name);
	}
	
	public StringValue(VisualElement parent, int tag, int copyTag, int index, String name, String text)
	{
		super(parent, tag, copyTag, index, name);
		this.text = text;
	}
	
	public final void apply(Field val) {
		
		// reset the binary flag
		
		binary = false;
		
		// read the text according to the field's type
		
		if ( val == null ) {
			
			// no value
			
			text = "";
		}
		else
			if ( val instanceof ByteStringBlock ) {
			
			text = ((ByteStringBlock) val).getString();
		}
		else if ( val instanceof ByteArrayAttribute ) {
			
			// raw bytes, one char per byte
			
			binary = true;
			byte[] bytes = ((ByteArrayAttribute)val).getData();
			char[] chars = new char[ bytes.length ];
			for ( int i = 0; i < bytes.length; i++ ) {
				// Masking with 255 keeps the byte unsigned, so byte -1 becomes char 255.
				chars[i] = (char)(bytes[i] & 255);
			}
			text = new String( chars );
		} 
                else {
			
			// unsupported value
			
			text = "";
		}
	}
	
	public final byte[] toBytes()
	{
		byte[] bytes = new byte[ text.length() ];
		for ( int i = 0; i < bytes.length; i++ ) {
			// Only the low eight bits survive, so char 0x141 becomes byte 0x41.
			bytes[i] = (byte)(text.charAt(i) & 255);
		}
		return bytes;
	}
	
	//
	// StringSource implementation
	//
	
	public final String getText() {
		return ( text );
	}
	
	
    public final void setText(String val) {
		text = val;
	}
        
	private String			text;
	private boolean			binary;

	public final void bind(Visitor val)
	{
		text = ((StringSource)val).getText();
	}
}
