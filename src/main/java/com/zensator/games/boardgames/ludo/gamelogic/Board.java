package com.zensator.games.boardgames.ludo.gamelogic;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class Board{
	static final String xmlName = "board";
	private final short boardSize = 15;
	public final short playerHomeSize = 6;
	private final short numOfPlayers = 4;
	private IBoardObject[][] board;
	private LocationOnBoard[] track = null;
	
	public Board() {
		board= new IBoardObject[boardSize][boardSize];
		
		
		/*
		 * Generate the track
		 */
		generateTrack();
	}
	
	
	/**
	 * Returns the object that is on the give location; if location is empty, null is retuned
	 * @param location
	 * @return
	 */
	public IBoardObject getObject(LocationOnBoard location){
		// Indexed [x][y]. The location must be non-null with both coordinates in 0..14, so the
		// (-1,-1) marker cannot be looked up.
		return board[location.getX()][location.getY()];
	}
	
	/**
	 * If the location is not empty, the old object it contained is evicted
	 * @param boardObject
	 * @param location
	 */
	public void putObject(IBoardObject boardObject,LocationOnBoard location){
		// A null location is ignored, so remove(null) returns null without touching the board.
		if (location != null)
			board[location.getX()][location.getY()]=boardObject;
	}
	
	/**
	 * Extracts the object from the board
	 * @param location
	 * @return
	 */
	public IBoardObject remove(LocationOnBoard location){
		IBoardObject object = null;
		if (location != null){
			object = getObject(location);
			putObject(null, location);
		}
		
		return object;
	}
	
	
	public LocationOnBoard[] getTrack() {
		return track;
	}
	

	private void generateTrack(){
		
		// Built as one quarter of 14 squares, a vertical mirror adding 13 and a horizontal mirror
		// adding 25: 14+13+25 = 52.
		track = new LocationOnBoard[52];
		int separatorSize = 1;
		int startX,startY;
		
		//X and Y
		int x,y;
		
		//Offset
		int i;
		
		int s=0;
		
		startX = separatorSize+playerHomeSize;
		startY=0;
		x=startX;
		y=startY;
		
		// With separator 1 and home size 6, this quarter runs (7,0), (6,0)..(6,5), (5,6)..(0,6),
		// (0,7).
		for (i=0; i<separatorSize; i++){track[i]=new LocationOnBoard(x--,y);} s+=i;
		for (i=0; i<playerHomeSize; i++){track[i+separatorSize]=new LocationOnBoard(x,y++);} s+=i;
		x--;
		for (i=0; i<playerHomeSize; i++){track[i+s]=new LocationOnBoard(x--,y);} s+=i;
		x++;y++;
		for (i=0; i<separatorSize; i++){track[i+s]=new LocationOnBoard(x,y++);} s+=i;
		
		//Generate the other 3 quarters
		
		//Number of squares generated so far
		int mi = s;
		
		//Mirror the generated squares vertically
		for (i=1; i<=mi-separatorSize; i++){
			// Mirrors y as 14-y into indices 26 down to 14. For example, (7,0) becomes (7,14) at
			// index 26.
			track[mi*2-separatorSize-i]=new LocationOnBoard(track[i-1].getX(), boardSize-1-track[i-1].getY());
		}
		mi += mi-separatorSize;
		
		//Skip separator and mirror horizontally
		for (i=separatorSize+1; i<mi; i++){
			// Mirrors x as 14-x into indices 51 down to 27, skipping the separators at indices 0
			// and 26 so they are not duplicated.
			track[mi*2-separatorSize-i]=new LocationOnBoard(boardSize-1-track[i-1].getX(), track[i-1].getY());
		}
		
		//reverse the track to make moving forward into backward
		LocationOnBoard[] temp = new LocationOnBoard[track.length]; 
		for (int k=0; k<temp.length; k++){
			temp[k] = track[temp.length-1-k];
		}
		
		// After reversal, index 0 is (8,0) and index 51 is (7,0).
		track = temp;
		
	}
	
	// Returns the position of a location on the track
	public int getLocationIndexOnTrack(LocationOnBoard location){
			if (track!=null)
				for (int i=0; i<track.length; i++){
					if (track[i].equals(location))
						return i;
				}
			
			// -1 for any location not on the track, including null.
			return -1;
	}
	public int getSize(){return boardSize;}
	
	public void toXml(XmlSerializer serializer){
		try{
			serializer.startTag("", xmlName);
			
			for (int i=0; i<board.length; i++){
				for (int j=0; j<board[i].length; j++){
					IBoardObject obj = board[i][j];
					if (obj != null){
						//Start game object tag
						serializer.startTag("", "BoardObject");
						
						//Write object type
						serializer.startTag("", "type");
						serializer.text(obj.getType().toString());
						serializer.endTag("", "type");
						
						//Write object location on board
						obj.getCurrentLocation().toXml(serializer);
						
						//End game object tag
						serializer.endTag("", "BoardObject");
					}
				}
			}
			
			serializer.endTag("", xmlName);
		}catch(IllegalArgumentException e){}
		 catch(IllegalStateException e){}
		 catch (IOException e) {}
		 catch (NullPointerException e){}
	}
}
