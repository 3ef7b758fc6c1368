import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest
{
    @Test
    public void exitSavesTheSettingsAndEndsTheMidlet() throws Exception
    {
        Phone.startInEnglish();
        Object canvas = Phone.canvas();
        assertFalse((Boolean)Phone.get(canvas, "settingsLoaded"));
        Phone.choose(5);
        Phone.waitFor("the end of the game loop", () -> !(Boolean)Phone.get(canvas, "running"), 3000);
        Phone.start();
        Phone.waitMenu(24, 30000);
        assertTrue((Boolean)Phone.get(Phone.canvas(), "settingsLoaded"));
    }
}
