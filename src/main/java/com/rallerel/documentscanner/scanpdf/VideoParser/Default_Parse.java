/*
 * Declares no methods; Phub_P casts its listener of this type before delivering results.
 */
package com.rallerel.documentscanner.scanpdf.VideoParser;

public interface Default_Parse {

}
