class TimedEvent extends Thread

{
	private TimedEventInt client;
	private int event;
	private int interval;
	
	public TimedEvent(TimedEventInt c, int e, int i)
	{
		client = c;
		event = e;
		interval = i;
	}
	
	public void run()
	{
		suspend();
		while (true)
		{
			try
			{
			sleep(interval);
			}
			catch (InterruptedException e)
			{
			}
			client.processTimedEvent(event);
		}
	}
		
}
