/*
 * Turns sound and slow moves off on the options menu, exits, and on a restart finds both still
 * off. It then checks that an opponent's move pauses for no more than 800 ms.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionsTest
{
    static byte[] items() throws Exception
    {
        // The options menu is entry 1 of the canvas's menus; its item codes change as each option
        // is toggled, 7 to 8 for sound and 9 to 10 for slow moves.
        return (byte[])Phone.get(((Object[])Phone.get(Phone.canvas(), "menus"))[1], "items");
    }

    @Test
    public void soundAndSlowMovesAreKeptAcrossRuns() throws Exception
    {
        Phone.startInEnglish();
        Phone.choose(2);
        Phone.waitMenu(1, 2000);
        assertEquals(7, items()[0]);           // sound on
        assertEquals(9, items()[1]);           // slow moves on
        Phone.choose(0);
        Phone.waitFor("sound off", () -> items()[0] == 8, 2000);
        Phone.choose(1);
        Phone.waitFor("slow moves off", () -> items()[1] == 10, 2000);
        Phone.press(Phone.SOFT1);
        Phone.waitMenu(0, 2000);
        Phone.exit();

        Phone.startInEnglish();
        Phone.choose(2);
        Phone.waitMenu(1, 2000);
        assertEquals(8, items()[0]);
        assertEquals(10, items()[1]);
        // opponents' moves now stay 0.8 s on screen
        Phone.press(Phone.SOFT1);
        Phone.waitMenu(0, 2000);
        Phone.newNormalGame(0, null);
        Phone.waitFor("an opponent's move", () -> !Phone.menuOpen() && Phone.getInt(Phone.table(), "phase") == 0, 30000);
        // pauseUntil is a static deadline in milliseconds; subtracting the current time gives what
        // is left of the pause.
        long shown = ((Long)Phone.get(Phone.cls("PokerGameCanvas"), "pauseUntil")).longValue() - System.currentTimeMillis();
        assertTrue(shown + " ms", shown <= 800);
    }
}
