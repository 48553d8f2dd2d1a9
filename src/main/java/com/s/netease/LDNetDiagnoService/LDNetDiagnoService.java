package com.s.netease.LDNetDiagnoService;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.LDNetDiagnoUtils.NetworkProbe;
import com.s.core.entity.ReportData;

import java.net.InetAddress;
import java.util.Map;

/**
 * Diagnoses one host off the main thread: whether the network is up, then how long the DNS
 * lookup of the host takes and which addresses it gives. The listener gets the result on the
 * main looper.
 */
public final class LDNetDiagnoService {

	private final Context context;
	private final String host;
	private final LDNetDiagnoListener listener;
	private boolean verbose;

	public LDNetDiagnoService(Context context, String host, LDNetDiagnoListener listener) {
		this.context = context;
		this.host = host;
		this.listener = listener;
	}

	/**
	 * Whether each step is also told through OnNetDiagnoUpdated.
	 */
	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	/**
	 * Starts the diagnosis.
	 */
	public void execute(String[] args) {
		// The handler is bound to the main looper whatever thread calls execute, so every listener
		// call lands on the main thread.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ReportData data = new ReportData();
				data.host = host;
				data.networkAvailable = NetworkProbe.isNetworkAvailable(context);
				update(mainHandler, "network available: " + data.networkAvailable);
				Map<String, Object> lookup = NetworkProbe.resolveHost(host);
				// A lookup without "useTime" gives the text "null" here, not a null field.
				data.dnsTime = String.valueOf(lookup.get("useTime"));
				InetAddress[] addresses = (InetAddress[]) lookup.get("remoteInet");
				StringBuilder ips = new StringBuilder();
				// A null address array leaves remoteIp as the empty string.
				if (addresses != null) {
					for (InetAddress address : addresses) {
						ips.append(ips.length() > 0 ? "," : "").append(address.getHostAddress());
					}
				}
				data.remoteIp = ips.toString();
				update(mainHandler, "dns " + host + ": " + data.remoteIp + " in " + data.dnsTime + " ms");
				// Posted after the update posts on the same handler, so OnNetDiagnoFinished comes
				// after every log line.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.OnNetDiagnoFinished(data);
					}
				});
			}
		}).start();
	}

	private void update(Handler mainHandler, final String log) {
		if (verbose) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.OnNetDiagnoUpdated(log);
				}
			});
		}
	}
}
