/*
 * Holds a final int value and an operateData that no constructor sets, so it starts null.
 */
package app.model;

import chat.meme.inke.operate_activity.cast_preview.LivePreviewResponse;

public class OperateHolder {

    public final int value;
    public LivePreviewResponse.LivePreviewData operateData;

    public OperateHolder(int value){
        this.value = value;
    }
}
