/*
 * Public entry point of the SDK, a lazily created singleton whose first creation initializes the
 * plugins and the platform and share modules. init then stores the host Activity as the context
 * the other methods use, and the setters write URLs, colours and flags into SDataCenter. Network
 * reporting replays stored diagnosis records for a URL and starts a new diagnosis whose results
 * are saved and replayed. The consent dialogs record acceptance in SharedPreferences so later
 * calls go straight to the listener, while a refusal ends the process.
 */
package com.sy.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.s.core.analytics.SAnalytics;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.common.SdkInfo;
import com.s.core.entity.AppInfo;
import com.s.core.entity.ReportData;
import com.s.core.helper.SLuaErrorDataHelper;
import com.s.core.helper.SNetworkConfigHelper;
import com.s.core.plugin.PluginFactory;
import com.s.core.ui.NewProtocolDialog;
import com.s.core.ui.ProtocolDialog;
import com.s.core.ui.ProtocolResultListener;
import com.s.netease.LDNetDiagnoService.LDNetDiagnoListener;
import com.s.netease.LDNetDiagnoService.LDNetDiagnoService;
import com.sy.framework.platform.SYSDKPlatform;
import com.sy.framework.share.SYSDKShare;

import java.util.List;
import java.util.Map;

/**
 * SDK对外公开方法入口
 */
public final class SYSDK
{
    private static SYSDK sInstance;
    
    /**
     * Set by init; the consent methods fall back to it for a null context, and the reporting
     * methods hand it to the database helpers and analytics, so init must run first.
     */
    private Context context;
    
    /**
     * SYSDKPlatform registers itself with PluginManager when its getInstance first creates it.
     */
    private SYSDK()
    {
        PluginFactory.getInstance().initPlugins();
        SYSDKPlatform.getInstance();
        SYSDKShare.getInstance();
    }
    
    public static final SYSDK getInstance()
    {
        if ( sInstance == null )
        {
            sInstance = new SYSDK();
        }
        return sInstance;
    }

    public final String getSDKVersion() {
        return SdkInfo.getVersion();
    }

	public final void init(Activity activity, Map<String, String> initArguments) {
		// Assigned before the null check, so a null map still leaves the Activity stored even
		// though init throws.
		context = activity;

		if (initArguments == null) {
			throw new RuntimeException("初始化参数为空");
		}
		SDataCenter.getInstance().setAppInfo(new AppInfo(initArguments));
		PluginFactory.getInstance().attachActivity(activity);
	}

	public void setProtocols(String url1, String url2) {
		SDataCenter.getInstance().setPrivacyUrl(url1);
		SDataCenter.getInstance().setPolicyUrl(url2);
	}

	public void setSpareURLs(String[] URLs) {
		SDataCenter.getInstance().setSpareURLs(URLs);
	}

	public final void release() {
		PluginFactory.getInstance().release();
	}

	public static final int NETWORK_REQUEST_SUCCESS = 0;
	public static final int NETWORK_REQUEST_TIMEOUT = -1;
	public static final int NETWORK_INFO_GET_SUCCESS = 1;
	public static final int NETWORK_INFO_GET_FAILURE = 2;

	/**
	 * An empty or null host does nothing; an exception while setting up or starting the diagnosis
	 * is logged and swallowed.
	 */
	private void getNetworkInfoAndReport(final String host) {
		if (TextUtils.isEmpty(host)) {
			return;
		}

		try {
			LDNetDiagnoService ldnet = new LDNetDiagnoService(context, SUtils.formatHost(host), new LDNetDiagnoListener() {
				@Override
				public void OnNetDiagnoFinished(ReportData data) {
					if (!TextUtils.isEmpty(data.host)) {
						SNetworkConfigHelper.getInstance(context).update(data);
					}

					if (host != null) {
						List<String> entitys = SNetworkConfigHelper.getInstance(context).query();
						if (entitys != null && entitys.size() > 0) {
							for (String json : entitys) {
								ReportData entity = new ReportData(json);
								if (host.contains(entity.host)) {
									SAnalytics.sendReportData(context, entity);
								}
							}
						}
					}

				}

				@Override
				public void OnNetDiagnoUpdated(String log) {
				}
			});
			ldnet.setVerbose(false);
			ldnet.execute(new String[] {});
		} catch (Exception e) {
			SLog.e("LDNetDiagnoService调用出错");
			e.printStackTrace();
		}
	}

	public void setApiURL(String url) {
		SDataCenter.getInstance().setApiURL(url);
	}

	public void setOverseas(boolean value) {
		SDataCenter.getInstance().setOverseas(value);
	}

	@Deprecated
	public final void setCertificateColor(int color) {
		SDataCenter.getInstance().setCertificationColor(color);
		setDialogMainColor(color);

	}

	/**
	 * 隐私合规流程 主色调
	 */
	public final void setDialogMainColor(int color) {
		SDataCenter.getInstance().setDialogMainColor(color);
	}

	public final void setDebug(boolean bool) {
		SDataCenter.getInstance().setDebug(bool);
	}

	/**
	 * Every stored Lua error entry is resent whatever the type; data is sent on its own only for
	 * type "gameLuaError" when no stored entry equals it, so a duplicate goes out once, in the
	 * loop. Exceptions, including one from a null type, are printed and dropped.
	 */
	public void reportClientEvent(String type, String data) {
		try {
			boolean dataExist = false;
			List<String> entitys = SLuaErrorDataHelper.getInstance(context).query();
			if (entitys != null && entitys.size() > 0) {
				for (String json : entitys) {
					if (type.equals("gameLuaError") && json.equals(data)) {
						dataExist = true;
					}
					SAnalytics.sendLuaErrorData(context, json);
				}
			}

			if (type.equals("gameLuaError") && !dataExist) {
				SAnalytics.sendLuaErrorData(context, data);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Does nothing for an empty url or when network reporting is disabled. Matching stored records
	 * are sent now and again when the diagnosis started below finishes, so one match can be
	 * reported twice per call.
	 */
	public void reportNetworkData(String url) {
		if (!TextUtils.isEmpty(url)) {
			if (SDataCenter.getInstance().isNetReportEnabled()) {

				try {
					List<String> entitys = SNetworkConfigHelper.getInstance(context).query();
					if (entitys != null && !entitys.isEmpty()) {
						for (String json : entitys) {
							ReportData entity = new ReportData(json);
							if (url.contains(entity.host)) {
								SAnalytics.sendReportData(context, entity);
							}
						}
					}
				} catch (Exception e) {
					SLog.e("SNetworkDBHelper调用出错");
					e.printStackTrace();
				}
				getNetworkInfoAndReport(url);
			}
		}
	}

	/**
	 * If consent is not stored and either the privacy or the policy URL is empty, no dialog is
	 * shown and the callback never runs.
	 */
	public void showProtocolDialog(Context context, SProtocolListener callback) {
		// 检查同意协议状态，若未同意，执行弹框,否则直接调用接口方法
		if (context == null) {
			context = this.context;
		}
		if (!isAgreedProtocols(context)) {
			if (!TextUtils.isEmpty(SDataCenter.getInstance().getPrivacyUrl()) && !TextUtils.isEmpty(SDataCenter.getInstance().getPolicyUrl())) {
				Context finalContext = context;
				new ProtocolDialog(context, SDataCenter.getInstance().getPrivacyUrl(), SDataCenter.getInstance().getPolicyUrl(), new ProtocolResultListener() {

					@Override
					public void ChosenResult(boolean bool) {
						if (bool) {
							SLog.i("同意协议");
							// 存为已同意状态
							try {
								// commit writes synchronously, so the flag that isAgreedProtocols
								// reads is saved before onAccepted runs.
								SharedPreferences.Editor editor = finalContext.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE).edit();
								editor.putInt("is_agreed", 1);
								editor.commit();
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (callback != null) {
								callback.onAccepted();
							}
						} else {
							SLog.i("拒绝协议");
							// Refusing ends the process with exit code 0; the callback is not
							// called.
							System.exit(0);
						}

					}
				}).showDialog();
			}
		} else {
			SLog.i("agreed");
			if (callback != null) {
				callback.onAccepted();
			}
		}
	}

	public void showProtocolDialogNew(Context context, SProtocolListener callback) {
		if (context == null) {
			context = this.context;
		}

		// 检查同意协议状态，若未同意，执行弹框,否则直接调用接口方法
		if (!isAgreedProtocols(context)) {
			if (!TextUtils.isEmpty(SDataCenter.getInstance().getPrivacyUrl()) && !TextUtils.isEmpty(SDataCenter.getInstance().getPolicyUrl())) {
				Context finalContext = context;
				// The policy URL comes before the privacy URL here, the reverse of ProtocolDialog;
				// the child-privacy and third-party-share URLs are not checked for emptiness.
				new NewProtocolDialog(context, SDataCenter.getInstance().getPolicyUrl(), SDataCenter.getInstance().getPrivacyUrl(), SDataCenter.getInstance().getChildPrivacyUrl(), SDataCenter.getInstance().getThirdShareListUrl(), new ProtocolResultListener() {

					@Override
					public void ChosenResult(boolean bool) {
						if (bool) {
							SLog.i("同意协议");
							// 存为已同意状态
							try {
								SharedPreferences.Editor editor = finalContext.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE).edit();
								editor.putInt("is_agreed", 1);
								editor.commit();
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (callback != null) {
								callback.onAccepted();
							}
						} else {
							SLog.i("拒绝协议");
							System.exit(0);
						}

					}
				}).showDialog();
			}
		} else {
			SLog.i("agreed");
			if (callback != null) {
				callback.onAccepted();
			}
		}
	}

	/**
	 * True only when the stored value is exactly 1; a missing key reads as 0, and any exception,
	 * such as from a null context, counts as not agreed.
	 */
	private boolean isAgreedProtocols(Context context) {
		int result = 0;
		try {
			SharedPreferences preferences = context.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE);
			result = preferences.getInt("is_agreed", 0);// 0表示未同意，1表示同意了
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return 1 == result;
	}
}
