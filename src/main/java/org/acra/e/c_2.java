package org.acra.e;

import org.acra.builder.ReportBuilder;
import org.acra.builder.ReportExecutor;

import java.util.HashMap;
import java.util.Map;

public final class c_2 {

    private String a;
    private Thread b;
    private boolean f;
    private boolean e;
    private Throwable c;
    private final Map<String, String> d;

    public c_2() {
        d = new HashMap<String, String>();
        e = false;
        f = false;
    }

    public void a(ReportExecutor sender) {
        // The default message applies only when neither a message nor an exception was given.
        if (a == null && c == null) {
            a = "Report requested by developer";
        }
        ReportBuilder builder = new ReportBuilder().message(a).exception(c).uncaughtExceptionThread(b).customData(d);
        sender.execute(f ? builder.sendSilently() : builder);
    }

    public c_2 b(Map<String, String> mapData) {
        // Entries merge in; a later value overwrites an earlier one with the same key.
        d.putAll(mapData);
        return this;
    }

    /**
     * Setters return this so calls can be chained.
     */
    public c_2 c() {
        f = true;
        return this;
    }

    public c_2 d(Throwable throwable) {
        this.c = throwable;
        return this;
    }

    public Map<String, String> e() {
        // Returns a copy, so callers cannot change the stored data.
        return new HashMap<String, String>(d);
    }

    public Throwable f() {
        return c;
    }

    public String g() {
        return a;
    }

    public Thread h() {
        return b;
    }

    public boolean i() {
        return f;
    }

    public boolean j() {
        return e;
    }

    public c_2 k(Thread thread) {
        this.b = thread;
        return this;
    }
}
