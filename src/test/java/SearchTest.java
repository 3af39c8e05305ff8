/*
 * Checks each Browse search: it opens a new browser titled by the search and its word, listing the
 * matching classes and, for each class, the matching methods. The @Before adds an interface Sized
 * and a class Square that extends Shape and implements Sized, so the searches have several classes
 * to tell apart. The search helper opens a class or method, selects the word, chooses the item,
 * waits for the browser with the title, and picks the shapes package in it when that browser has a
 * package list. assertMethods then picks a class and compares its whole method list in order.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;

/** The Browse menu: each search opens a browser of the matching classes and methods. */
public class SearchTest extends BrowserTestBase {

    @Before
    public void morePackage() throws Exception {
        write("Sized", "/** Has a size. */\ninterface Sized {\n    double size();\n}\n");
        write("Square", "/** A square. */\npublic class Square extends Shape implements Sized, Cloneable {\n"
            + "    double s;\n\n    double area() {\n        return s * s;\n    }\n\n"
            + "    public double size() {\n        return area();\n    }\n}\n");
    }

    /** Runs the Browse item on the word selected in the class's source, returns the new browser. */
    BrowserView search(String item, String className, String method, String word, String title) {
        open(className, method);
        if (word != null) select(word);
        menu(item);
        BrowserView b = browser(title);
        // packages is null in result browsers without a package list; the pick is skipped then.
        if (b.packages != null) pick(b, b.packages, "shapes");
        return b;
    }

    static void assertMethods(BrowserView b, String className, String... methods) {
        pick(b, b.classes, className);
        assertArrayEquals(methods, b.methods.getItems());
    }

    @Test
    public void sendersListTheMethodsThatCallOrDeclare() {
        // Senders of area lists the methods that call area and those that declare it: Circle.area
        // and main, Shape.compareTo, Square.area and size.
        BrowserView b = search(message("Senders"), "Circle", "main", "area", "Senders of area");
        assertEquals("Senders of area", b.getTitle());
        assertArrayEquals(new String[] {"Circle", "Shape", "Square"}, b.classes.getItems());
        assertMethods(b, "Circle", "area", "main");
        assertMethods(b, "Shape", "compareTo");
        assertMethods(b, "Square", "area", "size");
    }

    @Test
    public void receiversListTheMethodsSendingToTheWord() {
        // Math is used only in Circle.area, through Math.PI.
        BrowserView b = search(message("Receivers"), "Circle", "area", "Math", "Receivers of Math");
        assertArrayEquals(new String[] {"Circle"}, b.classes.getItems());
        assertMethods(b, "Circle", "area");
    }

    @Test
    public void referencesListTheMethodsNamingTheWord() {
        BrowserView b = search(message("References"), "Circle", "area", "PI", "References to PI");
        assertArrayEquals(new String[] {"Circle"}, b.classes.getItems());
        assertMethods(b, "Circle", "area");
    }

    @Test
    public void sendersInAPackageOfOneFile() throws Exception {
        // A package folder with a non-ASCII name that holds a single file; two calls one twice and
        // one declares it, so both must be listed.
        File solo = new File(root, "sólo");
        solo.mkdir();
        Files.write(new File(solo, "Solo.java").toPath(), ("public class Solo {\n    int one() {\n        return 1;\n    }\n\n"
            + "    int two() {\n        return one() + one();\n    }\n}\n").getBytes());
        // reinit reads the root again so the new package appears in the list.
        view.model.reinit();
        pick(view, view.packages, "sólo");
        pick(view, view.classes, "Solo");
        pick(view, view.methods, "two");
        select("one");
        menu(message("Senders"));
        BrowserView b = browser("Senders of one");
        pick(b, b.packages, "sólo");
        assertMethods(b, "Solo", "one", "two");
    }

    @Test
    public void extendersListTheSubclassesOnceEach() throws Exception {
        // Tiles and its nested Tile both extend Shape in one file, yet the class list names Tiles
        // just once.
        write("Tiles", "/** Two extenders in one file. */\npublic class Tiles extends Shape {\n"
            + "    static class Tile extends Shape {\n    }\n}\n");
        BrowserView b = search(message("Extenders"), "Shape", null, "Shape", "Extenders of Shape");
        assertArrayEquals(new String[] {"Circle", "Square", "Tiles"}, b.classes.getItems());
    }

    @Test
    public void implementorsListTheImplementingClasses() {
        // Only Square implements Sized.
        BrowserView b = search(message("Implemento"), "Sized", null, "Sized", "Implementors of Sized");
        assertArrayEquals(new String[] {"Square"}, b.classes.getItems());
    }

    @Test
    public void hierarchyListsTheChainTopDown() {
        // With no word selected, the search uses the open class; its superclass comes first.
        BrowserView b = search(message("Hierarchy"), "Square", null, null, "Hierarchy of Square");
        assertArrayEquals(new String[] {"Shape", "Square"}, b.classes.getItems());
    }

    @Test
    public void interfacesListTheInterfacesOfThePackage() {
        // The list holds Sized and Square itself; Cloneable, which is not in the package, is not
        // listed.
        BrowserView b = search(message("Interfaces"), "Square", null, null, "Interfaces of Square");
        assertArrayEquals(new String[] {"Sized", "Square"}, b.classes.getItems());
    }

    @Test
    public void classBrowserOpensOnTheSelectedClass() {
        // The word selected in Circle's source, Shape, names the class the new browser opens on.
        BrowserView b = search(message("ClassOrInt"), "Circle", null, "Shape", "Class/Interface Shape");
        assertArrayEquals(new String[] {"Shape"}, b.classes.getItems());
        assertMethods(b, "Shape", "compareTo");
    }

    @Test
    public void stackTraceOpensTheNamedMethods() {
        open("Circle", null);
        // Each "at Class.method" line of the selected trace names a method, so the browser lists
        // Circle with area and main.
        view.output.setText("Exception in thread \"main\"\n\tat Circle.area(Circle.java:10)\n"
            + "\tat Circle.main(Circle.java:15)\n");
        view.output.selectAll();
        menu(message("StackTrace"));
        BrowserView b = browser(message("StackTrace"));
        assertArrayEquals(new String[] {"Circle"}, b.classes.getItems());
        assertMethods(b, "Circle", "area", "main");
    }

    @Test
    public void systemOpensAnotherMainBrowser() {
        menu(message("System"));
        // The new main browser lists the root's one package, shapes.
        BrowserView b = browser(AboutBrowser.systemName + BrowserView.BrowserCount);
        assertArrayEquals(new String[] {"shapes"}, b.packages.getItems());
    }

    @Test
    public void searchWithoutMatchesSaysSoAndOpensNothing() {
        open("Circle", null);
        select("double");
        // No method matches the selected word double, so a dialog says so and ViewCollection gets
        // no second browser.
        Thread reply = answer("OK", null);
        menu(message("Senders"));
        join(reply);
        assertEquals(message("NoMatchesF"), dialogText);
        assertNull(BrowserView.ViewCollection[1]);
    }
}
