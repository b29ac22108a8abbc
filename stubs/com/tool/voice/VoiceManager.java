/*
 * Stand-in for the voice SDK (record, upload, play, speech to text): there is no microphone or
 * voice server here, so recording ends with no file (time -1), uploads and speech recognition
 * fail, and playing a file reports a failed status.
 */
package com.tool.voice;

import android.app.Activity;
import android.util.Log;

public class VoiceManager {
    private static final String TAG = "VoiceManager";
    private static final VoiceManager instance = new VoiceManager();
    private RecordListener recording;

    public interface RecordListener {
        void onRecordStart();

        void onRecordFinish(String file, int time);

        void onUploadFinish(String file, int ret);
    }

    public interface PlayerListener {
        void onPlayerStart();

        void onPlayerFinish(String file);

        void onPlayerStatus(String file, int code);
    }

    public interface SpeechToTextListener {
        void OnSpeechToTexFinish(String file, int ret, String text);
    }

    public static VoiceManager getInstance() {
        return instance;
    }

    public static void init(Activity activity) {
        Log.i(TAG, "init");
    }

    public static void deinit() {
        instance.recording = null;
    }

    public void InitVoice_1(String gameId, String userId, String url, boolean unique) {
        Log.i(TAG, "InitVoice " + gameId + " " + userId + " " + url + " " + unique);
    }

    public void setGameID(String gameId) {
        Log.i(TAG, "game " + gameId);
    }

    public void setUserID(String userId) {
        Log.i(TAG, "user " + userId);
    }

    public void setServerUrl(String url) {
        Log.i(TAG, "server " + url);
    }

    public void startRecord(RecordListener listener, int maxMs) {
        recording = listener;
        listener.onRecordStart();
    }

    /** Ends the recording: no microphone, so no file; a send then fails to upload. */
    public void stopRecord(boolean send) {
        RecordListener listener = recording;
        recording = null;
        if (listener == null) return;
        listener.onRecordFinish("", -1);
        if (send) listener.onUploadFinish("", -1);
    }

    public void startPlay(String file, int type, PlayerListener listener) {
        listener.onPlayerStart();
        listener.onPlayerStatus(file, -1);
    }

    public void stopPlay() {
        Log.i(TAG, "stopPlay");
    }

    public void clearCache() {
        Log.i(TAG, "clearCache");
    }

    public void clearRecord(String file, int days) {
        Log.i(TAG, "clearRecord " + file + " " + days);
    }

    public void SpeechToText(String file, int lang, SpeechToTextListener listener) {
        listener.OnSpeechToTexFinish(file, -1, "");
    }
}
