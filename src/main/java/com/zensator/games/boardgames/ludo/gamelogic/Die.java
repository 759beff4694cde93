package com.zensator.games.boardgames.ludo.gamelogic;

import java.util.Random;

public class Die {

	/**
	 * Shared by every Die; resetRandomGenerator replaces it for all of them.
	 */
	private static Random random = new Random();
	
	public static void resetRandomGenerator(){
		random = new Random();
	}
	
	private static final int DEFAULT_MIN = 1;
	private static final int DEFAULT_MAX = 6;
	
	private int min;
	private int range;
	
	public Die() {
		this(DEFAULT_MIN, DEFAULT_MAX);
	}
	
	public Die(int min,int max){
		this.min = min;
		// Bounds are inclusive: the defaults give range 6 and values 1..6. max must be at least
		// min or nextInt throws.
		range = max - min + 1;
	}
	
	/**
	 * @param playerId Not used for generating the value
	 * @return a random value between min and max (inclusive)
	 */
	public int getValue(int playerId){
		if (random==null)
			resetRandomGenerator();
		return min + random.nextInt(range);
	}
}
