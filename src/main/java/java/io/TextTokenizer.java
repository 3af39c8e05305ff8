package java.io;

/**
 * StreamTokenizer that can report each token's character offset by reading the position of its
 * underlying reader.
 */
public
class TextTokenizer extends StreamTokenizer {

    // Fields.
    private static CharArrayReader READER = null;
    /**
     * Captures the reader the constructor just created through the static field, since super()
     * must run before instance fields can be set.
     */
    private CharArrayReader reader = READER;

    // Creates tokenizer over the string, with '_' as word character and
    // C/C++ style comments skipped.
    public TextTokenizer(String str) {
        // Not thread-safe: two tokenizers built at once could share the wrong reader through
        // READER. A newline is added, so a word or number at the end is followed by a lookahead
        // character too.
        super(READER = new CharArrayReader((str + "\n").toCharArray()));
        wordChars('_', '_');
        ordinaryChar('/');
        slashStarComments(true);
        slashSlashComments(true);
    }

    // Main also used for testing.
    public static void main(String[] args) {
        byte[] ba = null;
        try {
            File file = new File(args[0]);
            // Files over 2 GB overflow this int cast.
            int size = (int)file.length(); // File size.
            FileInputStream fis = new FileInputStream(file);
            int len = 0;
            ba = new byte[size];
            // A read returning -1 before size bytes would loop forever.
            while (len < size)
            len += fis.read(ba, len, size - len);
        }
        catch (IOException ioEx) {
            System.out.println(ioEx);
            System.exit(1);
        }
        int cl = 0;
        String input = new String(ba);
        TextTokenizer tkz = new TextTokenizer(input);
        tkz.wordChars('_', '_');
        tkz.ordinaryChar('/');
        tkz.slashStarComments(true);
        tkz.slashSlashComments(true);
        try {
            while ((cl = tkz.nextToken()) != TT_EOF)
            System.out.println
            (cl + ", " + tkz.toString() + ", " + tkz.sval
            + ", " + tkz.lineno() + ", " + tkz.position());
        }
        catch (IOException ex) { System.out.println(ex); }
    }

    // Returns position in characters.
    public int position() {
        // Offsets are derived by backing up from the reader position. A word or number has been
        // followed by one lookahead character, so word "abc" with pos 10 gives 10 - 1 - 3 = 6; a
        // number backs up over its digits and dots, and its minus sign.
        if (ttype == TT_WORD) return reader.pos - 1 - sval.length();
        else if (ttype == '\'') return reader.pos - sval.length() - 1;
        else if (ttype == '"') return reader.pos - sval.length() - 1;
        else if (ttype == TT_NUMBER) {
            int start = reader.pos - 1;
            while (start > 0 && (reader.buf[start - 1] == '.' || Character.isDigit(reader.buf[start - 1])))
                start--;
            return (start > 0 && reader.buf[start - 1] == '-') ? start - 1 : start;
        }
        else if (ttype == '\n') return reader.pos - 2;
        else return reader.pos - 1;
    }

    // Converts to string.
    public String toString() {
        return super.toString() + ", posn "
        + position();
    }
}
