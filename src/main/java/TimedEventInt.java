/**
 * Callback receiving the event number a TimedEvent was built with.
 */
interface TimedEventInt
{
	void processTimedEvent(int te);
}
