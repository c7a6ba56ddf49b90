/*
 * Sends a report about this installation to a server at most once per interval and stores what the
 * server answers. When a report is due, it builds a Briefing from the installation id, app and
 * unlocker version codes, SDK level, default locale and build fingerprint. It posts that Briefing
 * as JSON and lets it parse the reply. Only a reply that fills briefing.settings records a new
 * timestamp and updates the update and contingency preferences, so a failed or unanswered attempt
 * is repeated on the next run.
 */
package eu.lorvebex.sdm;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;

import eu.lorvebex.sdm.briefing.Briefing;
import eu.lorvebex.sdm.briefing.BriefingHolder;
import eu.lorvebex.sdm.tools.InstallationId;
import eu.lorvebex.sdm.tools.Logger;

import java.util.Locale;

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

final class BaseRadioHelloTask implements Runnable {
    final SDMContext context;

    BaseRadioHelloTask(SDMContext sdmContext) {
        context = sdmContext;
    }

    @Override
    @SuppressLint({"CommitPrefEdits"})
    public final void run() {
        // Priority 10 on Android's thread priority scale, where larger values get less CPU, keeps
        // this network work in the background.
        android.os.Process.setThreadPriority(10);
        Logger.info("SDM:SDMaid", "Running coms.");
        BriefingHolder holder = new BriefingHolder(this.context);
        // Only report once every six hours
        boolean due = holder.source.getPreferences().getLong("baseradio.hello.timestamp", 0L) < System.currentTimeMillis() - 21600000L;
        // With no stored timestamp the default 0 is older than any cutoff, so the first run always
        // reports.
        if (due) {
            String installationId = InstallationId.getInstallationId(holder.source.context);
            Briefing briefing;
            // Without an installation id nothing is sent and no timestamp is written, so the next
            // run tries again.
            if (installationId == null) {
                briefing = null;
            } else {
                // The target address can be overridden through the system property sdm.hello.url.
                briefing = new Briefing(System.getProperty("sdm.hello.url", "https://api.example:3000/api/v2/baseradio/hello"));
                briefing.uuid = installationId;
                briefing.sdmCode = holder.source.getVersionCode();
                briefing.unlockerCode = holder.source.getUnlockerVersionCode();
                briefing.sdkCode = Build.VERSION.SDK_INT;
                briefing.locale = Locale.getDefault().toString();
                briefing.fingerprint = Build.FINGERPRINT;
            }

            if (briefing != null) {
                try {
                    JSONObject json = briefing.toJson();
                    HttpClient client = new DefaultHttpClient();
                    // Connect and socket read timeouts are each 6000 ms.
                    HttpConnectionParams.setConnectionTimeout(client.getParams(), 6000);
                    HttpConnectionParams.setSoTimeout(client.getParams(), 6000);

                    try {
                        HttpPost post = new HttpPost(briefing.getIdentifier());
                        StringEntity entity = new StringEntity(json.toString());
                        entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                        post.setEntity(entity);
                        // Start time for the round-trip time that is logged right after the call.
                        long start = System.currentTimeMillis();
                        HttpResponse response = client.execute(post);
                        Logger.verbose("SDM:BaseRadio", "RTT:" + (System.currentTimeMillis() - start));
                        if (response != null) {
                            HttpEntity responseEntity = response.getEntity();
                            if (responseEntity != null) {
                                briefing.fromJson(EntityUtils.toString(responseEntity));
                            }
                        }
                    } catch (Exception e) {
                        // Any network, timeout or reply-parsing failure is only logged; success is
                        // judged below from briefing.settings alone.
                        Logger.warn("SDM:BaseRadio", "timeout/error");
                    }
                } catch (JSONException e) {
                    // A JSONException here can only come from building the request JSON, so no
                    // request was sent.
                    e.printStackTrace();
                }

                if (briefing.settings == null) {
                    Logger.warn("SDM:SDMaid", "Got no answer from home :(");
                } else {
                    // The timestamp is written only after a usable answer, which starts the next
                    // wait period.
                    holder.source.getPreferences().edit().putLong("baseradio.hello.timestamp", System.currentTimeMillis()).commit();
                    SDMaid.notifyServerMsg(this.context, briefing.settings.serverMessage);
                    SharedPreferences.Editor editor = this.context.getPreferences().edit();
                    if (briefing.settings.updateAvailable) {
                        Logger.info("SDM:SDMaid", "An update is available.");
                        editor.putBoolean("server.opdetails.update", true);
                        editor.putString("server.opdetails.updatelocation", briefing.settings.updateLocation);
                        editor.putString("server.opdetails.updatename", briefing.settings.latestVersion);
                    } else {
                        Logger.info("SDM:SDMaid", "No update available.");
                        // With no update, the stored location and name are removed so values from
                        // an earlier answer do not linger.
                        editor.putBoolean("server.opdetails.update", false);
                        editor.remove("server.opdetails.updatelocation");
                        editor.remove("server.opdetails.updatename");
                        editor.commit();
                    }

                    // Contingency values are only added here; when the answer has none, any
                    // earlier stored message and URL are left as they were.
                    if (briefing.settings.contingencyMessage != null) {
                        Logger.warn("SDM:SDMaid", "Contingency!");
                        editor.putString("contingency.message", briefing.settings.contingencyMessage);
                        if (briefing.settings.contingencyUrl != null) {
                            editor.putString("contingency.url", briefing.settings.contingencyUrl);
                        }
                    }

                    // Commits the update and contingency edits made above.
                    editor.commit();
                }
            }
        }

    }
}
