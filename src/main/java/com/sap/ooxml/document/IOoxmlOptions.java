package com.sap.ooxml.document;

import java.util.Locale;

/**
 * Options interface</br>
 * Describes the options handling for office documents.
 */
public interface IOoxmlOptions {

	/**
	 * @param refLocale - reference to the request locale
	 */
	public void setLocale(Locale refLocale);

	/**
	 * @param isDynamic - set to true if content of the document shall be filled with data
	 */
	public void setDynamic(boolean isDynamic);

	/**
	 * @param isInteractive - set to true if the document shall be opened and edited in a UI
	 */
	public void setInteractive(boolean isInteractive);

	/**
	 * @return the locale set at the application itself
	 */
	public Locale getLocale();

	/**
	 * @return true if content of the document shall be filled with data
	 */
	public boolean isDynamic();

	/**
	 * @return true if the document shall be opened and edited in a UI
	 */
	public boolean isInteractive();
}
