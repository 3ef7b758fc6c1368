/*
 * Unit tests of ChipStack that need no emulator: setAmount splits an amount into chip counts per
 * denomination, and withdraw pays a bet out of the stack. The denominations follow the static
 * PokerGameCanvas.gameMode and round, so each test sets them before it builds a stack instead of
 * relying on the order the tests run in.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** How a stack shows its amount in chips, and what a bet takes from it. */
public class ChipStackTest
{
    @Test
    public void theAmountIsShownInAtMostFiveChipsADenomination()
    {
        PokerGameCanvas.gameMode = 1;                  // normal game: $1, $5, $25, $125
        ChipStack stack = new ChipStack();
        // 37 = 2 × $1 + 2 × $5 + 1 × $25, so three denominations are in use.
        stack.setAmount(37);
        assertArrayEquals(new byte[] { 2, 2, 1, 0 }, stack.counts);
        assertEquals(3, stack.nonEmptyCount);
        // Five of each is 5 + 25 + 125 + 625 = 780, below 1000, yet no count passes five.
        stack.setAmount(1000);
        assertArrayEquals(new byte[] { 5, 5, 5, 5 }, stack.counts);
        PokerGameCanvas.gameMode = 0;                  // tournament, second round: $500 ... $62,500
        PokerGameCanvas.round = 1;
        // 64000 = 62500 + 3 × 500.
        stack.setAmount(64000);
        assertArrayEquals(new byte[] { 3, 0, 0, 1 }, stack.counts);
    }

    @Test
    public void aBetTakesNoMoreThanTheStackHolds()
    {
        PokerGameCanvas.gameMode = 1;
        ChipStack stack = new ChipStack();
        stack.setAmount(30);
        assertEquals(25, stack.withdraw(25));
        // The second bet asks for 25, but only 5 are left.
        assertEquals(5, stack.withdraw(25));           // all in
        assertEquals(0, stack.amount);
        assertArrayEquals(new byte[] { 0, 0, 0, 0 }, stack.counts);
    }
}
