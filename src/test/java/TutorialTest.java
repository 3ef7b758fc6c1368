/*
 * Opens the tutorial from the help menu. For each of six tips it waits for menu 13 and checks that
 * the cursor row equals the tip index and that the message box's first word matches string 94+tip.
 * It then plays the hand by checking or calling until the next tip, and finally returns to help
 * menu 2.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TutorialTest
{
    @Test
    public void theTipsComeInOrderAndTheTutorialReturnsToTheHelpMenu() throws Exception
    {
        Phone.startInEnglish();
        Phone.choose(3);                       // help
        Phone.waitMenu(2, 2000);
        Phone.choose(0);                       // tutorial
        for (int tip = 0; tip != 6; ++tip)
        {
            Phone.waitMenu(13, 60000);
            assertEquals(tip, Phone.getInt(Phone.canvas(), "cursorRow"));
            Object box = Phone.get(Phone.canvas(), "messageBox");
            assertEquals(Phone.white(94 + tip).split(" ")[0], ((String[])Phone.get(box, "lines"))[0].split(" ")[0]);
            Phone.press(Phone.FIRE);
            // Continues once the table shows or once menu 2 opens again.
            Phone.waitFor("the tutorial hand", () -> !Phone.menuOpen() || Phone.menu() == 2, 2000);
            Phone.playUntilMenu(false, 60000);      // calling or checking until the next tip
        }
        Phone.waitMenu(2, 60000);
    }
}
