/*
 * Plays normal games from end to end on the emulator through Phone. Each deck is stacked by
 * setting the static Deck.random after the opponents are chosen and before SOFT2 opens the table,
 * so the first deal is known. The tests follow the winner page (menu 14) to the statistics (menu
 * 18), watch chips fall into the grid, and play a river bet after four folded hands.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NormalGameTest
{
    // Lucy, the only opponent, gets a full house of kings, the player four aces
    static StackedDeck quadsAgainstFullHouse()
    {
        // The nine cards hold all four aces and three kings, ranks 12 and 11.
        return new StackedDeck(
            StackedDeck.card(0, 11), StackedDeck.card(1, 11),
            StackedDeck.card(0, 12), StackedDeck.card(1, 12),
            StackedDeck.card(2, 12), StackedDeck.card(2, 11), StackedDeck.card(3, 5),
            StackedDeck.card(0, 0), StackedDeck.card(3, 12));
    }

    @Test
    public void aHandAgainstAChosenOpponentToTheWinnerPageAndTheStatistics() throws Exception
    {
        Phone.startInEnglish();
        Phone.set(Phone.canvas(), "slowMoves", Boolean.FALSE);
        Phone.play(0);
        Phone.waitMenu(6, 2000);
        // The name entry starts at ABCDE; DOWN turns its first letter into B, which gives the
        // BBCDE checked below.
        Phone.press(Phone.DOWN);               // A -> B
        for (int i = 0; i != 5; ++i) Phone.press(Phone.RIGHT);
        Phone.press(Phone.UP);
        // Five RIGHTs reach the buy-in, and two UPs set it to $50, which Lucy's stack then shows.
        Phone.press(Phone.UP);                 // buy-in $50
        Phone.press(Phone.FIRE);
        Phone.waitMenu(7, 2000);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);               // Lucy, second of the first row
        Phone.set(Phone.cls("Deck"), "random", quadsAgainstFullHouse());
        Phone.press(Phone.SOFT2);
        Phone.waitFor("the table", () -> !Phone.menuOpen() && Phone.getInt(Phone.canvas(), "screen") == 2, 3000);

        Object table = Phone.table();
        Object[] seats = (Object[])Phone.get(table, "seats");
        assertEquals(2, seats.length);
        assertEquals("BBCDE", Phone.get(seats[0], "name"));
        assertEquals("Lucy", Phone.get(seats[1], "name"));
        assertEquals(50, Phone.getInt(Phone.get(seats[1], "chips"), "amount"));

        Phone.playUntilMenu(true, 180000);
        assertEquals(14, Phone.menu());
        // The winner holds both buy-ins: 50 + 50 = 100.
        assertEquals(100, Phone.getInt(Phone.get(seats[0], "chips"), "amount"));
        assertFalse((Boolean)Phone.get(seats[1], "visible"));
        // With one opponent from the first row, no chips fall.
        assertFalse((Boolean)Phone.get(table, "chipsFall"));
        Phone.press(Phone.FIRE);
        Phone.waitMenu(18, 2000);
        assertTrue(Phone.get(Phone.canvas(), "messageBox") != null);
        Phone.press(Phone.FIRE);
        Phone.waitMenu(0, 2000);
    }

    @Test
    public void chipsFallOnTheWinnerPageWhenAllThreeOpponentsCameFromTheLastRow() throws Exception
    {
        Phone.startInEnglish();
        Phone.set(Phone.canvas(), "slowMoves", Boolean.FALSE);
        Phone.play(0);
        Phone.waitMenu(6, 2000);
        Phone.press(Phone.FIRE);
        Phone.waitMenu(7, 2000);
        Phone.press(Phone.DOWN);
        // Two DOWNs reach the last row of the opponent grid; each FIRE picks the opponent under
        // the cursor and RIGHT moves on, three times in all.
        Phone.press(Phone.DOWN);
        for (int i = 0; i != 3; ++i)
        {
            Phone.press(Phone.FIRE);
            Phone.press(Phone.RIGHT);
        }
        Phone.set(Phone.cls("Deck"), "random", TournamentTest.PLAYER_WINS);
        Phone.press(Phone.SOFT2);
        TournamentTest.playHandWithout(-1);
        assertEquals(14, Phone.menu());
        assertTrue((Boolean)Phone.get(Phone.table(), "chipsFall"));
        // The same array object is read on every pass, so the loop sees chips land; a column whose
        // first cell is not -1 holds a chip.
        byte[][] grid = (byte[][])Phone.get(Phone.canvas(), "gridCells");
        Phone.waitFor("a chip in the grid", () -> {
            for (byte[] column : grid) if (column[0] != -1) return true;
            return false;
        }, 15000);
    }

    @Test
    public void theRiverIsPlayedHeadsUpAfterFourFoldedHands() throws Exception
    {
        Phone.startInEnglish();
        Phone.set(Phone.canvas(), "slowMoves", Boolean.FALSE);
        // Tom, the only opponent, gets king and queen, the player a two and a seven; the board stays dry
        Phone.newNormalGame(0, new StackedDeck(
            StackedDeck.card(0, 11), StackedDeck.card(1, 10), StackedDeck.card(2, 0), StackedDeck.card(3, 5),
            StackedDeck.card(0, 7), StackedDeck.card(1, 3), StackedDeck.card(2, 1), StackedDeck.card(3, 9), StackedDeck.card(0, 2)));
        Object table = Phone.table();
        // the player folds hands 1 to 4, then checks or calls to the river of hand 5 and bets there
        Phone.waitFor("the end of hand 5", () -> {
            // Keys go in only while seat 0 is to act in phase 0 with subPhase 0, the same state
            // playUntilMenu waits for.
            if (!Phone.menuOpen() && Phone.getInt(table, "phase") == 0 && Phone.getInt(table, "activeSeat") == 0 && Phone.getInt(table, "subPhase") == 0)
            {
                int hand = Phone.getInt(table, "handNumber");
                // '1' folds hands 0 to 3; on hand 4, '2' checks or calls until stageIndex reaches
                // 3, where '3' bets.
                Phone.press(hand < 4 ? '1' : Phone.getInt(Phone.cls("PokerTable"), "stageIndex") == 3 ? '3' : '2');
                // The pause lets the key take effect before the state is read again.
                Thread.sleep(300);
            }
            // The wait ends once handNumber reaches 5 or any menu opens.
            return Phone.getInt(table, "handNumber") == 5 || Phone.menuOpen();
        }, 120000);
    }
}
