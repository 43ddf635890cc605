// Stand-in for the com.pelvaro.xml.rt runtime that the code xmsidl generates links against. It is
// not that runtime and is not built into xmsidl.jar; it lets the generated classes compile.
package com.pelvaro.xml.rt;

/**
 * The interface every generated message and struct class implements.
 */
public interface XmlMessage {
}
