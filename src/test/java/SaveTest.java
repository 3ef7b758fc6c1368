/*
 * Covers saves that outlive an exit: a normal game and a tournament, each left at its second hand.
 * The normal game continues at hand 1 with the same seats and stacks, after a pass in which
 * storageFull makes continue fall back to the new-game setup. The tournament continues at its
 * round page, and a direct saveGame and loadGame round trip keeps a large big blind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveTest
{
    @Test
    public void aHandLaterPlayContinuesTheSavedGameAfterARestart() throws Exception
    {
        Phone.startInEnglish();
        Phone.set(Phone.canvas(), "slowMoves", Boolean.FALSE);
        Phone.newNormalGame(1, null);
        // the player folds the first hand; the next one starts saved
        Phone.waitFor("the player's turn", () -> !Phone.menuOpen() && Phone.getInt(Phone.table(), "phase") == 0 && Phone.getInt(Phone.table(), "activeSeat") == 0, 30000);
        // '1' folds, which ends the first hand for the player.
        Phone.press('1');
        Phone.waitFor("the second hand", () -> Phone.getInt(Phone.table(), "handNumber") == 1 && Phone.getInt(Phone.table(), "phase") == 1, 30000);
        assertTrue((Boolean)Phone.get(Phone.canvas(), "normalSaved"));
        Object[] seats = (Object[])Phone.get(Phone.table(), "seats");
        // The stacks are read now so that the restored game can be matched against them.
        int playerChips = Phone.getInt(Phone.get(seats[0], "chips"), "amount");
        int lucyChips = Phone.getInt(Phone.get(seats[1], "chips"), "amount");
        assertTrue(playerChips < 100);

        Phone.press(Phone.SOFT2);              // in-game menu: leave the table, then exit
        Phone.waitMenu(8, 3000);
        Phone.choose(5);
        Phone.waitMenu(0, 3000);
        Phone.exit();

        Phone.startInEnglish();
        // storageFull is set by hand here, with no record store filled.
        Phone.set(Phone.canvas(), "storageFull", Boolean.TRUE);
        Phone.play(0);
        Phone.waitMenu(5, 2000);               // continue or new game
        Phone.choose(0);                       // the full storage can't be read: a new game
        Phone.waitMenu(6, 2000);
        // SOFT1 backs out of the setup to the continue-or-new menu.
        Phone.press(Phone.SOFT1);
        Phone.waitMenu(5, 2000);
        // With the flag cleared, continue reads the save.
        Phone.set(Phone.canvas(), "storageFull", Boolean.FALSE);
        Phone.choose(0);
        Phone.waitFor("the table", () -> !Phone.menuOpen() && Phone.getInt(Phone.canvas(), "screen") == 2, 3000);
        seats = (Object[])Phone.get(Phone.table(), "seats");
        assertEquals(2, seats.length);
        assertEquals("Lucy", Phone.get(seats[1], "name"));
        // handNumber 1 is the hand that was saved, the second one.
        assertEquals(1, Phone.getInt(Phone.table(), "handNumber"));
        assertEquals(playerChips, Phone.getInt(Phone.get(seats[0], "chips"), "amount"));
        assertEquals(lucyChips, Phone.getInt(Phone.get(seats[1], "chips"), "amount"));
        // chipsFall stays false for Lucy, an opponent from the first row.
        assertFalse((Boolean)Phone.get(Phone.table(), "chipsFall"));
    }

    @Test
    public void aTournamentContinuesAtItsRoundPage() throws Exception
    {
        Phone.startInEnglish();
        Phone.set(Phone.canvas(), "slowMoves", Boolean.FALSE);
        Phone.play(1);
        Phone.waitMenu(6, 2000);
        Phone.press(Phone.FIRE);
        // Menu 21 is the round page the tournament starts from; FIRE goes on to the table.
        Phone.waitMenu(21, 2000);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the player's turn", () -> !Phone.menuOpen() && Phone.getInt(Phone.table(), "phase") == 0 && Phone.getInt(Phone.table(), "activeSeat") == 0, 30000);
        Phone.press('1');
        // Four seats act before the second hand here, against two in the normal game.
        Phone.waitFor("the second hand", () -> Phone.getInt(Phone.table(), "handNumber") == 1 && Phone.getInt(Phone.table(), "phase") == 1, 60000);
        assertTrue((Boolean)Phone.get(Phone.canvas(), "tournamentSaved"));
        int playerChips = Phone.getInt(Phone.get(((Object[])Phone.get(Phone.table(), "seats"))[0], "chips"), "amount");
        Phone.press(Phone.SOFT2);
        Phone.waitMenu(8, 3000);
        Phone.choose(5);
        Phone.waitMenu(0, 3000);
        Phone.exit();

        Phone.startInEnglish();
        Phone.play(1);
        Phone.waitMenu(5, 2000);
        Phone.choose(0);                       // continue: the round page, with the hands played
        Phone.waitMenu(21, 2000);
        // Continuing clears newGame and keeps round 0, the first round.
        assertFalse((Boolean)Phone.get(Phone.canvas(), "newGame"));
        assertEquals(0, Phone.getInt(Phone.cls("PokerGameCanvas"), "round"));
        Phone.press(Phone.FIRE);
        Phone.waitFor("the table", () -> !Phone.menuOpen(), 3000);
        Object[] seats = (Object[])Phone.get(Phone.table(), "seats");
        assertEquals(4, seats.length);
        assertEquals(playerChips, Phone.getInt(Phone.get(seats[0], "chips"), "amount"));
        assertEquals(125, Phone.getInt(Phone.table(), "smallBlind"));

        // the third round's blinds from its thirtieth hand on come back from the save
        Phone.set(Phone.table(), "smallBlind", 17500);
        Phone.set(Phone.table(), "bigBlind", 35000);
        // saveGame and loadGame are called directly through reflection, without going through the
        // menus.
        Phone.call(Phone.canvas(), "saveGame");
        Phone.call(Phone.canvas(), "loadGame");
        // 35000 is above 32767, the largest signed 16-bit value, so this checks that the full
        // value of the big blind survives the round trip.
        assertEquals(35000, Phone.getInt(Phone.table(), "bigBlind"));
    }
}
