/*
 * Wins a hand of four aces in a normal game, passes the winner pages back to the main menu and
 * exits, then on a fresh start finds the player's name and hand ranked first in the hall of fame.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HallOfFameTest
{
    @Test
    public void aBetterHandWonAfterTheFlopEntersAndIsKeptAcrossRuns() throws Exception
    {
        Phone.startInEnglish();
        // Turning slowMoves off keeps opponents' moves short on screen.
        Phone.set(Phone.canvas(), "slowMoves", Boolean.FALSE);
        Phone.newNormalGame(1, NormalGameTest.quadsAgainstFullHouse());
        Phone.playUntilMenu(true, 180000);
        assertEquals("ABCDE", ((String[])Phone.get(Phone.canvas(), "names"))[0]);
        Phone.press(Phone.FIRE);
        Phone.waitMenu(18, 2000);
        Phone.press(Phone.FIRE);
        Phone.waitMenu(0, 2000);
        Phone.exit();

        Phone.startInEnglish();
        Phone.choose(1);                       // hall of fame
        Phone.waitMenu(23, 2000);
        assertEquals(0, Phone.getInt(Phone.canvas(), "cursorRow"));
        assertEquals("ABCDE", ((String[])Phone.get(Phone.canvas(), "names"))[0]);
        assertEquals(Phone.white(12), ((String[])Phone.get(Phone.canvas(), "handNames"))[0]);   // four of a kind
        // The hall of fame holds five entries.
        assertEquals(5, ((Object[])Phone.get(Phone.canvas(), "contestants")).length);
    }
}
