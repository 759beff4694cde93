/*
 * Stand-in for an e3roid layer: a background and the shapes added to it.
 */
package com.e3roid;

import com.e3roid.drawable.Background;
import com.e3roid.drawable.Shape;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Layer {
	private final List<Shape> shapes = new CopyOnWriteArrayList<Shape>();
	private Background background;

	public void add(Shape shape) {
		shapes.add(shape);
	}

	public void setBackground(Background background) {
		this.background = background;
	}

	public List<Shape> getShapes() {
		return shapes;
	}
}
