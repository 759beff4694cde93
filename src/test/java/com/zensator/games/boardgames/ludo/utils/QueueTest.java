package com.zensator.games.boardgames.ludo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QueueTest {

	@Test
	public void itemsLeaveInTheOrderTheyCameAndPeekKeepsThem() throws Exception {
		Queue queue = new Queue();
		queue.add("a");
		queue.add("b");
		assertEquals("a", queue.peek());
		assertEquals(2, queue.size());
		assertEquals("a", queue.remove());
		assertEquals("b", queue.remove());
		assertTrue(queue.isEmpty());
	}

	@Test(timeout = 5000)
	public void peekWaitsForAnItemAndPassesOnAnInterrupt() throws Exception {
		final Queue queue = new Queue();
		final Object[] seen = new Object[2];
		Thread consumer = new Thread(new Runnable() {
			public void run() {
				try {
					seen[0] = queue.peek();
					queue.remove();
					queue.peek();
				} catch (InterruptedException e) {
					seen[1] = e;
				}
			}
		});
		consumer.start();
		Thread.sleep(100);
		queue.add("move");
		Thread.sleep(100);
		consumer.interrupt();
		consumer.join();
		assertEquals("move", seen[0]);
		assertTrue(seen[1] instanceof InterruptedException);
	}
}
