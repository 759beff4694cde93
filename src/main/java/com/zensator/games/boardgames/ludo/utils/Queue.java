/*
 * Blocking FIFO queue shared between threads. add waits while the queue holds maxSize items, and
 * remove and peek wait while it is empty, all on the queue's own monitor. Each successful add or
 * remove calls notifyAll so waiters on either side re-check.
 */
package com.zensator.games.boardgames.ludo.utils;

import java.util.ArrayList;
import java.util.Iterator;

public class Queue
{
	private ArrayList<Object> queue = new ArrayList<Object>();
	private int maxSize;
	private int queueId;
	/**
	 * Counts constructed queues, so the first queue gets id 1 and the second gets id 2.
	 */
	private static int ID = 0;
	
	public Queue(){
		// With Integer.MAX_VALUE as the limit, add practically never waits.
		this(Integer.MAX_VALUE);
	}
	
	public Queue(int maxSize)
	{
		this.maxSize = maxSize;
		ID++;
		queueId = ID;
	}

	public synchronized boolean add(Object item) {
		while (queue.size()==maxSize)
		{
			try
			{
				wait();
			} catch (InterruptedException e)
			{
				e.printStackTrace();
				// Restores the interrupt flag so the caller can see it, and reports failure with
				// false.
				Thread.currentThread().interrupt();
				return false;
			}
		}
		if (queue.add(item))
		{
			notifyAll();
			return true;
		}
		return false;
	}

	public synchronized Object remove()
	{
		while (isEmpty())
		{
			try
			{
				wait();
			} catch (InterruptedException e)
			{
				e.printStackTrace();
				break;
			}
		}
		try
		{
			// Only an interrupt leaves the queue empty here: the exception is swallowed and null is
			// returned.
			Object obj = queue.remove(0);
			notifyAll();
			notifyAllLists();
			return obj;
		} catch (Exception e)
		{

		}
		return null;
	}

	private void notifyAllLists() {
	}

	public synchronized Iterator<Object> iterator() {
		return queue.iterator();
	}

	public int size() {
		return queue.size();
	}

	public synchronized Object peek() throws InterruptedException {
		Object obj = null;
		while (isEmpty())
		{
			wait();
		}
		try
		{
			obj = queue.get(0);
			notifyAll();
			notifyAllLists();
		} catch (Exception e)
		{

		}
		return obj;
	}

	public int getQueueId() {
		return queueId;
	}

	public boolean isFull() {
		return queue.size() == maxSize;
	}
	
	public boolean isEmpty() {
		return queue.size() == 0;
	}

	public void setMaxSize(int maxSize) {
		// Zero or negative sizes are ignored and the old limit stays.
		if(maxSize>0){
			this.maxSize = maxSize;
		}
	}
	
	public int getMaxSize() {
		return this.maxSize;
	}
	
}
