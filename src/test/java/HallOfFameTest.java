import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HallOfFameTest
{
    @Test
    public void aBetterHandWonAfterTheFlopEntersAndIsKeptAcrossRuns() throws Exception
    {
        Phone.startInEnglish();
        Phone.set(Phone.canvas(), "flashOn", Boolean.FALSE);
        Phone.choose(0);
        Phone.waitMenu(20, 2000);
        Phone.choose(0);
        Phone.waitMenu(6, 2000);
        Phone.press(Phone.FIRE);
        Phone.waitMenu(7, 2000);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        // Lucy gets a full house of kings, the player four aces
        Phone.set(Phone.cls("Deck"), "random", new StackedDeck(
            StackedDeck.card(0, 11), StackedDeck.card(1, 11),
            StackedDeck.card(0, 12), StackedDeck.card(1, 12),
            StackedDeck.card(2, 12), StackedDeck.card(2, 11), StackedDeck.card(3, 5),
            StackedDeck.card(0, 0), StackedDeck.card(3, 12)));
        Phone.press(Phone.SOFT2);
        Phone.waitFor("the table", () -> !Phone.menuOpen(), 3000);
        NormalGameTest.playUntilMenu(180000);
        assertEquals("ABCDE", ((String[])Phone.get(Phone.canvas(), "names"))[0]);
        Phone.press(Phone.FIRE);
        Phone.waitMenu(18, 2000);
        Phone.press(Phone.FIRE);
        Phone.waitMenu(0, 2000);
        Phone.choose(5);                       // exit

        Phone.startInEnglish();
        Phone.choose(1);                       // hall of fame
        Phone.waitMenu(23, 2000);
        assertEquals(0, Phone.getInt(Phone.canvas(), "cursorRow"));
        assertEquals("ABCDE", ((String[])Phone.get(Phone.canvas(), "names"))[0]);
        assertEquals(Phone.white(12), ((String[])Phone.get(Phone.canvas(), "jobs"))[0]);   // four of a kind
        assertEquals(5, ((Object[])Phone.get(Phone.canvas(), "contestants")).length);
    }
}
