/**
 * Holds one element's schema as four parallel arrays, where slot i of XmlTags, XmlTypes,
 * FieldTypes and ArrayField together describe one field, and each AddField call grows all four by
 * one slot. Instances are chained into a static singly linked list that reset() empties and
 * InsertClass fills. InsertClass prepends a class whose name is new. When the name repeats,
 * ignoring case, it keeps only the earlier class and succeeds only if CompareClass finds both
 * definitions identical. getListHead and getNext walk the list from the most recently inserted
 * class.
 */
public class XmsClass
{
/**
 * Shared by every instance until reset() clears it, so classes from one compilation stay visible
 * to the next unless reset runs in between.
 */
static private XmsClass G_ClassList;
/**
 * Points to the class inserted before this one, or null at the tail.
 */
private XmsClass        NextClass;

/**
 * All four arrays stay null until the first AddField and afterwards always have equal lengths.
 */
public String  XmlTags[];
public String  XmlTypes[];
public String  FieldTypes[];
public boolean ArrayField[];

//------------------------------------------------------------------------
// implement getters
 private String className;
 private String interfaceName;

 public XmsClass (String aClassName, String aInterfaceName) {
   className = aClassName;
   interfaceName = aInterfaceName;
 }

 public String getClassName () {
   return className;
 }
 public String getInterfaceName () {
   return interfaceName;
 }
//------------------------------------------------------------------------

public static void reset()
{
G_ClassList = null;
}

/**
 * The type check runs before the duplicate check, and either failure returns false before any
 * array changes, so a rejected field leaves the class untouched.
 */
public boolean AddField(String XmlTag, String XmlType, String FieldType, boolean arrayField)
{
if ( !VerifySchemaType(FieldType) )
	{
	System.out.println("Unrecognized XML Schema type "+FieldType+" on tag "+XmlTag+" in class "+className);
    System.out.println("XmlType "+XmlType);
	System.out.println("If its an attribute, make sure the DTD is not setting a default value for you");
	return false;
	}

/* make sure we don't have it already
 */
int i;
if (XmlTags != null)
    {
	for (i=0; i<XmlTags.length; i++)
		{
		// Duplicate tags are detected ignoring case, so "Id" and "ID" cannot both be fields.
		if (XmlTags[i].equalsIgnoreCase(XmlTag))
			{
			System.out.println("Error: Duplicate "+XmlTag+" field on "+this.className);
			return false;
			}
		}
	}

/*
 * add it to our xml tag string list
 */
if (XmlTags != null)
	{
    // After the copy loop, i equals the old length, so the new value lands in the last slot. With
    // 2 existing tags, the new array has length 3 and the tag goes into index 2. Because every
    // array is copied on each add, n fields cost on the order of n² element copies.
    String TempArray[] = new String[XmlTags.length+1];
	for (i=0; i<XmlTags.length; i++)
		{
		TempArray[i] = XmlTags[i];
		}
	TempArray[i] = XmlTag;
	XmlTags = TempArray;
	}
else
	{
    String TempArray[] = new String[1];
	TempArray[0] = XmlTag;
	XmlTags = TempArray;
	}

/*
 * add it to our xml type list
 */
if (XmlTypes != null)
	{
    String TempArray[] = new String[XmlTypes.length+1];
	for (i=0; i<XmlTypes.length; i++)
		{
		TempArray[i] = XmlTypes[i];
		}
	TempArray[i] = XmlType;
	XmlTypes = TempArray;
	}
else
	{
    String TempArray[] = new String[1];
	TempArray[0] = XmlType;
	XmlTypes = TempArray;
	}

/*
 * add it to our field type list
 */
if (FieldTypes != null)
	{
    String TempArray[] = new String[FieldTypes.length+1];
	for (i=0; i<FieldTypes.length; i++)
		{
		TempArray[i] = FieldTypes[i];
		}
	TempArray[i] = FieldType;
	FieldTypes = TempArray;
	}
else
	{
    String TempArray[] = new String[1];
	TempArray[0] = FieldType;
	FieldTypes = TempArray;
	}

/*
 * add it to our array type list
 */
if (ArrayField != null)
	{
    boolean TempArray[] = new boolean[ArrayField.length+1];
	for (i=0; i<ArrayField.length; i++)
		{
		TempArray[i] = ArrayField[i];
		}
	TempArray[i] = arrayField;
	ArrayField = TempArray;
	}
else
	{
    boolean TempArray[] = new boolean[1];
	TempArray[0] = arrayField;
	ArrayField = TempArray;
	}
return true;
}

static public XmsClass getListHead()
{
return G_ClassList;
}

public XmsClass getNext()
{
return NextClass;
}

/**
 * A repeated name that compares equal returns true without linking this instance, so the list
 * holds only the first definition seen for each name.
 */
public boolean InsertClass()
{
XmsClass cp;

for (cp=G_ClassList; cp!=null; cp=cp.NextClass)
	{
	// Names are matched ignoring case, while CompareClass matches tags, types and field types
	// case-sensitively.
	if (cp.className.equalsIgnoreCase(this.className))
		{
		/* We've seen one with this name before, verify both definitions the same */
		if ( this.CompareClass(cp) )
			return true;
		else
			return false;
		}
	}

/* first time we've seen this elementname */
this.NextClass = G_ClassList;
G_ClassList = this;
return true;
}


/* this routine compares XmsClass structures that have the same element name
 * they had better be exactly the same !!
 */
public boolean CompareClass(XmsClass first)
{
boolean Compare;

/* a class with no fields has no arrays, and matches only another with none */
if (XmlTags == null || first.XmlTags == null)
	{
	// Two field-less classes match. If only one side has no fields, the definitions differ.
	if (XmlTags == first.XmlTags)
		return true;
	System.out.println("Class "+className+" has two definitions with different field counts");
	return false;
	}

// The lengths are checked before indexing so that the loops below cannot index past a shorter
// array.
if (XmlTags.length != XmlTypes.length || 
	XmlTypes.length != FieldTypes.length ||
	FieldTypes.length != ArrayField.length )
	{
	System.out.println("CompareClass: Class "+className+" Internally inconsistent");
	DumpXmsClass();
	return false;
	}

if (first.XmlTags.length != first.XmlTypes.length || 
	first.XmlTypes.length != first.FieldTypes.length ||
	first.FieldTypes.length != first.ArrayField.length )
	{
	System.out.println("CompareClass: Class "+first.className+" Internally inconsistent");
	first.DumpXmsClass();
	return false;
	}

// Fields are compared position by position, so the same fields declared in a different order count
// as a mismatch.
if (XmlTags.length != first.XmlTags.length)
	{
	System.out.println("Class "+className+" has two definitions with different field counts");
	System.out.println("Instance 1 count "+first.XmlTags.length+" Instance 2 count "+ XmlTags.length);
	return false;
	}

int i;
/* Check the tag strings */
for (i=0; i<XmlTags.length; i++)
{
Compare = XmlTags[i].equals(first.XmlTags[i]);
if (Compare==false)
	{
	System.out.println("Tags differ in instances of class "+className);
	System.out.println("First instance Tag "+first.XmlTags[i]+" 2nd instance Tag "+XmlTags[i]);
	return false;
	}
}

/* Check the xml tag type strings */
for (i=0; i<XmlTypes.length; i++)
{
Compare = XmlTypes[i].equals(first.XmlTypes[i]);
if (Compare==false)
	{
	System.out.println("Types differ in instances of class "+className);
	System.out.println("First instance Type "+first.XmlTypes[i]+" 2nd instance Type "+XmlTypes[i]);
	return false;
	}
}

/* check the field type strings */
for (i=0; i<FieldTypes.length; i++)
{
Compare = FieldTypes[i].equals(first.FieldTypes[i]);
if (Compare==false)
	{
	System.out.println("FieldTypes differ in instances of class "+className);
	System.out.println("First instance FieldType "+first.FieldTypes[i]+" 2nd instance FieldType "+FieldTypes[i]);
	return false;
	}
}

/* check the isMulti flags */
for (i=0; i<ArrayField.length; i++)
{
if (ArrayField[i] != first.ArrayField[i])
	{
	System.out.println("ArrayField differ in instances of class "+className);
	System.out.println("First instance ArrayField "+first.ArrayField[i]+" 2nd instance ArrayField "+ArrayField[i]);
	return false;
	}
}

/* everything compared */
return true;
}



/* Boolean Verify that the schema types that are used are compatible */
public boolean VerifySchemaType(String type)
{
// Only these four exact, case-sensitive names pass, and AddField rejects every other field type.
if (type.equals("string"))  return true;
if (type.equals("boolean")) return true;
if (type.equals("UM_STRUCT")) return true;
if (type.equals("i4"))      return true;
return false;
}


public boolean DumpXmsClass()
{
int i;
// A class with no fields prints a note and returns false, which is not an error for InsertClass.
if (this.XmlTags==null)
	{
	System.out.println("outputXmsClass: No XML marshalling tags for "+className);
	return false;
	}

System.out.print("\n");
System.out.println(className);

for (i=0; i<XmlTags.length; i++)
	{
	// Output stops at the first null string, so later fields are not printed. ArrayField needs no
	// check because it holds primitives.
	if (XmlTags[i]==null  ||
	    XmlTypes[i]==null ||
	    FieldTypes[i]==null )
		{
		System.out.println("outputXmsClass: index "+i+" has a null entry!\n");
		return false;
		}
	System.out.print("    "+ XmlTags[i] + ":" + XmlTypes[i] + ":" + FieldTypes[i]);
		System.out.println(":multi=" + ArrayField[i]);
	}
return true;
}

}
