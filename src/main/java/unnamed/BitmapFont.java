package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Fixed-width font cut from a one-row image, with one cell for each entry of characters, in that
 * order.
 */
public final class BitmapFont {
   private Image image;
   private String characters;
   private short charSpacing;
   public short charWidth;
   public short charHeight;
   private short columns;
      
   public BitmapFont(Image image, String characters)
   {
      this.image = image;
      this.characters = characters;
      // Any leftover pixels are dropped: an image 270 wide with 27 characters gives 10 px cells.
      this.charWidth = (short)(this.image.getWidth()/characters.length());   // compute the font width
      this.charHeight = (short)image.getHeight();	   					 // compute the font height
	 this.columns = (short)characters.length();							 // number of columns of the font in the image
   }
   
   // function to free all memory occupied by this object
   public final void release()
   {
      image = null;
      characters = null;							 // no more characters
   }

	// draw a string using the current font at the specified coordinate
	public final void drawString(Object g,SpriteRenderer render,int x,int y,String str)
	{
		// obtain the total number of characters
		int ncars = str.length();
				
		// position the cursor in the corner where the first character is located
		int col1,	   		  // column of the current character (inside the image)
		    row1;	   		  // row of the current character (inside the image)
				
		// fetch the characters inside the image and draw them one at a time
		for(int i=0; i < ncars; ++i)
		{
			// position of the current character
			int npos = characters.indexOf(str.charAt(i)); // index of the current character within the table
			
			// columns equals the character count, so row1 is 0 for every found character.
			col1 = (npos%this.columns); 	 			  // column where the character is in the table
			row1 = (npos/this.columns);					  // line where the character is in the table
			
				// if the character isn't found, simply advance the 'cursor'
				if (npos != -1)
				{
					// A character missing from the table draws nothing, but the cursor still
					// advances.
					render.drawRegion(g,image,
									  col1*charWidth, row1*charHeight,
									  x,y,
									  charWidth,charHeight);
				}

			// "advance" to the next character
			x+=charWidth-charSpacing;
		}
	}
			
	// function that returns the horizontal size needed to represent a string in the current font
	public final int stringWidth(String str)
	{
		// charSpacing is never assigned, so it stays 0. Three characters 8 px wide measure 24.
		return ((charWidth-charSpacing)*str.length()); // assume it fits in one line alone
	}

}
