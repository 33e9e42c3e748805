/*
 * Shows a full-screen translucent dialog with an animated image as soon as it is constructed, and
 * hides it on dismiss. The inflated process_dialog layout must hold an ImageView imageViewProcess
 * whose drawable is an AnimationDrawable, or the cast in createDialog throws.
 */
package com.km.textoverphoto.features.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.km.textoverphoto.R;

public class LoadingDialog {
	private Dialog dialog;
	private Activity activity;
	AnimationDrawable animationDrawable;
	public LoadingDialog(Activity activity){
		this.activity = activity;
		createDialog();
	}
	private void createDialog()
	{
		dialog = new Dialog(this.activity,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final View updateDialog = this.activity.getLayoutInflater().inflate(R.layout.process_dialog,null);
		dialog.setContentView(updateDialog);
		// The back key cannot close it; only dismiss does.
		dialog.setCancelable(false);
		final ImageView imageViewProcess = (ImageView)dialog.findViewById(R.id.imageViewProcess);
		animationDrawable = (AnimationDrawable)imageViewProcess.getDrawable();
		// Binding the drawable's callback to the ImageView lets it invalidate that view as frames
		// change.
		animationDrawable.setCallback(imageViewProcess);
		animationDrawable.setVisible(true, true);
		animationDrawable.start();
		dialog.show();
	}
	
	public void dismiss()
	{
		if (animationDrawable != null) 
		{
			animationDrawable.stop();
		}
		dialog.dismiss();
	}
}
