/*
 * Stand-in for the app's own web host: the version file that the update check fetches (api.updateUrl,
 * here /version-android.js) and the rule, guide and agreement pages that the app opens in its WebView
 * (under api.webBaseUrl, /general/...). Both are data in reference.json: the current release
 * ("appVersion") and each page's title and text ("webPages").
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import backend.BackendServer.Reply;

public class Site {

    Site(BackendServer server) {
        JSONObject release = server.reference.getJSONObject("appVersion");
        server.on("/version-android.js", r -> {
            // UpdateChecker reads the result as UpdateInfo and AppUpdateDao as AppVersion: one file, both names.
            JSONObject result = new JSONObject(true);
            result.put("versionCode", release.getIntValue("code"));
            result.put("code", release.getIntValue("code"));
            result.put("tag", release.getString("name"));
            result.put("name", release.getString("name"));
            result.put("description", release.getString("content"));
            result.put("content", release.getString("content"));
            result.put("force", release.getBooleanValue("force"));
            result.put("isForce", release.getBooleanValue("force"));
            result.put("downloadUrl", server.baseUrl() + release.getString("apkPath"));
            result.put("url", server.baseUrl() + release.getString("apkPath"));
            result.put("md5", release.getString("md5"));
            JSONObject body = new JSONObject(true);
            body.put("s", true);
            body.put("result", result);
            return Reply.raw(body);
        });
        JSONObject pages = server.reference.getJSONObject("webPages");
        for (String path : pages.keySet()) {
            JSONObject page = pages.getJSONObject(path);
            String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                    + "<title>" + page.getString("title") + "</title></head>\n<body><h3>" + page.getString("title")
                    + "</h3>\n<p>" + page.getString("text") + "</p></body></html>\n";
            byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
            server.on(path, r -> Reply.bytes(bytes, "text/html; charset=utf-8"));
        }
    }
}
