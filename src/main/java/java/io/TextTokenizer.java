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
        // READER.
        super(READER = new CharArrayReader(str.toCharArray()));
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
        String input = new String(ba, cl);
        TextTokenizer tkz = new TextTokenizer(input);
        cl = 0;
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
        // Offsets are derived by backing up from the reader position; e.g. word "abc" ending with
        // pos 10 gives 10 - 3 = 7, while numbers use the printed double length, which may differ
        // from the source text.
        if (ttype == TT_WORD) return reader.pos - sval.length();
        else if (ttype == '\'') return reader.pos - sval.length() - 1;
        else if (ttype == '"') return reader.pos - sval.length() - 1;
        else if (ttype == TT_NUMBER)
            return reader.pos - String.valueOf(nval).length();
        else if (ttype == '\n') return reader.pos - 2;
        else return reader.pos - 1;
    }

    // Converts to string.
    public String toString() {
        return super.toString() + ", posn "
        + position();
    }
}
