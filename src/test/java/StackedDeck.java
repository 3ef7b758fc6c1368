import java.util.Random;
import java.util.Vector;

/**
 * A random source for Deck.shuffle that stacks the deck: every shuffle deals
 * the given cards first, in their order, then the rest of a fresh deck.
 * A card is suit * 13 + rank (rank 0 is a two, 12 an ace). The game deals two
 * cards to each opponent in seat order, then two to the player, then the flop,
 * the turn and the river.
 */
public class StackedDeck extends Random
{
    /**
     * Card codes, suit * 13 + rank, to deal first in this order.
     */
    private final int[] order;
    private Vector remaining;
    private int dealt;

    public StackedDeck(int... cards)
    {
        order = cards;
    }

    public static int card(int suit, int rank)
    {
        return suit * 13 + rank;
    }

    public int nextInt()
    {
        // Once all 52 are dealt the list is refilled, so each shuffle starts again from the given
        // cards.
        if (remaining == null || remaining.isEmpty())
        {
            remaining = new Vector();
            for (int i = 0; i != 52; ++i) remaining.addElement(Integer.valueOf(i));
            dealt = 0;
        }
        // Returns the card's position among those not yet dealt, kept in ascending order. After
        // the given cards, 0 deals the lowest left.
        int index = dealt < order.length ? remaining.indexOf(Integer.valueOf(order[dealt])) : 0;
        // The card leaves the list, so positions shift for the next call.
        remaining.removeElementAt(index);
        ++dealt;
        return index;
    }
}
