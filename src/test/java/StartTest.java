/*
 * Starts the MIDlet without choosing a language and waits through the loading screen (screen 7)
 * for menu 24. It accepts that menu with FIRE and checks that the main menu's text is in English.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest
{
    @Test
    public void introLoadingAndLanguageMenuLeadToTheMainMenu() throws Exception
    {
        Phone.start();
        Phone.waitFor("the loading bar", () -> Phone.getInt(Phone.canvas(), "screen") == 7, 15000);
        Phone.waitMenu(24, 20000);
        assertEquals("Français", Phone.yellow(1));
        Phone.press(Phone.FIRE);
        Phone.waitMenu(0, 2000);
        assertEquals("Play", Phone.yellow(0));
        assertEquals("fold", Phone.white(2));
    }
}
