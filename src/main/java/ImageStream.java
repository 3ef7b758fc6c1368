/*
 * Reads images from a bundled resource stream, each stored as a four-byte length followed by that
 * many encoded bytes; open creates the stream, and readImage decodes one such block per call.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ImageStream extends DataInputStream
{
   public boolean ready = false;
    
   private ImageStream(InputStream is)
   {
       super(is);
   }
   
   // reads a length-prefixed block of bytes
   public byte[] readBlock() throws IOException
   {
       byte[] b = new byte[readInt()];
       readFully(b); 
       return b;
   }
   
   public Image readImage() throws IOException
   {
       byte[] buf =  readBlock();
       Image i = Image.createImage(buf, 0, buf.length);
       buf = null;
       System.gc();
       return i;
   }
   
   /**
    * Returns null if an exception is thrown while opening, so callers check the result before
    * reading.
    */
   public static ImageStream open(String path)
   {
       ImageStream is = null;
       try
       {
           InputStream rawInput = path.getClass().getResourceAsStream(path);
           
           System.gc();
           
           is = new ImageStream(rawInput);
       }
       catch (Exception e)
      {
       }
       
       return is;
   }
}
