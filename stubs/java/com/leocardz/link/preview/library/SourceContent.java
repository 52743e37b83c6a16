// Stand-in for leocardz link-preview's SourceContent (not served by any registry): what TextCrawler read from a page.
package com.leocardz.link.preview.library;

import java.util.ArrayList;
import java.util.List;

public class SourceContent {
    String title = "";
    String description = "";
    String canonicalUrl = "";
    final List<String> images = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCanonicalUrl() {
        return canonicalUrl;
    }

    public List<String> getImages() {
        return images;
    }
}
