/*
 * Reads a JSON document and turns each entry of its request.files.progressive array into one
 * download link carrying that entry's url, width and height, a fixed mp4 extension and the title
 * given to the constructor. The finished list goes to the listener, which is cast to
 * ParsedLinksHandler and so must implement it. A missing request, files or progressive key just
 * yields an empty list.
 */
package com.rallerel.documentscanner.scanpdf.VideoParser;

import com.rallerel.documentscanner.scanpdf.Models.Video_Link_Model;

import callback.ParsedLinksHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Vimeo_P {

    public final String title;
    public final Default_Parse listener;

    public Vimeo_P(Default_Parse link, String title_str) {
        this.title = title_str;
        this.listener = link;
    }

    public final void findVideoLinks(String json) {
        ArrayList<Video_Link_Model.VideoUrlLinks> list = new ArrayList<>();
        try {
            JSONObject job = new JSONObject(json);
            JSONObject request = job.optJSONObject("request");
            if (request != null) {
                JSONObject files = request.optJSONObject("files");
                if (files != null) {
                    JSONArray progressive = files.optJSONArray("progressive");
                    if (progressive != null) {
                        for (int i = 0; i < progressive.length(); i++) {
                            JSONObject itemJO = progressive.optJSONObject(i);
                            Video_Link_Model.VideoUrlLinks link = new Video_Link_Model.VideoUrlLinks();
                            // optString gives an empty string for a missing url, and optInt below
                            // gives 0 for a missing width or height.
                            link.setVideo_link_url_str(itemJO.optString("url"));
                            link.setVideo_link_extension_str("mp4");
                            link.setVideo_link_title_str(title);
                            link.setVideo_link_width_int(itemJO.optInt("width"));
                            link.setVideo_link_height_int(itemJO.optInt("height"));
                            list.add(link);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure is only logged, and links collected before it are still delivered.
            e.printStackTrace();
        }
        if (listener != null) {
            ((ParsedLinksHandler) listener).onLinksParsed(list);
        }
    }
}
