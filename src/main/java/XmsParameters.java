//-------------------------------------------------------------------------
//  Our global variables.
//-------------------------------------------------------------------------
public class XmsParameters 
{
public boolean debug;
public String dtdName;
public String OutputDirectory;
public boolean ClobberOutputFiles;
public boolean JavaOutput;
public String PackageName;

/**
 * Milliseconds from File.lastModified on the schema path, set by main; 0 when the file is missing
 * or unreadable.
 */
public long SchemaLastModified;

}
