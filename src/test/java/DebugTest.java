import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import javax.tools.ToolProvider;
import org.junit.After;
import org.junit.Test;

/** File > Debug, File > Evaluate and the debugger window, on this JDK's jdb. */
public class DebugTest extends BrowserTestBase {

    DebugGUI debugger;

    @After
    public void endJdb() {
        if (debugger != null) debugger.jdbProcess.destroy();
    }

    @Test
    public void debugStopsInMainAndClearsTheBreakpoint() {
        open("Circle", null);
        menu(message("Debug"));
        debugger = waitFor(DebugGUI.class, "Debug Circle");
        assertTrue(waitForText(debugger.cmdArea, "=>").contains("Circle c = new Circle(2);"));
        assertArrayEquals(new String[] {"Circle.main"}, debugger.breakList.getItems());
        debugger.breakList.select(0);
        press(debugger, message("Clear"));
        assertEquals(0, debugger.breakList.getItemCount());
        assertTrue(waitForText(debugger.textArea, "Removed").contains("Removed: breakpoint Circle.main"));
    }

    @Test
    public void evaluateStopsAfterTheSelectedStatements() {
        open("Circle", "main");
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
        File source = new File("zDbgEvalMain.java");
        Files.write(source.toPath(), "public class zDbgEvalMain {\n    public static void main(String[] a) {\n        int k = 1;\n    }\n}\n".getBytes());
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-g", source.getPath());
        DebugGUI.main(new String[] {"zDbgEvalMain"});
        debugger = waitFor(DebugGUI.class, "JDB zDbgEvalMain");
        assertTrue(waitForText(debugger.cmdArea, "=>").contains("int k = 1;"));
        assertArrayEquals(new String[] {"zDbgEvalMain.main"}, debugger.breakList.getItems());
        source.delete();
        new File("zDbgEvalMain.class").delete();
    }
}
