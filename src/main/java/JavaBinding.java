import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Generator for Java bindings
 *
 */
public class JavaBinding {
	/**
	 * Root of output stream
	 */
	protected OutputStream	outStream;
	
	/**
	 * XMS parameters
	 */
	protected	XmsParameters	xmsparameters;
	
	/**
	 * XMS class
	 */
	protected	XmsClass		xmsclass;


	/**
	 * Generate class bindings for XML structures
	 * @param xmsparameters parameters for this run of the tool
	 * @param xmsclass root of XMS class structure
	 * @return boolean <code>true</code> for success, <code>false</code> on error
	 */
    public boolean generateClassBindings(XmsParameters xmsparameters, XmsClass xmsclass) {
		// Both values are kept in fields because the helper methods read them instead of taking
		// parameters.
		this.xmsparameters = xmsparameters;
		this.xmsclass = xmsclass;
		
		// Each class goes to its own file. The first failure ends the run, and files already
		// written for earlier classes stay on disk.
		while (this.xmsclass != null) {
			boolean bResult = generateClassBinding();
			if (!bResult) {
				return bResult;
			}
			// This advances the field itself, because generateClassBinding and the output helpers
			// read the current class from this.xmsclass.
			this.xmsclass = this.xmsclass.getNext();
		}

		// The parameter xmsclass hides the field here, so this passes the first class of the chain
		// even though the loop above has left this.xmsclass at null.
		if (!generateInterfaceClass(xmsclass)) {
			System.out.println("Could not generate interface class");
			return false;
		}

		return true;
	}


    /**
     * Generate the Java source file for the current XMS class
     * 
     * @return boolean <code>true</code> for success, <code>false</code> on error	 	
     */
	private boolean generateClassBinding() {
		// A class with no fields gets no file; the run goes on with the next class.
		if (xmsclass.XmlTags == null) {
			// Nothing to do
			return true;
		}

		boolean result = CreateOutputStream(xmsparameters, xmsclass.getClassName(), ".java");
		if (!result) {
			System.out.println("Could not create output stream for class " + xmsclass.getClassName());
			return result;
		}

		// Without a package name, the interface name is used as the package for the generated
		// file.
		if (xmsparameters.PackageName != null) {
			outputHeader(xmsparameters.PackageName, xmsclass.getInterfaceName(), xmsclass.getClassName());
		}
		else {
			outputHeader(xmsclass.getInterfaceName(), xmsclass.getInterfaceName(), xmsclass.getClassName());
		}

		outputStringln("    // Marshalled fields");
		// XmlTags, XmlTypes, FieldTypes and ArrayField are parallel arrays indexed together. None
		// may be shorter than XmlTags.
		for (int i = 0; i < xmsclass.XmlTags.length; i++) {
			if (xmsclass.XmlTags[i] == null || xmsclass.XmlTypes[i] == null || xmsclass.FieldTypes[i] == null) {
				System.out.println("outputXmsClass: index " + i + " has a null entry!\n");
				CloseOutputStream();
				return false;
			}
			if (!outputField(xmsclass.XmlTags[i], xmsclass.XmlTypes[i], xmsclass.FieldTypes[i], xmsclass.ArrayField[i])) {
				CloseOutputStream();
				return false;
			}
		}

		if (!outputMarshallTables(xmsclass.XmlTags, xmsclass.XmlTypes, xmsclass.FieldTypes, xmsclass.ArrayField)) {
			CloseOutputStream();
			return false;
		}

		outputStringln("");
		outputStringln("    public " + xmsclass.getClassName() + "() {}");
		outputStringln("");
		outputStringln("    public String[] getXmlTag() {");
		outputStringln("        return XmlTag;");
		outputStringln("    }");
		outputStringln("");
		outputStringln("    public int[] getXmlType() {");
		outputStringln("        return XmlType;");
		outputStringln("    }");
		outputStringln("");
		outputStringln("    public int[] getFieldType() {");
		outputStringln("        return FieldType;");
		outputStringln("    }");
		outputStringln("");

		// Generate boolean setField
		outputStringln("");
		outputStringln("    public boolean setField( String fieldName, boolean value ) {");
		for (int i = 0; i < xmsclass.FieldTypes.length; i++) {
			if ("boolean".equals(xmsclass.FieldTypes[i])) {
				outputStringln("        if (\"" + xmsclass.XmlTags[i] + "\".equals(fieldName)) {");
				outputStringln("            this." + xmsclass.XmlTags[i] + " = value;");
				outputStringln("            return true;");
				outputStringln("        }");
			}
		}
		outputStringln("        return false;");
		outputStringln("    }");
		outputStringln("");

		// Generate int setField
		outputStringln("    public boolean setField( String fieldName, int value ) {");
		for (int i = 0; i < xmsclass.FieldTypes.length; i++) {
			// Only fields typed exactly "i4" get an int setter. i1, i2, ui1, ui2 and ui4 fields
			// are declared but get no setter.
			if ("i4".equals(xmsclass.FieldTypes[i])) {
				outputStringln("        if (\"" + xmsclass.XmlTags[i] + "\".equals(fieldName)) {");
				// An array field grows by one on every call, so repeated setField calls append in
				// order. For example, [3, 5] followed by setField(name, 7) gives [3, 5, 7].
				if (xmsclass.ArrayField[i]) {
					outputStringln("            if (this." + xmsclass.XmlTags[i] + " == null) {");
					outputStringln("                this." + xmsclass.XmlTags[i] + " = new int[] {value};");
					outputStringln("            } else {");
					outputStringln("                int len = this." + xmsclass.XmlTags[i] + ".length;");
					outputStringln("                int[] newArray = new int[len+1];");
					outputStringln("                System.arraycopy(this." + xmsclass.XmlTags[i] + ", 0, newArray, 0, len);");
					outputStringln("                newArray[len] = value;");
					outputStringln("                this." + xmsclass.XmlTags[i] + " = newArray;");
					outputStringln("            }");
				}
				else {
					outputStringln("            this." + xmsclass.XmlTags[i] + " = value;");
				}
				outputStringln("            return true;");
				outputStringln("        }");
			}
		}
		outputStringln("        return false;");
		outputStringln("    }");
		outputStringln("");

		// Generate Object setField
		outputStringln("    public boolean setField( String fieldName, Object value ) {");
		for (int i = 0; i < xmsclass.FieldTypes.length; i++) {
			// Only string and struct fields are set through Object. The generated cast throws
			// ClassCastException at run time if the value has another type.
			if ("string".equals(xmsclass.FieldTypes[i]) ||
				"UM_STRUCT".equals(xmsclass.FieldTypes[i])) {
				String javaType = getJavaType(xmsclass.FieldTypes[i], xmsclass.XmlTags[i]);
				outputStringln("        if (\"" + xmsclass.XmlTags[i] + "\".equals(fieldName)) {");
				if (xmsclass.ArrayField[i]) {
					outputStringln("            if (this." + xmsclass.XmlTags[i] + " == null) {");
					outputStringln("                this." + xmsclass.XmlTags[i] + " = new " + javaType + "[] {(" + javaType + ")value};");
					outputStringln("            } else {");
					outputStringln("                int len = this." + xmsclass.XmlTags[i] + ".length;");
					outputStringln("                " + javaType + "[] newArray = new " + javaType + "[len+1];");
					outputStringln("                System.arraycopy(this." + xmsclass.XmlTags[i] + ", 0, newArray, 0, len);");
					outputStringln("                newArray[len] = (" + javaType + ")value;");
					outputStringln("                this." + xmsclass.XmlTags[i] + " = newArray;");
					outputStringln("            }");
				}
				else {
					outputStringln("            this." + xmsclass.XmlTags[i] + " = (" + javaType + ")value;");
				}
				outputStringln("            return true;");
				outputStringln("        }");
			}
		}
		outputStringln("        return false;");
		outputStringln("    }");


		// Generate boolean getField
		outputStringln("");
		outputStringln("    public boolean getBooleanField( String fieldName ) {");
		for (int i = 0; i < xmsclass.FieldTypes.length; i++) {
			if ("boolean".equals(xmsclass.FieldTypes[i])) {
				outputStringln("        if (\"" + xmsclass.XmlTags[i] + "\".equals(fieldName)) {");
				outputStringln("            return this." + xmsclass.XmlTags[i] + ";");
				outputStringln("        }");
			}
		}
		// The generated getters throw for an unknown name, while the generated setters return
		// false.
		outputStringln("        throw new IllegalArgumentException();");
		outputStringln("    }");
		outputStringln("");

		// Generate int getField
		outputStringln("    public int getIntField( String fieldName ) {");
		for (int i = 0; i < xmsclass.FieldTypes.length; i++) {
			// Scalar i4 fields are returned here and i4 arrays by getIntArrayField. The two
			// methods split the fields by ArrayField.
			if ("i4".equals(xmsclass.FieldTypes[i]) && !xmsclass.ArrayField[i]) {
				outputStringln("        if (\"" + xmsclass.XmlTags[i] + "\".equals(fieldName)) {");
				outputStringln("            return this." + xmsclass.XmlTags[i] + ";");
				outputStringln("        }");
			}
		}
		outputStringln("        throw new IllegalArgumentException();");
		outputStringln("    }");
		outputStringln("");

		// Generate int array getField
		outputStringln("    public int[] getIntArrayField( String fieldName ) {");
		for (int i = 0; i < xmsclass.FieldTypes.length; i++) {
			if ("i4".equals(xmsclass.FieldTypes[i]) && xmsclass.ArrayField[i]) {
				outputStringln("        if (\"" + xmsclass.XmlTags[i] + "\".equals(fieldName)) {");
				outputStringln("            return this." + xmsclass.XmlTags[i] + ";");
				outputStringln("        }");
			}
		}
		outputStringln("        throw new IllegalArgumentException();");
		outputStringln("    }");
		outputStringln("");

		// Generate Object getField
		outputStringln("    public Object getObjectField( String fieldName ) {");
		for (int i = 0; i < xmsclass.FieldTypes.length; i++) {
			if ("string".equals(xmsclass.FieldTypes[i]) ||
				"UM_STRUCT".equals(xmsclass.FieldTypes[i])) {
				outputStringln("        if (\"" + xmsclass.XmlTags[i] + "\".equals(fieldName)) {");
				outputStringln("            return this." + xmsclass.XmlTags[i] + ";");
				outputStringln("        }");
			}
		}
		outputStringln("        throw new IllegalArgumentException();");
		outputStringln("    }");


		outputStringln("}");
		outputStringln("");


		CloseOutputStream();

		return true;
	}

	/**
	 * Constant for newline in use in this class
	 */
	private static final	String newline = "\n";


    /**
     * 
     * @param packageName The Java package for this class
     * @param interfaceName The name of the interface for this class
     * @param className The name of this class
	 * @return boolean <code>true</code> for success, <code>false</code> on error			 
     */
	private boolean outputHeader(String packageName, String interfaceName, String className) {

		outputStringln("");
		outputStringln("/*************************************************************************");
		outputStringln("*");
		outputStringln("* XML message class " + className);
		outputStringln("*");

		outputStringln("* Autogenerated XMS file from " + interfaceName + ".xms");

		outputStringln("*");
		Date now = new Date();
		// The timestamp makes each run's output differ, even when the schema has not changed.
		outputStringln("* Generated on " + now);
		outputStringln("*");

		outputStringln("* copyright notice: Copyright (c) 2000 - 2010 Example Systems, Inc. All Rights Reserved.");
		outputStringln("*");
		outputStringln("* Author: xmsidl tool by Alex Sample 01/07/00");
		outputStringln("*");
		outputStringln("*");
		outputStringln("*************************************************************************/");
		outputStringln("");
		outputStringln("package " + packageName + ";");
		outputStringln("");
		outputStringln("import com.pelvaro.xml.rt.*;");
		outputStringln("");
		outputStringln("public final class " + className + " implements XmlMessage {");
		outputStringln("");

		return true;
	}


    /**
     * Output a public field for a structure member
     * 
     * @param tag Name of the member
     * @param xmlType XML primitive type of the member
     * @param fieldType Field type of the member
     * @param isArray <code>true</code> if this is an array type
     * @return boolean <code>true</code> for success, <code>false</code> on error
     */
	private boolean outputField(String tag, String xmlType, String fieldType, boolean isArray) {

		// The type is resolved through getJavaType before the marshall tables are built, so an
		// unrecognized field type throws IllegalArgumentException here. It never reaches the null
		// return and message in TranslateFieldType.
		outputString("    public ");
		outputString(getJavaType(fieldType, tag) + " ");
		if (isArray) {
			// This emits the C-style array form. For example, tag "items" of type i4 gives "public
			// int items[];".
			outputStringln(tag + "[];");
		} else {
			outputStringln(tag + ";");
		}

		return true;
	}


	/**
	 * Return the correct Java data type for this XML field 
	 * @param fieldType XML field type, such as "string" or "UM_STRUCT"
	 * @param className String name of class if type is "UM_STRUCT"
	 * @return java data type for this XML field type
	 */
	private String getJavaType(String fieldType, String className) {
		// Type names are matched ignoring case here and in TranslateFieldType. The accessor
		// generators in generateClassBinding compare with exact lowercase strings.
		if (fieldType.equalsIgnoreCase("string")) {
			return "String";
		} else if (fieldType.equalsIgnoreCase("boolean")) {
			return "boolean";
		} else if (fieldType.equalsIgnoreCase("bin.hex")) {
			return "String";
		} else if (fieldType.equalsIgnoreCase("i1")) {
			// The unsigned types map to signed Java types of the same width. For example, a ui1
			// value above 127 does not fit the byte range.
			return "byte";
		} else if (fieldType.equalsIgnoreCase("i2")) {
			return "short";
		} else if (fieldType.equalsIgnoreCase("i4")) {
			return "int";
		} else if (fieldType.equalsIgnoreCase("ui1")) {
			return "byte";
		} else if (fieldType.equalsIgnoreCase("ui2")) {
			return "short";
		} else if (fieldType.equalsIgnoreCase("ui4")) {
			return "int";
		} else if (fieldType.equalsIgnoreCase("uri")) {
			return "String";
		} else if (fieldType.equalsIgnoreCase("UM_STRUCT")) {
			// A struct member's Java type is its own tag name, so the generated field compiles
			// only if a class with exactly that name exists.
			return className;
		}
		
		throw new IllegalArgumentException();
	}


    /**
     * Output the marshall tables for a structure
     * 
     * @param tags Array of tag names
     * @param xmlTypes XML type
     * @param fieldTypes UM field type
     * @param isArrays True for array elements
	 * @return boolean <code>true</code> for success, <code>false</code> on error     
     */
	public boolean outputMarshallTables(String tags[], String xmlTypes[], String fieldTypes[], boolean isArrays[]) {

		outputStringln("");
		outputStringln("    //");
		outputStringln("    // Marshall tables");
		outputStringln("    //");
		outputStringln("");

		outputStringln("    // XML Tags");
		outputStringln("    static private String[] XmlTag = {");

		for (int i = 0; i < tags.length; i++) {
			// The comma goes before every entry but the first, so there is no trailing comma. For
			// example, tags {"a","b"} give "a", then a newline, then "b".
			if (i != 0) {
				outputStringln(",");
			}
			outputString("        \"" + tags[i] + "\"");
		}

		outputStringln("");
		outputStringln("    };");
		outputStringln("");
		outputStringln("    // Schema type");
		outputStringln("    static private int[] XmlType = {");

		for (int i = 0; i < xmlTypes.length; i++) {
			if (i != 0) {
				outputStringln(",");
			}
			outputString("        XmlMarshall." + xmlTypes[i]);
		}

		outputStringln("");
		outputStringln("    };");
		outputStringln("");
		outputStringln("    // Marshall type");
		outputStringln("    static private int[] FieldType = {");


		// Each entry is built from tags[i] and isArrays[i] too, so those arrays must be at least
		// as long as fieldTypes.
		for (int i = 0; i < fieldTypes.length; i++) {
			if (i != 0) {
				outputStringln(",");
			}
			String s = TranslateFieldType(tags[i], fieldTypes[i], isArrays[i]);
			if (s == null) {
				// Returning here leaves a partly written table in the open stream.
				return false;
			}
			outputString("        XmlMarshall." + s);
		}

		outputStringln("");
		outputStringln("    };");

		return true;
	}


    /**
     * Translate an XML member type to UM data type
     *
     * @param tag XML tag for this member
     * @param fieldType String UM field type for the member
     * @param isArray True is this is an array type
     * @return String UM data type for this field
     */
    public String TranslateFieldType(String tag, String fieldType, boolean isArray ) {
        String um_type;

        if (fieldType.equalsIgnoreCase("string")) {
            // Only string and UM_STRUCT have array marshall types. Array fields of the integer
            // types still map to UM_INT.
            if (isArray) {
                um_type = "UM_ARRAY_STRING";
			}
			else {
				um_type = "UM_STRING";
			}
        } else if (fieldType.equalsIgnoreCase("boolean")) {
            um_type = "UM_BOOL";
        } else if (fieldType.equalsIgnoreCase("bin.hex")) {
            um_type = "UM_STRING";
        } else if (fieldType.equalsIgnoreCase("i1")) {
            um_type = "UM_INT";
        } else if (fieldType.equalsIgnoreCase("i2")) {
            um_type = "UM_INT";
        } else if (fieldType.equalsIgnoreCase("i4")) {
            um_type = "UM_INT";
        } else if (fieldType.equalsIgnoreCase("ui1")) {
            um_type = "UM_INT";
        } else if (fieldType.equalsIgnoreCase("ui2")) {
            um_type = "UM_INT";
        } else if (fieldType.equalsIgnoreCase("ui4")) {
            um_type = "UM_INT";
        } else if (fieldType.equalsIgnoreCase("uri")) {
            um_type = "UM_STRING";
        } else if (fieldType.equalsIgnoreCase("UM_STRUCT")) {
			if (isArray) {
				um_type = "UM_ARRAY_STRUCT";
			}
			else {
				um_type = "UM_STRUCT";
			}
        } else {
            um_type = null;
            System.out.println("xmlidl error: unrecognized schema type " + fieldType + " in tag " + tag );
        }

        return um_type;
    }



	/**
	 * Generate the Java interface class
	 * @param firstClass the first class in the list that defines the binding
	 * @return boolean <code>true</code> for success, <code>false</code> on error		 
	 */
	private boolean generateInterfaceClass(XmsClass firstClass) {

		boolean	bResult;

		if (xmsparameters.PackageName != null) {
			bResult = outputInterfaceBody(xmsparameters.PackageName, firstClass);
		}
		else {
			bResult = outputInterfaceBody(firstClass.getInterfaceName(), firstClass);
		}

		if (!bResult) {
			System.out.println("Could not output interface class body");
			return false;
		}

		return true;
	}


	/**
	 * Output the interface class body
	 * @param packageName package in which to ouput the marshaller
	 * @param firstClass the first Java class object in the list that define the binding
	 * @return boolean <code>true</code> for success, <code>false</code> on error	 
	 */
	private boolean outputInterfaceBody(String packageName, XmsClass firstClass) {

		// The marshaller file is named after the first class's interface name plus "Marshaller".
		// Interface names of later classes in the chain are not used.
		boolean result = CreateOutputStream(xmsparameters, firstClass.getInterfaceName() + "Marshaller", ".java");
		if (!result) {
			System.out.println("Could not create output stream for class " + firstClass.getInterfaceName());
			return result;
		}

		outputStringln("");
		outputStringln("/*************************************************************************");
		outputStringln("*");
		outputStringln("* XMS Interface class " + firstClass.getInterfaceName() + "Marshaller");
		outputStringln("*");
		outputStringln("* Autogenerated XMS file from " + firstClass.getInterfaceName() + ".xms");
		outputStringln("*");
		Date now = new Date();
		outputStringln("* Generated on " + now);
		outputStringln("*");
		outputStringln("* copyright notice: Copyright (c) 2000 - 2010 Example Systems, Inc. All Rights Reserved.");
		outputStringln("*");
		outputStringln("* Author: xmsidl tool by Alex Sample 01/07/00");
		outputStringln("*");
		outputStringln("*************************************************************************/");
		outputStringln("");
		outputStringln("package " + packageName + ";");
		outputStringln("");
		outputStringln("import com.pelvaro.xml.rt.*;");
		outputStringln("");
		outputStringln("// Main interface class to DTD/Schema specific messages");
		outputStringln("public final class " + firstClass.getInterfaceName() + "Marshaller" + " extends com.pelvaro.xml.rt.XmlMarshall {");
		outputStringln("");
		outputStringln("    static final private String DTD          = \"" + this.xmsparameters.dtdName + "\";");
		outputStringln("");
		outputStringln("    static final private String DocumentName = \"" + firstClass.getInterfaceName() + "\";");
		outputStringln("");
		outputStringln("    static final private String[] XmlTag = {");

		// The tag list holds every class name in chain order, starting with firstClass.
		XmsClass	messageList = firstClass;
		while(messageList != null) {
			if (messageList != firstClass) {
				outputStringln(",");
			}
			outputString("        \"" + messageList.getClassName() + "\"");
			messageList = messageList.getNext();
		}

		outputStringln("");
		outputStringln("    };");
		outputStringln("");
		outputStringln("    public " + firstClass.getInterfaceName() + "Marshaller(Integer sendVersionMajor, Integer sendVersionMinor) {");
		outputStringln("        super(sendVersionMajor, sendVersionMinor);");
		outputStringln("    }");
		outputStringln("");
		outputStringln("    public " + firstClass.getInterfaceName() + "Marshaller" + "() {");
		outputStringln("    }");
		outputStringln("");
		outputStringln("    public String getDTDName() {");
		outputStringln("        return DTD;");
		outputStringln("    }");
		outputStringln("");
		outputStringln("    public String getDocumentName() {");
		outputStringln("        return DocumentName;");
		outputStringln("    }");
		outputStringln("");
		outputStringln("    public String[] getXmlTags() {");
		outputStringln("        return XmlTag;");
		outputStringln("    }");
		outputStringln("");
		outputStringln("}");

		// Close the open output stream
		CloseOutputStream();

		return true;
	}


    /** 
     * Generate a string in the target file.  No newline on the end.
     * 
     * @param s String to put out
     * @return True for success, false on error
     */
    public boolean outputString(String s) {
        boolean result = false;

		// getBytes uses the platform default charset, so non-ASCII names are written in whatever
		// encoding the running JVM uses.
		byte[] writeBytes = s.getBytes();
        if (writeBytes != null) {
            try {
				// Write failures are swallowed and reported only through the return value.
				outStream.write(writeBytes);
                result = true;
            }
            catch (Exception e) {
            }
        }

        return result;
    }



    /**
     * Generate a string in the target file with a newline at the end.
     * 
     * @param s String to output
     * @return True for success, false on error
     */
    public boolean outputStringln(String s) {
        boolean result = false;

       	byte[] writeBytes = s.getBytes();
        if (writeBytes != null) {

			try {
				outStream.write(writeBytes);
				// The newline is always "\n", whatever the platform's line separator.
				outStream.write(newline.getBytes());
				result = true;
			}
			catch (Exception e) {
			}
        }

        return result;
    }



    /*********************************************************************
     * CreateOutputStream
     *
     * Create an output stream given name baseName + extension, placed in
     * the configured output directory if one is set
     *
     * Returns:
     * true: output stream has been opened and can be written to
     * false: output stream was not opened
     */
    private boolean CreateOutputStream(XmsParameters xmsparameters, String baseName, String extension) {
        File outputFile;
		StringBuffer fileName = new StringBuffer();

        if (xmsparameters.OutputDirectory != null) {
            // For example, OutputDirectory "out", baseName "Foo" and extension ".java" give
            // "out/Foo.java" on a system whose separator is '/'.
            fileName.append(xmsparameters.OutputDirectory);
            fileName.append(File.separatorChar);
        }
        fileName.append(baseName);
        fileName.append(extension);


        outputFile = new File(fileName.toString());
        if (outputFile == null) {
            System.out.println("Error: Could not create file object for " + fileName.toString());
            return false;
        }

        if (outputFile.exists()) {
            /* If the output file is newer than the schema, write to
             * memory only and leave the file on disk untouched
             */
            if (xmsparameters.SchemaLastModified < (outputFile.lastModified())) {
                outStream = new ByteArrayOutputStream();
                return true;
            }

            // An existing file at least as old as the schema is replaced only when
            // ClobberOutputFiles is set.
            if (!xmsparameters.ClobberOutputFiles) {
                System.out.println("Error: File " + fileName.toString() + " exits and would be clobbered");
                System.out.println("Set ClobberOutputFiles = true if you want to delete these files");
                return false;
            }

            /* Delete old files if we are going to be generating a new one */
            boolean b = outputFile.delete();
            if (!b) {
                System.out.println("Could not delete output file " + fileName.toString());
                return b;
            }
        }

        if (!outputFile.exists()) {
            /* Make sure parent directories exist */
            String parentName = outputFile.getParent();
            if (parentName != null) {
                File parentFile = new File(parentName);
				if (!parentFile.exists()) {
		            // mkdirs creates every missing directory in the path, not only the last one.
		            boolean b = parentFile.mkdirs();
					if (!b) {
						System.out.println("Could not create output directory " + parentFile.toString());
						return b;
					}
				}
            }
        }

		// Since the file doesn't exist, write directly to the file.
        try {
            outStream = new FileOutputStream(outputFile);
        }
        catch (Exception e) {
            outStream = null;
			System.out.println("Could not create FileOutputStream");
        }

        if (outStream == null) {
            return false;
        }

        return true;
    }


    /**
     * Close the currently open output file.  If an exception occurs
     * a warning is printed that the file may be corrupt.
     *
     * @return True on a successful operation, otherwise false.
     */
    private boolean CloseOutputStream() {

		boolean result;
        try {
            outStream.close();
			result = true;
        }
        catch (Exception e) {
            System.out.println("Exception closing output file " + xmsclass.getClassName() + ", may be corrupt");
            result = false;
        }

        // Clearing the stream means any write after close fails, which the output helpers report
        // as false.
        outStream = null;
        return result;
    }

}
