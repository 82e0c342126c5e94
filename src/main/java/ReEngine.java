import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/* Regular expression engine for searches, substitutes and globals. It takes a
   vi style pattern: . any character, * zero or more of what precedes it, ^ at
   the start and $ at the end anchor to the line, [...] and [^...] sets with
   ranges, and \ makes the next character literal. Every other character is
   literal. The pattern is translated to a java.util.regex pattern. */
public class ReEngine
  {
  private String expression;
  private Pattern casePattern;
  private Pattern noCasePattern;
  private int index;
  private int length;

  public ReEngine (String pattern)
    {
    expression = translate (pattern);
    }

  /* This routine finds the first match at or after from, case sensitive. */
  public boolean find (String text,int from)
    {
    return find (text,from,0,false) != -1;
    }

  /* This routine returns the start of the first match at or after from, or -1. */
  public int find (String text,int from,int x,boolean ignoreCase)
    {
    Pattern pattern = getPattern (ignoreCase);
    if (pattern == null || from < 0 || from > text.length())
      {
      return -1;
      }
    Matcher matcher = pattern.matcher (text);
    if (!matcher.find (from))
      {
      return -1;
      }
    index = matcher.start();
    length = matcher.end() - index;
    return index;
    }

  /* This routine returns the start of the rightmost match that starts at or before from, or -1. */
  public int findLast (String text,int from,int x,boolean ignoreCase)
    {
    Pattern pattern = getPattern (ignoreCase);
    if (pattern == null || from < 0)
      {
      return -1;
      }
    Matcher matcher = pattern.matcher (text);
    int last = -1;
    int position = 0;
    while (position <= text.length() && matcher.find (position) && matcher.start() <= from)
      {
      last = matcher.start();
      length = matcher.end() - last;
      position = last + 1;
      }
    if (last != -1)
      {
      index = last;
      }
    return last;
    }

  public int getIndex()
    {
    return index;
    }

  public int getLength()
    {
    return length;
    }

  /* This routine returns the number of characters after the delimiter at start up to the next unescaped delimiter or the end of s. */
  public static int getReLength (String s,int start)
    {
    char delimiter = s.charAt (start);
    int i = start + 1;
    while (i < s.length() && s.charAt (i) != delimiter)
      {
      if (s.charAt (i) == '\\')
        {
        i++;
        }
      i++;
      }
    return Math.min (i,s.length()) - start - 1;
    }

  /* This routine returns the replacement text for a match: & is the matched text and \c is c. */
  public static String getReLiteral (String replacement,String matched)
    {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < replacement.length(); i++)
      {
      char c = replacement.charAt (i);
      if (c == '&')
        {
        buffer.append (matched);
        }
      else if (c == '\\')
        {
        if (++i < replacement.length())
          {
          buffer.append (replacement.charAt (i));
          }
        }
      else
        {
        buffer.append (c);
        }
      }
    return buffer.toString();
    }

  private Pattern getPattern (boolean ignoreCase)
    {
    if (expression == null)
      {
      return null;
      }
    try
      {
      if (ignoreCase)
        {
        if (noCasePattern == null)
          {
          noCasePattern = Pattern.compile (expression,Pattern.CASE_INSENSITIVE);
          }
        return noCasePattern;
        }
      if (casePattern == null)
        {
        casePattern = Pattern.compile (expression);
        }
      return casePattern;
      }
    catch (PatternSyntaxException e)
      {
      expression = null;
      return null;
      }
    }

  /* This routine translates a vi pattern to a java pattern, or returns null for an unclosed set. */
  private static String translate (String pattern)
    {
    StringBuffer buffer = new StringBuffer();
    int i = 0;
    if (pattern.startsWith ("^"))
      {
      buffer.append ('^');
      i++;
      }
    int atomStart = buffer.length();
    while (i < pattern.length())
      {
      char c = pattern.charAt (i++);
      if (c == '$' && i == pattern.length())
        {
        buffer.append ('$');
        }
      else if (c == '.')
        {
        atomStart = buffer.length();
        buffer.append ('.');
        }
      else if (c == '*' && buffer.length() > atomStart && buffer.charAt (buffer.length() - 1) != '*')
        {
        buffer.append ('*');
        }
      else if (c == '[')
        {
        atomStart = buffer.length();
        buffer.append ('[');
        if (i < pattern.length() && pattern.charAt (i) == '^')
          {
          buffer.append ('^');
          i++;
          }
        int setStart = i;
        while (i < pattern.length() && (pattern.charAt (i) != ']' || i == setStart))
          {
          c = pattern.charAt (i++);
          if (c == '\\' && i < pattern.length())
            {
            c = pattern.charAt (i++);
            }
          else if (c == '-' && i > setStart + 1 && i < pattern.length() && pattern.charAt (i) != ']')
            {
            buffer.append ('-');
            continue;
            }
          appendLiteral (buffer,c);
          }
        if (i >= pattern.length())
          {
          return null;
          }
        buffer.append (']');
        i++;
        }
      else
        {
        if (c == '\\' && i < pattern.length())
          {
          c = pattern.charAt (i++);
          }
        atomStart = buffer.length();
        appendLiteral (buffer,c);
        }
      }
    return buffer.toString();
    }

  private static void appendLiteral (StringBuffer buffer,char c)
    {
    String hex = Integer.toHexString (c);
    buffer.append ("\\u0000".substring (0,6 - hex.length()));
    buffer.append (hex);
    }
  }
