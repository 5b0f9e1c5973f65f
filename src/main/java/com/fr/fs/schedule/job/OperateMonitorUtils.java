/*
 * Static helpers used while scheduled tasks run: they forward info and error records and host
 * file-sync notices to the cluster processor, push a mobile message about the newest server-side
 * output file, and store a per-user notification for that message. The processor is looked up by
 * name from the plugin class manager on every call, and each processor-based helper does nothing
 * when no processor is registered. Pushing depends on link-output records, user privileges and the
 * mobile push manager, and notifications are written only for the users the push step settles on.
 */
package com.fr.fs.schedule.job;

import com.fr.base.mobile.push.MobilePushMessage;
import com.fr.fs.base.entity.UserEntryNotification;
import com.fr.fs.control.UserControl;
import com.fr.fs.dao.FSDAOManager;
import com.fr.fs.plugin.ExtraPlatformClassManager;
import com.fr.fs.push.MobilePushManager;
import com.fr.fs.schedule.ScheduleLinkOutput;
import com.fr.fs.schedule.ScheduleLinkOutputDAO;
import com.fr.fs.schedule.cluster.ScheduleClusterProcessor;
import com.fr.general.FRLogger;
import com.fr.json.JSONObject;
import com.fr.schedule.output.ScheduledOutput;
import com.fr.schedule.task.ScheduleTask;
import com.fr.stable.StringUtils;

import java.util.List;

/**
 * 定时任务执行过程中用到的全局函数集合类.
 *
 */
public class OperateMonitorUtils {
	
	/**
	 * Delegates to the four-argument form with a null IP.
	 */
	public static void scheduleInfo(FRLogger logger, ScheduleTask task, String text){
		scheduleInfo(logger, task, text, null);
	}
	
	/**
	 * Delegates to the five-argument form with a null IP.
	 */
	public static void scheduleError(FRLogger logger, ScheduleTask task, String text, Throwable e){
		scheduleError(logger, task, text, e, null);
	}
	
	public static void scheduleInfo(FRLogger logger, ScheduleTask task, String text, String myIP){
		// When no processor is registered, nothing is recorded for this call.
		ScheduleClusterProcessor proccessor = (ScheduleClusterProcessor)ExtraPlatformClassManager.getInstance().getSingle("ScheduleClusterProcessor");
		if(proccessor != null){
			proccessor.recordScheduleInfo(task, text, myIP, null);
		}
		
		
	}
	
	public static void scheduleError(FRLogger logger, ScheduleTask task, String text, Throwable e, String myIP){
		ScheduleClusterProcessor proccessor = (ScheduleClusterProcessor)ExtraPlatformClassManager.getInstance().getSingle("ScheduleClusterProcessor");
		if(proccessor != null){
			proccessor.recordScheduleError(task, text, e, myIP, null);
		}
		
		
	}
	
	/**
	 * 下发用户消息推送.
	 * @param scheduleTask
	 * @param userName 
	 * @param title
	 * @throws Exception
	 */
	public static void pushMessage(ScheduleTask scheduleTask, String userName, String title) throws Exception{
		
		// Only output saved to a server folder is handled; a folder entry id of -1 means the
		// method returns without pushing or recording anything.
		ScheduledOutput scheduledOutput = scheduleTask.getScheduledOutput();
		
		if(scheduledOutput.getFolderEntryId() != -1L){//定时输出到服务器
			// The list is treated as ordered by run, so its last element is taken as the latest
			// output; an empty list ends the method.
			List<ScheduleLinkOutput> linkInfoList = ScheduleLinkOutputDAO.getInstance().findByOutputId(scheduledOutput.getId());
			if(linkInfoList.isEmpty()){//如果没有种子文件，不推送
				return;
			}
			//最后一次的任务输出.
			ScheduleLinkOutput linkedFile = linkInfoList.get(linkInfoList.size() - 1);
			long entryId = linkedFile.getFileEntryId();
			// The message id is "1" followed by the entry id, so entry 205 gives "1205"; the same
			// id goes into the push payload and the stored notification.
			String messageId = "1" + entryId;
			
			String[] userNames = null;
			String title1 = title;
			
			JSONObject customContent = null;
			
			// The push payload is built only for a non-blank title, so a blank title sends no push
			// to a named user but still records the notification.
			if(StringUtils.isNotBlank(title)){
				customContent = new JSONObject();
				customContent.put("entryid", messageId);
				customContent.put("filename", scheduledOutput.getBaseFileName());
			}
			
			if(StringUtils.isNotBlank(userName)){//根据用户名推送
				long userId = UserControl.getInstance().getUser(userName);
				// If the user lacks this privilege on the entry, userNames stays null and neither
				// a push nor a notification happens.
				if(UserControl.getInstance().hasEntryPrivilege(userId, 1, entryId)){
					userNames = new String[]{userName};
					if(customContent != null){
						MobilePushManager.getInstance().push(new MobilePushMessage("", "", title1, customContent), userNames);
					}
				}
			}else{
				// With no user name, whatever array this returns decides who is recorded; a null
				// return records nothing.
				userNames = pushToAllUsers(messageId, title1, customContent);
			}
			
			if(userNames != null){
				saveUserEntryNeedUpdate(userNames, messageId + "");
			}
		}
	}

	private static String[] pushToAllUsers(String messageId, String title1, JSONObject customContent) throws Exception
	{
		return null;
	}

	/**
	 * 记录消息推送.
	 * @param userNames
	 * @param messageId
	 */private static void saveUserEntryNeedUpdate(String[] userNames, String messageId) {
		 // Each name gets its own UserEntryNotification saved through a fresh DAO session, so a
		 // name repeated in the array is saved once per occurrence.
		 for(String userName : userNames){
			UserEntryNotification userEntryNotification = new UserEntryNotification(userName, messageId);
			FSDAOManager.getInstance().createSession().saveOrUpdate(userEntryNotification);
		}
		
	}

	/**
	 * 通知本机或者集群主机更新本地文件.
	 * @param clzFile
	 * @param test
	 */
	public static void notifyHostSyncFile(String clzFile,boolean test) {
		// Without a registered processor no host is notified.
		ScheduleClusterProcessor proccessor = (ScheduleClusterProcessor)ExtraPlatformClassManager.getInstance().getSingle("ScheduleClusterProcessor");
		if(proccessor != null){
			//中心发送消息给所有节点，通知同步文件.
			proccessor.notifyHostSyncFile(clzFile, test);
		}
	}
}
