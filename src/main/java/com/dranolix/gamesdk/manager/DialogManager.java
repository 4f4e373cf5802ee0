/*
 * Keeps at most one of each of four dialog kinds on screen. Every show method first dismisses and
 * drops the dialog it last created, then builds and shows a new one. Every dismiss method closes
 * its dialog if one is present and then clears the reference. Callers reach the manager through
 * getInstance, so the static and instance fields alike act as one slot per dialog kind. Only the
 * update dialog also clears its slot when it is closed some other way, through its dismiss
 * listener.
 */
package com.dranolix.gamesdk.manager;

import android.content.Context;
import android.content.DialogInterface;

import com.dranolix.gamesdk.callback.OUniActionCallBack;
import com.dranolix.gamesdk.model.bean.UpdataResponse;
import com.dranolix.gamesdk.view.dialog.AuthPrivaceDialog;
import com.dranolix.gamesdk.view.dialog.UpdataDialog;
import com.dranolix.gamesdk.view.dialog.UploadLoadingDialog;
import com.dranolix.gamesdk.view.dialog.UserAgreementDialog;

public class DialogManager {

    /**
     * Static slots for the loading and update dialogs; the other two slots are fields of the
     * single instance.
     */
    private static UploadLoadingDialog uploadLoadingDialog;
    private static UpdataDialog updataDialog;
    private static DialogManager dialogManager;
    private AuthPrivaceDialog authPrivaceDialog;
    private UserAgreementDialog userAgreementDialog;
    
    public void showUpdataDialog(Context context,UpdataResponse updataResponse){
    	if(updataDialog != null){
    		dismissUpdataDialog();
    	}
    	
    	updataDialog = new UpdataDialog(context,updataResponse);
    	updataDialog.show();
    	
    	// Any dismissal of this dialog, including one made by the user, clears the shared
    	// reference while it still holds this dialog (not one shown since).
    	updataDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dialog == updataDialog) {
					dismissUpdataDialog();
				}
			}
		});
    }
    
    public void showUserAgreementDialog(Context context,String url){
        if(userAgreementDialog != null){
            dismissUserAgreementDialog();
        }

        userAgreementDialog = new UserAgreementDialog(context,url);
        userAgreementDialog.show();
    }
    
    /**
     * Creates the instance on the first call and returns that same object afterwards; the
     * constructor is private, so this is the only way to get a DialogManager.
     */
    public static DialogManager getInstance() {
        if (dialogManager == null) {
            dialogManager = new DialogManager();
        }
        return dialogManager;
    }
    
    private DialogManager() {

    }

    public void showAuthPrivaceDialog(Context context, OUniActionCallBack oUniActionCallBack) {
        if (authPrivaceDialog != null) {
            dismissAuthPrivaceDialog();
        }
        authPrivaceDialog = new AuthPrivaceDialog(context, oUniActionCallBack);
        authPrivaceDialog.show();
    }
    
    public void showUploadLoadingDialog(Context context){
    	if(uploadLoadingDialog != null){
    		dismissUploadLoadingDialog();
    	}
    	uploadLoadingDialog = new UploadLoadingDialog(context);
    	uploadLoadingDialog.show();
    }

    /**
     * Sets the slot to null even when it already holds null, so calling this twice, or with
     * nothing shown, only repeats that assignment.
     */
    public void dismissUpdataDialog(){
    	if(updataDialog != null){
    		updataDialog.dismiss();
    	}
    	updataDialog = null;
    }
    
    public void dismissUploadLoadingDialog(){
    	if(uploadLoadingDialog != null){
    		uploadLoadingDialog.dismiss();
    	}
    	uploadLoadingDialog = null;
    }

    public void dismissAuthPrivaceDialog() {
        if (authPrivaceDialog != null) {
            authPrivaceDialog.dismiss();
        }
        authPrivaceDialog = null;
    }

    public void dismissUserAgreementDialog() {
        if (userAgreementDialog != null) {
            userAgreementDialog.dismiss();
        }
        userAgreementDialog = null;
    }

}
