/*
 * Callback reporting a file move's status, list position and path.
 */
package com.rallerel.documentscanner.scanpdf.Interfaces;

public interface Video_DataStore_Listen
{
    void onThatFileMoved(int status, int position, String filePath);
}
