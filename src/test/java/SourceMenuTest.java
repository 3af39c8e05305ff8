/*
 * Drives the Source menu of the browser view and checks the output area, the saved .java files and
 * the class and method lists afterwards. Each query or confirmation the menu raises is answered by
 * a reply thread. Every test first opens or picks a class from the shapes package, so each menu
 * item acts on the current selection. New classes and interfaces each get their own file, and the
 * class list is shown in name order.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Test;

/** The Source menu: new, rename and delete methods, classes and interfaces. */
public class SourceMenuTest extends BrowserTestBase {

    /** Chooses the item and answers its query with the name. */
    void query(String item, String name) {
        // The reply thread is started before the menu item is chosen, so it can answer the query
        // that the item opens; the join waits until it has answered.
        Thread reply = answer("OK", name);
        menu(message(item));
        join(reply);
    }

    /**
     * Like query, but for items that ask for a Yes confirmation instead of a name.
     */
    void confirm(String item) {
        Thread reply = answer(message("Yes"), null);
        menu(message(item));
        join(reply);
    }

    @Test
    public void newMethodClassAndInterfaceAreSavedFromTheirTemplates() throws Exception {
        open("Circle", null);
        query("NewMethod", "radius");
        // The method template has an empty Javadoc, spaces around the name and parentheses, and a
        // tab-indented empty body.
        assertEquals("/**\n * \n */\nvoid radius  (  ) {\n\t\n\t}\n", view.output.getText());
        menu(message("Save"));
        assertTrue(read("Circle").contains("void radius  (  ) {"));
        // The class's own row stays first, and the method rows follow in name order, so radius
        // lands last.
        assertArrayEquals(new String[] {"Circle", "area", "main", "radius"}, view.methods.getItems());

        query("NewClass", "Square");
        assertTrue(view.output.getText().contains("class Square  {"));
        menu(message("Save"));
        // A new class file also gets a constructor named after the class, from the same kind of
        // template.
        assertTrue(read("Square").contains("class Square  {\n/**\n * \n */\nSquare  (  ) {"));
        assertArrayEquals(new String[] {"Circle", "Shape", "Square"}, view.classes.getItems());

        query("NewInterfa", "Sized");
        menu(message("Save"));
        assertEquals("/**\n * \n */\ninterface Sized  {\n}\n", read("Sized"));
        assertArrayEquals(new String[] {"Circle", "Shape", "Sized", "Square"}, view.classes.getItems());

        query("NewClass", "Tiny");
        view.output.setText("class Tiny {}");
        menu(message("Save"));
        // Whatever text replaces the template is what Save writes, followed by two newlines.
        assertEquals("class Tiny {}\n\n", read("Tiny"));

        // One thread gives both answers in order: the name Circle clashes with an existing file,
        // and the second answer closes the message that follows, whose text lands in dialogText.
        Thread reply = new Thread(() -> { join(answer("OK", "Circle")); join(answer("OK", null)); });
        reply.start();
        menu(message("NewClass"));
        join(reply);
        assertEquals(message("TheClassFi") + " Circle" + message("JavaAlread"), dialogText);
    }

    @Test
    public void renameMethodAndClass() throws Exception {
        open("Circle", "area");
        query("RenameMeth", "surface");
        assertTrue(read("Circle").contains("    double surface() {\n"));
        pick(view, view.classes, "Circle");
        // The class is picked first so that RenameClas acts on Circle and not on the selected
        // method.
        query("RenameClas", "Ring");
        // Renaming a class replaces its file, so Circle.java is gone and Ring.java holds the
        // renamed header.
        assertFalse(new File(pkg, "Circle.java").exists());
        assertTrue(read("Ring").contains("public class Ring extends Shape {"));
        assertArrayEquals(new String[] {"Ring", "Shape"}, view.classes.getItems());
    }

    @Test
    public void deleteMethodAndClassesOuterAndInner() throws Exception {
        // Outer holds the inner class Node, so the test can delete a class that lives inside
        // another one.
        write("Outer", ToolsTest.OUTER);
        open("Circle", "area");
        confirm("DeleteMeth");
        assertFalse(read("Circle").contains("double area()"));
        assertArrayEquals(new String[] {"Circle", "main"}, view.methods.getItems());
        pick(view, view.classes, "Circle");
        confirm("DeleteClas");
        assertFalse(new File(pkg, "Circle.java").exists());
        pick(view, view.classes, "Outer");
        // Picking Node after Outer selects the inner class, and deleting it removes only that
        // class from Outer.java while size stays.
        pick(view, view.classes, "Node");
        confirm("DeleteClas");
        assertFalse(read("Outer").contains("class Node"));
        assertTrue(read("Outer").contains("int size() {"));
    }
}
