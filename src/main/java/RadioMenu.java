import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/*
 * This class creates a menu which only allows one
 * item to be selected at a time.
 */

public class RadioMenu extends Menu implements ItemListener {

	/*
	 * Constructor.
	 */
	public RadioMenu(String title)
	{
		super(title);
	}

	/*
	 * Add a CheckboxMenuItem assign it a listener and
	 * set its state.
	 */
	public CheckboxMenuItem add(String item, boolean state)
	{
		// Goes through add(CheckboxMenuItem) so the item gets this listener. A setState call from
		// code fires no item event, so the other items are not cleared.
		CheckboxMenuItem addItem = new CheckboxMenuItem(item);

		add(addItem);

		addItem.setState(state);
		return addItem;
	}

	/*
	 * Add a CheckboxMenuItem and assign it a listener.
	 */
	public MenuItem add(CheckboxMenuItem addItem)
	{
		addItem.addItemListener(this);
		return super.add(addItem);
	}

	/*
	 * Convert integer to String and add.
	 */
	public CheckboxMenuItem add(int item)
	{
		CheckboxMenuItem addItem =
			new CheckboxMenuItem(Integer.toString(item));

		add(addItem);

		return addItem;
	}

	/*
	 * Get the label of the selected item.
	 */
	public String getSelectedLabel()
	{
		MenuItem getItem;

		for(int i = 0, n = getItemCount(); i < n;) {
			getItem = getItem(i++);

			// Every item must be a CheckboxMenuItem, or this cast throws. The first checked item
			// wins, and null means none is checked.
			if (((CheckboxMenuItem) getItem).getState())
				return getItem.getLabel();
		}

		return null;
	}

	/*
	 * Return the value of the selected item with a
	 * menu label that represents an integer.
	 */
	public int getValue()
	{
		MenuItem getItem;

		for(int i = 0, n = getItemCount(); i < n;) {
			getItem = getItem(i++);

			if (((CheckboxMenuItem) getItem).getState())
				return new Integer(getItem.getLabel()).intValue();
		}

		return -1;
	}

	/*
	 * Select the specified item using an integer value
	 * representing the label.
	 */
	public void selectItem(int item)
	{
		selectItem(Integer.toString(item));
	}

	/*
	 * Select the specified item using a string.
	 */
	public void selectItem(String item)
	{
		MenuItem setItem;

		for(int i = 0, n = getItemCount(); i < n;) {
			// Every exactly matching label is checked and all others are unchecked, so an unknown
			// label clears the menu.
			setItem = getItem(i++);
			((CheckboxMenuItem) setItem).setState(
			item.compareTo(setItem.getLabel()) == 0 ? true : false);
		}
	}

	/*
	 * Select the specified item for highlighting.
	 */
	public void selectItem(MenuItem selectItem)
	{
		MenuItem setItem;

		for(int i = 0, n = getItemCount(); i < n;) {
			setItem = getItem(i++);
			((CheckboxMenuItem) setItem).setState(
				(setItem == selectItem) ? true : false);
		}
	}

	/*
	 * Turn on highlighting for the selected item
	 * and turn off other items.
	 */
	public void itemStateChanged(ItemEvent ie)
	{
		// Clicking a checked item unchecks it, and this checks it again, so one item always stays
		// selected.
		selectItem((MenuItem) ie.getSource());
	}
}
