/*
 * Tests three parts of the running game by reflection through Phone. The first is the betting
 * choices that Seat.prepareChoices builds from the table's round fields. The second is the amount
 * formatters on the table, and the third is TextPaginator's line and page breaking. The game is
 * started once for the whole class, because every test reads the live table and the canvas fonts.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The betting choices, the amounts on the table and the paginated pages, on the running game's objects. */
public class TableRulesTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        Phone.startInEnglish();
    }

    /**
     * Writes the round state straight into the live table, builds a fresh Seat with the given
     * round bet and chips, and returns a copy of the static Seat.choices array that prepareChoices
     * fills. The parameters go into fields with other names: putIn into roundTotal, allIns into
     * bustedCount, inHand into activePlayers. The clone keeps a later call from changing an array
     * that was already returned.
     */
    static byte[] choices(int putIn, int raises, int roundPot, int roundBet, int chips, int allIns, int inHand) throws Exception
    {
        Object table = Phone.table();
        Phone.set(table, "roundTotal", putIn);
        Phone.set(table, "roundRaises", raises);
        Phone.set(table, "roundPot", roundPot);
        Phone.set(table, "bustedCount", allIns);
        Phone.set(table, "activePlayers", inHand);
        Object seat = Phone.cls("Seat").getConstructor(String.class, int.class, Phone.cls("BitmapFont"))
            .newInstance("X", 0, Phone.get(Phone.cls("PokerGameCanvas"), "largeFont"));
        Phone.set(seat, "roundBet", roundBet);
        Phone.call(Phone.get(seat, "chips"), "setAmount", chips);
        Phone.call(seat, "prepareChoices");
        return ((byte[])Phone.get(Phone.cls("Seat"), "choices")).clone();
    }

    // 0 bet, 1 check, 2 fold, 3 call, 4 raise, 6 nothing
    @Test
    public void theChoicesFollowWhatTheRoundHoldsSoFar() throws Exception
    {
        assertArrayEquals(new byte[] { 2, 1, 0 }, choices(0, 0, 0, 0, 50, 0, 3));       // nobody has put chips in
        assertArrayEquals(new byte[] { 2, 3, 6 }, choices(12, 3, 12, 4, 50, 0, 3));     // three raises: no more
        assertArrayEquals(new byte[] { 2, 1, 4 }, choices(8, 0, 8, 8, 50, 0, 3));       // nothing to call
        assertArrayEquals(new byte[] { 2, 1, 6 }, choices(8, 0, 8, 8, 50, 2, 3));       // the others are all in
        // The table total is 8 and the seat has put in 4, so there is a call to make. With 50
        // chips left, raising stays open.
        assertArrayEquals(new byte[] { 2, 3, 4 }, choices(8, 0, 8, 4, 50, 0, 3));
        assertArrayEquals(new byte[] { 2, 3, 6 }, choices(8, 0, 8, 4, 4, 0, 3));        // calling takes all the chips
        // This is the same call of 4 as above, but two of the three players in the hand are all
        // in, so the raise is dropped.
        assertArrayEquals(new byte[] { 2, 3, 6 }, choices(8, 0, 8, 4, 50, 2, 3));
    }

    @Test
    public void amountsAreShortenedToFitTheTable() throws Exception
    {
        Object table = Phone.table();
        // 1500 is shown with one decimal and a k, but 16000 with none.
        assertEquals("$999", Phone.call(table, "formatCompact", 999));
        assertEquals("$1.5k", Phone.call(table, "formatCompact", 1500));
        assertEquals("$16k", Phone.call(table, "formatCompact", 16000));
        assertEquals("$1m", Phone.call(table, "formatCompact", 1000000));
        assertEquals("1.5k", Phone.call(table, "formatNoSign", 1500));
        // 9998 gets no separator, while 250000 gets commas.
        assertEquals("$9998", Phone.call(table, "formatAmount", 9998));
        assertEquals("$250,000", Phone.call(table, "formatAmount", 250000));
        // With a width of 6, "$12345" is six characters and fits. "$123456" would be seven, so it
        // is cut to "$123k+".
        assertEquals("$12345", Phone.call(table, "formatCompactFit", 12345, 6));
        assertEquals("$123k+", Phone.call(table, "formatCompactFit", 123456, 6));
    }

    /**
     * Builds a TextPaginator 144 pixels wide and 116 high in the small font, with null as the
     * second argument. It relies on the first public constructor taking these five arguments.
     */
    static Object pages(String body) throws Exception
    {
        Object font = Phone.get(Phone.cls("PokerGameCanvas"), "smallFont");
        return Phone.cls("TextPaginator").getConstructors()[0].newInstance(body, null, 144, 116, font);
    }

    @Test
    public void bodiesBreakAtLinesWordsAndPages() throws Exception
    {
        // In the Java source "\\N" is a backslash followed by N, the paginator's line break. The
        // line holding a single space is kept as a line of its own.
        Object box = pages("one\\Ntwo three\\N \\Nfour");
        assertArrayEquals(new String[] { "one", "two three", " ", "four" }, (String[])Phone.get(box, "lines"));
        assertEquals(0, Phone.getInt(box, "pageCount"));
        assertFalse((Boolean)Phone.call(box, "turnPage", 2));

        // The \c and \p markers stay as lines of their own, and this body reports one page.
        box = pages("\\c one \\p two");
        assertArrayEquals(new String[] { "\\c", "one", "\\p", "two" }, (String[])Phone.get(box, "lines"));
        assertEquals(1, Phone.getInt(box, "pageCount"));

        box = pages(Phone.white(76));                  // the rules
        Object font = Phone.get(Phone.cls("PokerGameCanvas"), "smallFont");
        for (String line : (String[])Phone.get(box, "lines"))
        {
            // No broken line of the rules text may be wider than the 144-pixel box.
            assertTrue(line, ((Integer)Phone.call(font, "width", line)).intValue() <= 144);
        }
        int pages = Phone.getInt(box, "pageCount");
        assertTrue(pages > 1);
        // turnPage(2) succeeds exactly pageCount times and then fails.
        for (int i = 0; i != pages; ++i) assertTrue((Boolean)Phone.call(box, "turnPage", 2));
        assertFalse((Boolean)Phone.call(box, "turnPage", 2));

        // a blank line that starts a page goes; the line moving into its place is measured instead
        int perPage = 116 / (Phone.getInt(font, "lineHeight") + Phone.getInt(Phone.cls("TextPaginator"), "lineSpacing"));
        // The perPage "a" lines fill one page exactly, so the blank line falls at the top of the
        // next page. The test expects the whole body to count as one page.
        StringBuffer body = new StringBuffer();
        for (int i = 0; i != perPage; ++i) body.append("a\\N");
        body.append(" \\N\\c");
        for (int i = 0; i != perPage; ++i) body.append("\\Nb");
        box = pages(body.toString());
        assertEquals(1, Phone.getInt(box, "pageCount"));
    }
}
