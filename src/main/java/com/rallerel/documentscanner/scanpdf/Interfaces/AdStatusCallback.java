/*
 * Single callback that reports an ad status as an integer code.
 */
package com.rallerel.documentscanner.scanpdf.Interfaces;

public interface AdStatusCallback
{
void adsVStatusChanged(int status);
}
