/*
 * Extracts MP4 link records from a page response string and hands them to a listener. A first pass
 * captures a "mediaDefinitions" JSON array by regex and keeps entries with a non-empty videoUrl
 * and an mp4 format. Only if that keeps nothing, a second pass finds a flashvars_N variable and,
 * for each key assigned on it, rebuilds a URL by joining the string values of the variables named
 * in a '+' expression. Every record carries the constructor's title, and the list, possibly empty,
 * goes to the listener cast to MultiTargetDispatcher.
 */
package com.rallerel.documentscanner.scanpdf.VideoParser;

import android.text.TextUtils;

import app.callbacks.MultiTargetDispatcher;

import com.rallerel.documentscanner.scanpdf.Models.Video_Link_Model.VideoUrlLinks;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Phub_P {
    /**
     * Copied into every record this parser produces.
     */
    public final String title;
    /**
     * May be null, in which case the parsed list is built and then dropped.
     */
    public final Default_Parse listener;

    public Phub_P(Default_Parse listener,String title) {
        this.title = title;
        this.listener = listener;
    }

    /**
     * A null or empty response skips both passes, so a non-null listener still receives an empty
     * list.
     */
    public final void findVideoLinks(String response) {
        ArrayList<VideoUrlLinks> links = new ArrayList<>();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONArray arr_flashvars;
                try {
                    // The greedy group spans from the first "[{" to the last "}]," in the
                    // response, e.g. `"mediaDefinitions":[{"a":1},{"b":2}],` captures
                    // `"a":1},{"b":2`, which the next line rewraps as a JSON array.
                    Matcher mediaDefinitionsMatcher = Pattern.compile("\"mediaDefinitions\":\\[\\{(.*)\\}\\],").matcher(response);
                    if (mediaDefinitionsMatcher.find()) {
                        arr_flashvars = new JSONArray("[{" + mediaDefinitionsMatcher.group(1) + "}]");
                        int arr_flashvars_len = arr_flashvars.length();
                        if (arr_flashvars_len > 0) {
                            for (int j = 0; j < arr_flashvars_len; j++) {
                                JSONObject obj = arr_flashvars.optJSONObject(j);
                                // equalsIgnoreCase accepts "MP4" as well as "mp4"; entries with
                                // any other format are skipped.
                                if ((!obj.optString("videoUrl").isEmpty())
                                        && (!obj.optString("format").isEmpty())
                                        && obj.optString("format").equalsIgnoreCase("mp4")) {
                                    VideoUrlLinks link_model = new VideoUrlLinks();

                                    link_model.setVideo_link_url_str(obj.optString("videoUrl"));
                                    link_model.setVideo_link_extension_str(obj.optString("format"));
                                    link_model.setVideo_link_title_str(title);
                                    links.add(link_model);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The fallback runs only when the JSON pass kept nothing, including when that
                // block was absent or failed to parse.
                if (links.size() == 0) {
                    String group;
                    String str_array_fv;
                    // Only the first declaration is used, e.g. "flashvars_123".
                    Matcher matcher = Pattern.compile("var\\s+(flashvars_\\d+)\\s+=").matcher(response);
                    if (matcher.find()) {
                        str_array_fv = matcher.group(1);
                        // Matches lines like flashvars_123["key"] = media_1; group 1 is the key
                        // and group 2 the right-hand side text up to the semicolon.
                        matcher = Pattern.compile(str_array_fv + "\\[\"([^\"]*)\"\\]\\s+=\\s+([^;]*);").matcher(response);
                        arr_flashvars = new JSONArray();
                        while (matcher.find()) {
                            group = matcher.group(2);
                            // Unlike the earlier pattern, this expects no spaces around '=' in the
                            // variable's definition.
                            Matcher fv_matcher = Pattern.compile("var\\s+" + matcher.group(2) + "=([^;]*);").matcher(response);
                            if (fv_matcher.find()) {
                                String[] fv_splits = fv_matcher.group(1).replaceAll("/\\*.*?\\*/", "").split(Pattern.quote("+"));
                                StringBuilder constructure_url_str = new StringBuilder();
                                for (String part : fv_splits) {
                                    Pattern pattern;
                                    pattern = Pattern.compile("var\\s+" + part.trim() + "=([^;]*);");

                                    Matcher group_matcher;
                                    group_matcher = pattern.matcher(response);
                                    // Parts with no matching var definition add nothing to the
                                    // URL.
                                    if (group_matcher.find()) {
                                        if (group_matcher.group(1) != null) {
                                            String url_seg;
                                            url_seg = group_matcher.group(1).trim()
                                                    .replaceAll("\"", "")
                                                    .replaceAll("\\+", "")
                                                    .replaceAll(" ", "")
                                                    .trim();
                                            constructure_url_str.append(url_seg);
                                        }
                                    }
                                }

                                // The extension is always mp4 here, and the same URL fills the
                                // image field.
                                if (!constructure_url_str.toString().isEmpty()) {
                                    VideoUrlLinks link_model = new VideoUrlLinks();
                                    link_model.setVideo_link_url_str(constructure_url_str.toString());
                                    link_model.setVideo_link_extension_str("mp4");
                                    link_model.setVideo_link_title_str(title);
                                    // Stores the right-hand side name from group 2, not the
                                    // bracketed key from group 1.
                                    link_model.setVideo_link_format_str(group);
                                    link_model.setVideo_link_image_str(constructure_url_str.toString());
                                    links.add(link_model);
                                }
                            }
                        }
                    }
                }


            } catch (Throwable e){
                // parse failures keep whatever links were found so far
            }

        }

        if (listener != null) {
            ((MultiTargetDispatcher) listener).deliverParsedList(links);
        }
    }
}
