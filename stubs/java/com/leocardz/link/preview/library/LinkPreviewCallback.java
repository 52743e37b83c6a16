// Stand-in for leocardz link-preview's LinkPreviewCallback (not served by any registry): TextCrawler's callbacks, both on the main thread.
package com.leocardz.link.preview.library;

public interface LinkPreviewCallback {
    void onPre();

    // isNull: the page could not be read or gave neither title nor description.
    void onPos(SourceContent sourceContent, boolean isNull);
}
