/*
 * Checks a pattern engine by matching short patterns against short strings and reading back the
 * start and length of each match. Most tests go through the match helper, while the ignore-case
 * and findLast tests call the four-argument forms directly, which return the index or -1. The last
 * test covers measuring a delimited pattern and expanding replacement text.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/* The rules of the editor's vi style patterns. */
public class ReEngineTest {

  /* Start and length of the first match at or after from, or "none". */
  static String match(String pattern, String text, int from) {
    ReEngine engine = new ReEngine(pattern);
    if (!engine.find(text, from))
      return "none";
    // Index and length are read from the engine after find succeeds, so they hold the state of
    // that call.
    return engine.getIndex() + "," + engine.getLength();
  }

  @Test
  public void anchorsAndAnyCharacter() {
    assertEquals("none", match("^foo", "xfoo foo", 0));
    assertEquals("0,3", match("^foo", "foo foo", 0));
    // From 1, the anchor cannot hold, so the later "foo" is not found.
    assertEquals("none", match("^foo", "foo foo", 1));
    assertEquals("3,1", match("o$", "fooo", 0));
    assertEquals("0,0", match("^", "abc", 0));
    assertEquals("3,0", match("$", "abc", 0));
    assertEquals("3,3", match("f.o", "xx fyo", 0));
    // A caret that does not start the pattern is literal, giving the match "a^" at 1.
    assertEquals("1,2", match("a^", "ba^", 0));
  }

  @Test
  public void starRepeatsWhatPrecedesIt() {
    assertEquals("2,4", match("fo*", "x fooo", 0));
    assertEquals("0,1", match("fo*", "f", 0));
    // A leading star has nothing to repeat and is literal.
    assertEquals("1,2", match("*a", "x*a", 0));
    assertEquals("0,3", match("[ab]*", "abac", 0));
  }

  @Test
  public void setsRangesAndNegation() {
    assertEquals("3,2", match("[a-c]x", "dx cx", 0));
    assertEquals("2,1", match("[^a]", "aab", 0));
    assertEquals("1,1", match("[()]", "f(a)", 0));
    assertEquals("1,1", match("[\\[\\]]", "x[y]", 0));
    assertEquals("1,1", match("[{}]", "a{b}", 0));
    assertEquals("1,1", match("[a-]", "x-", 0));
    // A "]" right after "[" is a set member rather than the end.
    assertEquals("1,1", match("[]]", "x]", 0));
    assertEquals("none", match("[abc", "abc", 0));
  }

  @Test
  public void otherCharactersAndEscapesAreLiteral() {
    assertEquals("1,1", match("(", "f(x)", 0));
    assertEquals("4,3", match("a+b", "aab a+b", 0));
    assertEquals("1,5", match("{x|y}", "({x|y})", 0));
    assertEquals("2,1", match("?$", "a??", 0));
    assertEquals("2,3", match("a\\/b", "x a/b", 0));
    assertEquals("4,1", match("\\.", "abcd.", 0));
    assertEquals("2,2", match("\\*x", "ab*x", 0));
  }

  @Test
  public void ignoreCase() {
    ReEngine engine = new ReEngine("b.r");
    assertEquals(-1, engine.find("BAR", 0, 0, false));
    assertEquals(0, engine.find("BAR", 0, 0, true));
    // Starting at 1 skips the first "BAR", so the case-sensitive match is "bar" at 4.
    assertEquals(4, engine.find("BAR bar", 1, 0, false));
    assertEquals(-1, engine.find("bar", 4, 0, false));
  }

  @Test
  public void findLastTakesTheRightmostMatchAtOrBeforeFrom() {
    ReEngine engine = new ReEngine("ba*r");
    // The match at 6 ends at 10, past from, so only its start is bounded by from.
    assertEquals(6, engine.findLast("bar x baar", 9, 0, false));
    assertEquals(4, engine.getLength());
    assertEquals(0, engine.findLast("bar x baar", 5, 0, false));
    assertEquals(3, engine.getLength());
    assertEquals(-1, engine.findLast("bar", -1, 0, false));
    assertEquals(6, engine.findLast("BAR x BAAR", 10, 0, true));
    // Only position 0 satisfies the caret, even though from is 1.
    assertEquals(0, new ReEngine("^r").findLast("rr", 1, 0, false));
  }

  @Test
  public void delimitedLengthAndReplacementText() {
    assertEquals(3, ReEngine.getReLength("/foo/bar/g", 0));
    // The second argument is the delimiter's offset, so "/bar/" measures 3.
    assertEquals(3, ReEngine.getReLength("/foo/bar/g", 4));
    assertEquals(4, ReEngine.getReLength("/a\\/b/c/", 0));
    // Without a closing delimiter the length runs to the end.
    assertEquals(3, ReEngine.getReLength("?abc", 0));
    assertEquals(0, ReEngine.getReLength("//", 0));
    assertEquals("[o]", ReEngine.getReLiteral("[&]", "o"));
    // An escaped ampersand and an escaped backslash stay literal instead of inserting the match.
    assertEquals("&x\\", ReEngine.getReLiteral("\\&x\\\\", "o"));
  }
}
