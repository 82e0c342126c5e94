/*
 * Track search status.
 */

public class SearchMgr {

	SearchMgr()
	{
	}

	/*
	 * Check for a valid search string.
	 */
	public boolean isValidString()
	{
		// A string that was never set, or that was set to empty, counts as invalid.
		if ((searchString == null) || searchString.length() == 0)
			return false;
		else
			return true;
	}

	public void setSearchString(String s)
	{
		// Stores a new String copy of s; a null argument throws NullPointerException.
		searchString = new String(s);
	}

	public String getSearchString()
	{
		return searchString;
	}
	
	public void setSearchForward(boolean searchForward)
	{
		this.searchForward = searchForward;
	}
	
	public boolean isSearchForward()
	{
		return searchForward;
	}

	public void setCaseIndependent(boolean caseIndependent)
	{
		this.caseIndependent = caseIndependent;
	}
	
	public boolean isCaseIndependent()
	{
		return caseIndependent;
	}
	
	/**
	 * Recording a length also marks the found pattern valid, while setFoundPattern(false) clears
	 * the flag but keeps the length.
	 */
	public void setFoundPatternLength(int foundPatternLength)
	{
		this.foundPatternLength = foundPatternLength;
		foundPatternValid = true;
	}
	
	public int getFoundPatternLength()
	{
		return foundPatternLength;
	}
	
	public void setFoundPattern(boolean foundPatternValid)
	{
		this.foundPatternValid = foundPatternValid;
	}
	
	public boolean isFoundPatternValid()
	{
		return foundPatternValid;
	}
	
	public void setWrap(boolean wrap)
	{
		this.wrap = wrap;
	}
	
	public boolean isWrap()
	{
		return wrap;
	}

	/**
	 * No found pattern is valid until a length is recorded; searches start forward, case-sensitive
	 * and without wrap.
	 */
	private boolean foundPatternValid = false;
	private int foundPatternLength;
	private boolean caseIndependent = false;
	private boolean searchForward = true;
	private String searchString;
	private boolean wrap = false;
}
