package com.sap.ooxml.document;

import com.sap.ooxml.packaging.docx.DocumentSettingsPart;
import com.sap.ooxml.packaging.docx.MainDocumentPart;
import com.sap.ooxml.packaging.docx.WordprocessingDocument;
import com.sap.ooxml.packaging.opc.CustomXmlPart;
import com.sap.ooxml.packaging.opc.CustomXmlPropertiesPart;
import com.sap.ooxml.packaging.opc.OpenXMLPackage;
import com.sap.ooxml.packaging.opc.SAPZipOutputStream;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipOutputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class DocxDocument extends OoxmlDocument implements IDocxDocument {
	protected static final Location	m_oLoc	= Location.getLocation(DocxDocument.class
													.getName());
	protected static final Category	m_oLog	= Category.SYS_SERVER;

	//---------------------------------------------------------------------------------
	// Initialize an OoxmlDocument
	//---------------------------------------------------------------------------------
	private DocxDocument(IOoxmlOptions documentOptions) {
		// call base class
		super();
		// store the options
		this.documentOptions = documentOptions;
	}

	//---------------------------------------------------------------------------------
	// Create a new Ooxml document
	//---------------------------------------------------------------------------------
	protected static IDocxDocument createDocument(IOoxmlOptions documentOptions) {
		return new DocxDocument(documentOptions);
	}

	//---------------------------------------------------------------------------------
	// Creates a SAX parser with secure processing, which blocks access to external
	// DTDs and entities
	//---------------------------------------------------------------------------------
	private static SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		return factory.newSAXParser();
	}

	//---------------------------------------------------------------------------------
	// Set the document content to the given byte array
	//---------------------------------------------------------------------------------
	public void setContent(byte[] content) {
		super.setContent(content);
	}

	//---------------------------------------------------------------------------------
	// Creates the wordprocesing document
	//---------------------------------------------------------------------------------
	public OpenXMLPackage createOpenXMLPackage() {
		// call the base class
		super.createOpenXMLPackage();

		// create the wordprocesing document
		return new WordprocessingDocument();
	}

	//---------------------------------------------------------------------------------
	// Initialize the package by reading the data part and schema part
	//---------------------------------------------------------------------------------
	protected void initCustomerData(OpenXMLPackage pack2007) {
		// set reference to the documentpart
		WordprocessingDocument docx = (WordprocessingDocument) pack2007;

		// get all wordprocessingml package parts
		MainDocumentPart mainDocumentPart = docx.getMainDocumentPart();
		// Without a main document part there are no customxml parts to inspect, so uriData and
		// uriSchema keep whatever values they had before this call.
		if (mainDocumentPart == null) {
			// log an informational message
			m_oLog.infoT(m_oLoc, "Set content for OoxmlDocument with empty value.");
			return;
		}

		// get all customxml parts
		ArrayList<CustomXmlPart> customXmlParts = mainDocumentPart.getCustomXmlParts();

		// identify if the data part has already been merged
		boolean dataPartMerged = false;

		// identify if customxml schema part has already been merged
		boolean schemaPartMerged = false;

		// identify the index if the current customxml schema part
		int i = 0;

		// the target namespace
		String targetNS = null;

		// customxml parts avilable?
		for (i = 0; i < customXmlParts.size(); i++) {
			// get the current customxml part
			CustomXmlPart customXmlPart = customXmlParts.get(i);

			// get the uri representation
			String uri = customXmlPart.getURI().getURI();

			// check if the given customxml part is a schema
			if (!schemaPartMerged && uri.equals(uriData) == false) {
				// customxml schema found?
				ByteArrayInputStream is = new ByteArrayInputStream(customXmlPart.getData());
				// The first pass looks only for a schema: the first customxml part, other than the
				// current data part, whose XML has an xs:schema or xsd:schema element becomes the
				// schema part, and later candidates are skipped.
				OpenXmlSDTHandler handler = new OpenXmlSDTHandler(OpenXmlSDTHandler.SCHEMA + "|" + OpenXmlSDTHandler.XSDSCHEMA);
				try {
					// create new parser
					SAXParser saxParser = newSAXParser();

					// start the parsing
					saxParser.parse(is, handler);

					// check if the customxml schema has been found
					if (handler.size() > 0) {
						// set the uri; uriSchema must be assigned before setSchema, because
						// setSchema finds the part to update by comparing each URI with uriSchema.
						uriSchema = uri;

						// customxml schema found - set the schema
						setSchema(customXmlPart.getData());
						// Setting the flag before the loop ends keeps later parts from replacing
						// the schema, so the order of customxml parts decides which schema wins.
						schemaPartMerged = true;

						// get the target namespace from the schema
						TypeXMLItem item = handler.getResult(0);
						// targetNamespace may be absent, leaving targetNS null; the second pass
						// then accepts only data parts whose properties carry no schemaRef.
						targetNS = item.getAttributeValue(OpenXmlSDTHandler.TARGETNS);
					}
				} catch (ParserConfigurationException e) {
					// A part that cannot be parsed is treated as not being a schema and the loop
					// moves on to the next part.
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// loop through customxml parts
		for (i = 0; i < customXmlParts.size(); i++) {
			// get the current customxml part
			CustomXmlPart customXmlPart = customXmlParts.get(i);

			// get the uri representation
			String uri = customXmlPart.getURI().getURI();

			// check if the given customxml part is a not the schema
			if (!dataPartMerged && uri.equals(uriSchema) == false) {
				// get the customxml properties part from the customxml part
				CustomXmlPropertiesPart customXmlPropertiesPart = customXmlPart.getCustomXmlPropertiesPart();
				// A customxml part with no properties part can never be chosen as the data part.
				if (customXmlPropertiesPart != null) {
					// create a new byte array input stream and begin parsing
					ByteArrayInputStream is = new ByteArrayInputStream(customXmlPropertiesPart.getData());
					OpenXmlSDTHandler handler = new OpenXmlSDTHandler(
							OpenXmlSDTHandler.DATASTOREITEM + "|" + OpenXmlSDTHandler.SCHEMAREF);
					try {
						// create new parser
						SAXParser saxParser = newSAXParser();

						// begin parsing of the document
						saxParser.parse(is, handler);

						// check if data and schemaref part have been found
						if (handler.size() > 0) {
							// properties information filled and valid
							String storeItemID = null;
							String schemaRef = null;
							TypeXMLItem item;

							// If several elements of one kind occur, the last one read sets
							// storeItemID or schemaRef.
							for (int index = 0; index < handler.size(); index++) {
								// get the current result
								item = handler.getResult(index);

								if (item.getName().equals(OpenXmlSDTHandler.DATASTOREITEM))
									storeItemID = item.getAttributeValue(OpenXmlSDTHandler.DATASTOREITEM_PROP_ITEMID);
								else if (item.getName().equals(OpenXmlSDTHandler.SCHEMAREF))
									schemaRef = item.getAttributeValue(OpenXmlSDTHandler.SCHEMAREF_PROP_URI);
							}

							boolean validSchemaRef = false;

							// A data part is valid only when its schema reference matches the
							// schema's target namespace, or when both are absent.
							if (targetNS == null)
								validSchemaRef = (schemaRef == null);
							else
								validSchemaRef = targetNS.equals(schemaRef);

							// make sure that required attributes have been set (itemid of the
							// customxml part and the merge reference for the customrxml schema
							if ((storeItemID != null) && validSchemaRef) {
								// customxml data part - set the data on the customxml part
								uriData = uri;
								// uriData must be assigned before mergeData, because mergeData
								// finds the part to update by comparing each URI with uriData.
								mergeData(customXmlPart.getData());
								dataPartMerged = true;
							}
						}
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// log the uris of the identified parts
		m_oLog.infoT(m_oLoc, "Part idetified as data part: " + uriData);
		// Either URI may be null here if no matching part was found.
		m_oLog.infoT(m_oLoc, "Part idetified as schema part: " + uriSchema);
	}
	
	//---------------------------------------------------------------------------------
	// Edits the table references in the main document based on the table
	// structure of the merge data
	//---------------------------------------------------------------------------------
	private boolean editTableReferences(MainDocumentPart mainDocumentPart, MergeTableXPath xPathRoot) {
		//handling errors and exit value
		boolean dataValid = true;
		// xPathInfo holds the table layout read from the main document and is handed to the second
		// parse.
		MergeTableXPath xPathInfo =null;
		try 
		{
			//parse the main document in order to extract the metadata about tables in the sourcedata
			OpenXmlSDTHandlerMergeInfo handlerInfo = new OpenXmlSDTHandlerMergeInfo(xPathRoot);
			
			// create a new byte array input stream and begin parsing
			ByteArrayInputStream infoStream = new ByteArrayInputStream(mainDocumentPart.getData());
			// The main document is parsed twice: first to collect table metadata, then to rewrite
			// it. The merge handler needs that complete metadata before it starts.
			SAXParser infoParser = newSAXParser();
			infoParser.parse(infoStream, handlerInfo);
			xPathInfo = handlerInfo.getXPathRoot();
			
			//now parse the main document again in order to merge itemcolumn tags
			OpenXmlSDTHandlerMerge handler = new OpenXmlSDTHandlerMerge(xPathRoot, xPathInfo);
			ByteArrayInputStream mergeStream = new ByteArrayInputStream(mainDocumentPart.getData());
			SAXParser mergeParser = newSAXParser();
			mergeParser.parse(mergeStream, handler);
			// The rewritten XML replaces the main document only when both parses succeed; on any
			// exception the part stays unchanged and false is returned.
			mainDocumentPart.feedData(handler.getContent());
		} catch (ParserConfigurationException e) {
			dataValid = false;
		} catch (SAXException e) {
			dataValid = false;
		} catch (IOException e) {
			dataValid = false;
		}
		return dataValid;
	}

	//---------------------------------------------------------------------------------
	// Merges the given data into customxml data part
	//---------------------------------------------------------------------------------
	public void mergeData(byte[] data) {
		// call the base implementation
		super.mergeData(data);

		//used for error handling
		boolean dataValid = true;

		// set reference to the documentpart
		WordprocessingDocument docx = (WordprocessingDocument) ooxmlPackage;

		// get all wordprocessingml package parts
		MainDocumentPart mainDocumentPart = docx.getMainDocumentPart();
		if (mainDocumentPart == null) {
			return;
		}

		// get all customxml parts
		ArrayList<CustomXmlPart> customXmlParts = mainDocumentPart.getCustomXmlParts();

		// the current customxml part - set at the end
		CustomXmlPart customXmlPart = null;

		// customxml parts avilable?
		for (int i = 0; i < customXmlParts.size(); i++) {
			// get the current customxml part
			customXmlPart = customXmlParts.get(i);

			// get the uri representation
			String uri = customXmlPart.getURI().getURI();

			// check if the given customxml part is the data part
			if (uri.equals(uriData)) {
				customXmlPart.feedData(data);
				MergeTableXPath root = new MergeTableXPath();
				// Invalid merge data is recorded, but the data has already been written to the
				// part and the package is still saved below; only setRawContent is skipped.
				dataValid = dataValid && root.initData(data);
				
				int size = root.getMaxListSize();
				// Table references are rewritten only when some element in the data repeats,
				// meaning at least one node list has length 1 or more.
				if( size >= 1 )
				{
					// This assignment overwrites the earlier result, so a failure from initData is
					// lost whenever editTableReferences succeeds.
					dataValid = editTableReferences(mainDocumentPart, root);
				}

				// Only the first part whose URI matches uriData receives the data.
				break;
			}
		}
		
		//set the new content of the document
		ZipOutputStream zos = null;
		try {
			// saveFile receives null and returns the stream it writes to; raw content is updated
			// only when that stream is a SAPZipOutputStream.
			zos = ooxmlPackage.saveFile(zos);
			if (dataValid && zos instanceof SAPZipOutputStream)
				setRawContent(((SAPZipOutputStream) zos).getData());
		} catch (IOException e) {
			dataValid = false;
		}
		
		// If an error occurs log an error message
		if(!dataValid)
			m_oLog.errorT(m_oLoc, "Exception in mergeData", "Merging data to document failed");
		
	}

	//---------------------------------------------------------------------------------
	// Merges the given schema into customxml schema part
	//---------------------------------------------------------------------------------
	public void setSchema(byte[] schema) {
		// call the base implementation
		super.setSchema(schema);

		// set reference to the documentpart
		WordprocessingDocument docx = (WordprocessingDocument) ooxmlPackage;

		// get all wordprocesingml package parts
		MainDocumentPart mainDocumentPart = docx.getMainDocumentPart();
		if (mainDocumentPart == null) {
			return;
		}

		// get all customxml parts
		ArrayList<CustomXmlPart> customXmlParts = mainDocumentPart.getCustomXmlParts();

		// the current customxml part - set at the end
		CustomXmlPart customXmlPart = null;

		// identify if customxml schema part has already been merged
		boolean schemaPartMerged = false;

		// identify the index if the current customxml schema part
		int i = 0;

		// customxml parts avilable?
		for (i = 0; i < customXmlParts.size() && !schemaPartMerged; i++) {
			// get the current customxml part
			customXmlPart = customXmlParts.get(i);

			// get the uri representation
			String uri = customXmlPart.getURI().getURI();

			// check if the given customxml part is a schema
			if (uri.equals(uriSchema)) {
				// Only the first part whose URI equals uriSchema is updated; if none matches, the
				// package is still saved.
				customXmlPart.feedData(schema);
				break;
			}
		}
		
		//set the new content of the document
		ZipOutputStream zos = null;
		try {
			zos = ooxmlPackage.saveFile(zos);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A save failure is only printed; zos may then be null, and instanceof on null is false,
		// so the raw content stays unchanged.
		if (zos instanceof SAPZipOutputStream)
			setRawContent(((SAPZipOutputStream) zos).getData());
	}
	
	//---------------------------------------------------------------------------------
	// Merges parameters into settings part
	//---------------------------------------------------------------------------------
	public void mergeParameters(HashMap<String, String> applicationParameters) {
		// which document part?
		if (ooxmlPackage instanceof WordprocessingDocument) {
			// get the wordprocesingml package parts
			WordprocessingDocument docx = (WordprocessingDocument) ooxmlPackage;
			MainDocumentPart mainDocumentPart = docx.getMainDocumentPart();
			if (mainDocumentPart != null) {
				// get the settings part
				DocumentSettingsPart documentSettingsPart = mainDocumentPart.getDocumentSettingsPart();
				//flag whether the edits were performed successfully
				boolean dataValid = true;
				// The settings part is rewritten from a full parse, and the new bytes are stored
				// only when parsing finishes without error.
				try {
					// create a new settings handler for writing and begin parsing
					OpenXmlSDCHandlerSettingsWrite handlerSettings = new OpenXmlSDCHandlerSettingsWrite(applicationParameters);
					ByteArrayInputStream is = new ByteArrayInputStream(documentSettingsPart.getData());
					SAXParser saxParser = newSAXParser();
					saxParser.parse(is, handlerSettings);
					// assign binary content at once to the associated content item
					documentSettingsPart.feedData(handlerSettings.getContent());
				} catch (ParserConfigurationException e) {
					dataValid = false;
				} catch (SAXException e) {
					dataValid = false;
				} catch (IOException e) {
					dataValid = false;
				}
				
				//set the new content of the document
				ZipOutputStream zos = null;
				try {
					zos = ooxmlPackage.saveFile(zos);
					// Raw content is skipped when the settings edit failed, even though the
					// package was saved.
					if (dataValid && zos instanceof SAPZipOutputStream)
						setRawContent(((SAPZipOutputStream) zos).getData());
				} catch (IOException e) {
					dataValid = false;
				}
				
				// If an error occurs log an error message
				if(!dataValid)
					m_oLog.errorT(m_oLoc, "Exception in mergeParameters", "Merging parameters to document failed");
			}
		}
	}

	//---------------------------------------------------------------------------------
	// Reads parameters from settings part
	//---------------------------------------------------------------------------------
	public HashMap<String, String> readParameters() {
		// declare and create the result
		HashMap<String, String> applicationParameters = new HashMap<String, String>();
		// which document part?
		if (ooxmlPackage instanceof WordprocessingDocument) {
			// get the wordprocesingml package parts
			WordprocessingDocument docx = (WordprocessingDocument) ooxmlPackage;
			MainDocumentPart mainDocumentPart = docx.getMainDocumentPart();
			if (mainDocumentPart != null) {
				// get the settings part
				DocumentSettingsPart documentSettingsPart = mainDocumentPart.getDocumentSettingsPart();
				try {
					// create a new settings handler for read and begin parsing
					OpenXmlSDCHandlerSettingsRead handlerSettings = new OpenXmlSDCHandlerSettingsRead();
					ByteArrayInputStream is = new ByteArrayInputStream(documentSettingsPart.getData());
					SAXParser saxParser = newSAXParser();
					saxParser.parse(is, handlerSettings);
					// now read the content of the application parameters
					HashMap<String, String> params = handlerSettings.getApplicationParameters();
					// The parameters are copied into a new map, so a partial parse still returns
					// what was read before the error.
					Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
					Map.Entry<String, String> entry;
					// walk through the application parameters
					while (iterator.hasNext()) {
						entry = iterator.next();
						applicationParameters.put(entry.getKey(), entry.getValue());
					}
				} catch (ParserConfigurationException e) {
					// log an error message
					m_oLog.errorT(m_oLoc, "Exception reading application parameters", e.getMessage());
				} catch (SAXException e) {
					// log an error message
					m_oLog.errorT(m_oLoc, "Exception reading application parameters", e.getMessage());
				} catch (IOException e) {
					// log an error message
					m_oLog.errorT(m_oLoc, "Exception reading application parameters", e.getMessage());
				}
			}
		}
		// return the result
		return applicationParameters;
	}

}
