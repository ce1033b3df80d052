/*
 * Decides whether the installed retail experience is valid and stores the result in a static flag
 * that DataShareBinder.isReady reads. If a validation file exists, its JSON is parsed and checked
 * after placeholder expansion. Otherwise the content manager must have a current experience, and
 * neither it nor any installed experience may have new content. A failed check leaves a message
 * for getMessage.
 */
package com.samsung.sta.mi.rm.experience;

import android.content.Context;
import android.os.Environment;

import com.samsung.rccp.ExperienceInfo;
import com.samsung.sta.mi.StaPath;
import com.samsung.sta.mi.experience.model.ExperienceValidation;
import com.samsung.sta.mi.helper.JsonConverter;
import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.retailcloud.client.ContentManager;
import com.samsung.sta.mi.utils.FileUtils;
import com.samsung.sta.mi.utils.StaUtils;

import java.io.File;

public class ExperienceValidator {
	private static final String LOG_TAG = "ExperienceValidator";

	private final Context mContext;
	private String validationMsg = null;

	/**
	 * Written only by validate, and false until the first run.
	 */
	static boolean LAST_VALIDATION_STATUS = false;

	public ExperienceValidator(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * Replaces path placeholders before parsing. For example, with a files dir of
	 * "/data/data/p/files", "{$app-root}/x" becomes "/data/data/p/x" and "{$app-files}/x" becomes
	 * "/data/data/p/files/x".
	 */
	private String expandEnvVariable(String input) {
		String extRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		String appRoot = mContext.getFilesDir().getParentFile().getAbsolutePath();
		String appFiles = mContext.getFilesDir().getAbsolutePath();
		input = replaceAll(input, "{$ext-root}", extRoot);
		input = replaceAll(input, "{$ext-data-root}", StaPath.EXT_DATA_ROOT);
		input = replaceAll(input, "{$app-root}", appRoot);
		input = replaceAll(input, "{$app-files}", appFiles);
		return input;
	}

	private boolean hasValidationFile() {
		return new File(StaUtils.getExperienceValidationFile(mContext)).exists();
	}

	private String replaceAll(String input, String pattern, String replace) {
		int start = input.indexOf(pattern);
		while (start >= 0) {
			input = input.replace(pattern, replace);
			start = input.indexOf(pattern);
		}
		return input;
	}

	/**
	 * Returns false for a missing or empty file or when the parser returns null. The message is
	 * set only when parsing worked but validation failed.
	 */
	private boolean validateExp() {
		String jsonStr = FileUtils.readFile(StaUtils.getExperienceValidationFile(mContext));
		if (jsonStr == null || jsonStr.isEmpty()) {
			return false;
		}
		jsonStr = expandEnvVariable(jsonStr);
		ExperienceValidation expectedExp = JsonConverter.fromJson(jsonStr, ExperienceValidation.class);
		if (expectedExp != null) {
			boolean isValid = expectedExp.validate(mContext);
			if (!isValid) {
				validationMsg = expectedExp.getMessage();
			}
			return isValid;
		}
		return false;
	}

	private boolean validateImpl() {
		if (hasValidationFile()) {
			return validateExp();
		} else {
			ContentManager contentMgr = ContentManager.getInstance();
			ExperienceInfo currentExp = contentMgr.getCurrentExperience();
			if (currentExp == null)
				return false;

			// Checks the current experience first, then each installed experience against the
			// current one, and stops at the first one with new content.
			boolean hasNewContent = contentMgr.hasNewContent(currentExp.id, null);
			if (!hasNewContent) {
				ExperienceInfo installedExps[] =  contentMgr.getInstalledExperiences(currentExp.id);
				if (installedExps != null) {
					for (ExperienceInfo installedExp : installedExps) {
						if(contentMgr.hasNewContent(installedExp.id, currentExp.id)) {
							hasNewContent = true;
							break;
						}
					}
				}
			}
			if (hasNewContent) {
				validationMsg = mContext.getString(R.string.exp_out_of_sync);
			}
			// Valid only when nothing is out of sync.
			return !hasNewContent;
		}
	}

	/**
	 * True when validate has something to check: either a validation file or a current experience.
	 */
	public boolean canValidate() {
		boolean result = false;
		boolean hasValidationFile = hasValidationFile();
		if (hasValidationFile) {
			result = hasValidationFile;
		} else {
			ContentManager contentMgr = ContentManager.getInstance();
			ExperienceInfo currentExp = contentMgr.getCurrentExperience();
			if (currentExp != null) {
				result = true;
			}
		}
		return result;
	}

	public String getMessage() {
		return validationMsg;
	}

	public boolean validate() {
		LAST_VALIDATION_STATUS = validateImpl();
		return LAST_VALIDATION_STATUS;
	}
}
