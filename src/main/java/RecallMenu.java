import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionListener;

/*
 * Create a RecallMenu item which figures out
 * how to insert, drop and reorder itself.
 */

public class RecallMenu extends Menu {

	public RecallMenu(String label)
	{
		super(label);
	}

	public RecallMenu(String label, String[] recallList, ActionListener listener)
	{
		super(label);
	
		MenuItem item;
	
		for (int i = 0; i < recallList.length; ++i) {
			// Only the first size entries are kept, and later ones are ignored.
			if (i == size)	/* make sure not too big */
				break;
			item = new MenuItem(recallList[i]);
			item.addActionListener(listener);
			add(item);
		}
	}

	public Menu getMenu(Menu m)
	{
		return m;
	}

	public String[] getList()
	{
		int size = getItemCount();
		String s[] = new String[size]; 

		for (int i = 0; i < size; ++i)
			s[i] = getItem(i).getLabel();

		return s;
	}

	public void insert(MenuItem newItem)
	{
		boolean found = false;

		/* see if we already have the menu item */

		int size = getItemCount();
		
		// A label already present is removed so it moves to the top instead of appearing twice.
		// The old item's listeners are not carried over.
		while (size-- > 0) {
			if (getItem(size).getLabel().compareTo(newItem.getLabel()) == 0) {
				remove(size);
				found = true;
				break;
			}
		}

		/* if not found and at limit, drop bottom item */

		if ((found == false) && (getItemCount() == RecallMenu.size))
			remove(RecallMenu.size - 1);

		/* insert new item at top of list */

		insert(newItem, 0);
	}
	
	public void insert(String textMenuItem, ActionListener listener)
	{
		boolean found = false;

		int size = getItemCount();
		
		while (size-- > 0) {
			if (getItem(size).getLabel().compareTo(textMenuItem) == 0) {
				remove(size);
				found = true;
				break;
			}
		}

		// The bottom entry is dropped only for a new label when the menu is full, so the count
		// never exceeds size.
		if ((found == false) && (getItemCount() == RecallMenu.size))
			remove(RecallMenu.size - 1);

		MenuItem newItem = new MenuItem(textMenuItem);
		newItem.addActionListener(listener);

		insert(newItem, 0);
	}

	/**
	 * The maximum number of entries. Local variables named size shadow it, hence RecallMenu.size.
	 */
	static final int size = 8;
}
