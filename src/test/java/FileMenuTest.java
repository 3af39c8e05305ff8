import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/** The File menu: saving, compiling, running, documenting, the workspace and exit. */
public class FileMenuTest extends BrowserTestBase {

    @Test
    public void documentWritesTheClassPageOrThePackagePages() throws Exception {
        open("Circle", null);
        menu(message("Document"));
        transcript("Documenting Circle", message("Documentati"));
        assertTrue(new File(pkg, "Circle.html").exists());
        File docs = new File(root, "docs");
        docs.mkdir();
        Files.write(new File(docs, "Note.java").toPath(), "package docs;\n/** A note. */\npublic class Note {\n}\n".getBytes());
        view.model.reinit();
        pick(view, view.packages, "docs");
        menu(message("Document"));
        transcript("Documenting docs", message("Documentati"));
        assertTrue(new File(docs, "Note.html").exists());
    }
}
