import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

// ============================================================
// Class: ChipStack
// Manages chip drawing. Works like a register: you set an
// amount, and it figures out how many chips of each
// denomination to show (at most five per denomination).
//
// There are 4 denominations. In game mode 0 the chip values
// come from valueTable for the current round; otherwise they
// are taken from denominations.
// ============================================================
public class ChipStack
{
    public int amount; // Total chip amount

    public byte[] counts; // The amount of chips per denomination

    // The order of denominations must be sorted ascending
    public static final byte[] denominations={1, 5, 25, 125};

    public static final short[] buyIns={50, 75, 100, 125, 150};
    
    /**
     * One row per PokerGameCanvas.round, used only in game mode 0. Each row rises in steps of
     * five, and recalculate walks it from the last column down, so a row must stay in ascending
     * order.
     */
    public static final int[][] valueTable={ { 125, 625, 3125, 15625}, { 500, 2500, 12500, 62500}, { 2500, 12500, 62500, 312500}};
        
    public static int stackOffsetY; // how far the chips should overlap
    public static int stackOffsetX; // horizontal space between stacks

    public int nonEmptyCount;

    public ChipStack()
    {
        counts=new byte[denominations.length];
        reset();
    }

    public void setAmount(int amount)
    {
        this.amount=amount;
        recalculate();
    }

    /**
     * Takes at most the current amount and returns what was actually taken. With 30 chips,
     * withdraw(50) leaves 0 and returns 30.
     */
    public int withdraw(int amount)
    {
        this.amount-=amount;

        if(this.amount<0)
        {
            amount+=this.amount;
            this.amount=0;
        }

        recalculate();

        return amount;
    }

    /**
     * Clears amount and counts without calling recalculate, so nonEmptyCount keeps its old value.
     */
    public void reset()
    {
        amount=0;

        for(int i=0; i!=counts.length; ++i)
            counts[i]=0;
    }

    /**
     * Greedy split from the largest value down, capped at five chips per value. With values 1, 5,
     * 25, 125, an amount of 40 gives one 25 and three 5s. An amount of 1000 gives five of each
     * (780 shown), and the 220 left over is never drawn. nonEmptyCount ends as the number of
     * values with at least one chip.
     */
    public void recalculate()
    {
        int remainder=amount;

        nonEmptyCount=0;

        int currentAmount;

        for(int i=counts.length-1; i>=0; --i)
        {
            // The order of denominations matters
            if(PokerGameCanvas.gameMode==0)
            {
                currentAmount=valueTable[PokerGameCanvas.round][i];
            }
            else
            {
                currentAmount=denominations[i];
            }

            // We reached zero, the rest is empty
            if(remainder==0)
            {
                counts[i]=0;
            }
            else
            {
                int value=remainder/currentAmount;

                // At most five chips per stack
                if(value>5)
                    value=5;

                if(value>0) nonEmptyCount++;

                remainder-=currentAmount*value;
                counts[i]=(byte)value;
            }
        }
    }

    public void draw(Graphics g, boolean leftToRight, int alignX, int y)
    {
        if(amount==0) return;

        if(leftToRight)
        {
            for(int i=0; i!=counts.length; ++i)
            {
                byte count=counts[i];

                if(count==0)
                    continue; // There's no such denomination

                // Draw the chip stack
                int tempY=y;
                for(int j=0; j!=count; ++j)
                {
                    g.drawImage(PokerGameCanvas.chipImages[PokerGameCanvas.gameMode][i], alignX, tempY, Graphics.BOTTOM|Graphics.LEFT );
                    tempY-=stackOffsetY;
                }

                // Each drawn stack moves the next one right by stackOffsetX+1. Empty values take
                // no space, so the smallest non-empty value sits at alignX.
                alignX+=stackOffsetX+1;
            }
        }
        else
        {
            // Mirror of the branch above: alignX is the right edge and the largest value is drawn
            // first.
            for(int i=counts.length-1; i>=0; --i)
            {
                byte count=counts[i];

                if(count==0)
                    continue; // There's no such denomination

                // Draw the chip stack
                int tempY=y;
                for(int j=0; j!=count; ++j)
                {
                    g.drawImage(PokerGameCanvas.chipImages[PokerGameCanvas.gameMode][i], alignX, tempY, Graphics.BOTTOM|Graphics.RIGHT );
                    tempY-=stackOffsetY;
                }

                alignX-=stackOffsetX+1;
            }
        }
    }

    /**
     * Only the total is stored. load rebuilds counts with recalculate, so they depend on the game
     * mode and round in effect at load time.
     */
    public void save(DataOutputStream ds)
    {
        try
        {
            ds.writeInt(amount);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void load(DataInputStream ds)
    {
        try
        {
            amount=ds.readInt();

            recalculate();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
