/*
 * Calls ApiConvertor.toJavaDateString from four threads at once, 2000 times each, every thread
 * with its own date. A call that returns anything but that thread's expected date is reported, so
 * the test catches state leaking between concurrent calls.
 */
package com.dratefen.b2c.tool;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class ApiConvertorTest {

	/** Four requests of the site read host dates at the same time; each gets its own date back. */
	@Test
	public void readsDatesOnManyThreadsAtOnce() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(4);
		List<Future<String>> results = new ArrayList<Future<String>>();
		for (int t = 1; t <= 4; t++) {
			// Day and year digits are equal by construction, e.g. t = 2 gives "120212" and expects
			// "2012-02-12".
			String date = "1" + t + "0" + t + "1" + t;
			String expected = "201" + t + "-0" + t + "-1" + t;
			results.add(pool.submit(() -> {
				for (int i = 0; i < 2000; i++) {
					String read = ApiConvertor.toJavaDateString(date);
					if (!read.equals(expected)) {
						// Returning the first wrong value makes the assertion message show what
						// was read.
						return read;
					}
				}
				return expected;
			}));
		}
		pool.shutdown();
		for (int t = 1; t <= 4; t++) {
			// Future.get waits for each thread and rethrows its exception, if any, through the
			// test.
			assertEquals("201" + t + "-0" + t + "-1" + t, results.get(t - 1).get());
		}
	}
}
