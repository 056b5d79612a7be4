/*
 * Ends a purchase check: when the subscription step finishes, it clears the owning handler's
 * isRunning flag so scheduleCheck can start another check.
 */
package googlepay;

class ClearCheckingFlag extends GooglePayClientImpl.PurchaseCheckHandler.CheckCallback {

    final SubsCheckStep step;

    ClearCheckingFlag(SubsCheckStep step) {
        step.owner.super();
        this.step = step;
    }

    @Override
    void onCheckFinished() {
        step.owner.isRunning = false;
    }
}
