/**
 * Single callback that switches the display's mark-area feature on or off.
 */
interface EditDisplayInt
{

public void editDisplayMarkAreaSetEnabled(boolean enable);

}
