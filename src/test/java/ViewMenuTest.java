import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The View menu: Match, Line Numbers, Options, Transcript. */
public class ViewMenuTest extends BrowserTestBase {

    String matchFrom(String text, String opener) {
        view.output.setText(text);
        select(opener);
        menu(message("Match"));
        return view.output.getSelectedText();
    }

    @Test
    public void matchSelectsFromTheOpenerToItsOwnCloser() {
        open("Circle", null);
        assertEquals("{\n    void f() {\n    }\n}", matchFrom("class C {\n    void f() {\n    }\n}\n", "{"));
        assertEquals("((a) + b)", matchFrom("f((a) + b);", "(("));
        assertEquals("{", matchFrom("class C { void f() {", "{"));
    }
}
