/**
 * Edit-engine operations: writing the whole text or a line range, optionally to a named file with
 * a force flag, reading a file, quitting, updating cursor, lines and window, and setting or
 * clearing a mark area.
 */
interface EditEngineInt
{
/**
 * Status codes, typed char to match the write and read results.
 */
char COMPLETE = 0;
char WRITE_ERROR = 1;
char WRITE_ERROR_FILE_EXISTS = 2;
char WRITE_ERROR_NO_NAME = 3;
char WRITE_FILE_DOES_NOT_EXIST = 4;
char READ_ERROR = 5;
char READ_ERROR_FILE_DOES_NOT_EXIST = 6;
char editEngineWrite();
char editEngineWrite(String fileName, boolean force);
char editEngineWrite(int firstLine, int lastLine);
char editEngineWrite(int firstLine, int lastLine, String fileName, boolean force);
char editEngineRead(String fileName, int type);
void editEngineQuit();
void editEngineUpdateCursor(int columnNumber, int lineNumber);
void editEngineUpdateLine(int lineNumber);
void editEngineUpdateWindow();
void editEngineProcessRequest(char edType);
void editEngineSetMarkArea(int column, int line, int line2);
void editEngineResetMarkArea();
}
