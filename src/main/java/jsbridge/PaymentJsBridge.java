package jsbridge;

/**
 * The "MeMeApp" object that the web payment page gets. The app's code makes no call into it and
 * reads nothing from it, so it offers the page no method.
 */
public class PaymentJsBridge {
}
