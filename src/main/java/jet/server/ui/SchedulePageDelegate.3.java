package jet.server.ui;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;
import javax.servlet.http.HttpUtils;
import jet.cs.util.APIUtil;
import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.util.Json;

public class SchedulePageDelegate extends ReportPageDelegate
{
	private String _submitCRDSchedule() {

		Vector invalidGen = null;
		StringBuffer alertedMessage = new StringBuffer();
		boolean isFailed = false;
		boolean isAlerted = false; /*indicate if the alert message is shown*/

		String user = HttpUtil.getUser(request);

		Properties urlProp = HttpUtil.getParameters(request);
		String command = (String) urlProp.get("jrs.cmd");
		String catFullName = (String) urlProp.get("jrs.catalog");
		String cat = catFullName.substring(catFullName
				.lastIndexOf("/") + 1);
		String queryName = "";
		String dsName = "";
		String qryType = "";
		String priority = "";
		String dqKey = "";
		int j;

		int qryNum = APIUtil.parseInt(request.getParameter("queryNumber"), 0);
		Properties[] tasks = new Properties[qryNum];
		int count = 0;
		boolean b = false;

		Enumeration e = request.getParameterNames();
		while (e.hasMoreElements()) {
			String queryKey = (String) e.nextElement();
			if (queryKey.indexOf("jrs.query_name$") != -1) {
				queryName = queryKey.substring(
						queryKey.indexOf("$") + 1,
						queryKey.length());
				dsName = request.getParameter(queryKey);

				qryType = request.getParameter("jrs.query_type"
						+ queryName + dsName);

				dqKey = dsName + queryName + qryType;
				priority = request.getParameter("jrs.tsk_priority"
						+ dqKey);

				if (count < qryNum) {
					tasks[count] = new Properties(); /*create a new task*/
					tasks[count].put("jrs.query_name", queryName);
					tasks[count].put("jrs.data_source_name", dsName);
					tasks[count].put("jrs.query_type", qryType);

					tasks[count].put("jrs.tsk_priority", priority);

					String jndids = "";
					String dsuser = "";
					String dspswd = "";
					String dstemp = null;
					String dsURL = "";
					String dsDriver = "";

					dstemp = dqKey + "_use_default_db_user";
					dsuser = request.getParameter(dqKey + "_user");
					dspswd = request.getParameter(dqKey + "_pswd");
					if ((request.getParameter(dstemp) != null)
							&& APIUtil
									.getBoolean(request
											.getParameter(dstemp))) {
						tasks[count].put(
								"jrs.use_def_db_user",
								"true");
					} else {
						tasks[count].put(
								"jrs.use_def_db_user",
								"false");
						if (dsuser != null) {
							tasks[count]
									.put("jrs.db_user",
											dsuser);
						}
						dstemp = dqKey + "_use_new_pswd";
						if ((request.getParameter(dstemp) != null)
								&& APIUtil
										.getBoolean(request
												.getParameter(dstemp))) {
							tasks[count]
									.put("jrs.use_new_db_pswd",
											"true");
							String newPswd = request
									.getParameter(dqKey
											+ "_new_pswd");
							if (newPswd != null) {
								tasks[count]
										.put("jrs.new_db_pswd",
												newPswd);
							}
						} else if (dspswd != null) {
							tasks[count].put(
									"jrs.db_pswd",
									dspswd);
						}
					}
					jndids = request.getParameter(dqKey
							+ "_jndids");
					if (jndids != null
							&& jndids.trim().length() > 0) {
						tasks[count].put("jrs.jndi_datasource",
								jndids);
					} else {
						dstemp = dqKey + "_url";
						dsURL = request
								.getParameter(dstemp);
						if (dsURL != null) {
							tasks[count].put("jrs._ds_url",
									dsURL);
						}
						dstemp = dqKey + "_driver";
						dsDriver = request
								.getParameter(dstemp);
						if (dsDriver != null) {
							tasks[count].put(
									"jrs._ds_driver",
									dsDriver);
						}
					}

					if (command != null
							&& command.equals("jrs.submit_schedule")) {
						b = APIUtil
								.getBoolean(
										request.getParameter("jrs.use_def_db_user"
												+ dqKey),
										false);
						tasks[count].put("jrs.use_def_db_user",
								String.valueOf(b));

						if ((request.getParameter("jrs.db_user" + dqKey) != null)) {
							tasks[count].put(
									"jrs.db_user",
									request.getParameter("jrs.db_user"
											+ dqKey));
						}
						String pswd = (String) request
								.getParameter("jrs.db_pswd" + dqKey);

						if (pswd != null) {
							tasks[count].put("jrs.db_pswd",
									pswd);
						}

						b = APIUtil
								.getBoolean(
										request.getParameter("jrs.use_new_db_pswd"
												+ dqKey),
										false);
						tasks[count].put("jrs.use_new_db_pswd",
								String.valueOf(b));

						if (b) {
							String newPswd = (String) request
									.getParameter("jrs.new_db_pswd"
											+ dqKey);
							if (newPswd != null) {
								tasks[count]
										.put("jrs.new_db_pswd",
												newPswd);
							}
						}
					}

					b = APIUtil.getBoolean(request
							.getParameter("jrs.has_task_listener"
									+ dqKey), false);
					tasks[count].put("jrs.has_task_listener",
							String.valueOf(b));

					if (b) {
						String lisClass = (String) request
								.getParameter("jrs.task_listener_class"
										+ dqKey);
						if (lisClass != null)
							tasks[count].put(
									"jrs.task_listener_class",
									lisClass);
					}

					if (request.getParameter("autoRecovery" + dqKey) != null) {
						String maxTimes = request.getParameter("jrs.auto_recover_task.maxtimes"
								+ dqKey);
						/* check the input parameter */
						try {
							if (Integer.parseInt(maxTimes) < 0) {
								if (isAlerted == false) {
									alertedMessage.append(getNLSMessage("2150373",new Object[]{maxTimes}));
									isAlerted = true;
								}
								isFailed = true;
							}

						} catch (NumberFormatException nfe) {
							if (isAlerted == false) {
								alertedMessage.append(getNLSMessage("2150373",new Object[]{maxTimes}));
								isAlerted = true;
							}
							isFailed = true;
						}

						String recInterval = request.getParameter("jrs.auto_recover_task.interval"
								+ dqKey);
						/* check the input parameter */
						try {
							if (Long.parseLong(recInterval) < 0) {
								if (isAlerted == false) {
									alertedMessage.append(getNLSMessage("2150374",new Object[]{recInterval}));
									isAlerted = true;
								}
								isFailed = true;
							}

						} catch (NumberFormatException nfe) {
							if (isAlerted == false) {
								alertedMessage.append(getNLSMessage("2150374",new Object[]{recInterval}));
								isAlerted = true;
							}
							isFailed = true;
						}

						tasks[count].put(
								"jrs.auto_recover_task.maxtimes",
								maxTimes);
						tasks[count].put(
								"jrs.auto_recover_task.interval",
								recInterval);

						boolean isReDoAll = request
								.getParameter("jrs.auto_recover_task.redo_all_subtasks"
										+ dqKey) != null;
						tasks[count].put(
								"jrs.auto_recover_task.redo_all_subtasks",
								String.valueOf(isReDoAll));
					}

					count++;
				}
			}
		}

		if (command != null && command.equals("jrs.submit_schedule")) {
			urlProp.put("jrs.remote_addr", request
					.getRemoteAddr());
			urlProp.put("jrs.request_url", HttpUtils
					.getRequestURL(request).toString());
			checkParamValues(urlProp);
			Object[] obj = new Object[qryNum];
			for (int i = 0; i < qryNum; i++) {
				tasks[i].putAll(urlProp);
			}

			boolean success = true;
			try {
				obj = httpRptServer.submitScheduledTasks(
						user, tasks);
			} catch (RptServerException ex) {
				success = false;
				Throwable cause = ex.getCause();
				if (cause instanceof NoPrivilegeException) {
					alertedMessage.append(getNLSMessage("2150375"));
				} else {
					alertedMessage.append(cause.getMessage());
				}
				StringBuffer jsonStr = new StringBuffer();
				jsonStr.append("{\"success\":").append(success);
				jsonStr.append(",\"customMsg\" :" + Json.toJson(alertedMessage.toString()));
				jsonStr.append("}");
				return jsonStr.toString();
			}

			for (j = 0; j < qryNum; j++) {
				String taskId = "";
				if (obj[j] instanceof String) {
					taskId = (String) obj[j];
					alertedMessage.append("<p  class='larger'>").append(getNLSMessage("2150353",new Object[]{taskId})).append("</p>");
				} else if (obj[j] instanceof Exception) {
					Exception ex = (Exception) obj[j];
					ServiceLogger.logError(ex);
					alertedMessage.append("<p  class='larger'>")
									.append(ex.getMessage())
									.append("</p>");
				}
			}
			StringBuffer jsonStr = new StringBuffer();
			jsonStr.append("{\"success\":true");
			jsonStr.append(",\"customMsg\" :" + Json.toJson(alertedMessage.toString()));
			jsonStr.append("}");
			return jsonStr.toString();
		}

		Properties ht = new Properties();
		Enumeration e1 = request.getParameterNames();

		while (e1.hasMoreElements()) {
			String key, value;
			key = (String) e1.nextElement();
			value = request.getParameter(key);
			if (key.startsWith("jrs.param$")) {
				String isMult =  request.getParameter("_isMultiple_"+key);
				if (isMult != null) {
					String[] values = request.getParameterValues(key);
					ht.put(key, values);
					continue;
				}
			}
			if (value != null
					&& value.trim() != null
					&& !key.startsWith("vopt_")
					&& !key.endsWith("_isd")
					&& !key.endsWith("_uf")
					&& !key.startsWith("jrs.ftp")
					&& !key.startsWith("jrs.query_name$")) {
				ht.put(key, value);
			}
		}

		/* add client locale to the task properties */
		Locale locale = nlsClientResource.getLocale();
		if (locale == null) {
			locale = Locale.getDefault();
		}
		ht.put("jrs.rpt_language", locale.getLanguage());
		ht.put("jrs.rpt_country",  locale.getCountry());

		// check parameter from form
		checkParamValues(ht);
		invalidGen = getInvalidParamGen(ht);

		if (invalidGen != null && invalidGen.size() > 0) {
			if (isAlerted == false) {
				for (int i = 0; i < invalidGen.size(); i++) {
					String genName = (String) invalidGen
							.elementAt(i);
					alertedMessage.append("<p  class='larger'>")
					.append(getNLSMessage("2150326",new Object[]{genName}))
					.append("</p>");
				}
				isAlerted = true;
			}
			isFailed = true;
		}

		boolean tempBoolean = false;
		int tempInt = -1;

		ht.put("jrs.uid", user);
		if (ht.get("jrs.catalog") != null) {
			ht.put("jrs.catalog", (String) ht.get("jrs.catalog"));
		}
		if (request.getParameter("jrs.report") != null) {
			ht.put("jrs.report", request.getParameter("jrs.report"));
		}

		ht.put("jrs.submit_time", String.valueOf(System
				.currentTimeMillis()));
		ht.put("jrs.wait_run_time", String.valueOf(0));

		b = APIUtil.getBoolean(request
				.getParameter("jrs.success_notify"), false);
		ht.put("jrs.success_notify", String.valueOf(b));
		b = APIUtil.getBoolean(request
				.getParameter("jrs.fail_notify"), false);
		ht.put("jrs.fail_notify", String.valueOf(b));

		ht.put("jrs.cmd", request.getParameter("jrs.cmd"));
		String val = null;

		String tz = request.getParameter("jrs.timezone");
		if (tz == null || tz.trim().length() == 0) {
			tz = APIUtil.getDefaultTimeZone();
		}

		int i = APIUtil.parseInt(request.getParameter("jrs.launch_type"), 0);

		ht.remove("jrs.launch_type");
		ht.put("jrs.launch_type", String.valueOf(request
				.getParameter("jrs.launch_type")));

		boolean isPM = false;

		String triggerLogic = request
				.getParameter("jrs.triggers.logic");
		String trigger = request.getParameter("jrs.triggers");
		if (!"OR".equals(triggerLogic)
				&& (trigger == null || trigger.length() == 0)) {
			if (isAlerted == false) {
				alertedMessage.append("<p  class='larger'>").append(getNLSMessage("2150338")).append("</p>");
				isAlerted = true;
			}
			isFailed = true;
		}

		int expType = APIUtil.parseInt(request.getParameter("jrs.crd_expire"),
				0);
		if (expType == 1) {
			isPM = APIUtil.getBoolean((String) ht.get("jrs.expire_apm"), false);
			if (!isPM) {
				// separate variable so the launch type in i is kept
				int expHour = APIUtil.parseInt((String) ht.get("jrs.exp_hour"), 0) + 12;
				ht.put("jrs.exp_hour", String.valueOf(expHour));
			} else {
				ht.put("jrs.exp_hour", (String) ht.get("jrs.exp_hour"));
			}
		}

		if (i == 1) {
			/* run at specified time */
			isPM = APIUtil.getBoolean((String) request
					.getParameter("jrs.once_apm"), false);
			ht.remove("jrs.exe_hour");
			if (!isPM) {
				i = APIUtil.parseInt(request.getParameter("jrs.exe_hour"), 0) + 12;
				ht.put("jrs.exe_hour", String.valueOf(i));
			} else {
				ht.put("jrs.exe_hour", request.getParameter("jrs.exe_hour"));
			}
			ht.remove("jrs.exe_year");
			ht.put("jrs.exe_year", request
					.getParameter("jrs.exe_year"));
			ht.remove("jrs.exe_month");
			ht.put("jrs.exe_month", request
					.getParameter("jrs.exe_month"));
			ht.remove("jrs.exe_day");
			ht.put("jrs.exe_day", request.getParameter("jrs.exe_day"));
			ht.remove("jrs.exe_min");
			ht.put("jrs.exe_min", request.getParameter("jrs.exe_min"));
			ht.remove("jrs.once_apm");
			ht.put("jrs.once_apm", String.valueOf(isPM));

			Calendar curCalendar = new GregorianCalendar();
			int year = APIUtil.parseInt(request.getParameter("jrs.exe_year"),
					0);
			int month = APIUtil.parseInt(request.getParameter("jrs.exe_month"),
					0);
			int day = APIUtil.parseInt(request.getParameter("jrs.exe_day"), 0);
			int hour = APIUtil.parseInt((String) ht.get("jrs.exe_hour"), 0);
			int min = APIUtil.parseInt(request.getParameter("jrs.exe_min"), 0);
			Calendar exeCalendar = new GregorianCalendar(
					TimeZone.getTimeZone(tz));
			exeCalendar.set(year, month - 1, day, hour, min - 1);
			if (!"ONLY".equals(triggerLogic)) {
				if (curCalendar.after(exeCalendar)) {
					if (isAlerted == false) {
						alertedMessage.append("<p  class='larger'>")
								.append(getNLSMessage("2150371"))
								.append("</p>");
						isAlerted = true;
					}
					isFailed = true;
				}
			}

		} else if (i == 8) {
			i = APIUtil.parseInt(request.getParameter("jrs.days_id"));

			if (i == 0) {
				i = APIUtil.parseInt(request.getParameter("jrs.sch_days"), 1);
				ht.remove("jrs.day");
				ht.put("jrs.day", String.valueOf(i));
			} else if (i == 1) {
				i = APIUtil.parseInt(request.getParameter("jrs.sch_weeks"), 1);
				ht.remove("jrs.week");
				ht.put("jrs.week", String.valueOf(i));

				String s = "";
				if ((val = request.getParameter("jrs.wkd0")) != null)
					s += val;
				if ((val = request.getParameter("jrs.wkd1")) != null)
					s += val;
				if ((val = request.getParameter("jrs.wkd2")) != null)
					s += val;
				if ((val = request.getParameter("jrs.wkd3")) != null)
					s += val;
				if ((val = request.getParameter("jrs.wkd4")) != null)
					s += val;
				if ((val = request.getParameter("jrs.wkd5")) != null)
					s += val;
				if ((val = request.getParameter("jrs.wkd6")) != null)
					s += val;

				ht.remove("jrs.weekdays");
				ht.put("jrs.weekdays", String.valueOf(s));
			} else if (i == 2) {
				b = APIUtil.getBoolean(request.getParameter("jrs.is_day"),
						true);
				if (b) {
					i = APIUtil.parseInt(request
							.getParameter("jrs.sch_months1"), 1);
					ht.remove("jrs.month");
					ht.put("jrs.month", String.valueOf(i));
				} else {
					i = APIUtil.parseInt(request
							.getParameter("jrs.which_week"), 0);
					ht.remove("jrs.week");
					ht.put("jrs.week", String.valueOf(i));

					i = APIUtil.parseInt(request
							.getParameter("jrs.which_weekday"), 0);
					ht.remove("jrs.weekday");
					ht.put("jrs.weekday", String.valueOf(i));

					i = APIUtil.parseInt(request
							.getParameter("jrs.sch_months2"), 1);
					ht.remove("jrs.month");
					ht.put("jrs.month", String.valueOf(i));
				}
			}

			i = APIUtil.parseInt(request.getParameter("jrs.is_hourly"), 0);
			if (i == 0) {
				i = APIUtil.parseInt(request.getParameter("jrs.hour"), 1);
				ht.remove("jrs.hour");
				ht.put("jrs.hour", String.valueOf(i));
				i = APIUtil.parseInt(request.getParameter("jrs.min"), 1);
				ht.remove("jrs.min");
				ht.put("jrs.min", String.valueOf(i));
				b = APIUtil.getBoolean(request.getParameter("jrs.upd_apm"),
						false);
				ht.remove("jrs.is_pm");
				ht.put("jrs.is_pm", String.valueOf(b));
			} else {
				int hourId = APIUtil.parseInt((String) ht.get("jrs.is_hourly"),
						0);
				ht.remove("jrs.is_hourly");
				if (hourId == 6) {
					ht.put("jrs.is_hourly", String.valueOf(true));
				} else if (hourId == 5) {
					ht.put("jrs.is_minutely", String.valueOf(true));
				} else {
					ht.put("jrs.is_hourly", String.valueOf(false));
					ht.put("jrs.is_minutely", String.valueOf(false));
				}
				b = APIUtil
						.getBoolean(request.getParameter("jrs.is_between"),
								false);
				if (b) {
					i = APIUtil.parseInt(request.getParameter("jrs.btw_h1"),
							1);
					ht.remove("jrs.btw_h1");
					ht.put("jrs.btw_h1", String.valueOf(i));
					i = APIUtil
							.parseInt(request.getParameter("jrs.btw_m1"), 1);
					ht.remove("jrs.btw_m1");
					ht.put("jrs.btw_m1", String.valueOf(i));
					b = APIUtil.getBoolean(request
							.getParameter("jrs.btw_apm1"), false);
					ht.remove("jrs.btw_apm1");
					ht.put("jrs.btw_apm1", String.valueOf(b));

					i = APIUtil.parseInt(request.getParameter("jrs.hour2"), 1);
					ht.remove("jrs.hour2");
					ht.put("jrs.hour2", String.valueOf(i));
					i = APIUtil.parseInt(request.getParameter("jrs.min2"), 1);
					ht.remove("jrs.min2");
					ht.put("jrs.min2", String.valueOf(i));
					b = APIUtil.getBoolean(request
							.getParameter("jrs.btw_apm2"), false);
					ht.remove("jrs.is_pm2");
					ht.put("jrs.is_pm2", String.valueOf(b));
				}
			}

			b = APIUtil.getBoolean((String) ht.get("jrs.is_hourly"), false)
					|| APIUtil.getBoolean((String) ht.get("jrs.is_minutely"),
							false);
			if (!b) {
				b = APIUtil.getBoolean(request.getParameter("jrs.upd_apm"),
						false);
				ht.put("jrs.is_pm", String.valueOf(b));

			} else {
				/*
				 * if it is timed between some hours, copy the time between property to the
				 * specific time
				 */
				i = APIUtil.parseInt(request.getParameter("jrs.btw_h1"), 1);
				ht.put("jrs.hour", String.valueOf(i));
				i = APIUtil.parseInt(request.getParameter("jrs.btw_m1"), 1);
				ht.put("jrs.min", String.valueOf(i));
				b = APIUtil.getBoolean(request.getParameter("jrs.btw_apm1"),
						false);
				ht.put("jrs.is_pm", String.valueOf(b));
				b = APIUtil.getBoolean(request.getParameter("jrs.btw_apm2"),
						false);
				ht.put("jrs.is_pm2", String.valueOf(b));
			}

			b = APIUtil.getBoolean((String) ht.get("jrs.is_after"), false);
			if (b) {
				ht.remove("jrs.is_after");
				ht.put("jrs.is_after", String.valueOf(b));
				isPM = APIUtil.getBoolean(request.getParameter("jrs.after_apm"),
						false);
				ht.remove("jrs.exe_year");
				i = APIUtil.parseInt(request.getParameter("jrs.after_year"), -1);
				if (i > 0)
					ht.put("jrs.exe_year", String.valueOf(i));
				ht.remove("jrs.exe_month");
				ht.put("jrs.exe_month", request.getParameter("jrs.after_month"));
				ht.remove("jrs.exe_day");
				ht.put("jrs.exe_day", request.getParameter("jrs.after_day"));
				ht.remove("jrs.exe_hour");
				if (!isPM) {
					i = APIUtil.parseInt(request.getParameter("jrs.after_hour"),
							0) + 12;
					ht.put("jrs.exe_hour", String.valueOf(i));
				} else {
					ht.put("jrs.exe_hour", request.getParameter(
							"jrs.after_hour"));
				}

				ht.remove("jrs.exe_min");
				ht.put("jrs.exe_min", request.getParameter(
						"jrs.after_minute"));
				ht.remove("jrs.after_apm");
				ht.put("jrs.after_apm", String.valueOf(isPM));
			}

			b = APIUtil.getBoolean((String) ht.get("jrs.is_before"), false);
			if (b) {
				ht.remove("jrs.is_before");
				ht.put("jrs.is_before", String.valueOf(b));
				isPM = APIUtil.getBoolean(request.getParameter(
						"jrs.before_apm"), false);
				ht.remove("jrs.cease_year");
				ht.put("jrs.cease_year", request.getParameter(
						"jrs.before_year"));
				ht.remove("jrs.cease_month");
				ht.put("jrs.cease_month", request.getParameter(
						"jrs.before_month"));
				ht.remove("jrs.cease_day");
				ht.put("jrs.cease_day", request.getParameter(
						"jrs.before_day"));
				ht.remove("jrs.cease_hour");
				if (!isPM) {
					i = APIUtil.parseInt(request.getParameter("jrs.before_hour"),
							0) + 12;
					ht.put("jrs.cease_hour", String.valueOf(i));
				} else {
					ht
							.put("jrs.cease_hour", request
									.getParameter("jrs.before_hour"));
				}
				ht.remove("jrs.cease_min");
				ht.put("jrs.cease_min", request.getParameter(
						"jrs.before_minute"));
				ht.remove("jrs.before_apm");
				ht.put("jrs.before_apm", String.valueOf(isPM));

				int ayear = APIUtil.parseInt(
						(String) ht.get("jrs.exe_year"), 0);
				int amonth = APIUtil.parseInt(
						(String) ht.get("jrs.exe_month"), 0);
				int aday = APIUtil.parseInt((String) ht.get("jrs.exe_day"), 0);
				int ahour = APIUtil.parseInt((String) ht.get("jrs.exe_hour"), 0);
				int amin = APIUtil.parseInt((String) ht.get("jrs.exe_min"), 0);
				long aet = new Date(ayear - 1900, amonth - 1, aday, ahour, amin)
						.getTime();

				int byear = APIUtil.parseInt(
						(String) ht.get("jrs.cease_year"), 0);
				int bmonth = APIUtil.parseInt(
						(String) ht.get("jrs.cease_month"), 0);
				int bday = APIUtil.parseInt(
						(String) ht.get("jrs.cease_day"), 0);
				int bhour = APIUtil.parseInt(
						(String) ht.get("jrs.cease_hour"), 0);
				int bmin = APIUtil
						.parseInt((String) ht.get("jrs.cease_min"), 0);
				long bet = new Date(byear - 1900, bmonth - 1, bday, bhour, bmin)
						.getTime();

				if (bet < aet) {
					if (isAlerted == false) {
						alertedMessage.append("<p  class='larger'>")
								.append(getNLSMessage("2150372"))
								.append("</p>");
						isAlerted = true;
					}
					isFailed = true;
				}

				int smonth = APIUtil.parseInt(
						(String) ht.get("jrs.month"), 0);
				if (smonth == 0) {
					smonth = amonth;
				}

				int sday = APIUtil.parseInt((String) ht.get("jrs.day"), 0);
				if (sday == 1) {
					sday = aday;
				}

				boolean isSchPM = APIUtil.getBoolean((String) ht.get("jrs.is_pm"),
						false);
				int shour = APIUtil.parseInt((String) ht.get("jrs.hour"), 0);
				if (isSchPM == true) {
					shour += 12;
				}
				
				int smin = APIUtil.parseInt((String) ht.get("jrs.min"), 0);
				long set = new Date(ayear - 1900, smonth - 1, sday, shour, smin)
						.getTime();
				
				boolean isBetween = APIUtil
						.getBoolean(request.getParameter("jrs.is_between"), false);
				
				long adate = new Date(ayear - 1900, amonth - 1, aday).getTime();
				long bdate = new Date(byear - 1900, bmonth - 1, bday).getTime();
				if(
						(	(isBetween) && 
							( 
								
								(bet < set)
							)
						)
						||
						(	(isBetween) &&
							(
								(adate == bdate) &&
								(set < aet)
							)
						)
				  ) {
					if (isAlerted == false) {
						alertedMessage.append("<p  class='larger'>")
								.append(getNLSMessage("2150372"))
								.append("</p>");
						isAlerted = true;
					}
					isFailed = true;
				}
				
				
			}
		}

		String tid = (String) request.getParameter("jrs.task_id");
		if (tid == null || tid.length() == 0)
			ht.remove("jrs.task_id");

		Properties propTask = httpRptServer.getCRDTask(tid);
		if (propTask != null) {
			String pswd = (String) request.getParameter("jrs.db_pswd");
			if (pswd != null) {
				ht.remove("jrs.db_pswd");
				ht.put("jrs.db_pswd", pswd);
			}
		}

		ht.put("jrs.remote_addr", request.getRemoteAddr());
		ht.put("jrs.request_url", HttpUtils.getRequestURL(
				request).toString());

		String s = null;

		cat = (String) ht.get("jrs.catalog");
		if (isFailed == true) {
			StringBuffer jsonStr = new StringBuffer();
			jsonStr.append("{\"success\":false");
			jsonStr.append(",\"customMsg\" :" + Json.toJson(alertedMessage.toString()));
			jsonStr.append("}");
			return jsonStr.toString();
		}

		Object[] obj = new Object[qryNum];
		for (int n = 0; n < qryNum; n++) {
			tasks[n].putAll(ht);
		}
		try {
			obj = httpRptServer.submitScheduledTasks(user, tasks);
		} catch (RptServerException ex) {
			Throwable cause = ex.getCause();
			if (cause instanceof NoPrivilegeException) {
				alertedMessage.append("<p  class='larger'>").append(getNLSMessage("2150375")).append("</p>");
			} else {
				alertedMessage.append("<p  class='larger'>").append(cause.getMessage()).append("</p>");
			}
			StringBuffer jsonStr = new StringBuffer();
			jsonStr.append("{\"success\":false");
			jsonStr.append(",\"customMsg\" :" + Json.toJson(alertedMessage.toString()));
			jsonStr.append("}");
			return jsonStr.toString();
		}

		alertedMessage.append("<p class='orangeTitle'>" +getNLSMessage("2150352") +"</p>");

		for (j = 0; j < qryNum; j++) {
			s = null;
			if (obj[j] instanceof String) {
				s = (String) obj[j];
			} else if (obj[j] instanceof Exception) {
				Exception ex = (Exception) obj[j];
				ServiceLogger.logError(ex);
				alertedMessage.append("<p class='larger'>").append(
						ex.getMessage())
						.append("</p>");

			}
			if (s != null) {
				alertedMessage.append("<p class='larger'>" +getNLSMessage("2150353", new Object[]{s}) +"</p>");
			}
		}
		StringBuffer jsonStr = new StringBuffer();
		jsonStr.append("{\"success\":true");
		jsonStr.append(",\"customMsg\" :" + Json.toJson(alertedMessage.toString()));
		jsonStr.append("}");
		return jsonStr.toString();
	}

}
