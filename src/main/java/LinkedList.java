/**
 * Keeps a doubly linked chain of ListElement nodes with a movable current node that acts as the
 * cursor for most edits. Single values or whole prebuilt chains can be added at the tail or
 * spliced in before or after current. cut detaches a run of nodes starting at current and returns
 * it as a separate chain that can be spliced back later. head, tail and current are shared by
 * every method, and one saved position in stack is set by push and restored by pop.
 */
public class LinkedList {

	public LinkedList() { }

	/**
	 * Links a whole chain, given by its first node, after tail and returns its node count. Walking
	 * to its last node gives both the count and the new tail, so a three-node chain returns 3 and
	 * its third node becomes tail.
	 */
	public int add(ListElement head)
	{
		ListElement find = head;
		int count = 1;
		
		while (find.next != null) {
			count++;
			find = find.next;
		}

		if (this.head == null) {
			this.head = head;

			this.tail = find;
			current = head;
		}
		else {
			head.previous = tail;
			tail.next = head;
			tail = find;
		}

		return count;
	}

	public void add(Object data)
	{
		ListElement find = new ListElement();
		find.data = data;

		if (head == null) {
			head = find;
			this.tail = find;
			current = find;
		}
		else {

			find.previous = tail;
			tail.next = find;
			tail = find;
		}
	}

	/**
	 * Puts a new node right after current and leaves current on the old node; when current was
	 * tail, the new node becomes tail.
	 */
	public void append(Object data)
	{
		if (head == null) {
			add(data);
			return;
		}

		ListElement append = new ListElement();
		append.data = data;
		append.previous = current;
		append.next = current.next;
		if (current.next == null)
			tail = append;
		else
			current.next.previous = append;
		current.next = append;
	}

	/**
	 * Puts a new node right before current without moving it, so with A B and current on A,
	 * insert(X) gives X A B and X becomes head.
	 */
	public void insert(Object data)
	{
		if (head == null) {
			add(data);
			return;
		}

		ListElement insert = new ListElement();
		insert.data = data;
		insert.previous = current.previous;
		insert.next = current;
		if (current.previous == null)
			head = insert;
		else
			current.previous.next = insert;
		current.previous = insert;
	}

	public int insert(ListElement head)
	{
		ListElement find = head;
		int count = 1;
		
		if (this.head == null)
			return add(head);
		
		while (find.next != null) {
			count++;
			find = find.next;
		}
		
		head.previous = current.previous;
		find.next = current;

		if (current.previous == null)
			this.head = head;
		else
			current.previous.next = head;
		current.previous = find;

		return count;
	}

	/**
	 * Splices a whole chain after current; when current was tail, the chain's last node becomes
	 * tail.
	 */
	public int append(ListElement head)
	{
		ListElement find = head;
		
		if (this.head == null)
			return add(head);
		
		int count = 1;

		while (find.next != null) {
			count++;
			find = find.next;
		}
		
		head.previous = current;
		find.next = current.next;
		if (current.next == null)
			tail = find;
		else
			current.next.previous = find;
		current.next = head;
		
		return count;
	}

	/* replace node data */
	public Object replace(Object data)
	{
		Object returnData = current.data;
		current.data = data;
		return returnData;
	}

	public Object get()
	{
		if (current == null)
			return null;
		else
			return (current.data);
	}

	/* 
	 * Get the next node data and set the next
	 * node to the current node.
	 */ 
	public Object getNext()
	{
		// At the last node current stays put and null is returned, the same value returned for an
		// empty list.
		if (current == null)
			return null;
		else {
			if (current.next == null)
				return null;
			else
				current = current.next;
			return (current.data);
		}
	}

	public Object getPrevious()
	{
		if (current == null)
			return null;
		else {
			if (current.previous == null)
				return null;
			else
				current = current.previous;
			return (current.data);
		}
	}
	
	public boolean next()
	{
		if (current == null)
			return false;
		else {
			if (current.next == null)
				return false;
			else
				current = current.next;
			return true;
		}
	}
	
	public boolean previous()
	{
		if (current == null)
			return false;
		else {
			if (current.previous == null)
				return false;
			else
				current = current.previous;
			return true;
		}
	}
	
	public boolean first()
	{
		if (current == null)
			return false;
		
		while (previous() == true);
		
		return true;
	}
	
	public boolean last()
	{
		if (current == null)
			return false;
		
		while (next() == true);
		
		return true;
	}

	/* find and remove a node */
	public Object remove()
	{
		// Unlinks current and returns its data. current moves to the next node, or to the previous
		// one when the last node goes, so removing B from A B C leaves A C with current on C;
		// head, tail and stack then move off the removed node.
		if (current == null) {
			return null;
		}
		else {
			ListElement remove = current;
			ListElement rP = null, rN = null;
			
			if (remove.previous != null)
				rP = remove.previous.next = remove.next;
			if (remove.next != null)
				rN = remove.next.previous = remove.previous;
			if (remove.next != null)
				current = remove.next;
			else
				current = remove.previous;
			
			if (remove == head)
				head = current;
			
			if (remove == tail)
				tail = current;
			
			if (remove == stack)
				stack = current;
			
			return remove.data;
		}
	}

	/* 
	 * Remove the specified number of lines and return
	 * a pointer to the big piece of line.
	 */
	
	public ListElement cut(int lines)
	{

		if (current == null)
			return null;
		else {
			ListElement cut = current;
		
			ListElement test = cut;
			// Tracks whether the saved position falls inside the cut run, so it can be moved to
			// the new current.
			boolean stackCut = (test == stack);
			
			lines--;
			
			while (lines-- > 0) {
				test = test.next;
				stackCut |= (test == stack);
			}
				
			if (cut.previous != null) {
				
				cut.previous.next = test.next;
				
				if (test.next != null) {
					test.next.previous = cut.previous;
					current = test.next;
				}
				else {
					tail = cut.previous;
					current = tail;
				}
			}
			else {
				
				if (test.next == null)
					head = tail = current = null;
				else {
					head = test.next;
					test.next.previous = null;
					current = test.next;
				}
			}
				
			cut.previous = null;
			test.next = null;
			
			if (stackCut)
				stack = current;
			
			return cut;
		}
	}
	
	public ListElement cut()
	{
	
		if (current == null)
			return null;
		else {

			ListElement cut = head;
			
			head = null;
			tail.next = null;
			tail = null;
			current = null;
			stack = null;

			return cut;
		}
	}

	/*
	 * Remember the current position so that it may
	 * be recalled later using 'pop', if true.
	 */	
	public boolean push()
	{
		// Holds only one position: push fails while one is saved, and pop restores it and frees
		// the slot.
		if (stack == null) {
			stack = current;
			return true;
		}
		else
			return false;
	}
	
	/*
	 * Return the current position to that
	 * saved by 'push' if true.
	 */	
	public boolean pop()
	{
		if (stack != null) {
			current = stack;
			stack = null;
			return true;
		}
		else
			return false;
	}
	
	/*
	 * Walk all nodes in linked list, and return how many nodes
	 * in linked list.
	 */
	public int getSize()
	{
		int size = 0;
		ListElement count = head;
		while (count != null) {
			count = count.next;
			size++;
		}
		return size;
	}

	/*
	 * Set the current line pointer to the node found by
	 * counting the indicated number of nodes from head.
	 */ 
	boolean setTo(int count)
	{

		if (head == null)
			return false;
		else {
			// Counts from head as zero, so setTo(2) on A B C selects C; a count past tail returns
			// false and leaves current unchanged.
			ListElement move = head;

			while (move.previous != null)
				move = move.previous;
			
			int goTo = 0;
			
			while (goTo < count) {
				++goTo;
				if (move.next != null)
					move = move.next;
				else
					return false;
			}
            current = move;
            return true;
		}
	}
	
	/*
	 * Return true if there are previous line, otherwise
	 * false.
	 */
	public boolean isPrevious()
	{
		if (current == null || current.previous == null)
			return false;

		return true;
	}

	/* 
	 * Return true if there are next line, otherwise
	 * false.
	 */
	public boolean isNext()
	{
		if (current == null || current.next == null)
			return false;
		return true;
	}

	/*
	 * Return true if the current is equal to null, otherwise
	 * false.
	 */ 
	public boolean isEmpty()
	{
		// Judged from current, which remove and both cut methods set to null when the last node
		// leaves.
		if (current == null)
			return true;

		return false;
	}

	private ListElement head, tail, current;
	private ListElement stack = null;
}
