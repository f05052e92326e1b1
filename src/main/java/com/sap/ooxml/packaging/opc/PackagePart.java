package com.sap.ooxml.packaging.opc;

import java.util.ArrayList;

/**
 * A part of an OpenXMLPackage, named by its path in the package; its bytes stay in the package,
 * so the next saveFile writes what feedData gave.
 */
public class PackagePart {

	/** The name of a part in its package, such as customXml/item1.xml */
	public static class PartName {
		private final String uri;

		/**
		 * Package-private, so only this package creates part names.
		 */
		PartName(String uri) {
			this.uri = uri;
		}

		public String getURI() {
			return uri;
		}
	}

	protected final OpenXMLPackage pack;
	private final PartName name;

	/**
	 * The name is not checked against the package; getData then gives null.
	 */
	protected PackagePart(OpenXMLPackage pack, String name) {
		this.pack = pack;
		this.name = new PartName(name);
	}

	public PartName getURI() {
		return name;
	}

	/**
	 * Null where the package has no entry of this name; otherwise the stored array itself.
	 */
	public byte[] getData() {
		return pack.getData(name.getURI());
	}

	/**
	 * A name not yet in the package becomes a new entry, which saveFile writes last.
	 */
	public void feedData(byte[] data) {
		pack.feedData(name.getURI(), data);
	}

	/** @return the parts this part relates to with the given type, in the order of its relationship part */
	protected ArrayList<String> getTargets(String type) {
		return pack.getTargets(name.getURI(), type);
	}

	/** @return the first part this part relates to with the given type, or null */
	protected String getTarget(String type) {
		return pack.getTarget(name.getURI(), type);
	}
}
