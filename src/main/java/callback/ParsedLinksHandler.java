package callback;

import com.rallerel.documentscanner.scanpdf.Models.Video_Link_Model;
import com.rallerel.documentscanner.scanpdf.VideoParser.Default_Parse;

import java.util.ArrayList;

/**
 * Receives the links a page parser (Vimeo_P, Xhms_P, YouP_P) found, possibly none.
 */
public interface ParsedLinksHandler extends Default_Parse {
    void onLinksParsed(ArrayList<Video_Link_Model.VideoUrlLinks> list);
}
