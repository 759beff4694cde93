/*
 * Tests Queue as a blocking first-in-first-out queue: peek reads the head without removing it,
 * peek and remove wait while the queue is empty, and add waits while a bounded queue is full. A
 * woken thread must check again before it acts. Threads are lined up with sleeps and thread
 * states. The 5000 ms timeouts fail any test that hangs.
 */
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
		// Slot 0 takes the peeked item and slot 1 the exception; the anonymous class needs the
		// array to hand back results.
		final Object[] seen = new Object[2];
		Thread consumer = new Thread(new Runnable() {
			public void run() {
				try {
					seen[0] = queue.peek();
					queue.remove();
					// The queue is empty again, so this peek blocks until the interrupt.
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

	@Test(timeout = 5000)
	public void wokenProducersAndConsumersLookAgainBeforeTheyAct() throws Exception {
		final Queue full = new Queue(1);
		full.add("head");
		Thread[] producers = { add(full, "p1"), add(full, "p2") };
		waitUntilWaiting(producers);
		full.remove();
		Thread.sleep(200);
		// The one freed slot lets only one producer in; a producer that didn't check again would
		// make this 2.
		assertEquals(1, full.size());
		full.remove();
		join(producers);

		final Queue empty = new Queue();
		final Object[] taken = new Object[2];
		Thread[] consumers = { take(empty, taken, 0), take(empty, taken, 1) };
		waitUntilWaiting(consumers);
		empty.add("a");
		Thread.sleep(200);
		empty.add("b");
		join(consumers);
		// The consumer that loses "a" must wait again for "b" instead of taking from an empty
		// queue.
		assertTrue(taken[0] != null && taken[1] != null);
	}

	private static Thread add(final Queue queue, final Object item) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				queue.add(item);
			}
		});
		t.start();
		return t;
	}

	private static Thread take(final Queue queue, final Object[] taken, final int slot) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				taken[slot] = queue.remove();
			}
		});
		t.start();
		return t;
	}

	private static void waitUntilWaiting(Thread[] threads) throws InterruptedException {
		for (Thread t : threads) {
			// WAITING is the state of an untimed wait, so the thread is blocked before the test
			// changes the queue.
			while (t.getState() != Thread.State.WAITING) {
				Thread.sleep(10);
			}
		}
	}

	private static void join(Thread[] threads) throws InterruptedException {
		for (Thread t : threads) {
			t.join();
		}
	}
}
