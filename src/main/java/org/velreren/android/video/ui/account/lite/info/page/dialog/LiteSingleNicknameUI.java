/*
 * Shows a dialog fragment that edits and saves a single nickname. onCreateDialog inflates the
 * layout, wires the close, save and delete buttons, and gives the edit views to a
 * NicknameEditHolder, which reports back through the EditInfoListener methods here. Saving checks
 * that the length is 4 to 30 and sends only the nickname to the account API. On success it updates
 * the cached current user and opens the next pending info dialog or exits. Closing before a
 * successful save opens the default info dialog instead.
 */
package org.velreren.android.video.ui.account.lite.info.page.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportAccountApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.callback.ApiCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.editinfo.EditInfoListener;
import org.velreren.android.video.ui.account.lite.LiteBaseFragment;
import org.velreren.android.video.ui.account.lite.info.page.widget.LiteInfoNavigator;
import org.velreren.android.video.ui.account.lite.info.page.widget.NicknameEditHolder;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;

public class LiteSingleNicknameUI extends LiteBaseFragment implements EditInfoListener {
   private NicknameEditHolder nicknameHolder;
   private View rootView;
   private ImageView closeButton;
   private TextView saveButton;
   private TextView titleView;

   /**
    * Each call creates a new instance and shows it under the tag "LiteSingleNicknameUI" through
    * the activity's support fragment manager.
    */
   public static void showNicknameDialog(FragmentActivity activity) {
      new LiteSingleNicknameUI().show(activity.getSupportFragmentManager(), "LiteSingleNicknameUI");
   }

   private View createContentView() {
      View contentView = View.inflate(this.activity, R.layout.psdk_half_info_single_nickname, null);
      return contentView;
   }

   @Override
   @NonNull
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      // The view fields are assigned only here, so showLoading, hideLoading and updateSaveState
      // depend on onCreateDialog having run first.
      this.rootView = this.createContentView();
      this.titleView = this.rootView.findViewById(R.id.psdk_half_info_title);
      this.closeButton = this.rootView.findViewById(R.id.psdk_half_info_close);
      this.saveButton = this.rootView.findViewById(R.id.psdk_half_info_save);
      this.saveButton.setOnClickListener(this.saveClickListener);
      this.closeButton.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            LiteSingleNicknameUI.this.onCloseClicked();
         }
      });
      // The holder gets this fragment as its listener, and its four view fields are filled in
      // before init() is called.
      this.nicknameHolder = new NicknameEditHolder(this.activity, this);
      this.nicknameHolder.countView = this.rootView.findViewById(R.id.psdk_half_info_edit_count);
      this.nicknameHolder.deleteView = this.rootView.findViewById(R.id.psdk_half_info_edit_delete);
      this.nicknameHolder.nameUsedView = this.rootView.findViewById(R.id.psdk_half_info_nickname_already_used);
      this.nicknameHolder.nicknameEdit = this.rootView.findViewById(R.id.psdk_half_info_edit_name);
      this.nicknameHolder.init();
      this.nicknameHolder.nicknameEdit.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
         }
      });
      // Clearing the field also hides the delete button and the character counter until the holder
      // shows them again.
      this.nicknameHolder.deleteView.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            LiteSingleNicknameUI.this.nicknameHolder.nicknameEdit.setText("");
            // Invisible, so the button and counter keep their layout space while hidden.
            LiteSingleNicknameUI.this.nicknameHolder.deleteView.setVisibility(View.INVISIBLE);
            LiteSingleNicknameUI.this.nicknameHolder.countView.setVisibility(View.INVISIBLE);
         }
      });
      return this.createDialog(this.rootView);
   }

   @Override
   public void onEditStarted() {

   }

   @Override
   public void onNicknameInvalid(String nickname) {

   }

   /**
    * Marks the nickname as no longer needed, then picks where to go. In single-info-guide mode the
    * page just exits. Otherwise gender comes before birthday: if both are pending, the gender
    * dialog opens and birthday is left for later. The current dialog is dismissed before the next
    * one is shown.
    */
   private void navigateToNext() {
      LiteInfoNavigator.setNicknameNeeded(false);
      if (LoginManager.getInstance().isSingleInfoGuide()) {
         this.exitPage();
      } else {
         if (LiteInfoNavigator.isGenderPending()) {
            this.dismiss();
            LiteGenderUI.showDialog(this.activity);
         } else if (LiteInfoNavigator.isBirthdayPending()) {
            this.dismiss();
            LiteBirthUI.showDialog(this.activity);
         } else {
            this.exitPage();
         }
      }
   }

   /**
    * If nothing has been saved yet, this dialog is swapped for the default info dialog, called
    * with 201. After a successful save it simply exits.
    */
   private void onCloseClicked() {
      if (!this.nicknameHolder.isSaved()) {
         this.dismiss();
         LiteInfoDefaultUI.showDialog(this.activity, 201);
      } else {
         this.exitPage();
      }
   }

   @Override
   public void showLoading() {
      // Keeping save disabled while the request runs blocks a second submission until hideLoading
      // re-enables it.
      this.saveButton.setEnabled(false);
      this.activity.showLoginLoadingBar(this.getString(R.string.psdk_tips_saving));
   }

   @Override
   public void hideLoading() {
      this.saveButton.setEnabled(true);
      this.activity.dismissLoadingBar();
   }

   @Override
   protected void onBackPressed() {
      // Back follows the same path as the close button.
      this.onCloseClicked();
   }

   @Override
   public void onTextChanged(String text) {
      this.updateSaveState();
   }

   @Override
   public void updateSaveState() {
      // Only emptiness is checked here. A 2-character name enables the button, and tapping it then
      // shows the length toast.
      this.saveButton.setEnabled(!TextUtils.isEmpty(this.nicknameHolder.nicknameEdit.getText().toString()));
   }

   private OnClickListener saveClickListener = new OnClickListener() {
      @Override
      public void onClick(View v) {
         boolean checkSuccess = true;
         String nickname = LiteSingleNicknameUI.this.nicknameHolder.nicknameEdit.getText().toString();
         // The length is counted in UTF-16 chars. For example, 3 is rejected, 4 through 30 pass,
         // and 31 is rejected.
         int nameLength = nickname.length();
         if (nameLength < 4 || nameLength > 30) {
            checkSuccess = false;
            PassportSdk.getUiHelper().showToast(LiteSingleNicknameUI.this.activity, R.string.psdk_half_info_nickname_must_be_legal);
         }

         if (checkSuccess) {
            LiteSingleNicknameUI.this.showLoading();
            // Only the first argument carries a value. The other ten fields are passed as empty
            // strings.
            PassportAccountApi.updatePersonalInfo(nickname, "", "", "", "", "", "", "", "", "", "", new ApiCallback() {
               @Override
               public void onSuccess(Object o) {
                  handleResult((String) o);
               }

               public void handleResult(String result) {
                  // If the fragment is no longer attached, the response is dropped, so no views or
                  // resources are touched.
                  if (LiteSingleNicknameUI.this.isAdded()) {
                     LiteSingleNicknameUI.this.hideLoading();
                     // Only the exact string "success" counts as saved. Any other value falls
                     // through to the error branches.
                     if (!TextUtils.isEmpty(result) && result.equals("success")) {
                        // Once saved is set, closing takes the exitPage path instead of reopening
                        // the default info dialog.
                        LiteSingleNicknameUI.this.nicknameHolder.setSaved(true);
                        UserInfo ui = PassportSdk.getCurrentUser();
                        // If there is no login response, the user object is stored back without a
                        // nickname change.
                        if (ui.getLoginResponse() != null) {
                            ui.getLoginResponse().nickname = nickname;
                        }
                        PassportSdk.setCurrentUser(ui);
                        PassportSdk.getUiHelper().showToast(LiteSingleNicknameUI.this.activity, R.string.psdk_half_info_save_success);
                        LiteSingleNicknameUI.this.navigateToNext();
                     } else {
                        if ("P00600".equals(result)) {
                           // For this code the hint under the field is shown
                           // instead of a toast.
                           LiteSingleNicknameUI.this.nicknameHolder.nameUsedView.setVisibility(View.VISIBLE);
                        } else if (result != null && result.startsWith("P00181")) {
                           // the message to show follows the '#'
                           int pos1 = result.indexOf("#");
                           // For example, "P00181#text" shows "text". If there is no '#', indexOf
                           // returns -1 and the whole result is shown.
                           AccountDialogs.showTipsDialog(LiteSingleNicknameUI.this.activity, result.substring(pos1 + 1), null);
                        } else if (TextUtils.isEmpty(result)) {
                           // A null or empty result gets the generic failure toast. Any other
                           // unrecognised result is shown verbatim as the toast text.
                           PassportSdk.getUiHelper().showToast(LiteSingleNicknameUI.this.activity, R.string.psdk_half_info_save_failed);
                        } else {
                           PassportSdk.getUiHelper().showToast(LiteSingleNicknameUI.this.activity, result);
                        }
                     }

                  }
               }

               @Override
               public void onFailed(Object t) {
                  // Network failures use the same attached check and re-enable the save button
                  // before the toast.
                  if (LiteSingleNicknameUI.this.isAdded()) {
                     LiteSingleNicknameUI.this.hideLoading();
                     PassportSdk.getUiHelper().showToast(LiteSingleNicknameUI.this.activity, R.string.psdk_tips_network_fail_and_try);
                  }

               }
            });
         }

      }
   };

}
