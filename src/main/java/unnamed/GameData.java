package unnamed;

public final class GameData {
	
	/*Wrestler fixed ratings*/
	public static final short [][] ratingTable={
		{44,45,45},
		{46,47,48},
		{49,50,50},
	    {51,52,52},
	    {53,54,54},
	    {55,56,57},
	    {58,59,59}
		};
	
	/*Move weights*/
	public static short[] ratingWeights=new short[6];
	static{
		// Index 0 keeps its default of 0; only indices 1 to 5 are given weights.
		ratingWeights[1]=3;
		ratingWeights[2]=8;
		ratingWeights[3]=1;
		ratingWeights[4]=2;
		ratingWeights[5]=4;
	}
	/*Roster one*/
	public static short[] rosterOne={
		5,6,7
	};
	
	/*Roster two*/
	public static short[] rosterTwo={
		125,126,127
	};
	
	/*Roster three*/
	public static short[] rosterThree={
		67,12,10,65
	};
	
	/*Roster four*/
	public static short[] rosterFour={
		128,3
	};
	
	/*Ranking column label codes*/
	public static final byte[] moveCodes=new byte[]{15,20,13,14};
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
