/*
 * Application subclass that starts ACRA crash reporting when the base context is attached, before
 * any other app code runs. The annotations select JSON reports sent by HTTP PUT with basic
 * authentication.
 */
package com.quavevan.app;

import android.app.Application;
import android.content.Context;

import org.acra.ACRA;
import org.acra.BuildConfig;
import org.acra.annotation.AcraCore;
import org.acra.annotation.AcraHttpSender;
import org.acra.data.StringFormat;
import org.acra.sender.HttpSender;

@AcraCore(
        reportFormat = StringFormat.JSON,
        buildConfigClass = BuildConfig.class)
@AcraHttpSender(
        httpMethod = HttpSender.Method.PUT,
        uri = "https://reports.example:5984/acra-reports/_design/acra-storage/_update/report",
        basicAuthLogin = "reporter",
        basicAuthPassword = "ACRA_PASSWORD_PLACEHOLDER")
public class QuaveVanApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super so ACRA receives an application whose base context is already attached.
        ACRA.init(this);
    }
}
