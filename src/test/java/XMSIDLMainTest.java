/*
 * Tests the xmsidl command-line entry point end to end. Each test writes a schema into a JUnit
 * temporary directory and runs XMSIDLMain.main, either in this JVM with System.out captured or in
 * a child JVM when the run is expected to call System.exit. It then checks the printed text, the
 * exit status and the generated Java sources. One test also compiles those sources with the system
 * Java compiler against the stubs folder. The rerun test depends on the modification times of the
 * outputs compared with the schema's.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

public class XMSIDLMainTest {
    @TempDir
    Path dir;

    /**
     * Root Bank supplies the default package and the marshaller name. Deposit has one attribute
     * and three typed leaf children. Statement holds two xms:array leaves and an Entry array of
     * structs, which becomes a class of its own.
     */
    static final String BANK =
        "<Bank xmlns:xms=\"urn:xms\">\n"
        + "  <Deposit account=\"string\">\n"
        + "    <amount>i4</amount>\n"
        + "    <memo>string</memo>\n"
        + "    <cleared>boolean</cleared>\n"
        + "  </Deposit>\n"
        + "  <Statement>\n"
        + "    <amounts xms:array=\"true\">i4</amounts>\n"
        + "    <notes xms:array=\"true\">string</notes>\n"
        + "    <Entry xms:array=\"true\"><payee>string</payee></Entry>\n"
        + "  </Statement>\n"
        + "</Bank>\n";

    /** Runs the code and returns what it printed. */
    static String captured(Executable code) throws Throwable {
        // The original stream is restored in finally, so a call that throws cannot leave later
        // tests printing into this buffer.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush is on so that println output reaches the buffer before it is read.
        System.setOut(new PrintStream(out, true));
        try {
            code.execute();
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    /** Runs xmsidl in a child JVM, since main calls System.exit; returns the exit status and output. */
    static String child(String... args) throws Exception {
        // The child JVM uses the same java executable and the test classpath, so XMSIDLMain
        // resolves exactly as it does in the test.
        List<String> command = new ArrayList<>(List.of(
            System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "XMSIDLMain"));
        command.addAll(List.of(args));
        // Stderr is merged into stdout, so a message shows in the result whichever stream the
        // program prints it on.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The output is read to end of stream before waitFor, so the child cannot block on a full
        // pipe.
        String out = new String(p.getInputStream().readAllBytes());
        // The result is the exit status, a colon, then the output, for example "1:Unknown
        // command-line option: -output".
        return p.waitFor() + ":" + out;
    }

    String schema(String text) throws Exception {
        // Always the same file name, so a second call in one test overwrites the first schema.
        Path p = dir.resolve("Bank.xms");
        Files.writeString(p, text);
        return p.toString();
    }

    String read(String name) throws Exception {
        // Reads only from the "out" subdirectory, which is the -O target the compile tests use.
        return Files.readString(dir.resolve("out").resolve(name));
    }

    @Test
    void printsUsageWithoutArguments() throws Throwable {
        String out = captured(() -> XMSIDLMain.main(new String[0]));
        assertTrue(out.startsWith("Usage: xmsidl document_path.xms\n"), out);
        assertTrue(out.contains("-O   <output directory>"), out);
    }

    @Test
    void compilesSchemaToClassesAndMarshaller() throws Throwable {
        String xms = schema(BANK);
        String out = dir.resolve("out").toString();
        XMSIDLMain.main(new String[] {xms, "-DTD", "bank.dtd", "-O", out, "-package", "com.example.bank"});

        // The output is one file per message or struct class plus a marshaller named root +
        // "Marshaller". The root Bank gets no class of its own.
        assertEquals(Set.of("Deposit.java", "Statement.java", "Entry.java", "BankMarshaller.java"),
            Set.of(new File(out).list()));
        String deposit = read("Deposit.java");
        assertTrue(deposit.contains("package com.example.bank;\n"), deposit);
        assertTrue(deposit.contains("public final class Deposit implements XmlMessage {"), deposit);
        // Attributes come before child elements, and i4, string and boolean map to int, String and
        // boolean.
        assertTrue(deposit.contains("    public String account;\n    public int amount;\n"
            + "    public String memo;\n    public boolean cleared;\n"), deposit);
        String statement = read("Statement.java");
        assertTrue(statement.contains("    public int amounts[];\n    public String notes[];\n"
            + "    public Entry Entry[];\n"), statement);
        assertTrue(statement.contains("\"amounts\",\n        \"notes\",\n        \"Entry\"\n"), statement);
        // The XmlTypes table gives leaf arrays UM_TEXT_VALUE and the struct array
        // UM_CURRENT_ELEMENT_NAME.
        assertTrue(statement.contains("XmlMarshall.UM_TEXT_VALUE,\n        XmlMarshall.UM_TEXT_VALUE,\n"
            + "        XmlMarshall.UM_CURRENT_ELEMENT_NAME\n"), statement);
        // The marshall table maps the int array to plain UM_INT, while the string array gets
        // UM_ARRAY_STRING and the struct array gets UM_ARRAY_STRUCT.
        assertTrue(statement.contains("XmlMarshall.UM_INT,\n        XmlMarshall.UM_ARRAY_STRING,\n"
            + "        XmlMarshall.UM_ARRAY_STRUCT\n"), statement);
        String marshaller = read("BankMarshaller.java");
        assertTrue(marshaller.contains("String DTD          = \"bank.dtd\";"), marshaller);
        assertTrue(marshaller.contains("String DocumentName = \"Bank\";"), marshaller);
        // The marshaller's class list puts Statement first, with its nested Entry right after it,
        // and Deposit last.
        assertTrue(marshaller.contains("\"Statement\",\n        \"Entry\",\n        \"Deposit\"\n"), marshaller);

        // The generated code compiles against the runtime stand-in
        List<String> javac = new ArrayList<>(List.of("-d", dir.resolve("classes").toString(), "-sourcepath", "stubs"));
        for (String name : new File(out).list()) {
            javac.add(out + File.separator + name);
        }
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        // A zero return means every file compiled; the diagnostics go to errors so that they show
        // in the failure message.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, errors, javac.toArray(new String[0])),
            errors.toString());

        // Without -package, the root's name is the package
        XMSIDLMain.main(new String[] {xms, "-DTD", "bank.dtd", "-O", dir.resolve("plain").toString()});
        assertTrue(Files.readString(dir.resolve("plain/Entry.java")).contains("package Bank;\n"));
    }

    @Test
    void rerunLeavesNewerOutputsAndReplacesOlderOnlyWithClobber() throws Throwable {
        String xms = schema(BANK);
        String[] args = {xms, "-DTD", "bank.dtd", "-O", dir.resolve("out").toString()};
        XMSIDLMain.main(args);
        Path entry = dir.resolve("out/Entry.java");
        // The "old" marker shows whether a later run rewrote this file.
        Files.writeString(entry, "old");
        long schemaTime = new File(xms).lastModified();
        // Setting every output 10 seconds after the schema makes the outputs count as up to date.
        for (File f : dir.resolve("out").toFile().listFiles()) {
            assertTrue(f.setLastModified(schemaTime + 10000));
        }

        XMSIDLMain.main(args);
        assertEquals("old", Files.readString(entry));

        // Now the schema is 10 seconds newer than the outputs, so a plain rerun refuses to
        // overwrite them.
        assertTrue(new File(xms).setLastModified(schemaTime + 20000));
        // Run as a child because the refusal exits with status 255; the expected message text is
        // matched as the program spells it.
        String out = child(args);
        assertTrue(out.startsWith("255:"), out);
        assertTrue(out.contains("exits and would be clobbered"), out);
        assertEquals("old", Files.readString(entry));

        // With -clobber true the stale output is regenerated despite being newer.
        XMSIDLMain.main(new String[] {xms, "-DTD", "bank.dtd", "-O", dir.resolve("out").toString(), "-clobber", "true"});
        assertTrue(Files.readString(entry).contains("public final class Entry implements XmlMessage {"));
    }

    @Test
    void badArgumentsExitWithTheirMessage() throws Exception {
        String xms = schema(BANK);
        // An unknown option exits with status 1 and names the option.
        String out = child(xms, "-output", "x");
        assertTrue(out.startsWith("1:") && out.contains("Unknown command-line option: -output\n"), out);
        // -O with no value after it is reported as a bad option, also with status 1.
        out = child(xms, "-DTD", "bank.dtd", "-O");
        assertTrue(out.startsWith("1:") && out.contains("Bad command-line option: -O\n"), out);
        // A schema that cannot be read exits with 255.
        out = child(dir.resolve("Missing.xms").toString());
        assertTrue(out.startsWith("255:") && out.contains("Error reading schema file\n"), out);
    }

    @Test
    void debugDumpsEachClass() throws Throwable {
        // D is a leaf directly under the root, so it becomes a class whose single field is named
        // after itself.
        String xms = schema("<A><B id=\"string\"><c>i4</c></B><D>boolean</D></A>");
        String out = captured(() -> XMSIDLMain.main(new String[] {xms, "-O", dir.resolve("out").toString(), "-debug", "true"}));
        // The debug format is the class name, then one line per field:
        // tag:XmlType:FieldType:multi=array flag.
        assertTrue(out.contains("\nB\n    id:UM_ATTRIBUTE:string:multi=false\n    c:UM_TEXT_VALUE:i4:multi=false\n"), out);
        assertTrue(out.contains("\nD\n    D:UM_CURRENT_ELEMENT_VALUE:boolean:multi=false\n"), out);

        out = captured(() -> XMSIDLMain.main(new String[] {xms, "-O", dir.resolve("quiet").toString()}));
        // Without -debug a successful run prints nothing at all.
        assertEquals("", out);
    }
}
