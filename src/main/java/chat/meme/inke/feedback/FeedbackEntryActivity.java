/*
 * Collects a name and an email, enables the next button only while both hold text, and on a valid
 * email opens the Zendesk support request list with device tags. A separate link uploads
 * ZegoExpressEngine logs. If no engine exists, a temporary one is created, logged into a room, and
 * torn down after the upload; otherwise the existing engine uploads at once. engineCreated and
 * progressDialog are shared between the upload start, its result callback and onDestroy.
 */
package chat.meme.inke.feedback;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.manager.SensiWordManager;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoUploadLogResultCallback;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoScenario;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoUser;

import logging.KibanaFactory;

import java.util.regex.Pattern;

import org.json.JSONObject;

import toast.ToastUtils;
import dialog.LoadingDialog2;

import zendesk.configurations.Configuration;
import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

public class FeedbackEntryActivity extends BaseActivity {

  /**
   * Used with matches(), so the whole trimmed email text must fit the pattern, not just part of
   * it.
   */
  private static Pattern emailPattern =
      Pattern.compile("\\S+?@[^(\\\\p{Punct})]([a-zA-Z0-9]+)\\.[^(\\p{Punct})&&\\S]+[[^(\\\\p{Punct})]([a-zA-Z0-9]+)\\.[^(\\p{Punct})&&\\S]+]*");

  private EditText nameEditText;
  private EditText emailEditText;
  private View nextButton;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feedback_entry);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setupToolbar(toolbar, getString(R.string.help_feedback));

    nameEditText = findViewById(R.id.feedback_name_et);
    emailEditText = findViewById(R.id.feedback_email_et);
    nextButton = findViewById(R.id.feedback_next_btn);
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The email is read after sensitive-word filtering and trimmed, so leading or trailing
        // spaces do not fail the pattern check.
        String email = readText(emailEditText, true);
        if (emailPattern.matcher(email).matches()) {
          try {
            // The support identity is set first, before the request configuration is built and the
            // request list is shown.
            CommonUtils.identifySupportUser();
            // Enables file attachments and tags each request with the platform, two fixed values,
            // the SDK level, the device model and the manufacturer.
            Configuration build = RequestActivity.builder()
                .withFiles()
                .withTags("Android",
                    "1.15.5",
                    "2036",
                    "" + Build.VERSION.SDK_INT,
                    Build.MODEL,
                    Build.MANUFACTURER)
                .config();
            RequestListActivity.builder()
                .show(FeedbackEntryActivity.this, build);
            // Closing the form here means pressing back from the request list does not return to
            // it.
            finish();
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          // An email that does not match shows a toast and leaves the user on the form to correct
          // it.
          ToastUtils.makeText(FeedbackEntryActivity.this,
              R.string.other_vaild).show();
        }
      }
    });

    nameEditText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override public void afterTextChanged(Editable editable) {
        // Each watcher recomputes the button state after every edit, so the button always reflects
        // the current text of both fields.
        updateNextButton();
      }
    });

    emailEditText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override public void afterTextChanged(Editable editable) {
        updateNextButton();
      }
    });
    TextView input_logs = (TextView) findViewById(R.id.feedback_upload_log);
    input_logs.getPaint().setUnderlineText(true);
    input_logs.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        startLogUpload();
      }
    });
  }

  /**
   * Set only when this activity created the engine itself; onDestroy checks it so that an engine
   * created elsewhere is not destroyed.
   */
  private boolean engineCreated;

  /**
   * Created and shown by startLogUpload; dismissed from the upload result callback.
   */
  private LoadingDialog2 progressDialog;

  private void startLogUpload() {
    ZegoEngineProfile profile = new ZegoEngineProfile();
    profile.appID = 0L;
    profile.appSign = "YOUR_ZEGO_APP_SIGN";
    profile.scenario = ZegoScenario.GENERAL;
    profile.application = getApplication();

    // With no engine yet, the upload cannot start until the room login reports a state change. The
    // room state callback therefore triggers it with destroy set to true, so the temporary engine
    // is torn down afterwards.
    if (ZegoExpressEngine.getEngine() == null) {
      ZegoExpressEngine engine =
          ZegoExpressEngine.createEngine(profile, new IZegoEventHandler() {
            @Override public void onRoomStateUpdate(String roomID, ZegoRoomState state,
                int errorCode, JSONObject extendedData) {
              super.onRoomStateUpdate(roomID, state, errorCode, extendedData);
              uploadLog(true);
            }

            @Override public void onDebugError(int errorCode, String funcName, String info) {
              super.onDebugError(errorCode, funcName, info);
            }
          });
      String userId = String.valueOf(UserManager.getUid());
      engine.loginRoom("upload_log_room", new ZegoUser(userId, userId));
      engineCreated = true;
    } else {
      // An existing engine uploads immediately and is left running afterwards.
      uploadLog(false);
    }

    // The dialog cannot be cancelled, so it stays on screen until the upload callback dismisses
    // it.
    progressDialog = new LoadingDialog2(this, false);
    progressDialog.setCancelable(false);
    progressDialog.setMessage("Uploading...");
    progressDialog.show();
  }

  /**
   * Returns the field text with sensitive words filtered out, trimmed only when isTrim is set; a
   * null Editable yields an empty string.
   */
  private String readText(EditText editText, boolean isTrim) {
    Editable editable = editText.getText();
    if (editable != null) {
      String text = editable.toString();
      String result = SensiWordManager.getInstance().filterSensiWord(text);
      return isTrim ? result.trim() : result;
    }
    return "";
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Covers leaving the screen before the upload callback has torn down a self-created engine;
    // the getEngine check skips engines that are already gone.
    if (engineCreated && ZegoExpressEngine.getEngine() != null) {
      ZegoExpressEngine.destroyEngine(null);
    }
  }

  /**
   * destroy is true only on the path where startLogUpload created the engine itself.
   */
  private void uploadLog(boolean destroy) {
    ZegoExpressEngine engine = ZegoExpressEngine.getEngine();
    if (engine != null) {
      engine.uploadLog(new IZegoUploadLogResultCallback() {
        @Override public void onUploadLogResult(int errorCode) {
          // Only errorCode 0 shows the success toast; any other code is still logged and still
          // dismisses the dialog.
          if (errorCode == 0) {
            ToastUtils.makeText(getApplicationContext(),
                "Upload success!").show();
          }

          // Every result, success or failure, is reported as a ZegoLog event carrying the error
          // code.
          KibanaFactory.createKibana("ZegoLog")
              .rootSubFlow("onUploadLogResult")
              .addRootInfo("error-code", errorCode)
              .send();

          if (progressDialog != null) {
            progressDialog.dismiss();
          }

          if (destroy) {
            ZegoExpressEngine.destroyEngine(null);
          }
        }
      });
    }
  }

  private void updateNextButton() {
    // Both raw lengths must be non-zero and both filtered texts non-empty, so if filtering leaves
    // either field empty the button stays disabled.
    nextButton.setEnabled(nameEditText.length() > 0
        && emailEditText.length() > 0
        && !TextUtils.isEmpty(readText(nameEditText, false))
        && !TextUtils.isEmpty(readText(emailEditText, false)));
  }
}
