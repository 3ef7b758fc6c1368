import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class InGameMenuTest
{
    // opens an item of the in-game menu and goes back to it with the left soft key
    static void visit(int item, int page) throws Exception
    {
        Phone.choose(item);
        Phone.waitMenu(page, 3000);
        Phone.press(Phone.SOFT1);
        Phone.waitMenu(8, 3000);
    }

    @Test
    public void theRightSoftKeyOpensTheMenuOfTheHand() throws Exception
    {
        Phone.startInEnglish();
        Phone.newNormalGame(0, null);
        // Phase 0 is the betting. The menu can't be opened before the table is dealt.
        Phone.waitFor("the betting", () -> !Phone.menuOpen() && Phone.getInt(Phone.table(), "phase") == 0, 30000);
        Phone.press(Phone.SOFT2);
        Phone.waitMenu(8, 3000);
        visit(1, 12);                          // your hand
        visit(2, 18);                          // statistics
        visit(3, 1);                           // options
        visit(4, 3);                           // help
        Phone.choose(0);                       // resume
        Phone.waitFor("the table", () -> !Phone.menuOpen(), 3000);
        // Resume closes the menu on the table screen, 2.
        assertEquals(2, Phone.getInt(Phone.canvas(), "screen"));
        Phone.press(Phone.SOFT2);
        Phone.waitMenu(8, 3000);
        Phone.choose(5);                       // leave the table
        // Leaving the table returns to the main menu, 0.
        Phone.waitMenu(0, 3000);
    }
}
