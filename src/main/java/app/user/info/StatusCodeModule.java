/*
 * Wraps the SDK StatusCode as the app's StatusCodeModel. It reports STATUS_INVALID whenever no
 * code is held.
 */
package app.user.info;

import app.im.model.StatusCodeModel;

import com.netease.nimlib.sdk.StatusCode;

public class StatusCodeModule extends StatusCodeModel<StatusCode> {

    @Override
    public int getTypeCode() {
        if (getValue2() != null) {
            return getValue2().getValue();
        }
        return StatusCodeModel.STATUS_INVALID;
    }

    public StatusCodeModule(StatusCode status) {
        super(status);
    }

    @Override
    public void convertType() {

    }
}
