/*
 * Walks the main window from package to class to method and checks each list and the output area
 * at every step.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The main window as BrowserView.main starts it: packages, classes and methods. */
public class StartTest extends BrowserTestBase {

    @Test
    public void browsesPackageClassAndMethod() {
        assertArrayEquals(new String[] {"shapes"}, view.packages.getItems());
        pick(view, view.packages, "shapes");
        assertArrayEquals(new String[] {"Circle", "Shape"}, view.classes.getItems());
        pick(view, view.classes, "Circle");
        assertArrayEquals(new String[] {"Circle", "area", "main"}, view.methods.getItems());
        // A picked class shows its header and fields, with no method bodies.
        assertEquals("public class Circle extends Shape {\n    double r;\n}\n", view.output.getText());
        pick(view, view.methods, "area");
        // A method's text starts with the blank line above it in the file.
        assertEquals("\n    double area() {\n        return Math.PI * r * r;\n    }\n", view.output.getText());
    }
}
