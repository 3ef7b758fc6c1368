/*
 * Plays a full tournament with a stacked deck. Before each round starts, a StackedDeck is
 * installed as Deck's static random source. Once the cards are dealt, some seats' chips are set to
 * zero, and the player checks or calls until a menu opens. Three won rounds lead through the
 * round-won and statistics menus to the final screen. A second tournament, where seat 1 gets the
 * aces and the player's chips are zeroed, ends in game over.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TournamentTest
{
    // the player gets four aces, seat 1 a full house of kings
    static final StackedDeck PLAYER_WINS = new StackedDeck(
        StackedDeck.card(0, 11), StackedDeck.card(1, 11), StackedDeck.card(0, 1), StackedDeck.card(1, 1),
        StackedDeck.card(0, 2), StackedDeck.card(1, 2), StackedDeck.card(0, 12), StackedDeck.card(1, 12),
        StackedDeck.card(2, 12), StackedDeck.card(2, 11), StackedDeck.card(3, 5), StackedDeck.card(0, 0), StackedDeck.card(3, 12));

    // plays the round's first hand with the chips of a seat (-1: of every opponent) gone, checking or calling, until a menu opens
    static void playHandWithout(int emptySeat) throws Exception
    {
        // Phase 1 with no menu open is taken as the point where the cards have been dealt.
        Phone.waitFor("the deal", () -> !Phone.menuOpen() && Phone.getInt(Phone.table(), "phase") == 1, 3000);
        Object[] seats = (Object[])Phone.get(Phone.table(), "seats");
        for (int i = 0; i != seats.length; ++i)
        {
            // Seat 0 is the player. With -1, every other seat is emptied; otherwise only the given
            // seat is.
            if (i == emptySeat || (emptySeat == -1 && i != 0)) Phone.call(Phone.get(seats[i], "chips"), "setAmount", 0);
        }
        Phone.playUntilMenu(false, 120000);
    }

    /**
     * Waits for menu 21, checks the canvas's round counter, and sets the deck before FIRE so that
     * the round's first shuffle draws from it. It then checks each of the three opponents. Their
     * positions must lie in round*4 to round*4+3, so round 2 gives 8 to 11. Their names must come
     * from strings 61+position, and each must hold the given chips. The big blind must be twice
     * the small blind.
     */
    static void startRound(int round, int chips, int smallBlind, StackedDeck deck) throws Exception
    {
        Phone.waitMenu(21, 3000);
        assertEquals(round, Phone.getInt(Phone.cls("PokerGameCanvas"), "round"));
        Phone.set(Phone.cls("Deck"), "random", deck);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the table", () -> !Phone.menuOpen(), 3000);
        Object table = Phone.table();
        Object[] seats = (Object[])Phone.get(table, "seats");
        assertEquals(4, seats.length);
        for (int i = 1; i != 4; ++i)
        {
            int position = Phone.getInt(seats[i], "position");
            assertTrue(position >= round * 4 && position < round * 4 + 4);
            assertEquals(Phone.white(61 + position), Phone.get(seats[i], "name"));
            assertEquals(chips, Phone.getInt(Phone.get(seats[i], "chips"), "amount"));
        }
        assertEquals(smallBlind, Phone.getInt(table, "smallBlind"));
        assertEquals(smallBlind * 2, Phone.getInt(table, "bigBlind"));
    }

    @Test
    public void wonRoundsLeadToTheFinalScreenAndALostRoundToGameOver() throws Exception
    {
        Phone.startInEnglish();
        // Turns off slowMoves, presumably to speed up the moves, which gives the hands more room
        // within their waits.
        Phone.set(Phone.canvas(), "slowMoves", Boolean.FALSE);
        Phone.play(1);
        Phone.waitMenu(6, 2000);
        Phone.press(Phone.FIRE);
        // The opponents' chips and the small blinds expected for rounds 0, 1 and 2.
        int[] chips = { 16000, 64000, 250000 };
        int[] blinds = { 125, 500, 2500 };
        for (int round = 0; round != 3; ++round)
        {
            startRound(round, chips[round], blinds[round], PLAYER_WINS);
            playHandWithout(-1);
            assertEquals(22, Phone.menu());    // round won
            Phone.press(Phone.FIRE);
            Phone.waitMenu(18, 3000);          // statistics
            Phone.press(Phone.FIRE);
        }
        // Screen 8, with no menu open, is the screen after the last round.
        Phone.waitFor("the final screen", () -> !Phone.menuOpen() && Phone.getInt(Phone.canvas(), "screen") == 8, 3000);
        Phone.press(Phone.FIRE);
        Phone.waitMenu(0, 3000);

        // a new tournament, lost in its first hand
        Phone.play(1);
        Phone.waitMenu(6, 2000);               // nothing saved to continue
        Phone.press(Phone.FIRE);
        // seat 1 gets the four aces
        startRound(0, 16000, 125, new StackedDeck(
            StackedDeck.card(0, 12), StackedDeck.card(1, 12), StackedDeck.card(0, 1), StackedDeck.card(1, 1),
            StackedDeck.card(0, 2), StackedDeck.card(1, 2), StackedDeck.card(0, 11), StackedDeck.card(1, 11),
            StackedDeck.card(2, 12), StackedDeck.card(2, 11), StackedDeck.card(3, 5), StackedDeck.card(0, 0), StackedDeck.card(3, 12)));
        // Only the player's chips are zeroed, so the hand against seat 1's aces loses the
        // tournament.
        playHandWithout(0);
        assertEquals(16, Phone.menu());        // game over
    }
}
