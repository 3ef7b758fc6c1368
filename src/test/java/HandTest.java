/*
 * Unit tests of Hand on fixed cards: the helper builds a two-card hand and evaluates it against a
 * board, and the tests check its category (0 for high card up to 9), how compareTo orders hands,
 * and the description text. Descriptions come from PokerGameCanvas.whiteTexts, so the English text
 * file is read once before any test.
 */
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.FileInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** The hand rules the showdown and the hall of fame rest on. */
public class HandTest
{
    @BeforeClass
    public static void englishTexts() throws Exception
    {
        // The file holds a count as an int, then that many UTF strings.
        DataInputStream in = new DataInputStream(new FileInputStream("src/main/resources/english/text_white.dat"));
        PokerGameCanvas.whiteTexts = new String[in.readInt()];
        for (int i = 0; i != PokerGameCanvas.whiteTexts.length; ++i) PokerGameCanvas.whiteTexts[i] = in.readUTF();
        in.close();
        // PokerTable.stageIndex is static, so it is set once here; NormalGameTest treats stage 3
        // as the river.
        PokerTable.stageIndex = 3;
    }

    // a hand of hole cards and the board, each card as {suit, rank}, evaluated as at the showdown
    static Hand hand(int[][] hole, int[][] board)
    {
        Hand h = new Hand(2);
        for (int i = 0; i != hole.length; ++i) h.addCard(new Card(hole[i][0], hole[i][1]));
        Card[] b = new Card[board.length];
        for (int i = 0; i != board.length; ++i) b[i] = new Card(board[i][0], board[i][1]);
        h.calculate(b, 0, 45, false);
        return h;
    }

    /**
     * Rank 0 is a two and rank 12 an ace, so rank r is the card r + 2 up to a ten; this board
     * mixes its suits and holds no pair.
     */
    static final int[][] BOARD = { {0, 12}, {1, 7}, {2, 4}, {3, 2}, {0, 0} };   // A 9 6 4 2
    static final int[][] WHEEL_BOARD = { {0, 12}, {1, 7}, {2, 6}, {3, 2}, {0, 0} };   // A 9 8 4 2

    @Test
    public void theBestFiveOfSevenCardsMakeTheCategory()
    {
        assertEquals(1, hand(new int[][] { {1, 12}, {2, 10} }, BOARD).category);               // pair of aces
        assertEquals(2, hand(new int[][] { {1, 12}, {2, 7} }, BOARD).category);                // aces and nines
        assertEquals(3, hand(new int[][] { {1, 12}, {2, 12} }, BOARD).category);               // three aces
        // A 3 and a 5 (ranks 1 and 3) complete 2-3-4-5-6 with the board's 6, 4 and 2.
        assertEquals(4, hand(new int[][] { {1, 1}, {2, 3} }, BOARD).category);                 // six-high straight
        // J and 7 of suit 0 join the board's A, 9 and 4 of suit 0, making five cards of one suit.
        assertEquals(5, hand(new int[][] { {0, 9}, {0, 5} }, new int[][] { {0, 12}, {0, 7}, {2, 4}, {0, 2}, {1, 0} }).category);
        assertEquals(6, hand(new int[][] { {1, 12}, {1, 7} }, new int[][] { {0, 12}, {2, 12}, {2, 7}, {3, 2}, {0, 0} }).category);
        assertEquals(7, hand(new int[][] { {1, 12}, {2, 12} }, new int[][] { {0, 12}, {3, 12}, {2, 7}, {3, 2}, {0, 0} }).category);
        // 7 and 8 of suit 3 with 9, 10 and J of suit 3 make a straight flush; the ace-high one on
        // the next line scores 9.
        assertEquals(8, hand(new int[][] { {3, 5}, {3, 6} }, new int[][] { {3, 7}, {3, 8}, {3, 9}, {1, 2}, {0, 0} }).category);
        assertEquals(9, hand(new int[][] { {3, 12}, {3, 11} }, new int[][] { {3, 10}, {3, 9}, {3, 8}, {1, 2}, {0, 0} }).category);
    }

    @Test
    public void kickersDecideEqualCategoriesAndEqualHandsSplit()
    {
        Hand kingKicker = hand(new int[][] { {1, 12}, {2, 11} }, BOARD);
        Hand queenKicker = hand(new int[][] { {2, 12}, {1, 10} }, BOARD);
        // Both hands pair aces and share the board's 9 and 6; the king beats the queen as the
        // first kicker.
        assertEquals(1, kingKicker.compareTo(queenKicker));
        assertEquals(-1, queenKicker.compareTo(kingKicker));
        Hand sameKicker = hand(new int[][] { {3, 12}, {3, 11} }, BOARD);
        // The same ranks in other suits compare equal, because suits break no tie.
        assertEquals(0, kingKicker.compareTo(sameKicker));
        Hand wheel = hand(new int[][] { {1, 1}, {2, 3} }, WHEEL_BOARD);                      // the ace plays low
        Hand sixHigh = hand(new int[][] { {1, 1}, {2, 3} }, BOARD);
        assertEquals(4, wheel.category);
        // With the ace low, the wheel tops out at five, so 2 to 6 wins.
        assertEquals(1, sixHigh.compareTo(wheel));
        assertEquals(-1, hand(new int[][] { {1, 12}, {2, 12} }, BOARD).compareTo(wheel));   // a straight beats three aces
    }

    @Test
    public void descriptionsNameTheRanksAndTheSuitSymbol()
    {
        // The kickers are listed highest first, after the rank of the pair.
        assertEquals("pair (aces, K,9,6)", hand(new int[][] { {1, 12}, {2, 11} }, BOARD).description);
        assertEquals("straight (five, 4,3,2,A)", hand(new int[][] { {1, 1}, {2, 3} }, WHEEL_BOARD).description);
        assertEquals("flush [ (ace high)", hand(new int[][] { {0, 9}, {0, 5} }, new int[][] { {0, 12}, {0, 7}, {2, 4}, {0, 2}, {1, 0} }).description);
        assertEquals("full house (aces, nines)", hand(new int[][] { {1, 12}, {1, 7} }, new int[][] { {0, 12}, {2, 12}, {2, 7}, {3, 2}, {0, 0} }).description);
    }
}
