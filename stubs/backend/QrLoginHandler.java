// Part of the backend stand-in (stubs/backend): stands in for the backend's QR login of another
// device (a web or desktop client). That device asks for a code (rest/qrcode/create, the stand-in's
// own entry for it) and shows it as a QR image; the signed-in app scans it and confirms
// (rest/qrcode/login, QrLoginParams {qrcode, sessionToken} -> JavaBaseResponse); the device then
// reads whose session it got (rest/qrcode/status). Unknown codes get 400002, codes older than
// two minutes or used already get 400004, the errors QrScanLoginFragment checks.
package backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class QrLoginHandler {
    static final int SCAN_FAILED = 400002;
    static final int EXPIRED = 400004;
    static final long LIFETIME_MS = 120_000;

    private static final class Code {
        final long issuedAt = System.currentTimeMillis();
        long confirmedUid;
    }

    private static final Map<String, Code> codes = new HashMap<>();

    private QrLoginHandler() {
    }

    static void register(Router router) {
        router.on("/rest/qrcode/create", call -> {
            String qrcode = UUID.randomUUID().toString().replace("-", "");
            synchronized (codes) {
                codes.put(qrcode, new Code());
            }
            Store.get().log("QR login code %s issued", qrcode);
            JsonObject data = new JsonObject();
            data.addProperty("qrcode", qrcode);
            data.addProperty("expireAt", System.currentTimeMillis() + LIFETIME_MS);
            call.ok(data);
        });

        router.on("/rest/qrcode/login", call -> {
            Store.Session session = call.session();
            if (session == null) {
                call.invalidSession();
                return;
            }
            String qrcode = Call.string(call.body(), "qrcode");
            synchronized (codes) {
                Code code = qrcode == null ? null : codes.get(qrcode);
                if (code == null) {
                    call.fail(SCAN_FAILED, "unknown QR code");
                } else if (code.confirmedUid != 0 || System.currentTimeMillis() - code.issuedAt > LIFETIME_MS) {
                    call.fail(EXPIRED, "QR code expired");
                } else {
                    code.confirmedUid = session.uid;
                    Store.get().log("QR login code %s confirmed by uid %d", qrcode, session.uid);
                    call.ok(new JsonObject());
                }
            }
        });

        router.on("/rest/qrcode/status", call -> {
            Code code;
            synchronized (codes) {
                code = codes.get(call.query("qrcode"));
            }
            if (code == null) {
                call.fail(SCAN_FAILED, "unknown QR code");
                return;
            }
            JsonObject data = new JsonObject();
            data.addProperty("confirmed", code.confirmedUid != 0);
            data.addProperty("uid", code.confirmedUid);
            call.ok(data);
        });
    }
}
