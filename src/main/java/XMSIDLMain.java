/*
 * Command-line entry point that turns arguments into an XmsParameters, records the schema file's
 * modification time, reads the whole file into memory and hands the bytes to
 * XmsCompiler.CompileXms. Option parsing must finish before the read, and the read before the
 * compile. A bad option exits with status 1, and a failed read or compile exits with -1. Running
 * with no arguments prints the usage text and returns without exiting.
 */
import java.io.File;
import java.io.FileInputStream;

public class XMSIDLMain
{
   static public void main(String args[]) 
          throws Exception
   {
      int argc;
      String xmsFileName;

      if (args.length<1)
         {
         System.out.println("Usage: xmsidl document_path.xms");
         System.out.println("              [-debug {true|FALSE}]");
         System.out.println("              -DTD <DTDName>");
         System.out.println("              -O   <output directory>");
         System.out.println("              [-clobber {true|FALSE}]");
         System.out.println("              [-package <packagename>]");
         return;
         }

      /*  
       *  Set defaults
       *  ------------
       */
      XmsParameters parameters = new XmsParameters();
      parameters.debug               = false;
      parameters.dtdName             = null;
      parameters.OutputDirectory     = null;
      parameters.ClobberOutputFiles  = false;
      parameters.JavaOutput          = true;

      /* record the timestamp of the xms file
       */
      File f = new File(args[0]);
      // File.lastModified gives 0 when the file does not exist or cannot be read, so a missing
      // schema still gets this far and fails later in ReadInFile.
      parameters.SchemaLastModified = f.lastModified();

      /*
       *  Parse remaining command line parameters
       *  ---------------------------------------
       */
      for (argc=1; argc<args.length-1; argc++)
         {
         // The loop stops one short of the end so that each option always has a following value to
         // consume, and each branch consumes it by advancing argc. For example, with args
         // {"a.xms","-O","out"}, argc=1 matches "-O", moves to 2 to read "out", and the loop step
         // makes it 3.
         String argument = args[argc];

         if (argument.equalsIgnoreCase("-debug"))
            {
            argc++;
            // new Boolean(String) yields true only for "true" in any letter case; any other text,
            // such as "yes", silently becomes false.
            parameters.debug = new Boolean(args[argc]).booleanValue();
            }
         else if (argument.equalsIgnoreCase("-DTD"))
            {
            argc++;
            parameters.dtdName = args[argc];
            }
         else if (argument.equalsIgnoreCase("-O"))
            {
            argc++;
            parameters.OutputDirectory = args[argc];
            }
         else if (argument.equalsIgnoreCase("-clobber"))
            {
            argc++;
            parameters.ClobberOutputFiles = new Boolean(args[argc]).booleanValue();
            }
         else if (argument.equalsIgnoreCase("-package"))
         {
            argc++;
            parameters.PackageName = args[argc];
         }
         else
            {
            System.out.println("Unknown command-line option: "+argument);
            System.exit(1);
            }
         }

      // A trailing option without a value leaves argc short of the length. With args
      // {"a.xms","-O","out","-debug"}, argc is 3 after "-O out", the loop test 3<3 fails, and 3 !=
      // 4 reports "-debug".
      if (argc!=args.length)
         {
         System.out.println("Bad command-line option: "+args[argc]);
         System.exit(1);
         }
      xmsFileName = args[0];


      /*
       *  Read file into memory
       *  ---------------------
       */
      byte bytes[] = ReadInFile(xmsFileName);
      // ReadInFile returns null both when the file cannot be opened and when fewer bytes arrive
      // than File.length promised.
      if (bytes==null)
         {
         System.out.println("Error reading schema file\n");
         System.exit(-1);
         }

      XmsCompiler  xc = new XmsCompiler();   

      if (xc==null)
	     {
	     System.out.println("Error creating XmsCompiler instance\n");
	     return;
	     }

      // A failed compile exits with a nonzero status, as a failed read above does.
      if ( ! xc.CompileXms(parameters, bytes) )
         {
         System.out.println("Error compiling xms message file\n");
         System.exit(-1);
         }
   }

   //-------------------------------------------------------------------------
   //  Helper function to read in a file
    public static byte[] ReadInFile(String filename)
    {
    java.io.FileInputStream istream;     // Stream to read from the file
    byte filedata[] = null;


    File f = new File(filename);
    // The buffer is sized from File.length, which is 0 for a missing file, and that length is cast
    // to int.
    filedata = new byte[(int)f.length()];

    istream = null;
    try{
       istream = new FileInputStream(f);
       }
    catch (Exception e)
        {
        System.out.println("could not create fileinput stream "+e.getMessage());
        }
    // Without a stream there is nothing to close, so the method returns null here instead of
    // reaching the close below.
    if (istream==null) return null;

    long got = 0;
    try{
       // A single read call is made, and any count short of the full length is rejected at the
       // check below. An empty file passes, because reading 0 bytes returns 0, and it yields an
       // empty array.
       got = istream.read(filedata, 0, filedata.length);
       }
    catch (Exception e)
        {
        System.out.println("could not read fileinput stream "+e.getMessage());
        }
    try{
       // Close runs even after a failed read, and its own failure is ignored because the byte
       // count already decides the result.
       istream.close();
       }
    catch (Exception e)
        {
        }
    if (got!=filedata.length)
       {
       System.out.printf("Error reading file got %d, sb %d\n%n", got, filedata.length);
       filedata=null;
       }
    return filedata;
    }
}
