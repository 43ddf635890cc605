import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XmsCompiler
{
private DocumentBuilderFactory docBuilderFactory;
private Document               myDoc;
private XmsParameters          parameters;

public XmsCompiler()
{
docBuilderFactory = DocumentBuilderFactory.newInstance();
// Entity references stay as reference nodes instead of being replaced by their text, and DTD
// validation is off.
docBuilderFactory.setExpandEntityReferences(false);
docBuilderFactory.setNamespaceAware(true);
docBuilderFactory.setValidating(false);

/* do not pull external general entities into the schema document */
try
   {
   docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
   }
catch (ParserConfigurationException e)
   {
   /* parser does not know the feature, keep its defaults */
   }

// Every compiler clears the shared class list, so classes from an earlier run never mix into this
// one.
XmsClass.reset();
}

public boolean CompileXms (XmsParameters parameters,
                           byte bytes[])
              throws Exception

{
this.parameters = parameters;

/* get the bytes from file and create domDocument*/
InputSource inputsource = new InputSource(new ByteArrayInputStream(bytes));

/* create a DocumentBuilder object from the factory */
DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
// Malformed input surfaces as an exception from parse rather than as a false return.
myDoc = docBuilder.parse(inputsource);

// The walk must fill the class list before code generation reads it.
if (WalkDOMDocument()==false) return false;

return CompileClasses();
}

public boolean CompileClasses()
{
// for each XmsClass - generate code
XmsClass xc = XmsClass.getListHead();
        
if (xc==null)
   {
   System.out.println("No classes to generate code for");
   return false;
   }

if (this.parameters.debug)
   {
   for (XmsClass dc=xc; dc!=null; dc=dc.getNext())
      dc.DumpXmsClass();
   }
   
      
if (this.parameters.JavaOutput)
	{
	JavaBinding jb = new JavaBinding();
	if (jb==null)
	   {
	   System.out.println("Could not construct a Java binding for class "+xc.getClassName());
	   return false;
	   }
	boolean ret;
   ret = jb.generateClassBindings(parameters, xc);
   
   if (!ret) return ret;
	}
   
return true;							// no errors
}

//--------------------------------------------------------------------------------------
//  walk the top-level elements of the dom document and compile
//  each of their element children as a class
//--------------------------------------------------------------------------------------
private boolean WalkDOMDocument()
{
// The document node's children are the root element plus any comments or processing instructions;
// only elements are walked. The root's name becomes the interface name and each of its element
// children becomes a class.
Node child = myDoc.getFirstChild();

for ( ; child != null; child = child.getNextSibling() )
    {
    switch (child.getNodeType())
		{
		case Node.ELEMENT_NODE:
		            {
				    String MessageName  = child.getNodeName();
				    String PacketName;
                    
                    if (MessageName == null)      return false;

                    Node  message_child = child.getFirstChild();
                    // A root with no children at all fails here. One holding only text passes,
                    // compiles no class, and CompileClasses then reports an empty list.
                    if (message_child == null) return false;

					for ( ; message_child != null; message_child = message_child.getNextSibling() )
						{
					    if (message_child.getNodeType() != Node.ELEMENT_NODE)  continue;
					    PacketName  = message_child.getNodeName();
					    if (PacketName == null)  continue;

					    if( ! CompileClass(myDoc, message_child, PacketName, MessageName) )
                            return false;				        
				        }//for message children
                    }//case Node.ELEMENT_NODE
		}
    }//for
return true;
}//WalkDOMDocument


public boolean CompileClass(Node messageNode, Node packetNode, String ElementName, String InterfaceName)
{
XmsClass aClass = new XmsClass(ElementName, InterfaceName);

//add a field for each attribute (name and value)
NamedNodeMap node_attrs = packetNode.getAttributes();
Node        attrib;
if (node_attrs != null)
    {
    int num_attributes = node_attrs.getLength();
    if (num_attributes != 0)
        {
		// Each attribute becomes a field whose type is the attribute value, so id="i4" gives
		// id:UM_ATTRIBUTE:i4. DOM does not define NamedNodeMap order, and CompareClass compares by
		// position.
		for (int i=0; i < num_attributes; i++)
		    {
		    attrib = node_attrs.item(i);

		    /* Ignore the xms: attributes */
		    if (attrib.getNodeName().startsWith("xms:"))
			     continue;	

		    /* the attribute value names the field type */
            if ( !aClass.AddField (attrib.getNodeName(), "UM_ATTRIBUTE",attrib.getNodeValue(), false) )
				{
				return false;
				}
		    }
        }
    }//if (node_attrs != null)
            
/* traverse thru all the children and process element and text nodes */
Node    pack_child = packetNode.getFirstChild();
boolean sawElement = false;
for ( ; pack_child != null; pack_child = pack_child.getNextSibling() )
    {
	switch (pack_child.getNodeType())
		{
		case Node.TEXT_NODE:
			/* If the packet has other children nodes (elements) then
			 * this text node is throw-away junk, just newlines in the DOM,
			 * so ignore it
			 */
			break;
		case Node.ELEMENT_NODE:
				sawElement = true;
				if ( CompileField (messageNode, pack_child, aClass, InterfaceName) == false)
                    {
                    return false;
                    }
				break;
		}
    }

/* If it didn't have children, find its text node */

if (!sawElement)
	{
	// A leaf packet such as <Count>i4</Count> becomes one field named after the element, with type
	// i4. Only the first text node counts; an element with no text adds no field.
	Node textNode = getChildNode (packetNode, Node.TEXT_NODE);
	if ( textNode!=null &&
	     aClass.AddField(ElementName, "UM_CURRENT_ELEMENT_VALUE", textNode.getNodeValue(), false)==false )
		{
		return false;
		}
	}

/* do we already have a schema definition for this flock member - this routine verifies
 * the incoming schema (i.e. this object's schema) matches the existing schema
 */
boolean ret = aClass.InsertClass();

// Nested classes were inserted while their fields were compiled, so this enclosing class sits
// nearer the list head than its members.
if (ret==false)
	{
	System.out.println("Compilation stopped due to schema inconsistency on element "+ElementName);
	return ret;
	}

return true;
}


public boolean CompileField(Node messageNode, Node fieldNode, XmsClass aClass, String InterfaceName)
{
boolean isMulti = false;

/*
 * look for xms attributes, if there's a composite
 * element definition default to an xml type of UM_STRUCT
 */
NamedNodeMap node_attrs = fieldNode.getAttributes();
if (node_attrs != null)
    {
    int num_attributes = node_attrs.getLength();
    if (num_attributes > 0)
        {
        // Counts only xms: attributes. Any other attribute makes the field a nested struct
        // compiled as its own class. xms:array takes effect only with the exact value true.
        int num_xms_attributes = 0;
        Node attrib;
		for (int i=0; i < num_attributes; i++)
		    {
		    attrib = node_attrs.item(i);

		    /* look for any xms attributes that might be specified */
		    if (attrib.getNodeName().startsWith("xms:"))
			    {
			    num_xms_attributes++;
			    if (attrib.getNodeName().equals("xms:array")  &&
			        attrib.getNodeValue().equals("true"))
			        {
				    isMulti=true;
			        } 
			    }
		    }
		    
		/* if i found a composite definition */
		if (num_attributes - num_xms_attributes > 0 )
			{
			if ( aClass.AddField(fieldNode.getNodeName(), "UM_CURRENT_ELEMENT_NAME", "UM_STRUCT", isMulti)==false )
			    return false;

			/* let's traverse this thru this function */
			return CompileClass(messageNode, fieldNode, fieldNode.getNodeName(), InterfaceName);
			}
        }
    }//if (node_attrs != null)
        
        
/* does this "field" have a child, if so it
 * returns an XmsClass so call recursively
 */
Node field_child = fieldNode.getFirstChild();
boolean retval = false;
for ( ; field_child != null; field_child = field_child.getNextSibling() )
    {
    switch (field_child.getNodeType())
        {
        // The first element child marks the field as a struct; the nested CompileClass then
        // handles all of the children.
        case Node.ELEMENT_NODE:
                /* this node has children */
                if ( aClass.AddField(fieldNode.getNodeName(), "UM_CURRENT_ELEMENT_NAME", "UM_STRUCT", isMulti)==false )
                    {
                    return false;
                    }

		        return CompileClass(messageNode, fieldNode, fieldNode.getNodeName(), InterfaceName);

        // Each non-blank text node adds a field under the same tag, so a second one fails as a
        // duplicate.
        case Node.TEXT_NODE:
            {
            if ( AllWhiteSpace(field_child.getNodeValue())==false )
                {
		        retval = aClass.AddField(fieldNode.getNodeName(), "UM_TEXT_VALUE", field_child.getNodeValue(),isMulti);
		        if (retval == false) return false;
                }
            }
        }
    }
// Stays false when no non-blank text was found, so an element without attributes, children or text
// stops the compile.
return retval;
}


/**
 * An empty string counts as all whitespace.
 */
private boolean AllWhiteSpace(String s)
{
char chars[] = s.toCharArray();
int i;

for (i=0; i<chars.length; i++)
	{
	if (Character.isWhitespace(chars[i])==false)
		{
		return false;
		}
	}

return true;
}

/**
 * Returns the first direct child of the given node type, or null.
 */
private Node getChildNode (Node parent, int type)
{
Node child = parent.getFirstChild();
while (child != null)
    {
    if (child.getNodeType()==type)
        return child;
    child = child.getNextSibling();
    }
return null;
}
}
