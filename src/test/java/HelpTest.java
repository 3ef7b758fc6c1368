/*
 * Walks the help pages from the main menu: the hand rankings list, the paged rules, the chips page
 * and the about box. The test goes back with the left soft key each time.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;

import org.junit.Test;

public class HelpTest
{
    @Test
    public void rankingsRulesChipsAndAbout() throws Exception
    {
        Phone.startInEnglish();
        Phone.choose(3);                       // help
        Phone.waitMenu(2, 2000);
        Phone.choose(1);                       // hand rankings: ten example hands, high card first
        Phone.waitMenu(9, 2000);
        Object[] exampleHands = (Object[])Phone.get(Phone.canvas(), "exampleHands");
        // The list opens on row 9, and each DOWN lowers cursorRow by one.
        for (int row = 9; row >= 0; --row)
        {
            assertEquals(row, Phone.getInt(Phone.canvas(), "cursorRow"));
            // An empty board re-evaluates each example hand on its own cards, so row r must score
            // category 9 - r.
            Phone.call(exampleHands[row], "calculate", Array.newInstance(Phone.cls("Card"), 0), 0, 47, false);
            assertEquals(9 - row, ((Number)Phone.get(exampleHands[row], "category")).intValue());
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.SOFT1);
        Phone.waitMenu(2, 2000);
        Phone.choose(2);                       // rules, over several pages
        Phone.waitMenu(11, 2000);
        Object rules = Phone.get(Phone.canvas(), "messageBox");
        assertTrue(Phone.getInt(rules, "pageCount") > 0);
        Phone.press(Phone.DOWN);
        // DOWN turns the rules to their second page.
        assertEquals(1, Phone.getInt(rules, "pageIndex"));
        Phone.press(Phone.SOFT1);
        Phone.waitMenu(2, 2000);
        Phone.choose(3);                       // chips
        Phone.waitMenu(15, 2000);
        assertEquals(Phone.white(87), Phone.get(Phone.canvas(), "message"));
        Phone.press(Phone.SOFT1);
        Phone.waitMenu(2, 2000);
        // One SOFT1 leaves the chips page for help, and a second leaves help for the main menu.
        Phone.press(Phone.SOFT1);
        Phone.waitMenu(0, 2000);
        Phone.choose(4);                       // about
        Phone.waitMenu(4, 2000);
        // The first text line of the about box is the game's name.
        String[] lines = (String[])Phone.get(Phone.get(Phone.canvas(), "messageBox"), "lines");
        assertEquals("PokerMillion", lines[0]);
    }
}
