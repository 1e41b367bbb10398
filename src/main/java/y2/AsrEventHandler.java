/*
 * Records analytics for speech sessions driven by incoming event names. send("asr.start") creates
 * a fresh Record in session with app id, package name, start time and a mode type, then
 * handleAsrEvent fills in pid and decoder on "asr.ready" and the sub error on "asr.finish". On
 * "asr.exit" the record is saved and an AnalysisTask runs on a new thread. "wp.start" builds and
 * saves its own wakeup record at once, without touching session. If an ASR event arrives before
 * any asr.start, session is null and the resulting exception is caught and logged.
 */
package y2;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import b3.AnalysisRecorder;
import b3.AnalysisTask;
import w2.EventListener;
import w2.EventManager;

public class AsrEventHandler implements EventManager, EventCallback {
    /**
     * Current ASR record, null until the first asr.start and replaced by each later one.
     */
    public AnalysisRecorder.Record session;
    public static AsrEventHandler instance ;
    public final Context context;

    public AsrEventHandler(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two threads calling at once cannot create two instances; the application
     * context is kept rather than the caller's context.
     */
    public static synchronized AsrEventHandler getInstance(Context context) {
        if (instance == null) {
            instance = new AsrEventHandler(context.getApplicationContext());
        }

        return instance;
    }

    @Override
    public void registerListener(EventListener listener) {

    }

    @Override
    public void unregisterListener(EventListener listener) {

    }

    public void handleAsrEvent(String name, String params, byte[] data) {


        try {
            JSONObject json;

            if ("asr.ready".equals(name)) {
                json = new JSONObject(params);
                // getInt throws when pid is absent, so decoder is then left unset and the catch
                // below handles it.
                int pid = json.getInt("pid");
                this.session.pid = pid;
                // Prefers "decoder-server.decoder", falls back to "decoder", then to 0.
                int decoder = json.optInt("decoder-server.decoder", json.optInt("decoder", 0));
                this.session.decoder = decoder;
            }

            if ("asr.finish".equals(name)) {
                json = new JSONObject(params);
                int subError = json.optInt("sub_error", 0);
                this.session.subError = subError;
            }


            if ("asr.exit".equals(name)) {
                // The record must be saved before the task thread starts.
                AnalysisRecorder.save(this.context, this.session);
                (new Thread(new AnalysisTask(this.context))).start();
            }
        } catch (Exception e) {
            // Level 3 is Log.DEBUG, so the stack trace goes to logcat only when debug logging is
            // enabled for this tag.
            if (Log.isLoggable("Analysis", 3)) {
                Log.d("Analysis", "", e);
            }

            e.printStackTrace();
        }


    }


    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
        try {

            JSONObject json;
            if ("asr.start".equals(name)) {
                json = new JSONObject(params);
                // A missing appid is recorded as 0 rather than failing.
                int appId = json.optInt("appid", 0);
                this.session = new AnalysisRecorder.Record();
                this.session.appId = appId;
                this.session.packageName = this.context.getPackageName();
                this.session.startTime = System.currentTimeMillis();
                // an endpoint timeout of 0 selects long speech mode
                int endpointTimeout = json.optInt("vad.endpoint-timeout", -1);
                // A missing key gives -1, so the session counts as asr_normal; for example, 800
                // also gives asr_normal.
                if (endpointTimeout == 0) {
                    this.session.type = "asr_longspeech";
                } else {
                    this.session.type = "asr_normal";
                }
            }
            //唤醒
            if ("wp.start".equals(name)) {
                json = new JSONObject(params);
                AnalysisRecorder.Record record = new AnalysisRecorder.Record();
                record.pid = 0;
                record.subError = 0;
                // Unlike asr.start, a missing appid throws here and no wakeup record is saved.
                record.appId = json.getInt("appid");
                record.startTime = System.currentTimeMillis();
                record.packageName = this.context.getPackageName();
                record.type = "wakeup";
                AnalysisRecorder.save(this.context, record);
                (new Thread(new AnalysisTask(this.context))).start();
            }
        } catch (Exception e) {
            if (Log.isLoggable("Analysis", 3)) {
                Log.w("Analysis", "", e);
            }

            e.printStackTrace();
        }
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {

    }


}
