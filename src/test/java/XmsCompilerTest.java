/*
 * Tests XmsCompiler.CompileXms directly on schema bytes, skipping argument parsing and file
 * reading. After each compile it inspects the static class list that starts at
 * XmsClass.getListHead. compile sets only the output directory and JavaOutput, and it records both
 * the boolean result and everything printed. Each CompileXms call rebuilds that list: after two
 * compiles in one test, the list holds only the second run's classes.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class XmsCompilerTest {
    @TempDir
    Path dir;

    /**
     * Both fields are overwritten by every compile call.
     */
    boolean result;
    String printed;

    /** Compiles the schema text with the parameters main sets, keeping the result and the output. */
    void compile(String xms) throws Throwable {
        XmsParameters parameters = new XmsParameters();
        parameters.OutputDirectory = dir.toString();
        parameters.JavaOutput = true;
        // The lambda assigns an instance field because a captured local variable would have to be
        // effectively final.
        printed = XMSIDLMainTest.captured(() -> result = new XmsCompiler().CompileXms(parameters, xms.getBytes()));
    }

    /**
     * Matches names exactly, case included, and fails the test with the missing name rather than
     * returning null.
     */
    static XmsClass find(String name) {
        for (XmsClass c = XmsClass.getListHead(); c != null; c = c.getNext()) {
            if (c.getClassName().equals(name)) {
                return c;
            }
        }
        throw new AssertionError("no class " + name);
    }

    @Test
    void rejectsBadSchemas() throws Throwable {
        // float is not among the accepted field types.
        compile("<A><B><c>float</c></B></A>");
        assertFalse(result);
        assertTrue(printed.contains("Unrecognized XML Schema type float on tag c in class B"), printed);

        // The two definitions of B disagree on the type of c.
        compile("<A><B><c>i4</c></B><C><B><c>string</c></B></C></A>");
        assertFalse(result);
        assertTrue(printed.contains("First instance FieldType i4 2nd instance FieldType string"), printed);

        // The second B adds field d, so the field counts differ (1 against 2).
        compile("<A><B><c>i4</c></B><C><B><c>i4</c><d>i4</d></B></C></A>");
        assertFalse(result);
        assertTrue(printed.contains("Instance 1 count 1 Instance 2 count 2"), printed);

        // A leaf with no type text is rejected; no message is checked for this case.
        compile("<A><B><c/></B></A>");
        assertFalse(result);

        // An attribute counts as a field, so a bare B conflicts with the earlier B that has one.
        compile("<A><B id=\"i4\"/><B/></A>");
        assertFalse(result);
        assertTrue(printed.contains("Class B has two definitions with different field counts"), printed);
    }

    @Test
    void messagesWithoutFieldsGetNoFileAndTheRunGoesOn() throws Throwable {
        // Ping has no fields, so it gets no file even though it appears twice; B is still
        // generated and the result is true.
        compile("<A><Ping/><Ping/><B id=\"i4\"/></A>");
        assertTrue(result, printed);
        assertEquals(Set.of("B.java", "AMarshaller.java"), Set.of(dir.toFile().list()));
    }

    @Test
    void attributesChildrenAndLeafPacketsBecomeFields() throws Throwable {
        // A typed leaf under the root becomes a class with one field named after the element.
        compile("<A><B id=\"i4\"><c>string</c></B><Ping>boolean</Ping></A>");
        assertTrue(result, printed);
        XmsClass b = find("B");
        assertArrayEquals(new String[] {"id", "c"}, b.XmlTags);
        assertArrayEquals(new String[] {"UM_ATTRIBUTE", "UM_TEXT_VALUE"}, b.XmlTypes);
        assertArrayEquals(new String[] {"i4", "string"}, b.FieldTypes);
        XmsClass ping = find("Ping");
        assertArrayEquals(new String[] {"Ping"}, ping.XmlTags);
        assertArrayEquals(new String[] {"UM_CURRENT_ELEMENT_VALUE"}, ping.XmlTypes);
        assertArrayEquals(new String[] {"boolean"}, ping.FieldTypes);
    }

    @Test
    void nestedStructsAndArrays() throws Throwable {
        // s has a child element and t has only an attribute; both become struct classes.
        compile("<A xmlns:xms=\"urn:xms\"><B><s><x>i4</x></s><t k=\"string\"/>"
            + "<n xms:array=\"true\">i4</n><m xms:array=\"yes\">i4</m><r xms:array=\"true\"><y>string</y></r></B></A>");
        assertTrue(result, printed);
        XmsClass b = find("B");
        assertArrayEquals(new String[] {"s", "t", "n", "m", "r"}, b.XmlTags);
        assertArrayEquals(new String[] {"UM_CURRENT_ELEMENT_NAME", "UM_CURRENT_ELEMENT_NAME", "UM_TEXT_VALUE",
            "UM_TEXT_VALUE", "UM_CURRENT_ELEMENT_NAME"}, b.XmlTypes);
        assertArrayEquals(new String[] {"UM_STRUCT", "UM_STRUCT", "i4", "i4", "UM_STRUCT"}, b.FieldTypes);
        // Only the value "true" marks an array, so m with "yes" stays a single field.
        assertArrayEquals(new boolean[] {false, false, true, false, true}, b.ArrayField);
        assertArrayEquals(new String[] {"k"}, find("t").XmlTags);
        assertArrayEquals(new String[] {"UM_ATTRIBUTE"}, find("t").XmlTypes);

        // Nested classes are inserted before the class that holds them, so they follow it in the list
        List<String> names = new ArrayList<>();
        for (XmsClass c = XmsClass.getListHead(); c != null; c = c.getNext()) {
            names.add(c.getClassName());
        }
        assertEquals(List.of("B", "r", "t", "s"), names);
    }

    @Test
    void tagsAndClassNamesMatchRegardlessOfCase() throws Throwable {
        // c and C collide regardless of case and are reported as a duplicate field.
        compile("<A><B><c>i4</c><C>string</C></B></A>");
        assertFalse(result);
        assertTrue(printed.contains("Error: Duplicate C field on B"), printed);

        // B and b merge into one class, which keeps the spelling seen first.
        compile("<A><B><c>i4</c></B><b><c>i4</c></b></A>");
        assertTrue(result, printed);
        assertEquals("B", XmsClass.getListHead().getClassName());
        assertNull(XmsClass.getListHead().getNext());
    }
}
