/*
 * Drives the debugger window three ways, through the browser's Debug and Evaluate menu items and
 * through DebugGUI.main on its own, then checks its command, breakpoint, variable and log areas.
 * Tests that start a working jdb keep the window in the debugger field so that endJdb can destroy
 * its jdb process after the test, whatever its outcome. Checks wait for text to appear rather than
 * reading it at once, since jdb runs as a separate process and answers later.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import javax.tools.ToolProvider;
import org.junit.After;
import org.junit.Test;

/** File > Debug, File > Evaluate and the debugger window, on this JDK's jdb. */
public class DebugTest extends BrowserTestBase {

    /**
     * Set only by tests that start a working jdb; it stays null otherwise, so endJdb then does
     * nothing.
     */
    DebugGUI debugger;

    /**
     * Runs after every test, so a live jdb process does not outlast a failed assertion.
     */
    @After
    public void endJdb() {
        if (debugger != null) debugger.jdbProcess.destroy();
    }

    @Test
    public void debugStopsInMainAndClearsTheBreakpoint() {
        open("Circle", null);
        menu(message("Debug"));
        // waitFor matches titles by prefix, so the window title only has to begin with "Debug
        // Circle".
        debugger = waitFor(DebugGUI.class, "Debug Circle");
        // "=>" marks where jdb stopped; the stop at main's first statement and the single
        // Circle.main row show the breakpoint that Debug sets for itself.
        assertTrue(waitForText(debugger.cmdArea, "=>").contains("Circle c = new Circle(2);"));
        assertArrayEquals(new String[] {"Circle.main"}, debugger.breakList.getItems());
        debugger.breakList.select(0);
        // Clear acts on the selected row, so row 0 is selected first.
        press(debugger, message("Clear"));
        assertEquals(0, debugger.breakList.getItemCount());
        assertTrue(waitForText(debugger.textArea, "Removed").contains("Removed: breakpoint Circle.main"));
        // A window-destroy event stands for the user's close; after it, neither the debugger nor
        // its jdb process may still be running.
        debugger.handleEvent(new java.awt.Event(debugger, java.awt.Event.WINDOW_DESTROY, null));
        assertFalse(debugger.isDebuggerActive() || debugger.jdbProcess.isAlive());
    }

    @Test
    public void debuggerThatCannotStartSaysSo() throws Exception {
        // A debugger name that cannot start; the finally block sets jdb again whatever the
        // outcome.
        setting("debugger=nojdb");
        try {
            open("Circle", null);
            menu(message("Debug"));
            DebugGUI failed = waitFor(DebugGUI.class, "Debug Circle");
            // The window still opens and reports its initializing message, but must not count as
            // active.
            assertTrue(waitForText(failed.textArea, message("Initializi")).contains(message("Initializi")));
            assertFalse(failed.isDebuggerActive());
        } finally {
            setting("debugger=jdb");
        }
    }

    @Test
    public void evaluateStopsAfterTheSelectedStatements() {
        open("Circle", "main");
        // The editor text replaces the method and all of it is selected; after Cont the variable
        // area must show x = 3 and y = 3 * 2 = 6.
        view.output.setText("int x = 3;\nint y = x * 2;\nSystem.out.println(y);");
        view.output.selectAll();
        menu(message("Evaluate"));
        debugger = waitFor(DebugGUI.class, message("Evaluate"));
        waitForText(debugger.cmdArea, "=>");
        press(debugger, message("Cont"));
        String vars = waitForText(debugger.varArea, "y = 6");
        assertTrue(vars.contains("x = 3"));
    }

    @Test
    public void debuggerWindowOnItsOwnStopsInMain() throws Exception {
        // Writes and compiles a class in the working folder; -g adds the line and local variable
        // tables that jdb reads.
        File source = new File("zDbgEvalMain.java");
        Files.write(source.toPath(), ("public class zDbgEvalMain {\n    public static void main(String[] a) throws Exception {\n"
            + "        int k = a.length;\n        Thread.sleep(500);\n        System.out.println();\n        System.out.println(k);\n"
            + "        System.out.println(\"this = \" + a[0]);\n    }\n}\n").getBytes());
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-g", source.getPath());
        // Class name first, then the program's own argument, so a.length is 1 and a[0] is "done".
        DebugGUI.main(new String[] {"zDbgEvalMain", "done"});
        debugger = waitFor(DebugGUI.class, "JDB zDbgEvalMain");
        assertTrue(waitForText(debugger.cmdArea, "=>").contains("int k = a.length;"));
        assertArrayEquals(new String[] {"zDbgEvalMain.main"}, debugger.breakList.getItems());
        press(debugger, message("Cont"));
        String log = waitForText(debugger.textArea, "The application exited");
        // The program prints an empty line and then k, so its 1 shows on a line of its own before
        // the exit message.
        assertTrue(log.contains("\n1\n") && log.contains("The application exited"));
        assertTrue(debugger.varArea.getText().contains("this = done"));
        // Removes the source and class written into the working folder.
        source.delete();
        new File("zDbgEvalMain.class").delete();
    }
}
