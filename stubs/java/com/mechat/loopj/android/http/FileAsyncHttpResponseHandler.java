// Stand-in for MeChat's bundled loopj: receives a download into a target file.
package com.mechat.loopj.android.http;

import org.apache.http.Header;

import java.io.File;

public abstract class FileAsyncHttpResponseHandler {
    private final File file;

    public FileAsyncHttpResponseHandler(File file) {
        this.file = file;
    }

    public File getTargetFile() {
        return file;
    }

    public abstract void onSuccess(int statusCode, Header[] headers, File file);

    public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, File file);
}
