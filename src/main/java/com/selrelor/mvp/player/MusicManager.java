/*
 * Lazily builds one shared instance; getInstance is synchronized so concurrent first calls create
 * only one.
 */
package com.selrelor.mvp.player;

public class MusicManager {

    private static MusicManager instance;

    public synchronized static MusicManager getInstance() {
        if (instance == null) {
            instance = new MusicManager();
        }
        return instance;
    }

}
