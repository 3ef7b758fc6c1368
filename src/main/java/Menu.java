import javax.microedition.lcdui.Graphics;

/**
 * A vertical menu of text items inside a frame.
 */

public class Menu
{
    public static BitmapFont font;    // font used to draw the menu items
    public static int        itemHeight;  // pixel height for font characters

    // information for navigation
    public byte[] items;
    public int    top;          // pixel position of top first item
    public boolean empty;

    public int lastSelected;
    public int selected;

    // frame properties (frame coordinates)
    public static int availableHeight;  // height (in pixels) available for the frame
    public static int menuTop;
    public static int menuWidth;
    public static int menuBottom;
    private static int backgroundColor;
    private static int borderColor;

    // pulse properties (pulse is the animation of the selection box)
    private static int pulseRed   = 80;
    private static int pulseGreen = 80;
    private static int pulseBlue  = 80;
    private static boolean pulseUp = true;

    public static int scrollOffset = 0;
    public static int selectionHeight = 4;
  
    // initializes some static variables for the menu creation phase
    public static void setup(BitmapFont font, int bgColor, int bdrColor)
    {
        // create a main menu coordinates
        menuWidth = PokerGameCanvas.screenWidth - 28; // -14 from each side
        // setup reads logoImage and the screen size, so they must be set first, and every Menu
        // constructor relies on the values computed here.
        menuTop = PokerGameCanvas.logoImage.getHeight() + 8; // +8 for space under it
        menuBottom = PokerGameCanvas.screenHeight - 18;
        availableHeight = menuBottom - menuTop;

        Menu.font   = font;
        itemHeight     = font.lineHeight;
        backgroundColor  = bgColor;
        borderColor    = bdrColor;
        // Adds to the current value, so setup must run only once; with a 12-pixel font the
        // highlight is 16 pixels tall.
        selectionHeight += itemHeight;
    }

    // adjusts the pulse (selection animation) for the next paint call
    private static void updatePulse()
    {
        // update pulse values for another paint cycle
        int d = (pulseUp) ? 1 : -1;
        // Grey rises 9 per paint from 80 and turns down once green passes 174 (at 179); falling,
        // it drops below 64 at 62, resets to 80 and rises again, a 24-paint cycle.
        pulseRed   += (d * 9);
        pulseGreen += (d * 9);
        pulseBlue  += (d * 9);
    
        // figure out if grey is about to break-over, then flip the pulse
        if (pulseGreen > 174) pulseUp = !pulseUp;
        else
        if (pulseGreen < 64)
        {
            pulseRed   = 80;
            pulseGreen = 80;
            pulseBlue  = 80;
            pulseUp = !pulseUp;
        }   
    }

    /**
     * An empty menu only draws the logo and frame and ignores navigation.
     */
    public Menu()
    {
        empty = true;
        selected = 0;
        lastSelected = -1;
    }

    // the constructor for the start menu
    public Menu(byte[] strings)
    {
        empty = false;
        items = strings;
        selected = 0;
        lastSelected = -1;

        // figure out how much vertical space this menu will consume
        int displayHeight = (items.length * itemHeight) + ((items.length - 1) * 5);
        // Items are itemHeight tall with 5-pixel gaps: 4 items in a 12-pixel font take 4*12 + 3*5
        // = 63 pixels, and top centres that block in availableHeight.
        if (displayHeight > availableHeight)
        {
            // not a critical failure, but menu items might lie outside the frame
            System.out.println("Warning, menu text area is bigger than space allocated");
        }

        // figure out where the menu (and its text) will start on the screen
        top = menuTop + ((availableHeight - displayHeight) / 2);
    }

    public void reset(boolean keepCursor)
    {
        if (!keepCursor)
        {
            // place cursor back at the top
            selected = 0;
        }

        // -1 makes the next paint redraw the logo, the frame and every item.
        lastSelected = -1;
    }

    // moves the selection item up or down on the screen 
    public void moveSelection(boolean movingUp)
    {
        if (empty) return;

        if (movingUp)
        {
            // move the selection up
            if (selected > 0)
            {
                lastSelected = selected;
                --selected;
            }
        }
        else
        {
            // move the selection down (if we can)
            if (selected < (items.length-1))
            {
                lastSelected = selected;
                ++selected;
            }
        }
    }

    // draws the logo, the menu frame and the menu item list
    public void paint(Graphics g)
    {
        // draw menu header
        if (lastSelected == -1)
        {
          g.drawImage(PokerGameCanvas.logoImage, PokerGameCanvas.halfWidth, 4, Graphics.TOP | Graphics.HCENTER);
          
          // draw menu boundaries
          drawFrame(g);
          
          // fix the lastSelected
          if (empty) lastSelected = 0;
        }
        
        // An empty menu sets lastSelected to 0 above, so its frame is drawn only once per reset.
        if (empty) return;

        // place the appropriate selection and unselect the old
        updatePulse();

        // draw menu items
        int y = top;
        // The row step itemHeight + 5 must match the spacing used to compute top in the
        // constructor.
        for (int i = 0; i != items.length; ++i, y += itemHeight + 5)
        {
            // draw the highlight blob if the user is on this item
            if (i == selected)
            {
                g.setColor(pulseRed, pulseGreen, pulseBlue);
                g.fillRect(14, y-1, menuWidth-1, selectionHeight-1);
                g.setColor(borderColor);
                g.drawRect(14, y-2, menuWidth-1, selectionHeight);
            }

            // draw the next menu item if this item has changed its state
            if ((i == selected) || (lastSelected == -1) || ((lastSelected != selected) && (lastSelected == i)))
            {
              if ((lastSelected != -1) && (lastSelected != selected) && (lastSelected == i))
              {
                  // the user has moved the cursor off this item; undraw blob at its old location
                  g.setColor(backgroundColor);
                  // Covers exactly the old highlight and its border: drawRect at y-2 with height
                  // selectionHeight spans selectionHeight+1 rows, and width menuWidth-1 spans
                  // menuWidth columns.
                  g.fillRect(14, y-2, menuWidth, selectionHeight+1);
              }
              
              // draw the item label
              font.drawText(g, PokerGameCanvas.yellowTexts[items[i]], PokerGameCanvas.halfWidth, y, Graphics.TOP | Graphics.HCENTER);
            }
        }

        // remember the last menu option so we'll know to just redraw it the next cycle
        lastSelected = selected;
    }

    public void drawFrame(Graphics g)
    {
        // The frame starts at x=8 and has one-pixel cut corners; on a 176-pixel screen it is 160
        // wide, from x=8 to x=167.
        int width = PokerGameCanvas.screenWidth - 16; //numbers of pixels away from each side of screen
        
        // fill frame background
        g.setColor(backgroundColor);
        g.fillRect(9, menuTop+1, width-2, availableHeight-2);

        // draw border
        g.setColor(borderColor);
        g.fillRect(8, menuTop+2, 1, availableHeight-4); //left
        g.fillRect(8+width-1, menuTop+2, 1, availableHeight-4); //right
        g.fillRect(10, menuTop, width-4, 1); //top
        g.fillRect(10, menuTop+availableHeight-1, width-4, 1); //bottom

        g.fillRect(9, menuTop+1, 1, 1);  //left+top
        g.fillRect(8+(width-2), menuTop+1, 1, 1); //right+top
        g.fillRect(9, menuTop+availableHeight-2, 1, 1); //left+bottom
        g.fillRect(8+(width-2), menuTop+availableHeight-2, 1, 1); //right+bottom
    }
}
