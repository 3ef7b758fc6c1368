/*
 * Holds cards in a Vector with cardCount kept alongside; fillDeck builds all 52 in suit-major
 * order, shuffle reorders them by drawing a random remaining card each pass, and deal removes from
 * the front.
 */
import java.util.Random;
import java.util.Vector;

/**
 * A deck holds many cards.
 */

public class Deck
{
    public Vector cards;
    public int    cardCount;

    public static Random random = new Random();

    public Deck(boolean full)
    {
        if (full) fillDeck();
        else resetDeck(52);
    }

    public void resetDeck(int capacity)
    {
        cards = new Vector(cardCount);
        cardCount = 0;
    }

    public void fillDeck()
    {
        cards = new Vector(52);
        cardCount = 52;
        for (int suit = 0, rank = 0, i = 0; i != cardCount; ++i)
        {
            cards.addElement(new Card(suit, rank));
            // Rank wraps after 12 and advances the suit, so card i gets suit i/13 and rank i%13;
            // i=14 gives suit 1, rank 1.
            if (++rank > 12) { rank = 0; ++suit; }
        }
    }

    public Card deal()
    {
        Card topCard = (Card)cards.elementAt(0);
        cards.removeElementAt(0);
        --cardCount;
        return topCard;
    }

    public void shuffle()
    {
        Vector newOrder = new Vector(cardCount);

        for (int i = 0; i != cardCount; ++i)
        {
            int offset = Math.abs(random.nextInt()) % cards.size();
            Object arbitraryCard = cards.elementAt(offset);

            cards.removeElementAt(offset);
            newOrder.addElement(arbitraryCard);
        }

        cards = newOrder;
    }
}
