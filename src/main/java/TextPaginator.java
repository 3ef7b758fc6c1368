import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The paginator will paginate a given body of text into several pages. The
 * layout is not optimal as its greedy, but it's a first fit solution.
 */
public class TextPaginator
{
    public static int unset = -1;
    public static int lineSpacing = 3;

    public BitmapFont font;

    public Image[] images;

    public String[] lines; // holds all the lines for the paginator

    public int width; // width of all pages in this paginator
    public int maxHeight;  // maximum height per page for this paginator
    public int contentHeight; // the maximum height per page on any one page

    public int pageIndex; // the current page index
    public int[] pageStarts; // first line of (i)th page (last used element is the line count)
    public int pageCount; // the total number of pages

    public int alignment; // the last alignment command used in looping through lines[] (0 left, 1 center, 2 right)
    
    public boolean dirty; // set when a page is drawn, cleared when the page is turned

    /**
     * Create a new text paginator for the body of text. For the formatting
     * commands, see the code of this class.
     * 
     * @param body the text area contents
     * @param imgs the images referenced by image commands
     * @param width the page width (in pixels)
     * @param maxHeight the maximum height per page (in pixels)
     * @param font the font to use for this paginator
     */
    public TextPaginator(String body, Image[] imgs, int width, int maxHeight, BitmapFont font)
    {
        images = imgs;
        this.width     = width;
        this.maxHeight = maxHeight;
        this.font      = font;
        lines = font.wrapText(body, width);
        
        layoutPages();
    }

    public void drawPage(Graphics g, int x, int y)
    {       

        int line = 0;
        char formatID = 0;
        int pageIdx = 0;

        dirty = true;
        
        while (true)
        {            
            // pageStarts[k] is the first line of page k+1, so reaching it counts one more page;
            // the loop ends at the start of the page after pageIndex or at the end marker. With no
            // lines it ends at once.
            if (line == pageStarts[pageIdx])
            {
                ++pageIdx;
                if (pageIdx > pageIndex) break;
            }
            
            String text = lines[line];

            formatID = '\0';
            if (text.length() > 0)
            {
                if (text.charAt(0) == '\\') formatID = text.charAt(1);
            }

            if (formatID == 'l') { alignment = 0; }
            else
            if (formatID == 'i') 
            {
                if (pageIdx == pageIndex)
                {
                    // The image index is the two decimal digits after the command, as in \i03 for
                    // images[3].
                    int no = Integer.parseInt(text.substring(2,4));
                    Image img = images[(no)];
                    g.drawImage(img, x+ (width>>1), y, Graphics.TOP | Graphics.HCENTER);
                    y += (img.getHeight() + lineSpacing);
                }
            }
            else
            if (formatID == 'c') { alignment = 1; }
            else
            if (formatID == 'r') { alignment = 2; }
            else
            if (formatID == '\0') 
            {
                if (pageIdx == pageIndex)
                {
                    switch (alignment)
                    {
                        case 1: font.drawText(g, text, x+(width>>1), y, Graphics.TOP | Graphics.HCENTER); break;
                        case 2: font.drawText(g, text, x + width, y, Graphics.TOP | Graphics.RIGHT); break;
                        default: font.drawText(g, text, x, y, Graphics.TOP | Graphics.LEFT); break;
                    }
                    
                    y += font.lineHeight + lineSpacing;
                }
            }

            ++line;

        }
    }

   
    /**
     * Attempts to fit all lines onto pages. A page always holds at least one
     * whole line, and cuts at the first complete line that does not fit.
     */
    public void layoutPages()
    {
        int l = lines.length;
        // Holds at most 99 page starts plus the end marker.
        pageStarts = new int[100];
        int numberOfPages = 0;
        boolean flip = false;
        contentHeight = 0;
        int vp = 0;

        // we have a list of lines, now put them on pages
        for (int i = 0; i < l; ++i)
        {
            // get the next command out of this line (may not be a command)
            String text = lines[i];

            // format commands [\letter]
            char formatID = '\0';
            if (text.length() > 0)
            {
                if (text.charAt(0) == '\\') formatID = text.charAt(1);
            }

            int height = 0;

            // A \p line takes no height; it starts the next page unless the current one is still
            // empty.
            if (formatID == 'p')
            {
              // it's always a new page if we find \p and its not the first line
              if (vp > 0) flip = true;
            }
            else
            if (formatID == 'i')
            {
                int no = Integer.parseInt(text.substring(2,4));
                height = images[no].getHeight() + lineSpacing;
                if ((height + vp) > maxHeight) flip = true;
                //move to lower pixel position
                vp += height;
            }
            else
            if (formatID == '\0')
            {
              // a new line fits on this page - continue
              height = font.lineHeight + lineSpacing;
  
              // we have to force a page flip if we cannot fit this line
              if ((height + vp) > maxHeight) flip = true;

              // move the cursor on the new vp (virtual position)
              vp += height;
            }
            
            // remember the highest page contentHeight in the paginator
            if ((flip == true) || (i == (l-1)))
            {
                int pageHeight = flip ? vp - height : vp; // the line that flips goes to the next page
                if (pageHeight > contentHeight)  contentHeight = pageHeight;
            }

            // time to end this page and start the next?
            if (flip == true)
            {
                // remember the line where the next page starts
                pageStarts[numberOfPages++] = i;
                // The line that flips starts the new page, so vp begins at its height. With
                // maxHeight 50 and 13-pixel lines, the fourth line reaches 52, the page keeps 39
                // pixels and the next page starts at 13.
                vp = height;
                flip = false;
                
                // remove blank lines ("\N" or " ") at the start of the new page
                int x = i;
                // A blank flipping line ("\N" or " ") is removed along with any blank lines after
                // it, so no page opens with blank space; the recorded page start then points at
                // the first line kept.
                boolean eol = false;

                if (x < l)      
                   eol=(lines[x].compareTo("\\N")==0 || lines[x].compareTo(" ")==0);

                // the line that moves up into i is measured on the next pass
                if (eol == true) { vp = 0; --i; }
                  
                while((eol==true))   
                {                                           
                    // shift lines from x to l back by one
                    String[] newLines = new String[lines.length - 1];
                    
                    for (int p=0;p!=x;p++)
                    {
                        newLines[p]=lines[p];
                    }
                    for (int p=x+1;p!=lines.length;p++)
                    {
                       newLines[p-1]=lines[p];
                    }
                    
                    lines = newLines;
                    
                    l--;
                    // Stops when the removals reach the end of the text.
                    if (x>=l) break;
                    
                    eol=(lines[x].compareTo("\\N")==0 || lines[x].compareTo(" ")==0);
                }
                                              
            }
        }
        //set variables needed for first call to drawPage()
        pageCount = numberOfPages;
        // The end marker is the line count after removals, so pageStarts[pageCount] always equals
        // lines.length.
        pageStarts[numberOfPages++] = l;
    }

    /**
     * Turns the page forward (2) or back (1).
     *
     * @param direction the direction to turn the page
     * @return false if there is no further page to turn forward to
     */
    public boolean turnPage(int direction)
    {
        // There are pageCount+1 pages, so pageIndex runs from 0 to pageCount; false is returned
        // only when already on the last page. Any direction other than 1 or 2 only clears dirty.
        if (direction == 2)
        {
            if (pageIndex >= pageCount) return false;
            ++pageIndex;
        }
        else
        if (direction == 1)
        {
            if (pageIndex > 0) --pageIndex;
        }
        
        dirty=false;
        return true;
    }

}
