/*
 * Event passing the recording values state, vol, len and path as public fields, copied as given.
 */
package com.sz.order.eventbus.event;

public class AudioRecordEvent {
    public int state;
    public int vol;
    public int len;
    public String path;

    public AudioRecordEvent(int state, int vol, int len, String path) {
        this.state = state;
        this.vol = vol;
        this.len = len;
        this.path = path;
    }
}
