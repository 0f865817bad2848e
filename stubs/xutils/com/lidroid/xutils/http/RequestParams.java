/*
 * Stand-in for xUtils 2 (not served by any registry): the body parameters of a request, texts and files.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> texts = new ArrayList<String[]>();
    private final List<Object[]> files = new ArrayList<Object[]>();

    public void addBodyParameter(String name, String value) {
        texts.add(new String[]{name, value == null ? "" : value});
    }

    public void addBodyParameter(String name, File file) {
        files.add(new Object[]{name, file});
    }

    public List<String[]> getTexts() {
        return texts;
    }

    public List<Object[]> getFiles() {
        return files;
    }
}
