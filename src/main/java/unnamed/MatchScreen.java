/*
 * Draws the in-match scoreboard and the ranking table shown after a match. The constructor loads
 * the life bars, power markers, fonts and strength tick sheet, and paint draws the marker,
 * portraits, bars, blinking power markers, names, ticks and optional timer each frame.
 * setLeftPower and setRightPower start or stop a blink that updateBlink advances on a 250 ms
 * clock. loadMatch has to run before drawRanking, because it loads the white fonts and computes
 * the column layout that drawRanking and the scroll methods read; release drops these again.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MatchScreen {

	/*Main markers*/
	private Image marker;		 // marker background image
	private FrameStrip leftBar;
	private FrameStrip rightBar;
	private PowerMarker leftPower;
	private PowerMarker rightPower;
	private BitmapFont bigFont;
    private BitmapFont smallFont;
	/**
	 * The On flag decides whether paint draws that side's power marker, and Active makes
	 * updateBlink toggle it. Both start false, so a marker stays hidden until its power is set to
	 * 0 or a blink turns it on.
	 */
	private boolean leftBlinkOn, leftBlinkActive;
	private long leftBlinkTime;
	private boolean rightBlinkOn, rightBlinkActive;
	private long rightBlinkTime;
	public Wrestler playerOne;
	public Wrestler playerTwo;
	private Image strengthImage;
	private short strengthWidth;
	private short strengthHeight;
	private GameCanvas gameState;
	private TextTable textTable;
	
	/*Ranking references*/
	private MatchData matchData;
	private BitmapFont whiteBigFont;
	private BitmapFont whiteSmallFont;
	/**
	 * Ranking layout values in pixels, all computed by loadMatch from the white fonts and the
	 * screen size.
	 */
	private int bigCharWidth;
	private int smallCharWidth;
	private int charHeight;
	private int labelWidth;
	private int labelEnd;
	private int rankAvailable;
	private int visibleRows;
	private int columnGap;
	private int barHeight;
	private int rankSpace;
	private byte scrollOffset;
	/**
	 * One buffer shared by every instance for number formatting, so drawing calls must not
	 * overlap.
	 */
	private static StringBuffer textBuffer = new StringBuffer();
	
	public MatchScreen(SpriteRenderer renderer,GameCanvas gameState,TextTable textTable) throws IOException
	{
		/*Load images*/
		Image image=Image.createImage("/barravida.png");
		this.leftBar=new FrameStrip(image, (byte)10, (byte)100, (byte)2, renderer, false);
		this.rightBar=new FrameStrip(image, (byte)10, (byte)100, (byte)2, renderer, true);
		image=Image.createImage("/marcadorpotencia.png");
		// Each marker has 20 pieces over a 0 to 100 range, so one piece stands for 5 points; the
		// right one is mirrored and draws leftwards from its x.
		this.leftPower = new PowerMarker(image,(byte)20, (byte)100, renderer, false);	
		this.rightPower = new PowerMarker(image,(byte)20, (byte)100, renderer, true);
		image=Image.createImage("/tipo8x.png");
		this.bigFont = new BitmapFont(image, "ABCDEFGHIJKLMNOPQRSTUVWXYZ.");
		image=Image.createImage("/tipopeq.png");
		this.smallFont = new BitmapFont(image, "1234567890:-");
		this.strengthImage =Image.createImage("/ticsmarcador2.png");
		// The tick sheet holds four equal cells side by side; drawStrengths chooses among cells 1
		// to 3.
		this.strengthWidth = (short)(this.strengthImage.getWidth()/4);
		this.strengthHeight = (short)this.strengthImage.getHeight();
		this.gameState=gameState;
		this.textTable=textTable;
	}
	
	public final void loadMarker()
	{
		// If loading fails, marker stays null, so paint skips it and getMarkerHeight returns 0.
		try {this.marker =Image.createImage("/marcador.png");}
		catch (IOException e) {}
	}
	
	public final void unloadMarker()
	{
		/*Empty the marker*/
		this.marker =null;
		System.gc();
		try{Thread.sleep (50);}
		catch (InterruptedException e) {}
	}
   
   /* draw the match markers */
	public final void paint(Object g,SpriteRenderer render,short width)
   { 
    /*Auxiliars*/
    Image sheet;
    int w,h;
    
    /*Draw marker*/
    if (this.marker!=null) render.drawRegion2(g,this.marker,0,0,0,0,this.marker.getWidth(),this.marker.getHeight());
    
    /*Draw players*/
    sheet = playerOne.portrait;
   	// Both portraits are drawn at player one's size, so the two images need the same dimensions;
   	// player two's goes at x 132.
   	w = sheet.getWidth();    
   	h = sheet.getHeight();
   	render.drawRegion2(g,sheet,0,0,0,0,w,h);    
   	sheet = playerTwo.portrait;
   	render.drawRegion2(g,sheet,0,0,132,0,w,h);
   	
   	/*Draw power strip*/
   	leftBar.draw(g, render, (short)4, (short)58);
   	rightBar.draw(g, render, (short)173, (short)58);
   	
   	/*Draw the strongest markers*/
	if (leftBlinkOn) leftPower.draw(g,render, (short)5,(short)66);
	// x 173 matches the right bar; the mirrored marker reaches left from this point.
	if (rightBlinkOn) rightPower.draw(g,render,(short)173,(short)66);
   	
   	this.drawNames(g, render);
   	this.drawStrengths(g, render);
   	if(gameState.showTimer)
   		this.drawTimer(g, render, width);
  	
   }   
   
   /*Draw player names on sceen*/
   private void drawNames(Object g,SpriteRenderer render)
   {
	   int x=0, y=0;
		short height = this.bigFont.charHeight;
		// Splits 44 pixels into four equal gaps around three text lines: with a height of 8, the
		// gap is 5 and the lines sit at y 5, 18 and 31, each centred on x 90.
		int space=(44-height*3)>>2;
		x = 90 -(this.bigFont.textWidth(this.playerOne.name)>>1);
		y += space;
		this.bigFont.drawText(g,render,x,y,this.playerOne.name); //
		x = 90-(this.bigFont.textWidth("VS.")>>1);
		y += space+height;
		this.bigFont.drawText(g,render,x,y,"VS."); //
		x = 90-(this.bigFont.textWidth(this.playerTwo.name)>>1);
		y += space+height;
		this.bigFont.drawText(g,render,x,y,this.playerTwo.name);
   }
   
   /*Draw low time count*/
 	private void drawTimer(Object g,SpriteRenderer render,short width)
 	{
 		MatchScreen.textBuffer.setLength(0);
     	// Mode 4 counts down from 60 seconds since timerStart, so 15400 ms elapsed shows 44; mode
     	// 2 shows 0 and every other mode shows 60.
     	if(gameState.timerMode==4)
     	{
     		/*Timer time indicator*/
     		MatchScreen.textBuffer.append((60000L-(System.currentTimeMillis()-gameState.timerStart))/1000);
     	}
     	else
     	{
	     	if(gameState.timerMode==2)
	     		MatchScreen.textBuffer.append(0);
	     	else
	     		MatchScreen.textBuffer.append(60L);
     	}
     	
     	String s = MatchScreen.textBuffer.toString();
     	// Centred horizontally on the screen and vertically on y 51.
     	this.smallFont.drawText(g, render, (width>>1) - (this.smallFont.textWidth(s)>>1),51 - (this.smallFont.charHeight>>1), s);
 	}
   
   /*Must draw  every time the strength tools of each wrestler*/
   private void drawStrengths(Object g,SpriteRenderer render)
   {
	   // Player one's ticks stack down from (48, 2) with a 2-pixel gap. The loop stops at the
	   // first zero entry, so only the non-zero entries before it are drawn.
	   int y = 2,x = 48, m = 0;
	   byte[] strengths = this.playerOne.strengths;
		for(int i=0; i < 3; ++i) {
		    if (strengths[i] != 0) 
		    {
		    	 // Strength 1 uses cell 2, strength 2 uses cell 1, and any other non-zero value
		    	 // uses cell 3.
		    	 m = (strengths[i] == 1)?2:(strengths[i] == 2)?1:3;
		         render.drawRegion2(g,this.strengthImage,
		                     m*this.strengthWidth,
		                     0,
		                     x,
		                     y,
		                     strengthWidth,strengthHeight);
		         y+=strengthHeight+2;	
		    }	        
			else break;
		}        
		 x = 120;
		 y = 2;
		 strengths = this.playerTwo.strengths;
		 for(int i=0; i < 3; ++i) {
			 if (strengths[i] != 0) 
			 {
				 m = (strengths[i] == 1)?2:(strengths[i] == 2)?1:3;
				 render.drawRegion2(g,this.strengthImage,
				                   m*this.strengthWidth,
				                   0,
				                   x,
				                   y,
				                   this.strengthWidth,this.strengthHeight);
				 y+=this.strengthHeight+2;
			 }
			 else break;
		 }	 
   }
   
   /*Set bar & strength*/
   public final void setLeftBar(byte position) {this.leftBar.setFrame(position);}
   public final void setRightBar(byte position) {this.rightBar.setFrame(position);}
   
   /*Set left strongest*/
   public final void setLeftPower(byte position)
   {
      // Reaching 100 starts the blink and reaching 0 stops it with the marker left visible; values
      // in between keep the current blink state.
      this.leftPower.setPosition(position);
      if (position == 100) {
    	  this.leftBlinkActive=true;
    	  this.leftBlinkTime=System.currentTimeMillis();
      }
      else
    	  if (position == 0) {
    		  this.leftBlinkActive=false;
    		  this.leftBlinkOn=true;
    	  }
   }
   
   /*Set right strongest*/
   public final void setRightPower(byte position)
   {
      this.rightPower.setPosition(position);
      if (position == 100) {
    	  this.rightBlinkActive=true;
    	  this.rightBlinkTime=System.currentTimeMillis();
      }
      else
    	  if (position == 0) {
    		  this.rightBlinkActive=false;
    		  this.rightBlinkOn=true;
    	  }
   }
   
   /*Get the height of the marker image*/
   public final int getMarkerHeight() {return ((marker==null)?0:marker.getHeight());}
   
   /*Center the given text*/
   public static void drawCentered(Graphics g,String msg,int x,int y,boolean vertical)
   {
	   if(vertical)
	   {
		   // Moves y up by half the font height so the text is centred on the given y.
		   y-=g.getFont().getHeight()>>1;
	   }
	   g.drawString(msg,x,y,Graphics.HCENTER|Graphics.TOP);
   }
   
   public final void loadMatch(final MatchData data,short width,short height)
   {
	   this.matchData=data;
	   /*Load fonts*/
	    try
	    {
	    	Image image = Image.createImage("/tipo8xblanca.png");
	        this.whiteBigFont = new BitmapFont(image, "ABCDEFGHIJKLMNOPQRSTUVWXYZ.");
	        image = Image.createImage("/tipopeqblanca.png");
	    	this.whiteSmallFont = new BitmapFont(image,"1234567890.-");
	    	Image.createImage("/fondo_clasificacion.png");
	    }
	    catch (IOException e) {} 
	    finally
	    {
	    	System.gc();
			try{Thread.sleep (50);}
			catch (InterruptedException e) {}
	    }
	    
	    /*Compute sizes*/
	    this.bigCharWidth=this.whiteBigFont.charWidth;
	    this.smallCharWidth=this.whiteSmallFont.charWidth;
	    this.charHeight=this.whiteBigFont.charHeight;
	    this.labelWidth=this.whiteBigFont.textWidth(GameCanvas.textTable.getText(132));
	    // Right edge of the label column and x of the first divider: label width plus three big
	    // characters plus one small one.
	    this.labelEnd=this.labelWidth+(this.bigCharWidth*3)+(this.smallCharWidth);
	    this.rankAvailable=width-this.labelEnd;
	    // Five text lines are kept below the rows for the referee table.
	    this.barHeight=(this.charHeight*5);
	    this.rankSpace=height-this.barHeight;
	    // Each row takes two text heights, and the header takes another two; one more row is then
	    // removed. With a height of 208 and text 8 high: rankSpace is 168, (168-16)/16 is 9, and 9
	    // less 1 gives 8 rows.
	    this.visibleRows=(this.rankSpace-(this.charHeight<<1))/(this.charHeight<<1);
	    this.visibleRows--;
	    // With four column ids this splits what is left after three 2-character columns into 7
	    // gaps: 108 pixels available and 8-pixel characters give (108-48)/7 = 8.
	    this.columnGap=(this.rankAvailable-(this.bigCharWidth*2*(GameData.columnTextIds.length-1)))/(GameData.columnTextIds.length+3);
   }
   
   public final void release()
   {
	   // The null checks let release run before loadMatch or twice in a row; clearing matchData
	   // makes drawRanking return early until the next loadMatch.
	   if(this.whiteBigFont!=null)
	   {
		   this.whiteBigFont.release();
		   this.whiteBigFont=null;
	   }
	   if(this.whiteSmallFont!=null)
	   {
		   this.whiteSmallFont.release();
		   this.whiteSmallFont=null;
	   }
	   this.matchData=null;
	   System.gc();
	   try{Thread.sleep (50);}
	   catch (InterruptedException e) {}
   }
   
   public final void updateBlink()
   {
	   // Has to be called regularly, such as once per frame, for the blink to run; each active
	   // side toggles when more than 250 ms have passed since its last toggle.
	   if(this.leftBlinkActive)
	   {
		   if((System.currentTimeMillis()-this.leftBlinkTime)>250L)
		   {
			   this.leftBlinkOn=!this.leftBlinkOn;
			   this.leftBlinkTime=System.currentTimeMillis();
		   }
	   }
	   if(this.rightBlinkActive)
	   {
		   if((System.currentTimeMillis()-this.rightBlinkTime)>250L)
		   {
			   this.rightBlinkOn=!this.rightBlinkOn;
			   this.rightBlinkTime=System.currentTimeMillis();
		   }
	   }
   }
   
   public final void drawRanking(Object g,SpriteRenderer render,short width)
   {
	   if(this.matchData==null)
	   {
		   return;
	   }
	   int textX=this.bigCharWidth,textY=this.charHeight;
	   int columnX;
	   byte[][] rankings=this.matchData.rankings;
	   Wrestler[] players=this.matchData.wrestlers;
	   Wrestler player;
	   Graphics gg=(Graphics)g;
	   // MIDP setColor uses only the low 24 bits, so this is white.
	   gg.setColor(0xffffffff);
	   /*White color*/
	   gg.setFont(gameState.font);
	   gg.drawString(this.textTable.getText(GameData.columnTextIds[0]),textX,textY,0);
	   // The three later headers start one gap after the label column and step right by two big
	   // characters plus two gaps each.
	   columnX=this.labelEnd+this.columnGap;
	   for(int i=1;i<GameData.columnTextIds.length;i++)
	   {
		   gg.setColor(0xffffffff);
		   gg.setFont(gameState.font);
		   gg.drawString(this.textTable.getText(GameData.columnTextIds[i]),columnX,textY,0);
		   columnX+=2*this.bigCharWidth+2*this.columnGap;
	   }
	   
	   /*Draw white lines*/
	   gg.setColor(0xffffffff);
	   // Three vertical dividers, placed at labelEnd and then two and four column steps further
	   // right, run down to the bottom of the last visible row.
	   gg.drawLine(this.labelEnd,0,this.labelEnd,(this.charHeight*2)*(this.visibleRows+1)+(this.charHeight>>1));
	   columnX=this.labelEnd+2*this.bigCharWidth+2*this.columnGap;
	   gg.drawLine(columnX, 0,columnX,(this.charHeight*2)*(this.visibleRows+1)+(this.charHeight>>1));
	   columnX=this.labelEnd+4*this.bigCharWidth+4*this.columnGap;
	   gg.drawLine(columnX, 0,columnX,(this.charHeight*2)*(this.visibleRows+1)+(this.charHeight>>1));
	   
	   /*Ranking rows*/
	   for (int j=this.scrollOffset;j < this.scrollOffset+this.visibleRows;j++)
       {
			// The player lookup comes before the j>8 check, so rankings needs a row for every j
			// the loop reaches.
			player=players[rankings[j][0]];
	        textY+=this.charHeight*2;
	        gg.drawLine(0, textY-(this.charHeight>>1), width-1, textY-(this.charHeight>>1));
	        if(j>8) break; /*Just print the top 9*/
	        
	        /*Draw Rank*/
	        MatchScreen.textBuffer.setLength(0);
	        MatchScreen.textBuffer.append(j+1);
	        gg.setColor(0xffffffff);
	        gg.setFont(gameState.font);
			gg.drawString(MatchScreen.textBuffer.toString(),0,textY,0);
			MatchScreen.textBuffer.setLength(0);
	        // The name follows a leading '.', which puts it right after the rank number, so rank 3
	        // reads as "3." then the name.
	        MatchScreen.textBuffer.append(".");
			MatchScreen.textBuffer.append(player.name);
			
	        /*Draw Name*/
	        gg.setColor((player==this.playerOne)?0xff16f305:0xffffffff);
	        gg.setFont(gameState.font);
			gg.drawString(MatchScreen.textBuffer.toString(),this.smallCharWidth,textY,0);
			gg.setColor(0xffffffff);
			
			/*Draw Rating*/
			columnX=this.labelEnd+this.columnGap+2*this.bigCharWidth;
			MatchScreen.textBuffer.setLength(0);
			MatchScreen.textBuffer.append(player.rating);
			String num=MatchScreen.textBuffer.toString();
			columnX-=this.whiteSmallFont.textWidth(num);
			this.whiteSmallFont.drawText(g,render,columnX, textY, num);
			
			/*Draw Score*/
			columnX=this.labelEnd+this.columnGap+4*this.bigCharWidth+2*this.columnGap;
			MatchScreen.textBuffer.setLength(0);
			MatchScreen.textBuffer.append(rankings[j][3]);
			// The score is stored in tenths: 57 becomes "5.7", and 7 becomes ".7", which is then
			// padded to "0.7".
			MatchScreen.textBuffer.insert(MatchScreen.textBuffer.length()-1, '.');
			if(MatchScreen.textBuffer.charAt(0)=='.')
			{
				MatchScreen.textBuffer.insert(0, '0');
			}
			num=MatchScreen.textBuffer.toString();
			columnX-=this.whiteSmallFont.textWidth(num);
			this.whiteSmallFont.drawText(g,render,columnX, textY, num);
			
			/*Draw wins*/
			columnX=this.labelEnd+this.columnGap+6*this.bigCharWidth+4*this.columnGap;
			MatchScreen.textBuffer.setLength(0);
			byte auxByte=rankings[j][2];
			MatchScreen.textBuffer.append(auxByte);
			num=MatchScreen.textBuffer.toString();
			columnX-=this.whiteSmallFont.textWidth(num);
			this.whiteSmallFont.drawText(g,render,columnX, textY, num);
			
            
       }
	   /*Close by a line*/
	   textY+=(this.charHeight>>1)+this.charHeight;
	   gg.drawLine(0, textY, width-1, textY);
	   
	   textY+=this.charHeight;
	   textX=this.bigCharWidth;
	   /*Referee table*/
	   gg.setColor(0xffffffff);
	   /*White color*/
	   gg.setFont(gameState.font);
	   // Referee table heading, followed by three lines indented one more big character.
	   gg.drawString(textTable.getText(16),textX,textY,0);
	   
	   textY+=this.charHeight+(this.charHeight>>1);
	   textX+=this.bigCharWidth;

	   /*White color*/
	   gg.setColor(0xffffffff);
	   
	   gg.setFont(gameState.font);gg.drawString(textTable.getText(19),textX,textY,0);
	   textY+=this.charHeight;
	   
	   /*White color*/
	   gg.setColor(0xffffffff);
	   
	   gg.setFont(gameState.font);gg.drawString(textTable.getText(17),textX,textY,0);
	   textY+=this.charHeight;
	   
	   /*White color*/
	   gg.setColor(0xffffffff);
	   
	   gg.setFont(gameState.font);gg.drawString(textTable.getText(18),textX,textY,0);
	   
   }
   
   public final void scrollDown()
    {
		// Stops once the last visible row is index 8: with 8 visible rows, the offset can only go
		// from 0 to 1.
		if(this.scrollOffset+this.visibleRows<9)  this.scrollOffset++;
	}
	
	public final void scrollUp()
	{
		// Decrements the byte and then clamps it, so the offset never stays below 0.
		this.scrollOffset--;
		if (this.scrollOffset<0) this.scrollOffset=0;
	}
	
	public final void resetScroll()
	{
		this.scrollOffset=0;
	}
}
