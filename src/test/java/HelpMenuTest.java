import static org.junit.Assert.assertEquals;

import java.io.File;
import org.junit.Test;

/** The Help menu: Test, Contents, About. */
public class HelpMenuTest extends BrowserTestBase {

    @Test
    public void contentsOpensTheHelpPage() throws Exception {
        File args = recordingBrowser();
        menu(message("Documentat"));
        assertEquals(new File(home, "JIGDocument.htm") + "\n", waitForFile(args));
    }
}
