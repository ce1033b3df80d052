/*
 * Resolves cloud-related settings through fallback chains and shows system-window confirmation
 * dialogs. getContentServer, getDefaultExperienceId and getDeviceModel each read RMSettings first
 * and fall back to app, build or device values only when the stored value is null or empty. The
 * text-based showConfirmDialog inflates a layout, fills its text views and hands the view to the
 * view-based overload. That overload builds the dialog, shows it and then, in dex mode, caps its
 * width. showContinueDialog follows the same show-then-resize order with a plain title and message
 * dialog.
 */
package com.samsung.sta.mi.rm.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.config.IConfigSettings;
import com.samsung.sta.mi.retailagent.rcs.library.R;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.ui.SystemDialog;
import com.samsung.sta.mi.utils.DeviceUtils;

public class CloudUtils {

	private static final String LOG_TAG = "CloudUtils";

	/**
	 * Three-level lookup: the "content_server_ip_port" setting, then
	 * "config_content_server_ip_port", then the build config's CMS_SERVER_URL, moving on whenever
	 * a level gives null or empty. The final check turns a null into "", so callers never receive
	 * null.
	 */
	public static String getContentServer() {
		RMSettings settings = RMSettings.getInstance();
		
		String contentServerIp = settings.getSetting("content_server_ip_port");
		if (contentServerIp == null || contentServerIp.length() == 0) {
			contentServerIp = settings.getSetting("config_content_server_ip_port");
			// Fall back to the build configuration
			if (contentServerIp == null || contentServerIp.length() == 0)
				contentServerIp = AppSettings.getInstance().getBuildConfig().CMS_SERVER_URL;
		}
		if (contentServerIp == null)
			contentServerIp = "";
		return contentServerIp;
	}

	/**
	 * Reads the "default_experience" setting, else the app default. Unlike getContentServer, an
	 * empty result is turned into null, so callers get null rather than "" when nothing is
	 * configured.
	 */
	public static String getDefaultExperienceId () {
		RMSettings rmSettings = RMSettings.getInstance();
		String defaultExpId = rmSettings.getSetting("default_experience");
		if (defaultExpId == null || defaultExpId.length() == 0) {
			defaultExpId = AppSettings.getInstance().getDefaultExperience();
		}
		if (defaultExpId != null && defaultExpId.length() == 0) {
			defaultExpId = null;
		}
		return defaultExpId;
	}

	/**
	 * Read the device model number
	 */
	public static String getDeviceModel() {
		// A stored "device_model" setting overrides the model DeviceUtils reports; a null or empty
		// setting falls back to DeviceUtils.
		String model = RMSettings.getInstance().getSetting("device_model");
		if (model == null || model.isEmpty())
			model = DeviceUtils.getDeviceModel();
		return model;
	}

	public static String getDeviceSKU() {
		return DeviceUtils.getDeviceSKU();
	}

	public static boolean isSyncEnabled (IConfigSettings rmSettings) {
		// A null settings object counts as sync disabled instead of throwing.
		if (rmSettings == null)
			return false;
		return rmSettings.isContentSyncEnabled();
	}

	/**
	 * Shows the caller's view with Cancel as the negative button and Confirm as the positive one.
	 * The window type is set before show(), because a window's type has to be chosen before it is
	 * added.
	 */
	public static void showConfirmDialog (Context context, View contentView,
										DialogInterface.OnClickListener onOkClickListener,
										DialogInterface.OnClickListener onCancelClickListener) {
		AlertDialog dialog;
		AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context, R.style.SystemAlertDialog);
		builder.setView(contentView);
		dialog = builder.create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), onCancelClickListener);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.confirm), onOkClickListener);
		dialog.show();
		// Runs only after show(); it caps the width at dialog_max_width and keeps the height the
		// window already has.
		if (AppSettings.getInstance().dexMode()) {
			WindowManager.LayoutParams wmParams = dialog.getWindow().getAttributes();
			com.samsung.rcc.logging.Log.d(LOG_TAG, "Alert layout params: " + wmParams.toString());
			int maxWidth = (int) context.getResources().getDimension(R.dimen.dialog_max_width);
			dialog.getWindow().setLayout(maxWidth, wmParams.height);
		}
	}

	/**
	 * Inflates confirm_dialog with no parent and sets the header to the fixed confirm_experience
	 * string, the title, and the description. It then delegates to the view-based overload. Each
	 * text view is null-checked, so a layout without one still works.
	 */
	public static void showConfirmDialog (Context mCtx, String title, String text,
										  DialogInterface.OnClickListener onOkClickListener,
										  DialogInterface.OnClickListener onCancelClickListener) {
		View confirmDialogView = ((LayoutInflater) mCtx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.confirm_dialog, null);
		TextView txtHeader = (TextView) confirmDialogView.findViewById(R.id.txtHeader);
		if (txtHeader != null)
			txtHeader.setText(R.string.confirm_experience);
		TextView txtTitle = (TextView) confirmDialogView.findViewById(R.id.txtTitle);
		if (txtTitle != null)
			txtTitle.setText(title);
		TextView txtDesc = (TextView) confirmDialogView.findViewById(R.id.txtDescription);
		// There are no braces on this if, so the whole if/else below runs only when the
		// description view exists; null or empty text hides that view instead of showing a blank
		// line.
		if (txtDesc != null)
    		if (text == null || text.isEmpty()) {
    			txtDesc.setVisibility(View.GONE);
    		} else {
    			txtDesc.setText(text);
    		}
		showConfirmDialog(mCtx, confirmDialogView, onOkClickListener, onCancelClickListener);
	}

	/**
	 * Built by SystemDialog.createAlertDialog with the standard alert icon, a title and a message.
	 * The positive button reads Continue, and the same dex-mode width cap is applied after show().
	 */
	public static void showContinueDialog (Context context, String title, String message,
											 DialogInterface.OnClickListener onOkClickListener,
											 DialogInterface.OnClickListener onCancelClickListener) {
		AlertDialog dialog;
		dialog = SystemDialog.createAlertDialog(context);
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), onCancelClickListener);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.txt_continue), onOkClickListener);

		dialog.show();
		if (AppSettings.getInstance().dexMode()) {
			WindowManager.LayoutParams wmParams = dialog.getWindow().getAttributes();
			int maxWidth = (int) context.getResources().getDimension(R.dimen.dialog_max_width);
			dialog.getWindow().setLayout(maxWidth, wmParams.height);
		}
	}
}
