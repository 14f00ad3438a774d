package com.midetro.lib.https;

import com.midetro.lib.utils.LibConstant;

import java.util.LinkedList;

/**
 * Queues HttpUtil requests and runs at most MAX_REQUEST_CONNECT_NUMBER of them at a time, each on
 * its own worker thread. HttpUtil.run calls didComplete when it is done.
 */
public class ConnectManager {

	private static ConnectManager sInstance;
	private final LinkedList<HttpUtil> queue = new LinkedList<HttpUtil>();
	private int running = 0;

	public static synchronized ConnectManager getInstance() {
		if (sInstance == null) {
			sInstance = new ConnectManager();
		}
		return sInstance;
	}

	public synchronized void push(HttpUtil httpUtil) {
		queue.add(httpUtil);
		startNext();
	}

	public synchronized void didComplete(HttpUtil httpUtil) {
		running--;
		startNext();
	}

	private void startNext() {
		while (running < LibConstant.MAX_REQUEST_CONNECT_NUMBER && !queue.isEmpty()) {
			running++;
			new Thread(queue.removeFirst()).start();
		}
	}
}
