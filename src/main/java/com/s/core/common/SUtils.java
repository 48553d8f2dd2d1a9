/*
 * Gathers stateless helpers that work with Android resources, preferences, intents and dialogs,
 * plus string utilities for host cleanup and MD5 hashing. Resource lookups use
 * Resources.getIdentifier with the app's own package name, which yields 0 when no resource
 * matches. The only persistent state is one flag in the s_sdk_data preferences.
 */
package com.s.core.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.s.core.activity.SWebActivity;
import com.s.core.language.LanguageManager;

import java.security.MessageDigest;

/**
 * 常规方法集合
 * */
public final class SUtils {

	/**
	 * url特殊处理，去掉协议头和斜杠
	 * */
	public static String formatHost(String host) {
		if (host == null) {
			return "";
		}

		if (host.startsWith("https")) {
			host = host.replace("https://", "");
		} else if (host.startsWith("http")) {
			host = host.replace("http://", "");
		}

		if (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		return host;
	}

	public static int getIDByName(Context context, String name,
			String resourceType) {
		int res = 0;
		try {
			// getIdentifier returns 0 for an unknown name rather than throwing, so 0 is the usual
			// result for a missing resource; the toast appears only if the lookup throws.
			res = context.getResources().getIdentifier(name, resourceType,
					context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context,
					resourceType + "getIDByName" + name + " error",
					Toast.LENGTH_SHORT).show();
		}
		return res;
	}

	public static int getLayoutByR(Context context, String layoutName) {
		if (context == null || layoutName == null || layoutName.isEmpty()) {
			return 0;
		}
		return context.getResources().getIdentifier(layoutName, "layout",
				context.getPackageName());
	}



	/**
	 * 获取MD5信息
	 * */
	public static final String getMD5(String str) {
		// str must not be null, and its bytes use the platform default charset.
		byte[] buffer = str.getBytes();
		MessageDigest messagedigest = null;
		try {
			messagedigest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			// If MD5 is unavailable, the input is returned unchanged instead of a hash.
			return str;
		}
		messagedigest.reset();
		messagedigest.update(buffer);
		byte ds[] = messagedigest.digest();
		StringBuffer stringbuffer = new StringBuffer();
		for (int i = 0; i < ds.length; i++) {
			// Each byte becomes two lowercase hex digits, padding values below 16: byte 0x0A gives
			// 0a and byte -1 (0xFF) gives ff, so a digest string is 32 characters.
			if ((ds[i] & 0xFF) < 0x10)
				stringbuffer.append("0");
			stringbuffer.append(Long.toString(ds[i] & 0xFF, 16));
		}
		return stringbuffer.toString();
	}

	public static String getStringByName(Context context, String name) {
		try {
			int id = context.getResources().getIdentifier(name, "string",
					context.getPackageName());
			// An unknown name yields id 0, getString then throws, and the catch returns the name
			// itself as a fallback.
			return context.getResources().getString(id);
		} catch (Exception e) {
			e.printStackTrace();
			return name;
		}
	}

	public static int getViewByR(Context context, String viewName) {
		if (context == null || viewName == null || viewName.isEmpty()) {
			return 0;
		}
		return context.getResources().getIdentifier(viewName, "id",
				context.getPackageName());
	}

	/**
	 * 判断是否首次启动
	 * */
	public static boolean isFirstLaunch(Context context) {
		try {
			int first = 0;
			SharedPreferences preferences = context.getSharedPreferences(
					"s_sdk_data", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();

			// A missing key reads as 1, so only the first call on a preferences file without the
			// key sees 1 and writes 0 with a synchronous commit. Later calls return false, as does
			// any exception.
			first = preferences.getInt("is_first", 1);

			if (1 == first) {
				editor.putInt("is_first", 0);
				editor.commit();
			}
			return 1 == first;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 手机系统打开url
	 * */
	public static final void openURL(Context context, String uriPath) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(uriPath));
		// Wraps the view intent in a chooser titled with the URL itself, so the user picks the app
		// that handles it.
		context.startActivity(Intent.createChooser(intent, uriPath));
	}

	public static final void openWebView(Context context, String url) {
		Intent intent = new Intent(context, SWebActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	public static void openWebView(Context context, String url, boolean showContact) {
		Intent intent = new Intent(context, SWebActivity.class);
		intent.putExtra("url", url);
		// The showContact flag travels under the extra name translucent.
		intent.putExtra("translucent", showContact);
		context.startActivity(intent);
	}

	public static void showTipDialog(Context context, String title, String msg, final SDialogOnClickListener listener) {
        // An empty message shows nothing and counts as an immediate positive click.
        if (TextUtils.isEmpty(msg)) {
            if (listener != null) {
                listener.onPositiveButtonClicked();
            }
            return;
        }
        if (TextUtils.isEmpty(title)) {
            title = LanguageManager.getInstance().getString("hint");
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, 5);

        builder.setMessage(msg);
        builder.setTitle(title);

        builder.setPositiveButton(LanguageManager.getInstance().getString("got_it"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        if (listener != null) {
                            listener.onPositiveButtonClicked();
                        }
                    }
                });

        // The negative button and a back-press cancel only close the dialog; the listener hears
        // only about the positive button.
        builder.setNegativeButton(LanguageManager.getInstance().getString("refuse"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(true);
        builder.create().show();
    }

	/**
	 * 显示toast
	 * */
	public static final void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
