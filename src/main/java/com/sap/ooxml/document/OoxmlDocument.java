package com.sap.ooxml.document;

import com.sap.ooxml.packaging.opc.OpenXMLPackage;
import com.sap.ooxml.packaging.opc.SAPZipOutputStream;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.ZipOutputStream;

/**
 * This class is the super class for all specific OOXML document classes. <br>
 * 
 *
 */
public abstract class OoxmlDocument implements IOoxmlDocument
{
    /** location object to log descriptions */
    protected static final Location m_oLoc = Location.getLocation(OoxmlDocument.class.getName());

    /** logging category */
    protected static final Category m_oLog = Category.SYS_SERVER;
    
    /**
     * All members start as null and are reset to null by initPackage, so getters may return null
     * until content is set.
     */
    protected IOoxmlOptions documentOptions   = null;
    protected OpenXMLPackage ooxmlPackage     = null;
    protected byte[] m_Content                = null;
    protected byte[] m_Schema                 = null;
    protected String uriSchema                = null;
    protected byte[] m_Data                   = null;
    protected String uriData                  = null;

    public IOoxmlOptions getDocumentOptions() 
    {
        return this.documentOptions;
    }
    
    public byte[] getContent()
    { 
        return m_Content; 
    }
    
    /**
     * Sets the content of the document. <br>
     * Stores a copy of the given bytes in the m_Content property;
     * no other attributes of the document are set.
     * @param xmlDocument
     */
    protected void setRawContent(byte[] xmlDocument)
    {
        // The array is cloned, so later changes by the caller do not reach the stored content; a
        // null argument throws NullPointerException.
        m_Content = xmlDocument.clone();
    }

    /**
     * Sets all package and content attributes to null. <br>
     */
    protected void initPackage()
    {
        ooxmlPackage = null;
        m_Content     = null;
        m_Schema      = null;
        uriSchema     = null;
        m_Data        = null;
        uriData       = null;
    }
    
    /**
     * Creates an empty OpenXmlPackage. <br>
     * To create an empty document a new (empty) OpenXmlPackage must be created 
     * and the inital data must be added.  
     * @return OpenXMLPackage
     */
    public OpenXMLPackage createOpenXMLPackage()
    {
        initPackage();
        return null;
    }
    
    /**
     * The main content of a ooxml document is saved in an byte array. <br>
     * It can be set directly: 
     * a new OpenXMLPackage is created with this content 
     * and the customer data is initialized from this package.
     * @param xmlDocument
     */
    public void setContent(byte[] xmlDocument)
    {
        ooxmlPackage = createOpenXMLPackage();
        try {
            ooxmlPackage.loadData(xmlDocument);
        } catch (IOException e) {
            // A failed load is logged and the content stays unset (null).
            m_oLog.errorT(m_oLoc, "Merging raw content to document failed", e.getMessage());
            return;
        }
        initCustomerData(ooxmlPackage);
        // The raw bytes are stored after initCustomerData, so a subclass must not rely on
        // m_Content inside initCustomerData.
        setRawContent(xmlDocument);
    }
 
     /**
     * The main content of a ooxml document is saved in an byte array. <BR>
     * Setting a new content: <br>
     * - a new OpenXmlPackage is created and loaded from the file, <br>
     * - the customer data is initialized from this package, <br>
     * - the saved package data becomes the raw content.
     * @param file
     * @throws IOException 
     * @throws FileNotFoundException 
     */
    public void setContent(File file) throws FileNotFoundException, IOException
    {
        ooxmlPackage = createOpenXMLPackage();
        // This message is logged at error level although it reports normal progress.
        m_oLog.errorT(m_oLoc, "Content is set via file: " + (file == null ? "null" : file.getAbsolutePath()));
        ooxmlPackage.loadFile(file);
        initCustomerData(ooxmlPackage);

        ZipOutputStream zos = null;
        // A null stream is passed in, leaving saveFile to create its own; only a
        // SAPZipOutputStream exposes the bytes, so any other stream type leaves m_Content unset.
        zos = ooxmlPackage.saveFile(zos);
        if (zos instanceof SAPZipOutputStream)
        {
            setRawContent(((SAPZipOutputStream)zos).getData());
        }
    } 

    /**
     * Returns the content of the schemaDataFile, that is used to select the merge data. <br>
     * @return container xml
     */
    public byte[] getSchema()
    {
        return m_Schema;
    }

    /**
     * Sets the content for the schemaDataFile, that is used to select the merge data. <br>
     * @param schema xml
     */
    public void setSchema(byte[] schema)
    {
        try
        {
            // Logging decodes the whole schema, so large schemas produce large log entries; a null
            // schema throws here before anything is stored.
            m_oLog.infoT(m_oLoc, "Setting the schema data : " + new String(schema, "utf-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            m_oLog.errorT(m_oLoc, "Data for schema is not encoded as utf-8: " + new String(schema));
        }
        // Stores a copy so later changes to the caller's array do not alter the schema.
        m_Schema = schema.clone();
    }

    /**
     * Returns the content of the dataFile to be merged. <br>
     * @return Dataset to be merged
     */
    public byte[] getData()
    {
        return m_Data;
    }
    

    /**
     * Stores a copy of the data to be merged into the document. <br>
     * @param data merge data
     */
    public void mergeData(byte[] data)
    {
        try
        {
            // The whole data set is decoded for the log on every call; a null argument throws
            // NullPointerException.
            m_oLog.infoT(m_oLoc, "Merging the data: " + new String(data, "utf-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            m_oLog.errorT(m_oLoc, "Data for merge is not encoded as utf-8: " + new String(data));
        }
        // The data is only stored here; the actual merge happens elsewhere.
        m_Data = data.clone();
    }
    
    
    /**
     * Sets the customers initial data. <br>
     * The document specific data is read from the package by the specific implementation.
     * @param oPackage 
     */
    protected abstract void initCustomerData(OpenXMLPackage oPackage);
    
    /**
     * 
     * @param file
     * @return Byte content of the file
     */
    public static byte[] getFileAsByteSequence(File file)
    {
        // Returns null when the file is null or unreadable, and also when an exception occurs.
        byte[] byteSequence = null;
        
        if (file != null && 
            file.canRead())
        {
            try (FileInputStream fis = new FileInputStream(file))
            {
                // available() sizes the buffer and a single read fills it; the result is only
                // assumed to be complete.
                byteSequence = new byte[fis.available()];
                fis.read(byteSequence);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                byteSequence = null;
            }
        }
        return byteSequence;
    }
}
