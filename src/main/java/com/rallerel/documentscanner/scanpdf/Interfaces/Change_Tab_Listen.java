/*
 * Callback reporting a tab change with a URL and extra text.
 */
package com.rallerel.documentscanner.scanpdf.Interfaces;

public interface Change_Tab_Listen
{
    void notifyThatTabChanged(String url, String extra);
}
