/**
 * A list node. A null previous or next marks an end of the chain.
 */
public class ListElement {

  // data, previous line, next line
  public Object data;
  public ListElement previous, next;

  ListElement() { }
}
