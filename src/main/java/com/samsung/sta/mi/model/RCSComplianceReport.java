/*
 * Builds a compliance report by filling the inherited base report first and then adding cloud sync
 * state and the installed experiences, contents and APKs. buildS creates a report and fills it in
 * one step.
 */
package com.samsung.sta.mi.model;

import android.content.Context;
import android.location.Location;

import com.samsung.rccp.ExperienceInfo;
import com.samsung.sta.mi.rm.retailcloud.client.CloudHandler;
import com.samsung.sta.mi.rm.retailcloud.client.ContentManager;
import com.samsung.sta.mi.rm.retailcloud.installer.RetailInstallerRecorder;
import com.samsung.sta.mi.rm.utils.CloudUtils;
import com.samsung.sta.mi.utils.StaUtils;

/**
 * Report sent out of RetailCloud Server
 */
public class RCSComplianceReport extends com.samsung.sta.mi.reporting.model.CMSComplianceReport
{

	public RCSComplianceReport()
	{
		super();
	}

	public static RCSComplianceReport buildS(Context ctx, Location loc)
	{
		RCSComplianceReport crReport = new RCSComplianceReport();
		crReport.build(ctx, loc);

		return crReport;
	}

	@Override
	public void build(Context ctx, Location loc)
	{
		// Runs before the cloud fields are set, so the values assigned below are the ones kept for
		// the content server, the sync times and the last error.
		super.build(ctx, loc);

		CloudHandler cloudHandler = CloudHandler.getInstance(ctx);

		contentServer = CloudUtils.getContentServer();
		lastSyncTime = StaUtils.longToHHMMSS( cloudHandler.getLastSyncTime() );
		lastNotificationTime = StaUtils.longToHHMMSS( cloudHandler.getLastNotificationTime() );
		lastSyncError = cloudHandler.getLastError();

		ContentManager contentManager = ContentManager.getInstance();
		// When this is null, clientExp keeps whatever value it already had.
		ExperienceInfo [] expList = contentManager.getInstalledExperiences();
		if( expList != null )
		{
			/* The first installed experience is taken as the client experience */
			clientExp = expList[0];
		}

		// Partner experiences, installed contents and APKs are filled only for a client experience
		// with a non-empty id; otherwise those fields keep their earlier values.
		if( clientExp != null && !clientExp.id.isEmpty() )
		{
			partnerExpList = contentManager.getInstalledExperiences( clientExp.id );

			RetailInstallerRecorder retailInstallerRecorder = RetailInstallerRecorder.getInstance(ctx);
			contents = retailInstallerRecorder.getInstalledContentInfo();
			apks = retailInstallerRecorder.getInstalledApkInfo();
		}
	}
}
