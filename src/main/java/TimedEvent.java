/**
 * Thread that, while resumed, repeatedly sleeps interval milliseconds and then calls the client's
 * processTimedEvent with the event number; it starts held until resumeEvent, and an interrupt ends
 * it.
 */
class TimedEvent extends Thread

{
	private TimedEventInt client;
	private int event;
	private int interval;
	private boolean running = false;
	
	public TimedEvent(TimedEventInt c, int e, int i)
	{
		client = c;
		event = e;
		interval = i;
	}
	
	public void run()
	{
		while (true)
		{
			try
			{
			waitForResume();
			sleep(interval);
			}
			catch (InterruptedException e)
			{
			return;
			}
			client.processTimedEvent(event);
		}
	}

	/* Hold the events until resumeEvent; the events start held. */
	public synchronized void suspendEvent()
	{
		running = false;
	}

	public synchronized void resumeEvent()
	{
		running = true;
		notify();
	}

	private synchronized void waitForResume() throws InterruptedException
	{
		// Rechecked in a loop, so a spurious wakeup stays held.
		while (!running)
			wait();
	}
		
}
