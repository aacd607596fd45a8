package com.rallerel.documentscanner.scanpdf.Managers;

/**
 * Why a download failed; only ERROR_NETWORK_UNAVAILABLE is retried.
 */
public enum ErrorAppCode {
    ERROR_NETWORK_UNAVAILABLE,
    ERROR_FILE_NOT_FOUND,
    ERROR_UNKNOWN_SERVER_ERROR,
    ERROR_CONTENT_LENGTH_NOT_FOUND,
    ERROR_USABLE_SPACE_NOT_ENOUGH,
    ERROR_MERGE_FILE_FAILED
}
