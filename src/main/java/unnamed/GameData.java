package unnamed;

public final class GameData {
	
	/*Hint text ids: heading, first line, last line*/
	public static final short [][] hintTable={
		{44,45,45},
		{46,47,48},
		{49,50,50},
	    {51,52,52},
	    {53,54,54},
	    {55,56,57},
	    {58,59,59}
		};
	
	/*Title menu text ids*/
	public static short[] titleMenu=new short[6];
	static{
		// Index 0 keeps its default of 0; only indices 1 to 5 are given ids.
		titleMenu[1]=3;
		titleMenu[2]=8;
		titleMenu[3]=1;
		titleMenu[4]=2;
		titleMenu[5]=4;
	}
	/*Game mode menu text ids*/
	public static short[] modeMenu={
		5,6,7
	};
	
	/*Ring menu text ids*/
	public static short[] arenaMenu={
		125,126,127
	};
	
	/*Options menu text ids*/
	public static short[] settingsMenu={
		67,12,10,65
	};
	
	/*Confirm menu text ids*/
	public static short[] confirmMenu={
		128,3
	};
	
	/*Ranking column label text ids*/
	public static final byte[] columnTextIds=new byte[]{15,20,13,14};
	/*Resource paths*/
	public static final String[] portraitPaths=new String[]{
		"/mansonportr.png", "/potterportr.png","/jacksonportr.png",
		"/bushportr.png","/fidelportr.png","/pamelaportr.png","/madonnaportr.png",
		"/elvisportr.png","/barbieportr.png"};
	
	/*Rings*/
	public static final String[] ringPaths=new String[]{
		"/ring1.png", "/ring2.png", "/ring3.png"
	};
}
