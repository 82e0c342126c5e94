/*
 * Holds editor settings as string key-value pairs in a Properties table, which is loaded from a
 * file and written back by save. Each constructor fills in defaults before loading, so keys found
 * in the file override them and keys the file lacks keep their default values. The typed getters
 * parse the stored text on every call, and the setters store the text form of their argument.
 */
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class Options {

    /**
     * Path used both for loading in the constructor and for writing in save.
     */
    String fileName;

    /**
     * Loads from the given path; a missing or unreadable file is ignored and the defaults stand.
     */
    Options(String fileName)
    {
        super();
        setDefaults();
        this.fileName = fileName;
        try {
            FileInputStream optionsFileStream = new FileInputStream(fileName);
            try {
                options.load(optionsFileStream);
            } finally {
                optionsFileStream.close();
            }
        } catch (FileNotFoundException e) {
            /* use default */
        } catch (IOException e) {
            /* use default */
        }
    }

    /**
     * Same as the other constructor, but the path is cqoptions.ini in the user's home directory,
     * built from the user.home and file.separator system properties.
     */
    Options()
    {
        super();
	setDefaults();
        StringBuffer temp = new StringBuffer();
        temp.append(System.getProperty("user.home"));
        temp.append(System.getProperty("file.separator"));
        temp.append("cqoptions.ini");
        fileName = temp.toString();

        try {
            FileInputStream optionsFileStream = new FileInputStream(fileName);
            try {
                options.load(optionsFileStream);
            } finally {
                optionsFileStream.close();
            }
        } catch (FileNotFoundException e) {
            /* use default */
        } catch (IOException e) {
            /* use default */
        }
    }

    /* Options access methods */

    public boolean isSearchCaseIndependent()
    {
        // Boolean(String) yields true only for the text true, ignoring case, so any other stored
        // text reads as false.
        return new Boolean(options.getProperty("SEARCH_CASE_INDEPENDENT")).booleanValue();
    }

    public void setSearchCaseIndependent(boolean searchCaseIndependent)
    {
        Boolean s = new Boolean(searchCaseIndependent);
        // Stored as the text true or false, which the matching getter parses back.
        options.put("SEARCH_CASE_INDEPENDENT", s.toString());
    }

    public boolean isDefaultTabCompression()
    {
        return new Boolean(options.getProperty("DEFAULT_TAB_COMPRESSION")).booleanValue();
    }

    public void setDefaultTabCompression(boolean defaultTabCompression)
    {
        Boolean s = new Boolean(defaultTabCompression);
        options.put("DEFAULT_TAB_COMPRESSION", s.toString());
    }

    public boolean isForceSpaceExpansion()
    {
        return new Boolean(options.getProperty("FORCE_SPACE_EXPANSION")).booleanValue();
    }

    public void setForceSpaceExpansion(boolean forceSpaceExpansion)
    {
        Boolean s = new Boolean(forceSpaceExpansion);
        options.put("FORCE_SPACE_EXPANSION", s.toString());
    }

    public boolean isForceTabCompression()
    {
        return new Boolean(options.getProperty("FORCE_TAB_COMPRESSION")).booleanValue();
    }

    public void setForceTabCompression(boolean forceTabCompression)
    {
        Boolean s = new Boolean(forceTabCompression);
        options.put("FORCE_TAB_COMPRESSION", s.toString());
    }

    public int getFontPoint()
    {
        // Integer(String) throws NumberFormatException when the stored text is not a whole number,
        // for example a hand-edited FONT_POINT of 14pt.
        return new Integer(options.getProperty("FONT_POINT")).intValue();
    }

    public void setFontPoint(int fontPoint)
    {
        // Integer.toString gives the decimal text that getFontPoint parses back, so 12 round-trips
        // as 12.
        options.put("FONT_POINT", Integer.toString(fontPoint));
    }

    public boolean isFontBold()
    {
        return new Boolean(options.getProperty("FONT_BOLD")).booleanValue();
    }

    public void setFontBold(boolean fontBold)
    {
        Boolean fb = new Boolean(fontBold);
        options.put("FONT_BOLD", fb.toString());
    }

    public String getSyntaxFile()
    {
        return options.getProperty("SYNTAX_DEFAULT");
    }

    public void setSyntaxFile(String syntaxFile)
    {
        options.put("SYNTAX_DEFAULT", syntaxFile);
    }

    public String getFontName()
    {
        return options.getProperty("FONT_NAME");
    }

    public void setFontName(String fontName)
    {
        options.put("FONT_NAME", fontName);
    }

    public int getDefaultHeight()
    {
        return new Integer(options.getProperty("DEFAULT_HEIGHT")).intValue();
    }

    public void setDefaultHeight(int defaultHeight)
    {
	options.put("DEFAULT_HEIGHT", Integer.toString(defaultHeight));
    }

    public int getDefaultWidth()
    {
        return new Integer(options.getProperty("DEFAULT_WIDTH")).intValue();
    }

    public void setDefaultWidth(int defaultWidth)
    {
	options.put("DEFAULT_WIDTH", Integer.toString(defaultWidth));
    }

    public int getTabInterval()
    {
        return new Integer(options.getProperty("TAB_INTERVAL")).intValue();
    }

    public void setTabInterval(int tabInterval)
    {
	options.put("TAB_INTERVAL", Integer.toString(tabInterval));
    }

    public boolean isAutoIndent()
    {
	return new Boolean(options.getProperty("AUTO_INDENT")).booleanValue();
    }

    public void setAutoIndent(boolean autoIndent)
    {
	Boolean s = new Boolean(autoIndent);
	options.put("AUTO_INDENT", s.toString());
    }

    public boolean isStripEolSpaces()
    {
        return new Boolean(options.getProperty("STRIP_EOL_SPACES")).booleanValue();
    }

    public void setStripEolSpaces(boolean stripEolSpaces)
    {
        Boolean s = new Boolean(stripEolSpaces);
        options.put("STRIP_EOL_SPACES", s.toString());
    }

    public boolean isFileCaseSensitive()
    {
        return new Boolean(options.getProperty("FILE_CASE_SENSITIVE")).booleanValue();
    }

    public void setFileCaseSensitive(boolean fileCaseSensitive)
    {
        Boolean s = new Boolean(fileCaseSensitive);
        options.put("FILE_CASE_SENSITIVE", s.toString());
    }

    public boolean isEolIndependentCursor()
    {
        return new Boolean(options.getProperty("EOL_INDEPENDENT_CURSOR")).booleanValue();
    }

    public void setEolIndependentCursor(boolean eolIndependentCursor)
    {
        Boolean s = new Boolean(eolIndependentCursor);
        options.put("EOL_INDEPENDENT_CURSOR", s.toString());
    }

    /**
     * Writes every setting, defaults included, to fileName and reports success; any I/O error
     * gives false and leaves the in-memory values as they were.
     */
    public boolean save()
    {
        try {
            FileOutputStream optionsFileStream = new FileOutputStream(fileName);
            try {
                options.store(optionsFileStream, "CodeQuill Options");
            } finally {
                optionsFileStream.close();
            }
            return true;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }

        return false;
    }

    /**
     * Public, so calling it later overwrites current values with the defaults, including values
     * loaded from the file; keys that have no default here are left alone.
     */
    public void setDefaults()
    {
	/* Setup with default options */
        options.put("FONT_NAME", "Monospaced");
        options.put("FONT_POINT", "14");
        options.put("FONT_BOLD","true");
        options.put("DEFAULT_TAB_COMPRESSION", "false");
        options.put("TAB_INTERVAL", "4");
        options.put("FORCE_SPACE_EXPANSION", "false");
        options.put("FORCE_TAB_COMPRESSION", "false");
        options.put("SYNTAX_DEFAULT", "cqsyntax");
        options.put("DEFAULT_WIDTH", "600");
        options.put("DEFAULT_HEIGHT", "400");
	options.put("AUTO_INDENT", "true");
        options.put("STRIP_EOL_SPACES", "true");
        options.put("SEARCH_CASE_INDEPENDENT", "false");
        options.put("EOL_INDEPENDENT_CURSOR", "false");

        /* determine operating system
         * to set file case dependence
         */
        String os = System.getProperty("os.name");
        // Windows and OS/2 file names are treated as case-insensitive and every other os.name as
        // case-sensitive, so on Linux FILE_CASE_SENSITIVE is true.
        if (os.startsWith("Windows") ||
	    (os.compareTo("OS/2") == 0)
        ) {
            options.put("FILE_CASE_SENSITIVE", "false");
        }
        else
            options.put("FILE_CASE_SENSITIVE", "true");
    }

    /**
     * Backing table shared by the getters, setters, load and save.
     */
    Properties options = new Properties();
}
