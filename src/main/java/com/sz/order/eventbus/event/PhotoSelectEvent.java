/*
 * Wraps a Set of photo strings, keeping the reference as given.
 */
package com.sz.order.eventbus.event;

import java.util.Set;

public class PhotoSelectEvent {
    public Set<String> mPhoto;

    public PhotoSelectEvent(Set<String> photo) {
        mPhoto = photo;
    }
}
