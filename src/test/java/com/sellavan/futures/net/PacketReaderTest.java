/*
 * Drives PacketReader's thread directly. The test appends text to the buffer field and notifies
 * the reader's monitor, and a listener collects each message it delivers. A frame is a decimal
 * length, a semicolon, and that many characters of JSON. @Before starts a fresh reader for each
 * test, and @After stops it by clearing running and waking it once more.
 */
package com.sellavan.futures.net;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The quote socket's "length;json" de-framing. */
@RunWith(RobolectricTestRunner.class)
public class PacketReaderTest {
	private final List<String> received = new ArrayList<String>();
	private PacketReader reader;

	@Before
	public void startReader() {
		reader = new PacketReader();
		reader.listener = new MessageListener() {
			@Override
			public void onMessageReceived(String result) {
				// The listener runs on the reader's thread while the test thread polls, so both
				// lock the received list.
				synchronized (received) {
					received.add(result);
				}
			}
		};
		reader.start();
	}

	@After
	public void stopReader() {
		reader.running = false;
		// The empty feed only wakes the thread so that it sees running is false.
		feed("");
	}

	private void feed(String chunk) {
		synchronized (reader.buffer) {
			reader.buffer.append(chunk);
		}
		synchronized (reader) {
			reader.notify();
		}
	}

	private List<String> awaitMessages(int count) throws InterruptedException {
		// Waits up to ten seconds, then returns whatever has arrived, so a failing assertion shows
		// the partial list.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			synchronized (received) {
				if (received.size() >= count)
					return new ArrayList<String>(received);
			}
			// The socket's read thread wakes the reader again on each read.
			synchronized (reader) {
				reader.notify();
			}
			Thread.sleep(20);
		}
		synchronized (received) {
			return new ArrayList<String>(received);
		}
	}

	@Test
	public void frameSplitAcrossReadsIsJoined() throws Exception {
		// 12 is the length of {"Method":1}. The first chunk holds only 7 of those characters, so
		// the reader has to keep them until the rest arrives.
		feed("12;{\"Metho");
		Thread.sleep(100);
		feed("d\":1}");
		assertEquals(java.util.Arrays.asList("{\"Method\":1}"), awaitMessages(1));
	}

	@Test
	public void twoFramesInOneReadAreBothDelivered() throws Exception {
		// Each frame is 7 characters long, so the second length prefix starts right where the
		// first frame ends.
		feed("7;{\"a\":1}7;{\"b\":2}");
		assertEquals(java.util.Arrays.asList("{\"a\":1}", "{\"b\":2}"), awaitMessages(2));
	}

	@Test
	public void badFrameIsSkippedAndTheNextOneRead() throws Exception {
		// The first 7 characters, {"a":17, are not a complete object, and what follows does not
		// begin with a length. The loop keeps waking the reader until the buffer is empty, and the
		// expected result holds neither bad message.
		feed("7;{\"a\":17;{\"b\":2}");
		while (reader.buffer.length() > 0) {
			synchronized (reader) {
				reader.notify();
			}
			Thread.sleep(20);
		}
		feed("7;{\"c\":3}");
		assertEquals(java.util.Arrays.asList("{\"c\":3}"), awaitMessages(1));
	}
}
