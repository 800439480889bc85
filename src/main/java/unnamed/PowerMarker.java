package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Power meter drawn from a strip of three frames: a start piece, a middle piece repeated as
 * needed, and an end piece.
 */
public final class PowerMarker {

	private Image barra;		 // sprite of the power bar
	private byte position;		 // position of the strength		
	private byte level;		 // last value set
	private byte power;		 // number of pieces to draw
	private byte powerMax;	
	private short width;
	private short height;
	private byte offset;
 
   public PowerMarker(Image barra,byte position,byte powerMax,SpriteRenderer render,boolean mirror)
   {
	   if (mirror) 
	   {
		   // The mirrored copy uses transform 1, and offset -1 makes the pieces grow to the left.
		   this.barra =(Image)render.copyRegion(barra,0,0,barra.getWidth(),barra.getHeight(),(byte)1);
		   this.offset =-1;
	   }
	   else
	   {
		   this.barra = barra;
		   this.offset =1;
	   }
	   this.width=(short)(barra.getWidth()/3); // width of a frame of the sprite
	   this.height=(short)barra.getHeight();  // height of the sprite, that is, of a single frame
	   this.position=position;
	   this.powerMax=powerMax;
   }
   
    // set the current power
   public final void setPosition(byte power)
   {
      this.level=power;

      // position must not exceed powerMax, or aux is 0 and the division throws. With powerMax 100
      // and position 20, aux is 5: level 50 gives 9, level 100 gives 19, and levels 0 to 4 give
      // -1, which draws nothing.
      byte aux = (byte)(this.powerMax/this.position);

      if (this.level == this.powerMax){this.power = (byte)(this.position - 1);}
      else{this.power = (byte) ((power/aux) - 1);}
   }

   /* function that draws the strength selector*/
   public final void draw(Object g,SpriteRenderer render,short x,short y) // orthogonal coordinates (upper left corner)
   {
	  int m = 0,n=0;
	  int x0;
      x0=x;
	  if (this.offset == -1)
      {
         // A mirrored bar is anchored by its right edge, so its first piece starts one frame to
         // the left of x.
         x0 = x - this.width;
      }
      if(this.power != -1)
      {
         // draw a piece of the strength selector
		  m = (this.offset == 1)?0:2*width;
         render.drawRegion(g,barra,	       		 // image
		                     m, 		 // x position of the frame
		                     0,		 // y position of the sprite
							 x0,    			 // x-coordinate of the frame
		                     y,					 
		                     this.width,   			 // width of the frame
		                     this.height); 	 	 // height of the frame
         // draw the following pieces of the bar
		 x0+=this.offset*this.width;
		 n=x0;
         // At power 0 only the start piece is drawn. Otherwise power-1 middle pieces are drawn,
         // then one end piece.
         if (this.power != 0)
         {
			for(int i=1;i < power ;++i ){
               render.drawRegion(g,barra,	       		 // image
		                     1*width, 		 // x position of the frame
		                     0,		 // y position of the sprite
							 n,    			 // x-coordinate of the frame
		                     y,					 
		                     this.width,   			 // width of the frame
		                     this.height); 	 	 // height of the frame
			   n+=this.offset*this.width;
           }
		   /* Paint the last piece of the bar */
		   m = (this.offset == 1)?2:0;
            render.drawRegion(g,barra,	       		 // image
		                     m*this.width, 		 // x position of the frame
		                     0,		 // y position of the sprite
							 n,    			 // x-coordinate of the frame
		                     y,					 
		                     this.width,   			 // width of the frame
		                     this.height); 	 	 // height of the frame
         }
      }
	}

}
