import java.util.Hashtable;
import java.util.Vector;

/** The ROUTEs of a scene replacement: a list with a continuation bit, or a counted vector. */
public class TokenList
{
    private Vector tokens = new Vector();

    public TokenList(BitBuffer b, SessionHeader sh, Hashtable tab) throws ParseException {
        // A set first bit selects the list form: each token is followed by one bit telling whether
        // another follows, so this form always holds at least one token.
        if (b.readBit()) {
            do {
                tokens.addElement(new Token(b, sh, tab));
            } while (b.readBit());
        } else {
            // Counted form: a 5-bit width, then the count in that many bits. A count of 0 leaves
            // the list empty.
            int count = b.readBits(b.readBits(5));
            for (int i = 0; i < count; i++) {
                tokens.addElement(new Token(b, sh, tab));
            }
        }
    }

    /** Writes the list form. */
    public final void writeTokens(BitBuffer b, SessionHeader sh, Hashtable tab) {
        b.writeBit(true);
        for (int i = 0; i < tokens.size(); i++) {
            ((Token) tokens.elementAt(i)).write(b, sh, tab);
            // Every token but the last is followed by a set bit, and the last by a clear one.
            b.writeBit(i != tokens.size() - 1);
        }
    }

    public final int count() {
        return tokens.size();
    }

    public final Token[] tokens() {
        Token[] result = new Token[tokens.size()];
        tokens.copyInto(result);
        return result;
    }
}
