// Stand-in for the Baidu speech SDK (a speech service not served by any registry): recognition never runs; each start ends at once with an error.
package com.baidu.speech;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManagerFactory {

    public static EventManager create(Context context, String name) {
        return new Unavailable();
    }

    /** Answers "asr.start" with an "asr.finish" that carries an error and no result; stop and cancel have nothing to end. */
    private static final class Unavailable implements EventManager {

        private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

        @Override
        public void registerListener(EventListener listener) {
            listeners.add(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            if (!"asr.start".equals(name)) return;
            String error = "{\"error\":-1,\"sub_error\":-1,\"desc\":\"Speech recognition is not available in this build\"}";
            for (EventListener listener : listeners) {
                listener.onEvent("asr.finish", error, null, 0, 0);
            }
        }
    }
}
