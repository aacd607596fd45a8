/*
 * Callback delivering a video link lookup: error code, parsed model, link list and server error
 * message.
 */
package com.rallerel.documentscanner.scanpdf.Interfaces;

import com.rallerel.documentscanner.scanpdf.Models.Video_Link_Model;

import java.util.ArrayList;

public interface Videos_API
{
    void onThatParseResponse(int errCode, Video_Link_Model videoLinksModel, ArrayList<Video_Link_Model.VideoUrlLinks> videoList, String servErrorMSg);
}
