/*
 * Sends each Ludo game action (join, re-enter, leave, start, close, cancel, hand over, kick, chess
 * move, dice roll, victory) to the server through ConfigClient, running the request on an IO
 * thread and handling its result on the Android main thread. The room id comes from the current
 * RTM stream when the presenter is built. bindSession must supply the session id and game id
 * before any signed request, because buildSign folds both into the signature. Successful join,
 * re-enter, self-kick and leave responses update the shared seat field, which onDestroy reads to
 * leave the game. The view is told when the game closes or when this user leaves.
 */
package chat.meme.inke.game.cocos_game.ludo;

import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.UserManager;

import app.scheduler.Schedulers;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import app.util2.CacheKeys;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import toast.ToastUtils;

public class LudoControlPresenter extends BaseLifecyclePresenter {
    /**
     * May be null; every callback that uses it checks for null first.
     */
    private final ILudoView view;
    /**
     * Handles to in-flight requests; join, re-enter, leave and roll cancel their previous one
     * before starting anew, and onDestroy cancels all of them except leave.
     */
    private Subscription kickSubscription;
    private Subscription rollSubscription;
    private Subscription moveSubscription;
    private Subscription enterSubscription;
    private Subscription leaveSubscription;
    private Subscription reEnterSubscription;

    /**
     * Seat this user holds, or -1 for none; volatile so a write on one thread is seen by reads on
     * another.
     */
    private volatile int seat = -1;
    private final long roomId;
    private String sessionId;
    /**
     * 0 until bindSession runs, and reset to -1 in onDestroy.
     */
    private int gameId;
    /**
     * Sent only with leave requests; join sends the literal 1 instead of this field.
     */
    private int role = 0;
    /**
     * Set only when startGame succeeds; closeGame does nothing until then.
     */
    private boolean gameStarted;

    public LudoControlPresenter(ILudoView view) {
        // A null view gives the base presenter a null lifecycle.
        super(view == null ? null : view.getLifecycle());
        this.view = view;
        // Read once here, so later stream changes do not reach this presenter's requests.
        this.roomId = RtmRoomManager.getStreamId();
    }

    /**
     * Does nothing for a null or already-unsubscribed handle.
     */
    private void cancelSubscription(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    // Request signature over session, room, user, seat and game.
    private String buildSign(int seatIndex) {
        // Concatenates in the order session, room, user, the passed int, game; for example session
        // "ab", room 7, uid 9, int 2 and game 3 give "ab7923". Callers pass a seat, a target seat,
        // a chess id or a dice number as the int. If bindSession has not run, the session part
        // becomes "null".
        String text = sessionId + roomId + UserManager.getUid() + seatIndex + gameId;
        return CacheKeys.hashKey(text);
    }

    public void reEnterGame(int seat) {
        cancelSubscription(reEnterSubscription);
        // The seat is recorded only after the server accepts the re-entry.
        reEnterSubscription = ConfigClient.getInstance()
                .reEnterLudoGame(roomId, seat, gameId, buildSign(seat))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<Void>("ludo/reEnter") {
                    @Override
                    public void onResponseSucceed(Void aVoid) {
                        super.onResponseSucceed(aVoid);
                        // The qualifier is needed because the method parameter seat shadows the
                        // field.
                        LudoControlPresenter.this.seat = seat;
                    }
                });
    }

    public void cancelGame() {
        // No handle is kept, so onDestroy cannot cancel it, and unlike closeGame it does not wait
        // for gameStarted.
        ConfigClient.getInstance().cancelLudoGame(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<Void>("ludo/cancel"));
    }

    public void closeGame() {
        // Skipped unless a startGame call has succeeded on this presenter.
        if(!gameStarted) return;
        ConfigClient.getInstance().closeLudoGame(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<Void>("ludo/close") {
                    @Override
                    public void onResponseSucceed(Void aVoid) {
                        super.onResponseSucceed(aVoid);
                        if (view != null) {
                            view.onCloseSuccess();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The leave starts after super.onDestroy, so its success handler sees isDestroy and skips
        // the view callback; leaveSubscription is not among those cancelled below, so this request
        // keeps running.
        if (this.seat != -1) {
            leaveGame(this.seat);
        }
        // Reset only after leaveGame has built its request, so that request still carries the real
        // seat and game id.
        gameId = -1;
        seat = -1;
        cancelSubscription(kickSubscription);
        cancelSubscription(enterSubscription);
        cancelSubscription(reEnterSubscription);
        cancelSubscription(rollSubscription);
        cancelSubscription(moveSubscription);
    }

    public void handOver(int toSeatId) {
        // The signature uses the target seat, not the caller's own.
        ConfigClient.getInstance()
                .handover(roomId, gameId, toSeatId, buildSign(toSeatId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<Void>("ludo/handover"));
    }

    /**
     * Must run before any signed request; otherwise sessionId is null and gameId is 0.
     */
    public void bindSession(String sessionId, int gameId) {
        this.sessionId = sessionId;
        this.gameId = gameId;
    }

    public void joinGame(int seat) {
        cancelSubscription(enterSubscription);
        // Role is sent as 1 here regardless of the role field.
        enterSubscription = ConfigClient.getInstance()
                .joinLudoGame(roomId, 1, seat, gameId, buildSign(seat))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<Void>("ludo/enter") {
                    @Override
                    public void onResponseSucceed(Void aVoid) {
                        super.onResponseSucceed(aVoid);
                        LudoControlPresenter.this.seat = seat;
                    }

                    @Override
                    public void onResponseFailed(int code, String message) {
                        super.onResponseFailed(code, message);
                        // Failure code 100011 calls IntentUtil.openAccount with the view's
                        // activity context; other codes go only to the base handler.
                        if (code == 100011 && view != null) {
                            IntentUtil.openAccount(view.getActivityContext(), false, 0);
                        }
                    }
                });
    }

    public void kickUser(long userId, int seatId) {
        kickSubscription = ConfigClient.getInstance()
                .ludoKickUser(roomId, seatId, userId, gameId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<Void>("ludo/kick") {
                    @Override
                    public void onResponseSucceed(Void aVoid) {
                        super.onResponseSucceed(aVoid);
                        // Responses arriving after the presenter is destroyed are ignored.
                        if (LudoControlPresenter.this.isDestroy()) {
                            return;
                        }
                        // If someone else was kicked, a toast shows; if this user was kicked and a
                        // view exists, the seat is cleared so onDestroy sends no leave, and the
                        // view is told.
                        if (userId != UserManager.getUid()) {
                            ToastUtils.makeText(BaseApplication.getAppContext(), R.string.ludo_kicked_out).show();
                        } else if (view != null) {
                            seat = -1;
                            view.onSelfLeave();
                        }
                    }
                });
    }

    public void startGame() {
        ConfigClient.getInstance().startLudoGame(roomId, gameId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<Void>("ludo/start"){
                    @Override
                    public void onResponseSucceed(Void aVoid) {
                        super.onResponseSucceed(aVoid);
                        // Unlocks closeGame.
                        gameStarted = true;
                    }
                });
    }

    public void leaveGame(int seat) {
        cancelSubscription(leaveSubscription);
        // The seat argument, not the field, goes into the request and its signature, along with
        // the role set by setRole.
        leaveSubscription = ConfigClient.getInstance()
                .leaveLudoGame(roomId, role, seat, gameId, buildSign(seat))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<Void>("ludo/leave") {
                    @Override
                    public void onResponseSucceed(Void aVoid) {
                        super.onResponseSucceed(aVoid);
                        if (LudoControlPresenter.this.isDestroy()) {
                            return;
                        }
                        if (view != null) {
                            // Clearing the seat keeps onDestroy from sending a second leave.
                            LudoControlPresenter.this.seat = -1;
                            view.onSelfLeave();
                        }
                    }
                });
    }

    public void moveChess2(int startX, int startY, int chessId, int count, String chessName, String color) {
        // The timestamp is in whole seconds, and the signature uses chessId in the seat slot.
        moveSubscription = ConfigClient.getInstance()
                .moveChess(roomId, chessId, count, gameId, startX, startY, chessName, color, System.currentTimeMillis() / 1000, buildSign(chessId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<Void>("ludo/go"));
    }

    public void rollDice(int userId, int diceNumber) {
        // Any earlier roll still in flight is cancelled first.
        cancelSubscription(rollSubscription);
        rollSubscription = ConfigClient.getInstance()
                .rolling(roomId, userId, diceNumber, gameId, buildSign(diceNumber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<Void>("ludo/shake"));
    }

    public void reportVictory(int seat) {
        ConfigClient.getInstance()
                .ludoVictory(roomId, gameId, seat, buildSign(seat))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<Void>("ludo/win"));
    }

    public void setRole(int role) {
        // Read only by leaveGame.
        this.role = role;
    }

    public void setSeat(int seat) {
        // Sets the seat with no request; any value other than -1 makes onDestroy send a leave for
        // it.
        this.seat = seat;
    }
}
