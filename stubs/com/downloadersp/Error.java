// Stand-in for the PRDownloader library as the app renamed it (com.downloadersp, not served): why a download failed (no connection, or the server's answer).
package com.downloadersp;

public class Error {
    private final boolean connectionError;
    private final boolean serverError;
    private final String message;

    public Error(boolean connectionError, boolean serverError, String message) {
        this.connectionError = connectionError;
        this.serverError = serverError;
        this.message = message;
    }

    public boolean isConnectionError() {
        return connectionError;
    }

    public boolean isServerError() {
        return serverError;
    }

    @Override
    public String toString() {
        return "Error{connectionError=" + connectionError + ", serverError=" + serverError + ", message=" + message + '}';
    }
}
