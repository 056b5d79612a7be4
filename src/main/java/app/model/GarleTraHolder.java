/*
 * Pairs a GarleTraResponse with a long time; both fields are final and set once.
 */
package app.model;

import chat.meme.inke.bean.response.GarleTraResponse;

public class GarleTraHolder {

    public final GarleTraResponse response;
    public final long time;

    public GarleTraHolder(GarleTraResponse response, long time) {
        this.response = response;
        this.time = time;
    }

}
