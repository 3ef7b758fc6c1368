/*
 * Exits from the main menu and starts the MIDlet again on the same record stores, checking that
 * settings are not loaded on the first start and are loaded after the restart.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest
{
    @Test
    public void exitSavesTheSettingsAndEndsTheMidlet() throws Exception
    {
        Phone.startInEnglish();
        assertFalse((Boolean)Phone.get(Phone.canvas(), "settingsLoaded"));
        Phone.exit();
        Phone.start();
        Phone.waitMenu(24, 30000);
        assertTrue((Boolean)Phone.get(Phone.canvas(), "settingsLoaded"));
    }
}
