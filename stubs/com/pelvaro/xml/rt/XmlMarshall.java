// Stand-in for the com.pelvaro.xml.rt runtime that the code xmsidl generates links against. It is
// not that runtime and is not built into xmsidl.jar; it lets the generated classes compile.
package com.pelvaro.xml.rt;

/**
 * The class every generated Marshaller extends. The constants are the entries of the generated
 * marshall tables.
 */
public class XmlMarshall {
	// Schema types, the XmlType names XmsCompiler gives each field
	public static final int UM_ATTRIBUTE             = 1;
	public static final int UM_CURRENT_ELEMENT_VALUE = 2;
	public static final int UM_CURRENT_ELEMENT_NAME  = 3;
	public static final int UM_TEXT_VALUE            = 4;

	// Marshall types, the names JavaBinding.TranslateFieldType returns
	public static final int UM_STRING       = 10;
	public static final int UM_ARRAY_STRING = 11;
	public static final int UM_BOOL         = 12;
	public static final int UM_INT          = 13;
	public static final int UM_STRUCT       = 14;
	public static final int UM_ARRAY_STRUCT = 15;

	/**
	 * Message versions given by the generated Marshaller; null when it was built without them
	 */
	protected Integer sendVersionMajor;
	protected Integer sendVersionMinor;

	public XmlMarshall() {
	}

	public XmlMarshall(Integer sendVersionMajor, Integer sendVersionMinor) {
		this.sendVersionMajor = sendVersionMajor;
		this.sendVersionMinor = sendVersionMinor;
	}
}
