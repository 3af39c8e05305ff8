/*
 * Checks the Edit menu on the editor of an open method: Find and Find Next move the selection,
 * Replace changes the matches, Format reindents by brace depth, and Discard Edits brings back the
 * saved text. Each modal dialog is answered by a thread started before its menu item and joined
 * after it.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The Edit menu: Find, Find Next, Replace, Format, Discard Edits. */
public class EditMenuTest extends BrowserTestBase {

    @Test
    public void findFindNextAndReplace() {
        open("Circle", "area");
        view.output.setText("a x b x c x");
        view.output.setCaretPosition(0);
        // Find asks for "x"; from caret 0 the matches in "a x b x c x" are at 2, 6 and 10.
        Thread reply = answer("OK", "x");
        menu(message("Find"));
        join(reply);
        assertEquals(2, view.output.getSelectionStart());
        menu(message("FindNext"));
        assertEquals(6, view.output.getSelectionStart());
        // After the last match at 10, a further Find Next leaves the selection at 10.
        menu(message("FindNext"));
        menu(message("FindNext"));
        assertEquals(10, view.output.getSelectionStart());
        view.output.select(2, 3);
        reply = answer("OK", "yy");
        // With the first "x" selected, replacing it by "yy" changes all three matches, not only
        // the selection.
        menu(message("Replace"));
        join(reply);
        assertEquals("a yy b yy c yy", view.output.getText());
    }

    @Test
    public void formatIndentsByBraceDepthOutsideStringsAndComments() {
        open("Circle", "area");
        // The brace in the string literal and those in both comment forms must not count; the
        // expected text has one tab per open brace.
        view.output.setText("class A {\nvoid f() {\n  String s = \"{\";\n// {\n/* { */\n      }\n}\n");
        menu(message("Format"));
        assertEquals("class A {\n\tvoid f() {\n\t\tString s = \"{\";\n\t\t// {\n\t\t/* { */\n\t\t}\n\t}\n",
            view.output.getText());
    }

    @Test
    public void discardEditsBringsBackTheSavedText() {
        open("Circle", "area");
        String saved = view.output.getText();
        view.output.setText("edited");
        Thread reply = answer(message("Yes"), null);
        menu(message("DiscardEdi"));
        join(reply);
        assertEquals(saved, view.output.getText());
    }
}
