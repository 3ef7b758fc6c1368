import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

/**
 * A card with a suit and a rank.
 */

public class Card
{
    public byte    suit;      // a value between 0-3
    public byte    rank;      // a value between 0-12
    public boolean faceUp;

    public static int cardWidth;
    public static int cardHeight;

    public Card(int s, int r, boolean f)
    {
        suit     = (byte)s;
        rank     = (byte)r;
        faceUp = f;
    }

    public Card(int s, int r)
    {
        suit     = (byte)s;
        rank     = (byte)r;
        faceUp = false;
    }

    /**
     * Suit and rank of -1 mark a card with no value yet, such as one whose values read() fills in
     * later.
     */
    public Card()
    {
        suit     = -1;
        rank     = -1;
        faceUp = false;
    }

    public void draw(Graphics g, int xPos, int yPos, boolean showFace)
    {
        drawCard(g, xPos, yPos, showFace, false);
    }

    public void drawCard(Graphics g, int xPos, int yPos, boolean showFace, boolean compactCard)
    {
        // the card's face is drawn when requested or when the flag is set
        if (showFace || faceUp)
        {
            g.drawImage(PokerGameCanvas.cardFront, xPos, yPos, Graphics.TOP | Graphics.LEFT);
            
            // suits 0-1 use the first digit set, suits 2-3 the second
            int idx = ((suit < 2)?0:1);
            int x = 3;
            int y = 2;
            
            if (rank == 8) { x=2 ;y=2; } // rank 8 has its own offsets
            //draw number
            g.drawImage(PokerGameCanvas.rankImages[idx][rank], xPos+x, yPos+y, Graphics.TOP | Graphics.LEFT);
            x = 19;
            y = 28;
            if (rank == 8) { x = 20 ;y = 27; } // rank 8 has its own offsets
            //draw number, bottom-right
            g.drawImage(PokerGameCanvas.rankImages[idx][rank], xPos + x, yPos + y, Graphics.BOTTOM | Graphics.RIGHT);
            
            // Ranks 9 to 11 get a face picture, faceImages[rank-9] being 0 to 2, plus a small
            // suit; rank 12 and ranks 0 to 8 get the large centred suit.
            if ((rank >= 9) && (rank != 12))
            {
                //draw face
                g.drawImage(PokerGameCanvas.faceImages[rank-9], xPos + 4, yPos + 3, Graphics. TOP | Graphics.LEFT);
                // draw symbol
                g.drawImage(PokerGameCanvas.smallSuitImages[suit], xPos + 9, yPos + 17, Graphics. TOP | Graphics.LEFT);
            }
            else
            {
              // draw the suit
              g.drawImage(PokerGameCanvas.suitImages[suit], xPos + 11, yPos + 14, (Graphics.HCENTER | Graphics.VCENTER));
            }
        }
        else
        {
            // draw the back
            g.drawImage(PokerGameCanvas.cardBack, xPos, yPos, (Graphics.TOP | Graphics.LEFT));
        }
    }
    
    /**
     * Writes suit then rank as one byte each; faceUp is not stored, and stream errors are ignored.
     */
    public void write(DataOutputStream dos)
    {
        try
        {
            dos.writeByte(suit);
            dos.writeByte(rank);
        }
        catch (Exception e){}
    }
    /**
     * Reads in the same order as write(); a card read back is always face up, and on a stream
     * error any field not yet read keeps its old value.
     */
    public void read(DataInputStream dis)
    {
        faceUp = true;
        try
        {
            suit = dis.readByte();
            rank = dis.readByte();
        }
        catch (Exception e)
        {
        }
    }
}
