/*
 * Exercises the View menu on the browser view. Match selects a bracketed span, Line Numbers
 * toggles a read-only numbered view, Options edits settings that end up in jig.properties under
 * home, and Transcript opens its own window. Option dialogs are found with waitFor, and their
 * queries are answered by reply threads as in the other tests.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The View menu: Match, Line Numbers, Options, Transcript. */
public class ViewMenuTest extends BrowserTestBase {

    /**
     * Replaces the output text, selects the opener in it, runs Match and returns the new
     * selection.
     */
    String matchFrom(String text, String opener) {
        view.output.setText(text);
        select(opener);
        menu(message("Match"));
        return view.output.getSelectedText();
    }

    @Test
    public void matchSelectsFromTheOpenerToItsOwnCloser() {
        open("Circle", null);
        // The inner pair of braces is skipped, so the selection runs to the outermost closing
        // brace.
        assertEquals("{\n    void f() {\n    }\n}", matchFrom("class C {\n    void f() {\n    }\n}\n", "{"));
        // With "((" selected, the match starts at the first character, so the inner "(a)" is
        // skipped.
        assertEquals("((a) + b)", matchFrom("f((a) + b);", "(("));
        // An opener with no closer leaves the selection as the opener alone.
        assertEquals("{", matchFrom("class C { void f() {", "{"));
    }

    @Test
    public void lineNumbersNumberTheTextAndShowMethodRows() {
        open("Circle", "area");
        menu(message("LineNumber"));
        assertEquals("8\t\n9\t    double area() {\n10\t        return Math.PI * r * r;\n11\t    }\n", view.output.getText());
        assertFalse(view.output.isEditable());
        // Method rows gain their first and last file lines after four spaces.
        assertArrayEquals(new String[] {"Circle    (4, 7)", "area    (8, 11)", "main    (12, 16)"}, view.methods.getItems());
        // Choosing the item again restores the editable text and the plain rows.
        menu(message("LineNumber"));
        assertTrue(view.output.isEditable());
        assertArrayEquals(new String[] {"Circle", "area", "main"}, view.methods.getItems());
    }

    String options() throws Exception {
        return new String(Files.readAllBytes(new File(home, "jig.properties").toPath()));
    }

    @Test
    public void optionsSaveTheSettingsAndChangeThePackageRoot() throws Exception {
        // The help file is copied from the project's home folder so that Help has text to show.
        Files.copy(new File("home", "JigOptions.hlp").toPath(), new File(home, "JigOptions.hlp").toPath());
        menu(message("Options"));
        BrowserOptions dialog = waitFor(BrowserOptions.class, null);
        Thread reply = answer("OK", null);
        press(dialog, message("Help"));
        join(reply);
        assertTrue(dialogText.startsWith("Browser Options\n"));
        dialog.compileField.setText("-g -nowarn");
        press(dialog, message("OK"));
        assertTrue(options().contains("compileFlags=-g -nowarn"));

        menu(message("Options"));
        dialog = waitFor(BrowserOptions.class, null);
        dialog.otherOptionsField.select("compiler");
        reply = answer("OK", "javac -J-Xmx256m");
        // Modify asks for a new value for the option selected in the list.
        press(dialog, message("Modify"));
        join(reply);
        press(dialog, message("OK"));
        assertTrue(options().contains("compiler=javac -J-Xmx256m"));

        File other = Files.createTempDirectory("other").toFile();
        new File(other, "extra").mkdir();
        menu(message("Options"));
        dialog = waitFor(BrowserOptions.class, null);
        reply = answer("OK", other.getPath());
        // Add asks for a folder, and the package list then shows that folder's subfolders.
        press(dialog, message("Add"));
        join(reply);
        press(dialog, message("OK"));
        assertArrayEquals(new String[] {"extra"}, view.packages.getItems());
        assertTrue(options().contains("userDirectory=" + other));

        menu(message("Options"));
        dialog = waitFor(BrowserOptions.class, null);
        // Deleting the original root leaves the added folder as the only userDirectory, with no
        // numbered key left.
        dialog.userDirField.select(root.getPath());
        press(dialog, message("Delete"));
        press(dialog, message("OK"));
        assertTrue(options().contains("userDirectory=" + other));
        assertFalse(options().contains("userDirectory1="));
    }

    @Test
    public void transcriptOpens() {
        menu(message("Transcript"));
        // The Transcript window's title is the same message as the menu item.
        assertEquals(message("Transcript"), waitFor(Transcript.class, null).getTitle());
    }
}
