/*
 * Sends an app's device token and notification status to the push server as GET query parameters,
 * blocking the caller until the request ends and ignoring the result.
 */
package com.jalvador.library.notifications;

class DataRequest {

    public static void UpdateRegistrationToken(int appId, String token, int status) {
        LoadFromNet actUpdate = new LoadFromNet("https://push.example/notifications/Android.aspx");
        actUpdate.AddParam("APP",appId);
        actUpdate.AddParam("TOKEN", token);
        actUpdate.AddParam("STATUS", status);
        actUpdate.loadData();
    }

    public static void UpdateRegistrationStatus(int appId, String token, int status) {
        LoadFromNet actUpdate = new LoadFromNet("https://push.example/notifications/Android.aspx");
        actUpdate.AddParam("APP",appId);
        actUpdate.AddParam("TOKEN", token);
        actUpdate.AddParam("STATUS", status);
        // The UPDATE=1 pair is the only difference from UpdateRegistrationToken, which sends the
        // same APP, TOKEN and STATUS values.
        actUpdate.AddParam("UPDATE", "1");
        actUpdate.loadData();
    }
}
