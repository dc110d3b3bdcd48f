/*
 * Runs on the timer thread and only posts message 1 to the service's handler, so each poll itself
 * executes on the handler's thread.
 */
package com.ixvalor.server;

import java.util.TimerTask;

final class PollTimerTask extends TimerTask {	
	final CoreServer server;
	
	PollTimerTask(CoreServer server) {
		this.server = server;
	}

	@Override
	public final void run() {
		    server.handler.sendEmptyMessage(1);    
    }   
}
