// Stand-in for leocardz link-preview's TextCrawler (not served by any registry): fetches the first URL of a text with OkHttp and reads title, description and images (og: tags, <title>, <img>).
package com.leocardz.link.preview.library;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TextCrawler {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final Pattern URL = Pattern.compile("(https?://|www\\.)\\S+", Pattern.CASE_INSENSITIVE);
    private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern IMG = Pattern.compile("<img\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTR = Pattern.compile("([\\w:-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void makePreview(final LinkPreviewCallback callback, String text) {
        callback.onPre();
        Matcher m = URL.matcher(text == null ? "" : text);
        HttpUrl url = null;
        if (m.find()) url = HttpUrl.parse(m.group().toLowerCase().startsWith("www.") ? "http://" + m.group() : m.group());
        if (url == null) {
            post(callback, new SourceContent(), true);
            return;
        }
        final SourceContent content = new SourceContent();
        content.canonicalUrl = url.toString();
        HTTP.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(callback, content, true);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    HttpUrl finalUrl = response.request().url();
                    content.canonicalUrl = finalUrl.toString();
                    String type = response.header("Content-Type", "");
                    if (response.isSuccessful() && type.startsWith("image/")) content.images.add(content.canonicalUrl);
                    else if (response.isSuccessful()) read(response.peekBody(1 << 20).string(), finalUrl, content);
                } finally {
                    response.close();
                }
                post(callback, content, content.title.isEmpty() && content.description.isEmpty());
            }
        });
    }

    private static void read(String html, HttpUrl base, SourceContent content) {
        Map<String, String> meta = new HashMap<>();
        Matcher tags = META.matcher(html);
        while (tags.find()) {
            Map<String, String> a = attributes(tags.group());
            String key = a.containsKey("property") ? a.get("property") : a.get("name");
            if (key == null || !a.containsKey("content")) continue;
            key = key.toLowerCase();
            if (!meta.containsKey(key)) meta.put(key, a.get("content"));
            if (key.equals("og:image") || key.equals("twitter:image")) addImage(content, base, a.get("content"));
        }
        Matcher title = TITLE.matcher(html);
        content.title = text(first(meta, title.find() ? title.group(1) : null, "og:title", "twitter:title"));
        content.description = text(first(meta, null, "og:description", "description", "twitter:description"));
        String canonical = meta.get("og:url");
        if (canonical != null && base.resolve(canonical) != null) content.canonicalUrl = base.resolve(canonical).toString();
        if (content.images.isEmpty()) {
            Matcher images = IMG.matcher(html);
            while (images.find()) addImage(content, base, attributes(images.group()).get("src"));
        }
    }

    private static Map<String, String> attributes(String tag) {
        Map<String, String> attributes = new HashMap<>();
        Matcher m = ATTR.matcher(tag);
        while (m.find()) attributes.put(m.group(1).toLowerCase(), m.group(3) != null ? m.group(3) : m.group(4));
        return attributes;
    }

    private static void addImage(SourceContent content, HttpUrl base, String src) {
        HttpUrl image = src == null ? null : base.resolve(src.trim());
        if (image != null && !content.images.contains(image.toString())) content.images.add(image.toString());
    }

    private static String first(Map<String, String> meta, String fallback, String... keys) {
        for (String key : keys) if (meta.containsKey(key)) return meta.get(key);
        return fallback;
    }

    private static String text(String html) {
        return html == null ? "" : Html.fromHtml(html).toString().trim();
    }

    private void post(final LinkPreviewCallback callback, final SourceContent content, final boolean isNull) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPos(content, isNull);
            }
        });
    }
}
