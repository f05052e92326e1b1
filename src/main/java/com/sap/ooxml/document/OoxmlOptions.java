/*
 * Holds three per-document option values: a locale, an interactive flag and a dynamic flag, each
 * with a getter and a setter. A constructor that does not take a value leaves it at its default of
 * null or false.
 */
package com.sap.ooxml.document;

import java.util.Locale;

public class OoxmlOptions implements IOoxmlOptions
{
    /**
     * Stays null unless it is given to a constructor or to setLocale; getLocale returns null
     * unchanged.
     */
    private Locale  locale        = null;
    private boolean isInteractive = false;
    private boolean isDynamic     = false;

    public OoxmlOptions()
    {
    }

    public OoxmlOptions(Locale locale, boolean isInteractive, boolean isDynamic)
    {
        this.locale        = locale;
        this.isInteractive = isInteractive;
        this.isDynamic     = isDynamic;
    }

    public OoxmlOptions(Locale locale)
    {
        this.locale = locale;
    }

    public OoxmlOptions(boolean isInteractive)
    {
        this.isInteractive = isInteractive;
    }

    /**
     * The locale stays null here.
     */
    public OoxmlOptions(boolean isInteractive, boolean isDynamic)
    {
        this.isInteractive = isInteractive;
        this.isDynamic     = isDynamic;
    }

    public Locale getLocale()
    {
        return this.locale;
    }

    public boolean isDynamic()
    {
        return this.isDynamic;
    }

    public boolean isInteractive()
    {
        return this.isInteractive;
    }

    public void setDynamic(boolean dynamic)
    {
        this.isDynamic = dynamic;
    }

    public void setInteractive(boolean interactive)
    {
        this.isInteractive = interactive;
    }

    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }

}
