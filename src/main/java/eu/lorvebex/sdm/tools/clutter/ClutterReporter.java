/*
 * Builds clutter reports from local device and package information and posts them as JSON to a
 * reporting web service; a separate ping call asks the service whether it is accepting reports.
 * createReport gathers the data and sendReport serializes and posts it. Both static network
 * methods return false on any error instead of throwing. The address of each call comes from
 * serviceUrl with the endpoint appended.
 */
package eu.lorvebex.sdm.tools.clutter;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.InstallationId;
import eu.lorvebex.sdm.tools.forensics.OwnerForensics;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class ClutterReporter {
    private final SDMContext context;

    public ClutterReporter(SDMContext context) {
        this.context = context;
    }

    /**
     * The service's address is the setting sdm.clutterdb.url, by default the one below.
     */
    private static String serviceUrl(String endpoint) {
        // The endpoint is joined by plain concatenation, so it must begin with a slash, as "/ping"
        // and "/report" do.
        return System.getProperty("sdm.clutterdb.url", "https://reports.example:3000/api/v1/clutterdb") + endpoint;
    }

    public static boolean isServiceAvailable() {
        boolean available = false;

        HttpClient httpClient = new DefaultHttpClient();
        // Limits only the time to establish the connection, to 5000 ms.
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
        try {
            HttpPost httpPostRequest = new HttpPost(serviceUrl("/ping"));
            JSONObject postData = new JSONObject();
            postData.put("request", "status");
            StringEntity se = new StringEntity(postData.toString());
            se.setContentType(new BasicHeader("Content-Type", "application/json"));
            httpPostRequest.setEntity(se);
            Log.d("SDM:ClutterReporter", "Pinging clutterDB");
            HttpResponse response = httpClient.execute(httpPostRequest);
            if (response != null) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    String data = EntityUtils.toString(entity);
                    Log.i("SDM:ClutterReporter", data);
                    JSONObject json = new JSONObject(data);
                    // Only a response field equal to "available" yields true; "unavailable", any
                    // other value, a missing field or an unparsable body all leave the result
                    // false.
                    if (json.has("response")) {
                        if (json.getString("response").equals("available")) {
                            available = true;
                        } else if (json.getString("response").equals("unavailable")) {
                            available = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return available;
    }

    public static boolean sendReport(ClutterReport report) {
        boolean success = false;
        JSONObject postData;
        try {
            // org.json's put removes the key when the value is null, so fields that createReport
            // leaves unset, such as comment or suspectName, are absent from the payload.
            postData = new JSONObject();
            postData.put("clutterReporterVersion", report.reporterVersion);
            postData.put("email", report.email);
            postData.put("uuid", report.uuid);
            postData.put("fingerprint", report.fingerprint); // Build.FINGERPRINT
            postData.put("comment", report.comment);
            postData.put("sdkName", report.sdkName); // Build.VERSION.RELEASE
            postData.put("sdkCode", report.sdkCode); // Build.VERSION.SDK_INT
            postData.put("sdmCode", report.sdmCode);
            postData.put("clutterPath", report.clutterPath);
            postData.put("suspectPkg", report.suspectPkg);
            postData.put("suspectName", report.suspectName);
            postData.put("suspectVersionCode", report.suspectVersionCode);
            postData.put("isKeeper", report.isKeeper);
            postData.put("markerType", report.markerType);
            postData.put("isFalsePositive", report.isFalsePositive);
        } catch (JSONException e) {
            e.printStackTrace();

            Log.e("SDM:ClutterReporter", "Unable to generate JSONObject for ClutterReport");
            // No request is sent when the payload cannot be built.
            return success;
        }

        HttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
        try {
            HttpPost httpPostRequest = new HttpPost(serviceUrl("/report"));
            StringEntity se = new StringEntity(postData.toString());
            se.setContentType(new BasicHeader("Content-Type", "application/json"));
            httpPostRequest.setEntity(se);
            Log.d("SDM:ClutterReporter", "Clutter reporting");
            Log.d("SDM:ClutterReporter", postData.toString());
            HttpResponse response = httpClient.execute(httpPostRequest);
            if (response != null) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    String data = EntityUtils.toString(entity);
                    Log.i("SDM:ClutterReporter", data);
                    JSONObject json = new JSONObject(data);
                    if (json.has("response")) {
                        // Success requires the reply's response field to be exactly "success"; any
                        // other reply, or any exception below, yields false.
                        if (json.getString("response").equals("success")) {
                            success = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Returns null when no installation id is available, and otherwise a report with
     * reporterVersion 1. comment must not be null, and an empty comment leaves the report's
     * comment unset.
     */
    public final ClutterReport createReport(final String suspectPath, final String suspectPackage, final boolean isKeeper, String comment) {
        ClutterReport report = null;
        String uuid = InstallationId.getInstallationId(context.context);

        if (uuid != null) {
            report = new ClutterReport();
            report.uuid = uuid;
            report.reporterVersion = 1;
            report.email = context.getPreferences().getString("acra.user.email", null);
            report.fingerprint = Build.FINGERPRINT;
            if (!comment.isEmpty()) {
                report.comment = comment;
            }
            report.sdkName = Build.VERSION.RELEASE;
            report.sdkCode = Build.VERSION.SDK_INT;
            report.sdmCode = context.getVersionCode();
            report.clutterPath = suspectPath;

            // If a package manager lookup fails, suspectPkg stays set and whichever of name or
            // version code was not yet read remains unset.
            if (suspectPackage != null) {
                report.suspectPkg = suspectPackage;
                try {
                    report.suspectName = context.getContextHelper().getAppLabel(report.suspectPkg);
                    report.suspectVersionCode = context.getContextHelper().getPackageInfo(suspectPackage, 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            report.isKeeper = isKeeper;
            // The marker type is found by inspecting the path with OwnerForensics and reading the
            // location type of the result.
            report.markerType = new OwnerForensics(context).inspect(new File(suspectPath)).location.type;
        }

        return report;
    }
}
