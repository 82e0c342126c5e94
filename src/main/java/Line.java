/**
 * One text line with a modified flag and a one-character mark. text may be null (see isText).
 * append, fill and firstNonSpace accept that, but the other methods need text to be set.
 */
public class Line {

  private String	text;
  private boolean	modified;
  /**
   * A mark of 0 means the line has no mark.
   */
  private char		mark;

  Line() {
  }

  Line(String text) {
    this.text = text;
  }

  public void setMark(char c) {
    mark = c;
  }

  public char getMark() {
    return mark;
  }

  public void resetMark() {
    mark = 0;
  }

  public boolean isMark() {
    if (mark == 0) {
      return false;
    }
    else {
      return true;
    }
  }

  public boolean equalsMark(char c) {
    if (mark == c) {
      return true;
    }
    else {
      return false;
    }
  }

  public void setModified() {
    modified = true;
  }

  public void resetModified() {
    modified = false;
  }

  public boolean isModified() {
    return modified;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  public String getText(int start, int end) {
    return text.substring(start, end);
  }

  public String getText(int start) {
    return text.substring(start);
  }

  /**
   * Keeps columns 0 to column - 1. A column past the end throws.
   */
  public void deleteText(int column) {
    text = text.substring(0, column);
  }

  /**
     Delete a portion of this line.
     @param startColumn Starting column number (origin at zero).
     @param count Number of columns to delete.
     */
  public void deleteCharacter(int startColumn, int count) {
    text = text.substring(0, startColumn).concat(
            text.substring(startColumn + count));
  }

  /**
   * Splits at column, keeping the left part and returning the right part. At or past the end
   * nothing changes and "" is returned.
   */
  public String cutCharacter(int column) {
    String s;
    if (column >= text.length()) {
      return "";
    }
    s = text.substring(column);
    text = text.substring(0, column);
    return s;
  }

  /**
   * Removes count characters from startColumn and returns them. For "abcdef" with 2 and 3 it
   * returns "cde" and leaves "abf".
   */
  public String cutCharacter(int startColumn, int count) {
    String	leftFragment,
		rightFragment;
    String	s;

    leftFragment = text.substring(0, startColumn);
    rightFragment = text.substring(startColumn + count);
    s = text.substring(startColumn, startColumn + count);
    text = leftFragment.concat(rightFragment);
    return s;
  }

  public int textLength() {
    return text.length();
  }

  /**
     @return false if the line contains no text.
     */
  public boolean isText() {
    if (text == null) {
      return false;
    }
    else {
      return true;
    }
  }

  /**
     @return Column number of the first non-space character.
             On failure, return backupColumn.
     */
  public int firstNonSpace(int backupColumn) {
    int i, n;

    if (text == null) {
      return backupColumn;
    }
    i = 0;
    n = text.length();
    if (n == 0) {
      return backupColumn;
    }

    do {
      // Only ' ' is skipped here, while the word methods use Character.isSpaceChar.
      if (text.charAt(i) != ' ') {
	return i;
      }
    } while (++i < n);

    return backupColumn;
  }

  /**
   * Return the next word boundary following a currentColumn position 
   * in a line of text. If a word boundary is found, return its 
   * position, otherwise return -1.
   *
   * To find the next word, the method examines characters, starting 
   * at the column position in currentColumn,
   * and searches for a character which is not a space or a 
   * letter/digit. All letter/digit characters that immediately
   * follow are considered part of the same word. If you want a further word,
   * repeat the search starting on the current position. The method
   * will skip over the intervening spaces. This method starts on the
   * current position and goes forward to the next word.
   *
   * @return Position of the word boundary immediately following the
   * current column on a line, or -1 if none found.
   * @param currentColumn Column for positioning search for the word.
   * @param spaceWordBoundary Space boundaries are word boundaries. In other
   * words, we ignore the letter/digit boundaries.
   */
  public int nextWord(int currentColumn, boolean spaceWordBoundary) {
    // On "foo.bar baz" from 0 this returns 3 at '.', or 8 at "baz" when spaceWordBoundary is true.
    boolean 		lastCharacterLetterOrDigit;

    if (currentColumn >= text.length()) {
      return -1;
    }

    /* If the current character is space, continue over spaces until
       a non-space is found. Stop there since it's a word boundary */
    if (Character.isSpaceChar(text.charAt(currentColumn))) {
      while(true) {
        if (!Character.isSpaceChar(text.charAt(currentColumn))) {
	  return currentColumn;  	// We found a word boundary.
	}
        if (++currentColumn >= text.length()) {
	  return -1;  	// No word boundary to be found.
	}
      }
    }
    else {

      /* Else, the current character is not space, so continue until either
         a space or a character different from the first non-space is found. */
      lastCharacterLetterOrDigit = isLetterOrDigit(text.charAt(
	  currentColumn));
      while (true) {
        if (++currentColumn >= text.length()) {
	  return -1;	// No word boundary to be found.

        }

        /* Quit looking when the current character is a space. Then, we
	   stop in the next loop where we find a non space. */
        if (Character.isSpaceChar(text.charAt(currentColumn))) {
	  break;
        }

        /* If character is a letter/digit, or else is not a space char,
           then continue searching, otherwise stop since we found a 
	   word boundary. */
        if (spaceWordBoundary ||
            isLetterOrDigit(text.charAt(currentColumn)) ==
	      lastCharacterLetterOrDigit) {
	  continue;
        }
        else {

	  /* We found a word boundary. */
	  return currentColumn;	
        }
      }

      /* We get here when we find a space, so continue until a non-space. */
      while (true) {
        if (!Character.isSpaceChar(text.charAt(currentColumn))) {
	  return currentColumn;
        }	  
        if (++currentColumn >= text.length()) {
	  return -1;
        }
      }
    }
  }

  /**
   * Search backward for a word boundary.
   */
  public int previousWord(int currentColumn, boolean spaceWordBoundary) {
    // On "foo bar" from 7 it steps back to 'r' and returns 4, the start of "bar". A currentColumn
    // past the end is clamped to the length.
    boolean 		lastCharacterLetterOrDigit;

    if (text.length() == 0) {
      return -1;
    }

    /* If the line is blank, or we're at the beginning of a line, there
       are no more words to be found on this line, so just return.	
       Otherwise, continue searching backwards. */
    if (currentColumn == 0) {
      return -1;
    }
    if (currentColumn >= text.length()) {
      currentColumn = text.length();
    }

    while (true) {
      if (--currentColumn < 0) {
        return -1;
      }
      if (!Character.isSpaceChar(text.charAt(currentColumn))) {
        break;
      }
    }
     
    lastCharacterLetterOrDigit = 
        isLetterOrDigit(text.charAt(currentColumn));
    while (true) {
      // Reaching column 0 means the word runs to the start of the line.
      if (currentColumn <= 0) {
        return currentColumn;
      }
      if (Character.isSpaceChar(text.charAt(--currentColumn))) {
        return currentColumn+1;
      }	  
      if (spaceWordBoundary ||
          isLetterOrDigit(text.charAt(currentColumn)) ==
	      lastCharacterLetterOrDigit) {
        continue;
      }
      else {
        return currentColumn+1;
      }
    }
  }

  /**
  * Return the column position of the end of a word on a line.
  * @param currentColumn Column index where the next search begins.
  * @return Column position of the next word boundary, or -1 if none found.
  */
  public int wordEnd(int currentColumn, boolean spaceBoundary,
      boolean includeTrailingSpace) {
    // The search starts one past currentColumn, so calling it again from a returned end moves on
    // to the next word. On "foo bar" from 0 it returns 2, or 3 (the space before "bar") with
    // includeTrailingSpace. From 2 it returns 6.
    boolean 		lastCharacterLetterOrDigit;

    /* If there are no more words on the current line, or the current
       column is at the end of the line, return. Otherwise, if the left
       word cursor is currently over a space, move to the next character
       and continue searching forward. */
    if (++currentColumn >= text.length()) {
      return -1;
    }
    else {

      /* If the current character is space, continue over spaces until
         a non-space is found to get to the beginning of the next word. */
      if (Character.isSpaceChar(text.charAt(currentColumn))) {
        while (true) {
          if (!Character.isSpaceChar(text.charAt(currentColumn))) {
            break;
          }
          if (++currentColumn >= text.length()) {
            return -1;
	  }
        }
      }	  
      lastCharacterLetterOrDigit = isLetterOrDigit(text.charAt(
        currentColumn));
      while (true) {
        if (++currentColumn >= text.length()) {
	  // The word runs to the end of the line.
	  return currentColumn - 1;
        }
        if (Character.isSpaceChar(text.charAt(currentColumn))) {
	  break;
        }
        if (!spaceBoundary &&
	    isLetterOrDigit(text.charAt(
              currentColumn)) != lastCharacterLetterOrDigit) {
	  return currentColumn-1;
        }
      }	  	

      /* Continue, leaving the word cursor on the last character of the word. */
      if (includeTrailingSpace) {
        while (true) {
          if (!Character.isSpaceChar(text.charAt(currentColumn))) {
            return currentColumn-1;
          }	  
          if (++currentColumn >= text.length()) {
            return currentColumn - 1;
	  }
        }
      }
      return currentColumn - 1;
    }
  }

  /**
   * A position past the end returns false instead of throwing.
   */
  public boolean isSymbol(int position, char symbol) {
    if (position >= text.length()) {
      return false;
    }
    if (text.charAt(position) == symbol) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Returns the column just before the count-th occurrence of symbol after currentColumn, or -1 if
   * there are fewer. On "a,b,c" from 0 with count 2 it returns 2. A count of 0 or less returns
   * currentColumn - 1.
   */
  public int findSymbol(int currentColumn, char symbol, int count) {
    while (count > 0) {
      if (++currentColumn >= text.length()) {
        return -1;
      }
      if (text.charAt(currentColumn) == symbol) {
        --count;
      }
    }
    return currentColumn - 1;
  }

  public int nextRe(int currentColumn, String re) {
    return -1;
  }

  public int previousRe(int currentColumn, String re) {
    return -1;
  }

  /** 
      Insert a character in a line.
      @param c to be inserted.
      @param column Position for inserting the character.
      */
  public void insertCharacter(char c, int column) {
    // Pads with spaces when column is past the end. For example "ab" at column 4 becomes "ab  "
    // before the insert at 4.
    int i;
    StringBuffer sb = new StringBuffer(text);

    if (column >= text.length()) {
      for (i = column - text.length(); i-- > 0; ) {
	sb.append(' ');
      }
    }
    sb.insert(column, c);
    text = sb.toString();
    sb = null;
  }

  public void insertCharacter(char c, int column, int times) {
    int i;
    StringBuffer sb = new StringBuffer(text);

    if (column >= text.length()) {
      for (i = column - text.length(); i-- > 0; ) {
	sb.append(' ');
      }
    }
    // All copies go in at the same column, so the times copies of c end up adjacent.
    while (times-- > 0) {
      sb.insert(column, c);
    }
    text = sb.toString();
    sb = null;
  }

  public void insert(String s, int column) {
    int i;
    StringBuffer sb = new StringBuffer(text);

    if (column >= text.length()) {
      for (i = column - text.length(); i-- > 0; ) {
	sb.append(' ');
      }
    }
    sb.insert(column, s);
    text = sb.toString();
    sb = null;
  }

  public void append(String s) {
    if (text == null) {
      text = s;
    }
    else {
      text = text.concat(s);
    }
  }

  public void fill(char filler, int count) {
    StringBuffer sb;

    sb = new StringBuffer();
    if (text != null) {
      sb.append(text);
    }
    while (count-- > 0) {
      sb.append(filler);
    }
    text = sb.toString();
  }

  /** 
      Overwrite a run of columns with one character.
      @param c Replacement character.
      @param column First column to overwrite.
      @param times Number of columns to overwrite.
      */
  public void replaceCharacter(char c, int column, int times) {
    int i;
    StringBuffer sb = new StringBuffer(text);

    // Pads so the last overwritten column exists. "ab" with column 3 and times 2 pads to length 5
    // and sets columns 3 and 4.
    if (column + times > text.length()) {
      for (i = column + times - text.length(); i-- > 0; ) {
	sb.append(' ');
      }
    }
    while (times-- > 0) {
      sb.setCharAt(column++, c);
    }
    text = sb.toString();
    sb = null;
  }

  /** 
      Overlap a character to the text.
      @param c Overlaid character.
      @param column Position of overlaying character.
      */
  public void replaceCharacter(char c, int column) {
    int i;
    StringBuffer sb = new StringBuffer(text);

    if (column >= text.length()) {
      // Runs column - length + 1 times, one more than in insertCharacter, so column itself exists
      // for setCharAt. "ab" at column 3 pads to "ab  " and then sets column 3.
      for (i = column - text.length(); i-- >= 0; ) {
	sb.append(' ');
      }
    }
    sb.setCharAt(column, c);
    text = sb.toString();
    sb = null;
  }

  /** 
      Get the character at a given column position. Note that it is
      possible there is no character at that position in the line.
      @param column Column number, relative to zero.
      @return The character at the given column position. Returns 
      0x00 if there is no character at that position.
      */
  public char getCharacter(int column) {
    // A negative column still throws from charAt.
    if (column >= text.length()) {
      return (char)0x00;
    }
    return text.charAt(column);
  }

  /**
   * Underscore counts as a word character, so foo_bar stays one word for the word motions.
   */
  public boolean isLetterOrDigit(char c) {
    if (c == '_') {
      return true;
    }
    return Character.isLetterOrDigit(c);
  }

}
