/*
 * Collects a report's message, exception, thread, custom data and silent flag through chained
 * setters; build copies them into the builder package's ReportBuilder and hands it to the given
 * ReportExecutor.
 */
package org.acra.e;

import org.acra.builder.ReportExecutor;

import java.util.HashMap;
import java.util.Map;

public final class ReportBuilder {

    private String message;
    private Thread uncaughtExceptionThread;
    private boolean sendSilently;
    private boolean endApplication;
    private Throwable exception;
    private final Map<String, String> customData;

    public ReportBuilder() {
        customData = new HashMap<String, String>();
        endApplication = false;
        sendSilently = false;
    }

    public void build(ReportExecutor sender) {
        // With neither a message nor an exception, the report gets a fixed message, so build never
        // sends both as null.
        if (message == null && exception == null) {
            message = "Report requested by developer";
        }
        org.acra.builder.ReportBuilder builder = new org.acra.builder.ReportBuilder().message(message).exception(exception).uncaughtExceptionThread(uncaughtExceptionThread).customData(customData);
        // sendSilently() is applied to the copy only when the flag was set.
        sender.execute(sendSilently ? builder.sendSilently() : builder);
    }

    public ReportBuilder customData(Map<String, String> mapData) {
        // Entries merge across calls: a repeated key keeps the later value.
        customData.putAll(mapData);
        return this;
    }

    public ReportBuilder sendSilently() {
        sendSilently = true;
        return this;
    }

    public ReportBuilder exception(Throwable throwable) {
        this.exception = throwable;
        return this;
    }

    public Map<String, String> getCustomData() {
        // A copy, so a caller's changes never reach the map that build sends.
        return new HashMap<String, String>(customData);
    }

    public Throwable getException() {
        return exception;
    }

    public String getMessage() {
        return message;
    }

    public Thread getUncaughtExceptionThread() {
        return uncaughtExceptionThread;
    }

    public boolean isSendSilently() {
        return sendSilently;
    }

    public boolean isEndApplication() {
        return endApplication;
    }

    public ReportBuilder uncaughtExceptionThread(Thread thread) {
        this.uncaughtExceptionThread = thread;
        return this;
    }
}
