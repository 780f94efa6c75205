// Stand-in for xUtils 2 (com.lidroid.xutils), not served on Maven Central: only the members this app calls.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Body parameters of a multipart request: files by part name, in the order they were added.
 */
public class RequestParams {

    private final Map<String, File> files = new LinkedHashMap<>();

    public void addBodyParameter(String key, File file) {
        files.put(key, file);
    }

    /** Read by HttpUtils to write the parts. */
    public Map<String, File> getFileParams() {
        return files;
    }
}
