/*
 * Looks up the newest firmware version published for a logger type from a downloaded
 * comma-separated list. GetProjectFile fetches the list on a background thread and then, on the
 * main thread, fills the shared static projects and versions lists, which are parallel: entry i of
 * one belongs with entry i of the other. getLatestVersionAvailableForLogger maps the type's id to
 * a project name through LOGGERS_2_PRJ_TABLE and returns null until a download has finished or
 * when no project matches.
 */
package com.selsarex.solinstandroidapp.loggers;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

/**
 * Checks for the latest firmware versions available for HW loggers
 *
 */
public class LLFirmware {

	private static final String PRJ_LT_GOLD_FW = "lt_gold_fw";
	private static final String PRJ_LT_JR_GOLD_FW = "lt_jr_gold_fw";
	private static final String PRJ_LTC_JR_FW = "ltc_jr_fw";
	private static final String PRJ_RL_GOLD_FW = "rl_gold_fw";
	private static final String PRJ_LEVELVENT_FW = "ll_vented_fw";
	private static final String PRJ_AQUAVENT_FW = "av_edge_fw";
	private static final String PRJ_LTC_EDGE_FW = "ltc_edge_fw";
	private static final String PRJ_LT_EDGE_FW = "lt_edge_fw";
	private static final String PRJ_JR_EDGE_FW = "lt_jr_edge_fw";
	private static final String PRJ_RL_EDGE_FW = "rl_edge_fw";
	private static final String PRJ_LT_5_FW = "lt_5_fw";
	private static final String PRJ_LT_JR_5_FW = "lt_jr_5_fw";
	private static final String PRJ_LTC_5_FW = "ltc_5_fw";
	private static final String PRJ_AQUAVENT_5_FW = "av_5_fw";
	private static final String PRJ_LEVELVENT_5_FW = "lv_5_fw";
	private static final String PRJ_RL_5_FW = "rl_5_fw";

	/**
	 * Indexed by LoggerType.getId(), so entry order follows those ids; several ids share one
	 * project name.
	 */
	private static String[] LOGGERS_2_PRJ_TABLE = {PRJ_LT_EDGE_FW,
		PRJ_LT_EDGE_FW,
		PRJ_JR_EDGE_FW,
		PRJ_LTC_JR_FW,
		PRJ_RL_GOLD_FW,
		PRJ_RL_EDGE_FW,
		PRJ_LT_GOLD_FW,
		PRJ_LT_GOLD_FW,
		PRJ_LT_JR_GOLD_FW,
		PRJ_AQUAVENT_FW, 
		PRJ_LTC_EDGE_FW,
		PRJ_LEVELVENT_FW,
		PRJ_LT_5_FW,
		PRJ_LT_JR_5_FW,
		PRJ_LTC_5_FW,
		PRJ_AQUAVENT_5_FW,
		PRJ_LEVELVENT_5_FW,
		PRJ_LT_5_FW,
		PRJ_RL_5_FW};

	public static final String UPDATE_LINK = "https://updates.example/su/android/3001androidapp" 
			+ "3.0.1".replace(".", "") + ".csv";

	private static ArrayList<String> projects = null;
	private static ArrayList<String> versions = null;

	private static Date lastUpdateDate = null;	

	public static String getLatestVersionAvailableForLogger(LoggerType loggerType) {
		if(projects != null) {
			// Project names compare without regard to case, and the first match wins.
			String prjCheck = LOGGERS_2_PRJ_TABLE[loggerType.getId()];
			for (int i = 0; i < projects.size(); i++) {
				if (projects.get(i).equalsIgnoreCase(prjCheck)) {
					return versions.get(i);					
				}
			}
		}

		return null;
	}

	/**
	 * This class is used to download the firmware project/version list
	 */
	public static class GetProjectFile extends AsyncTask<String, String, String>
	{
		/**
		 * Downloads the firmware project/version list
		 */
		@Override
		protected String doInBackground(String... params) {

			// Each kept line is prefixed with a carriage return, which onPostExecute splits on;
			// lines of one character or fewer are dropped.
			StringBuilder stringBuilder = new StringBuilder();
			HttpURLConnection c = null;
			try 
			{

				URL u = new URL(UPDATE_LINK);
				c = (HttpURLConnection) u.openConnection();	    

				// A non-OK status returns an empty string.
				int statusCode = c.getResponseCode();
				if (statusCode == HttpURLConnection.HTTP_OK)
				{
					InputStream i = new BufferedInputStream(c.getInputStream());
					BufferedReader r = new BufferedReader(new InputStreamReader(i));


					String line=r.readLine();

					while(line!=null)
					{
						if(line.length()>1)
						{
							stringBuilder.append("\r"+line);
						}			        	
						line=r.readLine();
					}

					i.close();
				}
			}
			catch(IOException ex)
			{
				ex.printStackTrace();

			}
			finally
			{
				c.disconnect();
			}

			return stringBuilder.toString();
		}

		/**
		 * Parses the downloaded list into project names and versions
		 */
		@Override
		protected void onPostExecute(String folcerVersionList) {
			super.onPostExecute(folcerVersionList);

			// Each download replaces both lists with new ones.
			if(folcerVersionList!=null) {
				projects = new ArrayList<String>();
				versions = new ArrayList<String>();

				// Splitting at the leading carriage return yields an empty first element, which
				// the length check skips.
				String[] firmaware = folcerVersionList.split("\r");
				for(String fw : firmaware) {
					String[] prjVer = fw.split(",");
					// A line needs at least three comma-separated fields; field 0 is the project
					// and field 1 the version, and later fields are ignored.
					if(prjVer!=null && prjVer.length > 2) {
						projects.add(prjVer[0]);
						versions.add(prjVer[1]);
					}
				}
			}
		}
	}
}
