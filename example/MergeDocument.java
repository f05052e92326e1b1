/*
 * Fills a .docx template from the command line: it loads the template, prints its current data
 * part, merges the XML data file, then merges document variables and writes the result to the
 * output path. The variables start from those already in the template, and NAME=value arguments
 * add to them or override them.
 */
import com.sap.ooxml.document.DocxDocumentFactory;
import com.sap.ooxml.document.IOoxmlDocument;
import com.sap.ooxml.document.OoxmlOptions;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

/**
 * Fills a Word template with data and document variables:
 * java -cp target/classes example/MergeDocument.java TEMPLATE.docx DATA.xml OUT.docx [NAME=value ...]
 */
public class MergeDocument {

    public static void main(String[] args) throws Exception {
        // Three paths are required; with fewer, the usage line is printed and the program exits
        // with status 2.
        if (args.length < 3) {
            System.err.println("usage: java -cp target/classes example/MergeDocument.java TEMPLATE.docx DATA.xml OUT.docx [NAME=value ...]");
            System.exit(2);
        }
        IOoxmlDocument document = DocxDocumentFactory.createDocument(new OoxmlOptions(true));
        document.setContent(new File(args[0]));
        byte[] data = document.getData();
        // getData can return null, for example for a template without a data part; it is then
        // printed as "null".
        System.out.println("data part: " + (data == null ? null : new String(data, StandardCharsets.UTF_8)));

        document.mergeData(Files.readAllBytes(Path.of(args[1])));

        HashMap<String, String> parameters = document.readParameters();
        for (int i = 3; i < args.length; i++) {
            // The limit of 2 keeps any further '=' in the value: "A=b=c" gives A and "b=c", and a
            // bare "FLAG" gives FLAG and "".
            String[] pair = args[i].split("=", 2);
            parameters.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        // Template variables that were read above are passed back, since a variable left out of
        // the merged map does not stay in the document (see TEMPLATE in DocxDocumentTest).
        document.mergeParameters(parameters);

        Files.write(Path.of(args[2]), document.getContent());
        System.out.println("parameters: " + document.readParameters());
    }
}
