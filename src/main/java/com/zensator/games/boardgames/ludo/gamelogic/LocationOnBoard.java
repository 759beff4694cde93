/*
 * Mutable x/y coordinate with value equality and an XML writer; the no-argument constructor gives
 * (-1, -1), which cannot index a Java array.
 */
package com.zensator.games.boardgames.ludo.gamelogic;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class LocationOnBoard {
	static final String xmlName = "LocationOnBoard";
	private int x;
	private int y;
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	public LocationOnBoard(int x, int y) {
		super();
		this.x = x;
		this.y = y;
	}
	public LocationOnBoard() {
		super();
		this.x = -1;
		this.y = -1;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean same=false;
		// Two locations are equal only when both coordinates match, so separate instances at (7,
		// 8) compare equal; any argument that is not a LocationOnBoard gives false.
		if (obj instanceof LocationOnBoard&& obj != null){
			LocationOnBoard loc = (LocationOnBoard) obj;
			same = loc.getX()==this.getX() && loc.getY()==this.getY();
		}
		
		return same;
	}
	
	/**
	 * Emits a LocationOnBoard element holding x and y child elements; serializer exceptions are
	 * printed and swallowed, so the caller gets no signal that a write failed.
	 */
	public void toXml(XmlSerializer serializer){
		try{
			
			
			//Start location object tag
			serializer.startTag("", xmlName);
			
			//Write X
			serializer.startTag("", "x");
			serializer.text(x+"");
			serializer.endTag("", "x");
			
			//Write Y
			serializer.startTag("", "y");
			serializer.text(y+"");
			serializer.endTag("", "y");
			
			//End location object tag
			serializer.endTag("",xmlName);
		}catch(IllegalArgumentException e){
			e.printStackTrace();
		}
		 catch(IllegalStateException e){
		 	e.printStackTrace();
		}
		 catch (IOException e) {
		 	e.printStackTrace();
		}
	}
}
